/*
 * Implements the frame drawing surface over one bitmap. A Canvas wrapping that bitmap receives
 * every draw, and two reused Paints carry the fill and outline styles from call to call. Each
 * gradient fill clears its shader afterwards, and fillRect clears it first, so a gradient never
 * leaks into a later plain fill. Image loading reads an asset, decodes it and rescales it to the
 * requested size.
 */
package velrerix.app.ui;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;

import java.io.IOException;
import java.io.InputStream;

import velrerix.app.Image;
import velrerix.app.TextureLoader;

/**
 * Draws into the shared screen bitmap and loads images from the assets.
 */
final class AssetTextureLoader implements TextureLoader {
    private final AssetManager assets;
    private final Bitmap bitmap;
    private final Canvas canvas;
    /**
     * Shared across calls, so each method resets the colour or shader it relies on before drawing.
     */
    private final Paint fill = new Paint();
    private final Paint stroke = new Paint();

    AssetTextureLoader(AssetManager assets, Bitmap bitmap) {
        this.assets = assets;
        this.bitmap = bitmap;
        this.canvas = new Canvas(bitmap);
        // Set once here; strokeRect then sets only the colour and width on each call.
        stroke.setStyle(Paint.Style.STROKE);
    }

    @Override
    public void fillRect(int x, int y, int width, int height, int color) {
        // A shader overrides the paint colour, so a leftover one would paint the gradient instead
        // of the solid colour.
        fill.setShader(null);
        fill.setColor(color);
        canvas.drawRect(x, y, x + width, y + height, fill);
    }

    @Override
    public void strokeRect(int x, int y, int width, int height, int color, int lineWidth) {
        stroke.setColor(color);
        stroke.setStrokeWidth(lineWidth);
        canvas.drawRect(x, y, x + width, y + height, stroke);
    }

    @Override
    public void fillGradient(int x, int y, int width, int height, int colorTop, int colorBottom) {
        // An opaque base colour keeps the paint's alpha at 255, so an alpha left from an earlier
        // call cannot fade the gradient.
        fill.setColor(Color.BLACK);
        // The gradient varies along y only, from y to y + height; CLAMP keeps the end colours past
        // that span.
        fill.setShader(new LinearGradient(0, y, 0, y + height, colorTop, colorBottom, Shader.TileMode.CLAMP));
        canvas.drawRect(x, y, x + width, y + height, fill);
        fill.setShader(null);
    }

    @Override
    public void fillGlow(int x, int y, int width, int height, int glowCenterX, int colorTop, int colorBottom) {
        // Equal alphas pick the top edge.
        boolean top = Color.alpha(colorTop) >= Color.alpha(colorBottom);
        int color = top ? colorTop : colorBottom;
        fill.setColor(Color.BLACK);
        // The radius is the longer side, kept at least 1 because RadialGradient rejects a radius
        // of 0; width 200 and height 50 give radius 200. The glow fades to the same RGB with alpha
        // 0.
        fill.setShader(new RadialGradient(glowCenterX, top ? y : y + height, Math.max(1, Math.max(width, height)),
                color, color & 0x00FFFFFF, Shader.TileMode.CLAMP));
        canvas.drawRect(x, y, x + width, y + height, fill);
        fill.setShader(null);
    }

    @Override
    public void drawText(String text, int x, int y, Paint paint) {
        canvas.drawText(text, x, y, paint);
    }

    @Override
    public void drawImage(Image image, int x, int y) {
        if (image != null) {
            canvas.drawBitmap(image.bitmap, x, y, null);
        }
    }

    @Override
    public Image loadImage(String file, float scale) {
        // try-with-resources closes the asset stream even when decoding throws.
        try (InputStream in = assets.open(file)) {
            Bitmap decoded = BitmapFactory.decodeStream(in);
            // Each side is rounded and kept at least 1 pixel: 300 x 100 at scale 0.5 gives 150 x
            // 50, and at scale 0.001 gives 1 x 1. true asks for filtered scaling.
            return new Image(Bitmap.createScaledBitmap(decoded, Math.max(1, Math.round(decoded.getWidth() * scale)),
                    Math.max(1, Math.round(decoded.getHeight() * scale)), true));
        } catch (IOException e) {
            // A missing or unreadable asset becomes an unchecked exception naming the file.
            throw new IllegalStateException("missing asset " + file, e);
        }
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }
}
