// Stand-in for viewpagerindicator by zhpan (com.zhpan.indicator.option.AttrsController): gives an indicator's
// options their starting values.
package com.zhpan.indicator.option;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Sets the starting options of an indicator: 8dp sliders with an 8dp gap and 4dp height, grey
 * and dark sliders, circle style, normal slide mode. There are no XML attributes to read.
 */
public final class AttrsController {

    private AttrsController() {
    }

    public static void initAttrs(Context context, AttributeSet attrs, IndicatorOptions options) {
        float density = context.getResources().getDisplayMetrics().density;
        options.setSliderWidth(8 * density);
        options.setSliderGap(8 * density);
        options.setSliderHeight(4 * density);
        options.setSliderColor(0xFFD8D8D8, 0xFF6C6C6C);
        options.setIndicatorStyle(0);
        options.setSlideMode(0);
    }
}
