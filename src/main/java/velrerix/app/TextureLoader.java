package velrerix.app;

import android.graphics.Paint;

/**
 * The drawing surface of one frame: everything drawn goes into the screen bitmap the host shows.
 */
public interface TextureLoader {

    void fillRect(int x, int y, int width, int height, int color);

    void strokeRect(int x, int y, int width, int height, int color, int lineWidth);

    /**
     * Vertical gradient from colorTop at the top edge to colorBottom at the bottom edge.
     */
    void fillGradient(int x, int y, int width, int height, int colorTop, int colorBottom);

    /**
     * Glow over the rectangle, strongest at glowCenterX on the edge whose colour is the more
     * opaque of colorTop and colorBottom.
     */
    void fillGlow(int x, int y, int width, int height, int glowCenterX, int colorTop, int colorBottom);

    void drawText(String text, int x, int y, Paint paint);

    /**
     * Draws the image with its top-left corner at (x, y); an image not loaded (null) draws nothing.
     */
    void drawImage(Image image, int x, int y);

    /**
     * Reads an image from the assets, its size multiplied by scale.
     */
    Image loadImage(String file, float scale);

    int getWidth();

    int getHeight();
}
