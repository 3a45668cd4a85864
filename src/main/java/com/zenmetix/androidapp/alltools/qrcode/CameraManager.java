package com.zenmetix.androidapp.alltools.qrcode;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import com.zenmetix.androidapp.alltools.qrcode.open.CameraFacing;
import com.zenmetix.androidapp.alltools.qrcode.open.CameraInfo;

import java.io.IOException;

/**
 * Opens the back camera onto the scan screen's surface, runs its preview and hands single preview
 * frames to the decode thread on request.
 */
public final class CameraManager {

    private final Context context;
    private CameraInfo openCamera;
    private boolean previewing;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return openCamera != null;
    }

    public synchronized CameraInfo getOpenCamera() {
        return openCamera;
    }

    /**
     * Opens the first back-facing camera (or camera 0) and shows its preview on the holder's
     * surface.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        if (openCamera != null) {
            return;
        }
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
                break;
            }
        }
        Camera.getCameraInfo(id, info);
        Camera camera = Camera.open(id);
        if (camera == null) {
            throw new IOException("Camera " + id + " could not be opened");
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            camera.release();
            throw e;
        }
        openCamera = new CameraInfo(id, camera,
                info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraFacing.FRONT : CameraFacing.BACK,
                info.orientation);
    }

    public synchronized void closeDriver() {
        if (openCamera != null) {
            stopPreview();
            openCamera.getCamera().release();
            openCamera = null;
        }
    }

    public synchronized void startPreview() {
        if (openCamera != null && !previewing) {
            openCamera.getCamera().startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (openCamera != null && previewing) {
            openCamera.getCamera().setOneShotPreviewCallback(null);
            openCamera.getCamera().stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame is sent to the handler as message {@code what}, with the frame's
     * width and height as arg1 and arg2 and its YUV bytes as obj.
     */
    public synchronized void requestPreviewFrame(final Handler handler, final int what) {
        if (openCamera == null || !previewing) {
            return;
        }
        openCamera.getCamera().setOneShotPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                Camera.Size size = camera.getParameters().getPreviewSize();
                if (handler != null && size != null) {
                    handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
                }
            }
        });
    }
}
