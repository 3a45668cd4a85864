package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Turns a camera frame (NV21 bytes) into an upright bitmap.
 */
public final class ImageConverter {

    private ImageConverter() {
    }

    /**
     * Returns the frame as a bitmap turned by the frame's rotation, or null when the bytes can
     * not be decoded.
     */
    public static Bitmap toBitmap(ByteBuffer data, FrameMetadata metadata) {
        data.rewind();
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);
        YuvImage image = new YuvImage(bytes, ImageFormat.NV21, metadata.getWidth(), metadata.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!image.compressToJpeg(new Rect(0, 0, metadata.getWidth(), metadata.getHeight()), 80, out)) {
            return null;
        }
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        if (bitmap == null || metadata.getRotation() == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(metadata.getRotation());
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
