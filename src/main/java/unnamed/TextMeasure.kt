package unnamed

import android.graphics.Paint
import android.graphics.Rect

/**
 * Measures a single line of text drawn with a given paint, in pixels; null text measures 0.
 */
object TextMeasure {

    fun measureWidth(paint: Paint, text: String?): Int {
        if (text.isNullOrEmpty()) return 0
        return Math.ceil(paint.measureText(text).toDouble()).toInt()
    }

    fun measureHeight(paint: Paint, text: String?): Int {
        if (text.isNullOrEmpty()) return 0
        val bounds = Rect()
        paint.getTextBounds(text, 0, text.length, bounds)
        return bounds.height()
    }
}
