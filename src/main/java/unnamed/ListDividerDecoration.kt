package unnamed

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a one-pixel grey line after every row of a list laid out in the given orientation
 * (RecyclerView.VERTICAL: under each row, HORIZONTAL: right of each item).
 */
open class ListDividerDecoration protected constructor(private val orientation: Int) : RecyclerView.ItemDecoration() {
    private val paint = Paint().apply { color = 0xFFE0E0E0.toInt() }

    /** Whether a line follows the row at this adapter position. */
    protected open fun hasDivider(parent: RecyclerView, position: Int): Boolean = true

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        val size = if (position != RecyclerView.NO_POSITION && hasDivider(parent, position)) 1 else 0
        if (orientation == RecyclerView.VERTICAL) outRect.set(0, 0, 0, size) else outRect.set(0, 0, size, 0)
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || !hasDivider(parent, position)) continue
            if (orientation == RecyclerView.VERTICAL) {
                val top = child.bottom.toFloat()
                c.drawRect(parent.paddingLeft.toFloat(), top, (parent.width - parent.paddingRight).toFloat(), top + 1, paint)
            } else {
                val left = child.right.toFloat()
                c.drawRect(left, child.top.toFloat(), left + 1, child.bottom.toFloat(), paint)
            }
        }
    }

    class Builder(private val orientation: Int) {
        fun build(): ListDividerDecoration = ListDividerDecoration(orientation)
    }
}
