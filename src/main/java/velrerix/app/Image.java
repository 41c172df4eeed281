package velrerix.app;

import android.graphics.Bitmap;

/**
 * An image loaded from the assets, ready to be drawn by a TextureLoader.
 */
public final class Image {
    public final Bitmap bitmap;

    public Image(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
