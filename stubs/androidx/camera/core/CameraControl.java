// Stand-in for CameraX (androidx.camera.core.CameraControl): controls of a bound camera.
package androidx.camera.core;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Camera controls.
 */
public interface CameraControl {
    ListenableFuture<Void> enableTorch(boolean torch);
}
