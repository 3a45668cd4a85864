// Stand-in for CameraX (androidx.camera.core.UseCase): something a camera is bound for.
package androidx.camera.core;

/**
 * A use of the camera, such as a preview or an image capture.
 */
public abstract class UseCase {
}
