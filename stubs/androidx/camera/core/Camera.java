// Stand-in for CameraX (androidx.camera.core.Camera): a bound camera.
package androidx.camera.core;

/**
 * A camera bound to a lifecycle.
 */
public interface Camera {
    CameraControl getCameraControl();
}
