/*
 * ViewPager whose touch interception catches an IllegalArgumentException from the base class and
 * returns false, so the touch then goes on to the children.
 */
package com.zenmetix.androidapp.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

class HackyViewPager : ViewPager {
    constructor(context: Context) : super(context)
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        try {
            return super.onInterceptTouchEvent(ev)
        } catch (ignored: IllegalArgumentException) {

        }
        return false
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
}
