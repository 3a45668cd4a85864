/*
 * Names the two directions a camera can face, back or front.
 */
package com.zenmetix.androidapp.alltools.qrcode.open;

public enum CameraFacing {
    BACK,
    FRONT
}
