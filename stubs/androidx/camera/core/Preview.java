// Stand-in for CameraX (androidx.camera.core.Preview): the camera preview use case.
package androidx.camera.core;

/**
 * Shows the camera picture on a surface provider (a PreviewView).
 */
public final class Preview extends UseCase {
    /**
     * Provides the surface the preview is drawn on.
     */
    public interface SurfaceProvider {
    }

    private SurfaceProvider surfaceProvider;

    private Preview() {}

    public void setSurfaceProvider(SurfaceProvider surfaceProvider) {
        this.surfaceProvider = surfaceProvider;
    }

    /**
     * Builds a preview.
     */
    public static final class Builder {
        public Preview build() {
            return new Preview();
        }
    }
}
