/*
 * A ViewPager whose height fits its content rather than its parent.
 */
package com.zenmetix.androidapp.view

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class MyViewPaper : ViewPager {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    // Sizes the pager to the measured height of its first child.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        if (childCount > 0) {
            val child = getChildAt(0)
            // Measured with an unspecified height, so the child reports its natural height.
            child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
            val h: Int = child.measuredHeight
            height = h
        }

        // With no children the height is zero. Forcing EXACTLY fixes that size for the pager and
        // its pages.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }
}
