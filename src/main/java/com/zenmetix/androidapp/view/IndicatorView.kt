/*
 * Draws a horizontal row of count dots on a solid background, filling the dot whose 1-based index
 * equals position with mainColor and the rest with secondColor. Every constructor reads colors,
 * radius, count and start position from styled attributes. onMeasure stores the size that onDraw
 * uses to space the dots, and updatePosition moves the highlight and schedules a redraw.
 */
package com.zenmetix.androidapp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.zenmetix.androidapp.R
import unnamed.Logger
import kotlin.properties.Delegates

class IndicatorView : View {

    private val tag : String = IndicatorView::class.java.simpleName

    private var mainColor : Int by Delegates.notNull()
    private var secondColor : Int by Delegates.notNull()
    private var bgColor :  Int by Delegates.notNull()
    private var radius : Float by Delegates.notNull()

    var count: Int by Delegates.notNull()
    var position: Int = 0

    /**
     * Assigned only in onMeasure; with the notNull delegate, reading them before that throws.
     */
    private var mWidth: Int by Delegates.notNull()
    private var mHeight: Int by Delegates.notNull()

    private lateinit var paint: Paint

    constructor(mContext: Context) : super(mContext) {
        initAttributes(mContext, null)
    }

    constructor(mContext: Context, attributes: AttributeSet) : super(mContext, attributes) {
        initAttributes(mContext, attributes)
    }

    constructor(mContext: Context, attributes: AttributeSet, theme: Int) : super(mContext, attributes, theme) {
        initAttributes(mContext, attributes)
    }

    /**
     * Only EXACTLY mode uses the spec size; AT_MOST and UNSPECIFIED both return mins.
     */
    private fun measureDimension(mins: Int, measureSpec: Int): Int {
        var result = mins
        val mode = View.MeasureSpec.getMode(measureSpec)
        val size = View.MeasureSpec.getSize(measureSpec)
        if (mode == View.MeasureSpec.EXACTLY) {
            result = size
        }
        return result
    }

    /**
     * Defaults give red and gray dots on white, radius 10, three dots, position 1.
     */
    private fun initAttributes(context: Context, attributes: AttributeSet?) {
        paint = Paint()
        val typedArray = context.obtainStyledAttributes(attributes, R.styleable.IndicatorView)
        // Attribute indices within R.styleable.IndicatorView
        mainColor = typedArray.getColor(1, Color.RED)
        secondColor = typedArray.getColor(3, Color.GRAY)
        position = typedArray.getInt(2, 1)
        bgColor = typedArray.getColor(0, Color.WHITE)
        radius = typedArray.getFloat(5, 10f)
        count = typedArray.getInt(4, 3)
        typedArray.recycle()
    }

    /**
     * 刷新
     */
    fun updatePosition(position: Int) {
        Logger.log("位置->:$position  总数->:$count")
        // Values above count reset the highlight to 2; zero or negatives highlight no dot.
        if (position > count) {
            this.position = 2
        } else {
            this.position = position
        }
        postInvalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        paint.isAntiAlias = true
        canvas?.drawColor(bgColor)
        if (count != 0) {
            for (i in 1..count) {
                if (position == i) {
                    paint.color = mainColor
                } else {
                    paint.color = secondColor
                }
                // Centers fall at width*i/(count+1): width 300, count 3 gives 75, 150, 225.
                canvas?.drawCircle((mWidth * i).toFloat() / (count + 1), (mHeight / 2.toFloat()), radius, paint)
            }
        }
        canvas?.save()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Without an exact size, 3 dots give width (3+2)*50 = 250 and height 20.
        mWidth = measureDimension((count + 2) * 50, widthMeasureSpec)
        mHeight = measureDimension(20, heightMeasureSpec)
        setMeasuredDimension(mWidth, mHeight)
    }
}
