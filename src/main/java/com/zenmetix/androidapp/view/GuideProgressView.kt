package com.zenmetix.androidapp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import com.zhpan.indicator.base.BaseIndicatorView
import com.zhpan.indicator.option.AttrsController

class GuideProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseIndicatorView(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private var viewWidth = 0
    private val rect = RectF()

    init {
        AttrsController.initAttrs(context, attrs, mIndicatorOptions)
        paint.isAntiAlias = true
    }

    /**
     * With viewWidth 300, sliderGap 10 and pageSize 3, each item is (300 - 20) / 3 ≈ 93.3 wide, with
     * lefts at 0, 103.3 and 206.7. Indexes up to currentPosition are checked-coloured, the rest normal.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val pageSize: Int = mIndicatorOptions.pageSize
        val itemWidth: Float = (viewWidth - mIndicatorOptions.sliderGap * (pageSize - 1)) / pageSize
        for (i in 0 until pageSize) {
            paint.color = if (mIndicatorOptions.currentPosition >= i) {
                mIndicatorOptions.checkedSliderColor
            } else {
                mIndicatorOptions.normalSliderColor
            }
            val left: Float = i * itemWidth + i * mIndicatorOptions.sliderGap
            rect.set(left, 0f, left + itemWidth, mIndicatorOptions.sliderHeight)
            canvas?.drawRect(rect, paint)
        }
    }

    /** A slot is as high as a dot of this radius is wide. */
    fun setDotRadius(radius: Float) {
        mIndicatorOptions.sliderHeight = radius * 2
    }

    fun setDotGap(gap: Float) {
        mIndicatorOptions.sliderGap = gap
    }

    fun setDotCount(count: Int) {
        mIndicatorOptions.pageSize = count
    }

    /** Redraws with the settings given so far. */
    fun prepare() {
        requestLayout()
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The width comes from the spec size, so it stays 0 until the first measure.
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
    }
}
