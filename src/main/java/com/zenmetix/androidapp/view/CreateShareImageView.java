/*
 * Image view whose height is always 7/8 of its measured width, whatever size the drawable has.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class CreateShareImageView extends AppCompatImageView {


    public CreateShareImageView(Context context) {
        super(context);
    }

    public CreateShareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CreateShareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first and its result is then overridden. For example, a width
        // spec of 800 gives 800x700, and an unspecified spec of size 0 gives 0x0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(width, (int) ((float) width * 7 / 8));
    }
}
