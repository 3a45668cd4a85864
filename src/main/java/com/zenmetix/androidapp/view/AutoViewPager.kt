/*
 * Measures the current page's fragment view at its natural height and gives the pager exactly that
 * height, keeping the last height found when no fragment view is measurable (0 at first). Paging
 * by touch can be switched off with setScrollble.
 */
package com.zenmetix.androidapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

class AutoViewPager : ViewPager {
    /**
     * Keyed by page position; onMeasure reads only the entry at currentPosition.
     */
    private val fragments: HashMap<Int, Fragment> = LinkedHashMap()
    private var currentPosition = 0
    private var measuredHeight = 0
    private var scrollable = true

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onMeasure(widthMeasureSpec: Int, measureSpec: Int) {
        if (fragments.size > currentPosition) {
            val fragment = fragments[currentPosition]
            val view = fragment!!.view
            if (view != null) {
                // Unspecified height lets the page report its full content height.
                view.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
                measuredHeight = view.measuredHeight
            }
        }

        val height = View.MeasureSpec.makeMeasureSpec(measuredHeight, View.MeasureSpec.EXACTLY)
        super.onMeasure(widthMeasureSpec, height)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // Consumes the event without paging when scrolling is disabled.
        return if (!scrollable) {
            true
        } else super.onTouchEvent(ev)
    }

    fun setScrollble(scrollable: Boolean) {
        this.scrollable = scrollable
    }
}
