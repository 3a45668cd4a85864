package unnamed

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Leaves a gap of 10dp below every row of the looks feed except the headers.
 */
class ItemSpacingDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, 0, if (isSpaced(parent, view)) spacing(view) else 0)
    }

    /** Whether the row has a gap under it: headers (header views of the adapter) have none. */
    fun isSpaced(parent: RecyclerView, view: View): Boolean {
        val holder = parent.getChildViewHolder(view)
        return holder.itemViewType != com.chad.library.adapter.base.BaseQuickAdapter.HEADER_VIEW
    }

    fun spacing(view: View): Int = (10 * view.resources.displayMetrics.density).toInt()
}
