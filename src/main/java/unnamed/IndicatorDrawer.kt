/*
 * Contract for drawing onto a canvas and for measuring from Android measure specs.
 */
package unnamed

import android.graphics.Canvas

interface  IndicatorDrawer {
    fun draw(canvas: Canvas)
    fun measure(widthMeasureSpec: Int, heightMeasureSpec: Int): BaseIndicatorDrawer.MeasureResult
}
