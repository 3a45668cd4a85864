/*
 * Hosts one SurfaceView child and starts a CameraSource only once a source has been supplied and
 * the surface exists, whichever comes last. start records the overlay and marks a start as
 * pending, and surfaceCreated runs the same readiness check. After starting, the overlay gets the
 * preview size in screen orientation and is cleared. onLayout gives the surface the preview's
 * aspect ratio, overflowing the view on one axis so it is centered and cropped.
 */
package com.zenmetix.androidapp.alltools.mlkit;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;

import java.io.IOException;

/**
 * Preview the camera image in the screen.
 */
public class CameraSourcePreview extends ViewGroup {
    
    private CameraSource cameraSource;

    private final Context context;
    private final SurfaceView surfaceView;
    /**
     * Set when a non-null source arrives, so a source given before the surface exists is started
     * later from surfaceCreated.
     */
    private boolean startPending;
    private boolean surfaceAvailable;
    private GraphicOverlay graphicOverlay;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        startPending = false;
        surfaceAvailable = false;

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    public void start(CameraSource cameraSource, GraphicOverlay graphicOverlay) throws IOException {
        this.graphicOverlay = graphicOverlay;
        setCameraSource(cameraSource);
    }

    /**
     * Keeps the source reference, so onLayout still sizes the surface from its preview size.
     */
    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
    }

    private void setCameraSource(CameraSource cameraSource) throws IOException {
        this.cameraSource = cameraSource;
        if (cameraSource != null) {
            startPending = true;
            startIfReady();
        }
    }

    private void startIfReady() throws IOException, SecurityException {
        if (startPending && surfaceAvailable) {
            // The setting decides whether the camera draws into this view's holder or starts
            // without a surface.
            if(PreviewSettings.usePreviewSurface(context)) {
                cameraSource.start(surfaceView.getHolder());
            } else {
                cameraSource.start();
            }
            // Layout is redone after starting because onLayout reads the preview size the started
            // source now reports.
            requestLayout();

            if (graphicOverlay != null) {
                Size size = cameraSource.getPreviewSize();
                int min = Math.min(size.getWidth(), size.getHeight());
                int max = Math.max(size.getWidth(), size.getHeight());
                // Facing value 1 marks the mirrored (front) camera
                boolean isFrontMode = cameraSource.getCameraFacing() == 1;
                if (isPortraitMode()) {
                    // In portrait the shorter side is the width
                    graphicOverlay.setImageSourceInfo(min, max, isFrontMode);
                } else {
                    graphicOverlay.setImageSourceInfo(max, min, isFrontMode);
                }
                graphicOverlay.clearGraphics();
            }
            // Reached only if start returned; if it threw, the flag stays set and the next
            // surfaceCreated retries.
            startPending = false;
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder surface) {
            surfaceAvailable = true;
            try {
                startIfReady();
            } catch (IOException e) {
                Log.e("MIDemoApp:Preview", "Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface) {
            // The camera is not stopped here; this only blocks a new start until the surface is
            // recreated.
            surfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Fallback size used when there is no source or it reports no preview size.
        int width = 320;
        int height = 240;
        if (cameraSource != null) {
            Size size = cameraSource.getPreviewSize();
            if (size != null) {
                width = size.getWidth();
                height = size.getHeight();
            }
        }

        // Swap width and height sizes when not in portrait
        if (!isPortraitMode()) {
            int tmp = width;
            //noinspection SuspiciousNameCombination
            width = height;
            height = tmp;
        }

        final int layoutWidth = right - left;
        final int layoutHeight = bottom - top;

        // Center-crop the surface so the preview fills the view
        final float preHeight = (float) height / width;
        final float nextHeight = (float) layoutWidth / layoutHeight;
        if(preHeight > nextHeight) {
            int n = (int) (preHeight * layoutHeight - layoutWidth) / 2;
            surfaceView.layout(-n, 0, layoutWidth + n, layoutHeight);
        } else {
            // Otherwise the view is relatively wider, so the surface keeps the view width and
            // overflows equally above and below.
            int n = (int) (layoutWidth / preHeight - layoutHeight) / 2;
            surfaceView.layout(0, -n, layoutWidth, layoutHeight + n);
        }
    }

    /**
     * Any orientation other than portrait, including an undefined one, is treated as landscape.
     */
    private boolean isPortraitMode() {
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return false;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return true;
        }

        return false;
    }
}
