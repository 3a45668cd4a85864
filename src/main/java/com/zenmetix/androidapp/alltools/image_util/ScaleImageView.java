/*
 * Image view that, once it holds a drawable with a known size, measures to the full width it is
 * offered and to a height that keeps the drawable's aspect ratio. setImageDrawable records the
 * intrinsic size and onMeasure reads it. With no drawable, or with a drawable reporting -1 for no
 * intrinsic size, normal ImageView measuring applies.
 */
package com.zenmetix.androidapp.alltools.image_util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ScaleImageView extends AppCompatImageView {
    private int imageWidth;
    private int imageHeight;

    public ScaleImageView(Context context) {
        this(context, null);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The image size is taken from each drawable that is set; without one it is unknown again.
    @Override
    public void setImageDrawable(Drawable drawable) {
        imageWidth = drawable == null ? 0 : drawable.getIntrinsicWidth();
        imageHeight = drawable == null ? 0 : drawable.getIntrinsicHeight();
        super.setImageDrawable(drawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 测量图片
        if (imageWidth > 0 && imageHeight > 0) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightMeasureSpec);
            float aspectRatio = imageHeight / (float) imageWidth;
            // For example, a 400x300 drawable in a width spec of 1080 gives 1080 * 0.75 = 810. A
            // width size of 0 keeps the height from the spec.
            heightSize = widthSize > 0 ? (int) (widthSize * aspectRatio) : heightSize;
            setMeasuredDimension(widthSize, heightSize);
        } else {
            //测量控件大小
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
