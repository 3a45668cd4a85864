// Stand-in for CameraX (androidx.camera.core.ImageCapture): takes pictures.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

/**
 * Takes a picture with the plain camera: the frame it sees is a uniform grey 640x480 image, which
 * is saved as a JPEG file.
 */
public final class ImageCapture extends UseCase {
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 480;

    private ImageCapture() {}

    /**
     * Saves the picture to the file of the options and reports to the callback on the executor.
     */
    public void takePicture(final OutputFileOptions options, Executor executor, final OnImageSavedCallback callback) {
        executor.execute(() -> {
            Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
            try (OutputStream out = new FileOutputStream(options.file)) {
                frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (IOException e) {
                callback.onError(new ImageCaptureException("Could not save the picture", e));
                return;
            } finally {
                frame.recycle();
            }
            callback.onImageSaved(new OutputFileResults(Uri.fromFile(options.file)));
        });
    }

    /**
     * Builds an image capture.
     */
    public static final class Builder {
        public ImageCapture build() {
            return new ImageCapture();
        }
    }

    /**
     * Where a picture is saved.
     */
    public static final class OutputFileOptions {
        final File file;

        private OutputFileOptions(File file) {
            this.file = file;
        }

        /**
         * Builds the options for a file.
         */
        public static final class Builder {
            private final File file;

            public Builder(File file) {
                this.file = file;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file);
            }
        }
    }

    /**
     * Where the picture was saved.
     */
    public static final class OutputFileResults {
        private final Uri savedUri;

        OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    /**
     * Receives the outcome of takePicture.
     */
    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }
}
