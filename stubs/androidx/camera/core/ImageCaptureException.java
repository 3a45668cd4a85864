// Stand-in for CameraX (androidx.camera.core.ImageCaptureException): a failed picture.
package androidx.camera.core;

/**
 * Taking or saving a picture failed.
 */
public class ImageCaptureException extends Exception {
    public ImageCaptureException(String message, Throwable cause) {
        super(message, cause);
    }
}
