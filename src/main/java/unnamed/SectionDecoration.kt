package unnamed

import androidx.recyclerview.widget.RecyclerView

/**
 * Divider lines inside the sections of a list: no line goes above a section header row (view
 * type 1), so each section ends without one.
 */
class SectionDecoration private constructor(orientation: Int) : ListDividerDecoration(orientation) {

    override fun hasDivider(parent: RecyclerView, position: Int): Boolean {
        val adapter = parent.adapter ?: return true
        return position + 1 >= adapter.itemCount || adapter.getItemViewType(position + 1) != 1
    }

    class Builder(private val orientation: Int) {
        fun build(): SectionDecoration = SectionDecoration(orientation)
    }
}
