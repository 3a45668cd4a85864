/*
 * Paints the whole canvas white and draws the text "GUCCI" in black at size 100. It also loads the
 * point_r drawable on each draw, and that drawable's bitmap is not drawn. Both constructors only
 * call the View constructors, so the paint is set up inside onDraw.
 */
package com.zenmetix.androidapp.view.looksview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.toBitmap
import com.zenmetix.androidapp.R

class CustomView : View {
    val mPaint = Paint()

    constructor(context: Context) : super(context) {

    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // The !! throws if the resource lookup returns null.
        val drawableLeft = ResourcesCompat.getDrawable(context.resources, R.drawable.point_r, null)!!
        // The bitmap is rendered but not used further.
        drawableLeft.toBitmap()

        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL
        mPaint.color = Color.BLACK
        mPaint.strokeWidth = 12F
        mPaint.textSize = 100f

        // Filling the canvas first covers anything drawn behind this view in its bounds.
        canvas!!.drawColor(Color.WHITE)

        // The y value 100 is the text baseline, so at text size 100 the capitals sit just below
        // the top edge, starting at x = 200.
        canvas.drawText(
            "GUCCI",
            200F,
            100F,
            mPaint
        )

    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {

    }
}
