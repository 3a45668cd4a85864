/*
 * Draws one closed shape with a fixed Path at absolute pixel coordinates that do not change with
 * the view's width or height. The constructor picks the look: the context-only one fills in blue
 * with width 2, the XML one strokes a dark gray 2-pixel outline, and the three-argument one fills
 * in blue with width 8. onDraw then adds the curves and lines to the shared path and draws it with
 * the shared paint.
 */
package com.zenmetix.androidapp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

class RightTagView : View {
    val paint = Paint()
    val path = Path()

    constructor(mContext: Context) : super(mContext) {
        paint.isAntiAlias = true
        paint.color = Color.BLUE
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 2f
    }

    // Draws a tag outline with rounded corners at fixed coordinates.
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val width = width.toFloat()
        val height = height.toFloat()
        path.fillType = Path.FillType.WINDING
        // The shape starts and ends on x = 612.8, at y 450 and 1160, so the side that close() adds
        // is a straight vertical right edge.
        path.moveTo(612.8f, 450f)
        path.quadTo(612.8f, 500f, 500f, 500f)
        path.lineTo(400f, 500f)
        // Each quadTo with its control point at a corner rounds that corner by about 113 pixels,
        // for example from (400, 500) round (287, 500) to (287, 613).
        path.quadTo(287f, 500f, 287f, 613f)
        path.lineTo(287f, 1013f)
        path.quadTo(287f, 1126f, 400f, 1126f)
        path.lineTo(500f, 1126f)
        path.quadTo(600f, 1126f, 612.8f, 1160f)
        path.close()
        canvas?.drawPath(path, paint)
        canvas?.save()
    }


    constructor(mContext: Context, attributeSet: AttributeSet) : super(mContext, attributeSet) {
        paint.isAntiAlias = true
        paint.color = Color.DKGRAY
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 2f
    }

    constructor(mContext: Context, attributeSet: AttributeSet, theme: Int) : super(
        mContext, attributeSet, theme
    ) {
        paint.isAntiAlias = true
        paint.color = Color.BLUE
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 8f
    }
}
