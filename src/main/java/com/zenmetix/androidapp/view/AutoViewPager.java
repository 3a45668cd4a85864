/*
 * Sets the pager's height to the measured height of the view of the fragment registered for the
 * current page. Callers register fragments by position with addFragment and call setCurrentPage
 * when the page changes. onMeasure measures that view with unbounded height, caches the result in
 * measuredHeight and forces the pager to exactly that height. setScrollble turns touch paging on
 * or off.
 */
package com.zenmetix.androidapp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * ViewPager高度根据当前item改变ViewPager高度
 */

public class AutoViewPager extends ViewPager {
    private int pageIndex;
    private int measuredHeight = 0;
    /**
     * Keys are page positions. The size checks assume positions 0 to n-1 are all registered; a gap
     * makes get return null for an index below the size.
     */
    private HashMap<Integer, Fragment> fragments = new LinkedHashMap<>();
    private boolean scrollable = true;

    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFragment(Fragment fragment, int position) {
        fragments.put(position, fragment);
    }

    public void setCurrentPage(int position) {
        this.pageIndex = position;
        if (fragments.size() > position) {
            // The cast requires the parent to be a LinearLayout. The height applied is the one
            // cached by the last measure, not one for the new page.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
            if (params == null) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, measuredHeight);
            } else {
                params.height = measuredHeight;
            }

            setLayoutParams(params);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //下面代码是实现重点
        if (fragments.size() > pageIndex) {
            Fragment fragment = fragments.get(pageIndex);
            View childView = fragment.getView();
            if (childView != null) {
                // An unspecified height lets the child report its full content height, for example
                // 1200px even while the pager is 400px tall.
                childView.measure(widthMeasureSpec,
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                measuredHeight = childView.getMeasuredHeight();
            }
        }
        // If the fragment has no view yet, the previous height is kept; it starts at 0, so the
        // pager measures as 0 tall.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(measuredHeight,
                MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning true consumes the touch without passing it to ViewPager, so swiping cannot
        // change the page.
        if (!scrollable) return true;
        return super.onTouchEvent(ev);
    }

    public void setScrollble(boolean scrollable) {
        this.scrollable = scrollable;
    }
}
