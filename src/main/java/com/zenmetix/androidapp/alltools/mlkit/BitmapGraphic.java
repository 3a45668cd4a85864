/*
 * Draws one bitmap on the overlay. A still image is drawn unscaled at left 0 and centered
 * vertically. Otherwise the overlay's image-to-view matrix is applied.
 */
package com.zenmetix.androidapp.alltools.mlkit;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapGraphic extends GraphicOverlay.Graphic {
    private final Bitmap bitmap;

    public BitmapGraphic(GraphicOverlay overlay, Bitmap bitmap) {
        super(overlay);
        this.bitmap = bitmap;
    }

    @Override
    public void draw(Canvas canvas) {
        float left, top;
        if (isStillImage()) {
            top = canvas.getHeight() - bitmap.getHeight();
            // With a canvas 1000 high and a bitmap 600 high: top = 400, then 400 - 200 = 200,
            // which is (1000 - 600) / 2.
            top = top - (canvas.getHeight() - bitmap.getHeight()) / 2f;
            left = 0;
            canvas.drawBitmap(bitmap, left, top, null);
        } else {
            canvas.drawBitmap(bitmap, getTransformationMatrix(), null);
        }
    }
}
