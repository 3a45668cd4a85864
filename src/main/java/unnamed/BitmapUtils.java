package unnamed;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes the image behind a content Uri.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Returns null when the Uri can not be opened or does not hold an image.
     */
    public static Bitmap getBitmap(ContentResolver resolver, Uri uri) {
        try (InputStream in = resolver.openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
