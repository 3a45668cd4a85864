/*
 * Measures a tag flow layout whose children wrap into rows across the width left after padding.
 * Each visible child is measured with its margins and added to the current row until the next one
 * would overflow, which starts a new row. The widest row sets the measured width. The height is
 * worked out from the height of the last row only.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.zhy.view.flowlayout.TagFlowLayout;

public class MyTagFlowLayout extends TagFlowLayout {
    public MyTagFlowLayout(Context context) {
        super(context);
    }

    public MyTagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // When the width mode is not EXACTLY, sizeWidth still sets where rows wrap, so an AT_MOST
        // limit keeps rows within the parent.
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // wrap_content
        int width = 0;
        int cWidth = 0;
        int cHeight = 0;
        // The cast below needs every child's layout params to be MarginLayoutParams, or it throws
        // ClassCastException.
        MarginLayoutParams cParams = null;
        // Record the row width of each line
        int lineWidth = 0;
        // Record the height of each line
        int lineHeight = 0;
        int cCount = getChildCount();
        // Traverse each child component, making decisions and calculations
        for (int i = 0; i < cCount; i++)
        {
            View child = getChildAt(i);
            // If it is set to GONE, ignore
            if (child.getVisibility() == View.GONE)
            {
                // A GONE child in last place still has to commit the open row to width, or that
                // row would be left out of the result.
                if (i == cCount - 1)
                {
                    width = Math.max(lineWidth, width);
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            cParams = (MarginLayoutParams) child.getLayoutParams();
            cWidth = child.getMeasuredWidth() + cParams.leftMargin
                    + cParams.rightMargin;
            cHeight = child.getMeasuredHeight() + cParams.topMargin
                    + cParams.bottomMargin;
            // Example: with 300 px free and children 120, 120 and 100 wide, rows are 120+120=240
            // and then 100, so width ends at max(240, 100)=240. A first child wider than the free
            // space makes lineWidth 0 overflow, so it gets a row to itself and no empty row is
            // counted.
            if (lineWidth + cWidth > sizeWidth - getPaddingLeft() - getPaddingRight())
            {
                width = Math.max(width, lineWidth);
                lineWidth = cWidth;
                // lineHeight is reset on each new row, so at the end it holds only the last row's
                // height. A last row 40 px tall with 8 px padding top and bottom gives 40*2+16=96.
                lineHeight = cHeight;
            } else
            {
                // The child still fits on the current line
                lineWidth += cWidth;
                lineHeight = Math.max(lineHeight, cHeight);
            }
            if (i == cCount - 1)
            {
                width = Math.max(lineWidth, width);
            }
        }
        // Without an exact height, twice the last line's height is used
        setMeasuredDimension(
                (modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width + getPaddingLeft()
                        + getPaddingRight(),
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : lineHeight * 2 + getPaddingTop()
                        + getPaddingBottom());
    }
}
