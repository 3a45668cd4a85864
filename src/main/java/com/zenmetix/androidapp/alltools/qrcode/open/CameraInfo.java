/*
 * Holds an opened android.hardware.Camera together with its id, facing and orientation, all in
 * final fields set once by the constructor; the id is read only by toString.
 */
package com.zenmetix.androidapp.alltools.qrcode.open;

import android.hardware.Camera;

public final class CameraInfo {

    private final int cameraId;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public CameraInfo(int cameraId, Camera camera, CameraFacing facing, int orientation) {
        this.cameraId = cameraId;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        return "Camera #" + cameraId + " : " + facing + ',' + orientation;
    }

}
