/*
 * Measures a row or column of page-indicator sliders and holds the drawing state that subclasses
 * paint with. The constructor turns on anti-aliasing and creates a color evaluator only for two
 * slide modes. measure fills indicatorWidth and indicatorHeight from the two slider widths, then
 * writes the overall size into one reused MeasureResult, swapping the axes for vertical
 * orientation.
 */
package unnamed

import android.animation.ArgbEvaluator
import android.graphics.Paint

abstract class BaseIndicatorDrawer(val options: IndicatorOptions) : Paintable {

    val paint: Paint = Paint()
    private val measureResult = MeasureResult()
    var argbEvaluator: ArgbEvaluator? = null
        private set

    var indicatorWidth: Float = 0f
        private set

    var indicatorHeight: Float = 0f
        private set

    init {
        paint.isAntiAlias = true
        // these slide modes blend colors between states
        if (options.slideMode == 4 || options.slideMode == 5) {
            argbEvaluator = ArgbEvaluator()
        }
    }

    inner class MeasureResult {
        var width: Int = 0
            private set
        var height: Int = 0
            private set

        fun setSize(measureWidth: Int, measureHeight: Int) {
            width = measureWidth
            height = measureHeight
        }
    }

    /**
     * Returns the same MeasureResult instance on every call, so a caller that keeps it will see
     * later measurements.
     */
    override fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int): MeasureResult {
        indicatorWidth = MathUtils.maxWidth(options.normalSliderWidth, options.checkedSliderWidth)
        indicatorHeight = MathUtils.minWidth(options.normalSliderWidth, options.checkedSliderWidth)
        // orientation 1 lays the sliders out vertically, so the slider height becomes the width
        if (options.orientation == 1) {
            measureResult.setSize(getIndicatorSize(), calculateTotalWidth())
        } else {
            measureResult.setSize(calculateTotalWidth(), getIndicatorSize())
        }
        return measureResult
    }

    protected fun isSameWidthAndHeight() = options.normalSliderWidth == options.checkedSliderWidth

    /**
     * The slider height is truncated to an Int, and 3 is added.
     */
    protected open fun getIndicatorSize() = options.sliderHeight.toInt() + 3

    private fun calculateTotalWidth(): Int {
        val count = options.pageSize
        val paddingWidth = options.sliderGap * (count - 1)
        // One slider gets indicatorWidth and the rest get indicatorHeight. With a gap of 4,
        // indicatorWidth 16, indicatorHeight 8 and three pages, this is 8 + 16 + 16 = 40, plus 6,
        // giving 46.
        return (paddingWidth + indicatorWidth + (count - 1) * indicatorHeight).toInt() + 6
    }

    companion object 

}
