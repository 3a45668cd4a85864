// Stand-in for viewpagerindicator by zhpan (com.zhpan.indicator.base.BaseIndicatorView): an indicator view that
// follows a ViewPager's pages into its IndicatorOptions.
package com.zhpan.indicator.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.zhpan.indicator.option.IndicatorOptions;

/**
 * Base of indicator views: keeps {@link #mIndicatorOptions} in step with a ViewPager (page count,
 * current page, scroll progress) and redraws on every change. Subclasses draw from the options.
 */
public class BaseIndicatorView extends View implements ViewPager.OnPageChangeListener {

    /** Slide modes. */
    public static final int SLIDE_MODE_NORMAL = 0;

    protected IndicatorOptions mIndicatorOptions = new IndicatorOptions();
    private ViewPager viewPager;

    public BaseIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BaseIndicatorView setSliderColor(int normalColor, int checkedColor) {
        mIndicatorOptions.setSliderColor(normalColor, checkedColor);
        return this;
    }

    public BaseIndicatorView setSliderWidth(float sliderWidth) {
        mIndicatorOptions.setSliderWidth(sliderWidth);
        return this;
    }

    public BaseIndicatorView setSliderGap(float sliderGap) {
        mIndicatorOptions.setSliderGap(sliderGap);
        return this;
    }

    public BaseIndicatorView setSliderHeight(float sliderHeight) {
        mIndicatorOptions.setSliderHeight(sliderHeight);
        return this;
    }

    /** 0 jumps between pages; other modes move the checked slider along with the scroll. */
    public BaseIndicatorView setSlideMode(int slideMode) {
        mIndicatorOptions.setSlideMode(slideMode);
        return this;
    }

    /** 0 circles, 2 dashes, 4 rounded rectangles. */
    public BaseIndicatorView setIndicatorStyle(int indicatorStyle) {
        mIndicatorOptions.setIndicatorStyle(indicatorStyle);
        return this;
    }

    /** Reads the page count again from the ViewPager's adapter and redraws. */
    public void notifyDataChanged() {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
            viewPager.addOnPageChangeListener(this);
            if (viewPager.getAdapter() != null) {
                mIndicatorOptions.setPageSize(viewPager.getAdapter().getCount());
                mIndicatorOptions.setCurrentPosition(viewPager.getCurrentItem());
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mIndicatorOptions.getSlideMode() != SLIDE_MODE_NORMAL && mIndicatorOptions.getPageSize() > 1) {
            mIndicatorOptions.setCurrentPosition(position % mIndicatorOptions.getPageSize());
            mIndicatorOptions.setSlideProgress(positionOffset);
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mIndicatorOptions.getSlideMode() == SLIDE_MODE_NORMAL && mIndicatorOptions.getPageSize() > 0) {
            mIndicatorOptions.setCurrentPosition(position % mIndicatorOptions.getPageSize());
            mIndicatorOptions.setSlideProgress(0f);
            invalidate();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
