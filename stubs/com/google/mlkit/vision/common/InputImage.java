// Stand-in for ML Kit (com.google.mlkit.vision.common.InputImage): an image to analyse.
package com.google.mlkit.vision.common;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * An image made from a bitmap, with its rotation.
 */
public class InputImage {
    private final Bitmap bitmap;
    private final int rotationDegrees;

    private InputImage(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }

    public static InputImage fromBitmap(Bitmap bitmap, int rotationDegrees) {
        return new InputImage(bitmap, rotationDegrees);
    }

    public Bitmap getBitmapInternal() {
        return bitmap;
    }

    /**
     * The image bytes of a buffer-made image; null here, as images are made from bitmaps.
     */
    public ByteBuffer getByteBuffer() {
        return null;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }

    public int getRotationDegrees() {
        return rotationDegrees;
    }
}
