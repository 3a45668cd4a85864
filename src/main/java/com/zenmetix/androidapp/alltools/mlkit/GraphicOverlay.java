package com.zenmetix.androidapp.alltools.mlkit;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws Graphic objects over a camera preview or still image. It maps image coordinates to view
 * coordinates for a centre-cropped fill.
 */
public class GraphicOverlay extends View {
    private final Object lock = new Object();
    private final List<Graphic> graphics = new ArrayList<>();
    // Matrix for transforming from image coordinates to overlay view coordinates.
    private final Matrix transformMatrix = new Matrix();

    private int imageWidth;
    private int imageHeight;
    // The factor of overlay View size to image size. Anything in the image coordinates need to be
    // scaled by this amount to fit over the displayed preview
    private float scale = 1.0f;
    // The number of horizontal pixels needing to be cropped on each side to fit the image with
    // `FILL_CENTER`
    private float offsetX;
    // The number of vertical pixels needing to be cropped on top and bottom to fit the image with FILL_CENTER
    private float offsetY;
    private boolean flipped;
    /**
     * Set on every layout change so the transform is recomputed at the next draw.
     */
    private boolean needsUpdate = true;

    private boolean displayStillImage = false;

    public GraphicOverlay(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnLayoutChangeListener((view, left, top, right, bottom, w, h, o, p) -> {
            updateOnLayout(view, left, top, right, bottom, w, h, o, p);
        });
    }

    private void updateOnLayout(View view, int left, int top, int right, int bottom, int w, int h, int o, int p) {
        needsUpdate = true;
    }

    /**
     * Recomputes scale and crop offsets only when flagged and when the image size is positive.
     * Example: view 1080x1920 and image 480x640 give scale 1920/640 = 3 and offsetX = (1920*0.75 -
     * 1080)/2 = 180.
     */
    private void updateTransform() {
        if (!needsUpdate) return;

        if (imageWidth <= 0 || imageHeight <= 0) return;

        float viewAspectRatio = (float) getWidth() / getHeight();
        float imageAspectRatio = (float) imageWidth / imageHeight;
        offsetX = 0;
        offsetY = 0;
        if (viewAspectRatio > imageAspectRatio) {
            // The image needs to be vertically cropped to be displayed in this view.
            scale = getWidth() / (float) imageWidth;
            offsetY = (getWidth() / imageAspectRatio - getHeight()) / 2;
        } else {
            // The image needs to be horizontally cropped to be displayed in this view.
            scale = getHeight() / (float) imageHeight;
            offsetX = (getHeight() * imageAspectRatio - getWidth()) / 2;
        }

        transformMatrix.reset();
        transformMatrix.setScale(scale, scale);
        transformMatrix.postTranslate(-offsetX, -offsetY);
        if (flipped) {
            // Mirrors about the view centre after scaling and translation, matching translateX for
            // flipped input.
            transformMatrix.postScale(-1f, 1f, getWidth() / 2f, getHeight() / 2f);
        }

        needsUpdate = false;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void addGraphic(Graphic graphic) {
        synchronized (lock) {
            graphics.add(graphic);
        }
    }

    /**
     * Unlike addGraphic, this also schedules a redraw. After adding graphics, callers use
     * invalidateOverlay.
     */
    public void clear() {
        synchronized (lock) {
            graphics.clear();
        }
        postInvalidate();
    }

    public static abstract class Graphic {
        private GraphicOverlay overlay;

        public Graphic(GraphicOverlay overlay) {
            this.overlay = overlay;
        }

        /**
         * Mark me for redrawing.
         */
        public void invalidateOverlay() {
            overlay.postInvalidate();
        }

        public abstract void draw(Canvas canvas);

        public float scaleValue(float value) {
            return value * overlay.scale;
        }

        /**
         * Adjusts the x coordinate from the image's coordinate system to the view coordinate system.
         */
        public float translateX(float x) {
            if (overlay.flipped) {
                // When flipped, the x position is measured from the right edge of the view.
                return overlay.getWidth() - (scaleValue(x) - overlay.offsetX);
            } else {
                return scaleValue(x) - overlay.offsetX;
            }
        }

        /**
         * Adjusts the y coordinate from the image's coordinate system to the view coordinate system.
         */
        public float translateY(float y) {
            return scaleValue(y) - overlay.offsetY;
        }

        public Matrix getTransformationMatrix() {
            return overlay.transformMatrix;
        }

        public boolean handleTouch(MotionEvent event) {
            return false;
        }

        public boolean isStillImage() {
            return overlay.displayStillImage;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The list lock is held while drawing, so adding or clearing from other threads waits
        // until the frame is drawn.
        synchronized (lock) {
            // Still-image mode zeroes the image size and offsets, so updateTransform keeps
            // returning early until a size is set again.
            if (displayStillImage) {
                imageWidth = 0;
                imageHeight = 0;
                offsetX = 0;
                offsetY = 0;
            } else {
                updateTransform();
            }

            for (Graphic graphic : graphics) {
                graphic.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every graphic sees the event and its return value is ignored. The view's own handling
        // decides the result.
        synchronized (lock) {
            for (Graphic graphic : graphics) {
                graphic.handleTouch(event);
            }
        }
        return super.onTouchEvent(event);
    }

    public void setDisplayStillImage(boolean displayStillImage) {
        this.displayStillImage = displayStillImage;
    }
}
