// Stand-in for viewpagerindicator by zhpan (com.zhpan.indicator.IndicatorView): draws one slider per
// ViewPager page and marks the current one.
package com.zhpan.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.zhpan.indicator.base.BaseIndicatorView;
import com.zhpan.indicator.option.AttrsController;

/**
 * Page indicator: a row of sliders (circles, dashes or rounded rectangles) in the normal colour,
 * with the checked colour on the current page, or moving between pages while the pager scrolls
 * when a sliding mode is set.
 */
public class IndicatorView extends BaseIndicatorView {

    private static final int STYLE_CIRCLE = 0;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // attrs is ignored: this stub's initAttrs sets fixed defaults, while the library reads the
        // indicator's XML attributes from it.
        AttrsController.initAttrs(context, attrs, mIndicatorOptions);
    }

    private float sliderHeight() {
        return mIndicatorOptions.getIndicatorStyle() == STYLE_CIRCLE
                ? mIndicatorOptions.getSliderWidth() : mIndicatorOptions.getSliderHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int pages = mIndicatorOptions.getPageSize();
        float width = pages * mIndicatorOptions.getSliderWidth()
                + Math.max(0, pages - 1) * mIndicatorOptions.getSliderGap();
        setMeasuredDimension(
                resolveSize((int) Math.ceil(width) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize((int) Math.ceil(sliderHeight()) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int pages = mIndicatorOptions.getPageSize();
        if (pages <= 1) {
            return;
        }
        float step = mIndicatorOptions.getSliderWidth() + mIndicatorOptions.getSliderGap();
        paint.setColor(mIndicatorOptions.getNormalSliderColor());
        for (int i = 0; i < pages; i++) {
            drawSlider(canvas, getPaddingLeft() + i * step);
        }
        paint.setColor(mIndicatorOptions.getCheckedSliderColor());
        // Each mode other than normal draws alike here, one checked slider shifted by the scroll
        // progress; the library gives worm, scale and colour modes their own effects.
        float progress = mIndicatorOptions.getSlideProgress();
        drawSlider(canvas, getPaddingLeft() + (mIndicatorOptions.getCurrentPosition() + progress) * step);
    }

    private void drawSlider(Canvas canvas, float left) {
        float width = mIndicatorOptions.getSliderWidth();
        float height = sliderHeight();
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - height) / 2;
        rect.set(left, top, left + width, top + height);
        switch (mIndicatorOptions.getIndicatorStyle()) {
            case STYLE_CIRCLE:
                canvas.drawCircle(rect.centerX(), rect.centerY(), width / 2, paint);
                break;
            case 4:
                canvas.drawRoundRect(rect, height / 2, height / 2, paint);
                break;
            default:
                canvas.drawRect(rect, paint);
                break;
        }
    }
}
