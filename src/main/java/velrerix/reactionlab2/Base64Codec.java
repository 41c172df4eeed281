package velrerix.reactionlab2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import velrerix.app.Image;

/**
 * Turns a row title that holds a Base64 image into that image.
 */
final class Base64Codec {

    private Base64Codec() {
    }

    /**
     * The decoded image, or null when the text is not a Base64 image.
     */
    static Image decodeImage(String text) {
        try {
            byte[] bytes = Base64.decode(text, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return bitmap == null ? null : new Image(bitmap);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
