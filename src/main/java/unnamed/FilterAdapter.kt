/*
 * groups holds the top-level nodes, and showGroups flattens them into the adapter's list,
 * inserting each expanded TagGroup's children right after it. Every expand or collapse rebuilds
 * that whole flat list. The view type comes from each node's BagItem itemType: type 1 gets the
 * group layout and any other type gets the tag layout. convert binds each row by its node class.
 * Tags that count as selected are drawn red and bold through mark.
 */
package unnamed

import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity

/**
 * Filter drop-down list: group titles, and under each expanded group its tags (materials,
 * colours, sizes, stores, conditions). Tapping a title expands or collapses it (the store title
 * asks for the store picker); tapping a tag goes to the listener.
 */
class FilterAdapter(private val listener: Listener) : BaseQuickAdapter<TreeNode, BaseViewHolder>(0) {

    interface Listener {
        fun onMySizeClick()
        fun onStoresChanged(storesLabels: List<String>)
        fun onTagClick(node: TreeNode)
        fun onSizeManageClick()
        fun onStoresClick()
    }

    private var groups: List<TreeNode> = emptyList()

    /** Shows these groups; groups opened earlier at the same places stay open. */
    fun setItems(items: List<TreeNode>) {
        // Open state is carried over by position, not by identity: if old groups 0 and 2 were
        // open, new groups 0 and 2 open whatever they are, and indexes past the new end are
        // skipped by getOrNull.
        val open = groups.mapIndexedNotNull { i, g -> if ((g as? TagGroup)?.isExpanded == true) i else null }
        groups = items
        open.forEach { i -> (groups.getOrNull(i) as? TagGroup)?.isExpanded = true }
        showGroups()
    }

    /** Opens the group at this index of the list given to setItems. */
    fun expandGroup(index: Int) {
        (groups.getOrNull(index) as? TagGroup)?.isExpanded = true
        // The list is rebuilt even when the index was out of range or not a TagGroup, which leaves
        // it unchanged.
        showGroups()
    }

    private fun showGroups() {
        val flat = ArrayList<TreeNode>()
        for (group in groups) {
            flat.add(group)
            if ((group as? TagGroup)?.isExpanded == true) {
                // Each child is cast to TreeNode; a child of another type would throw
                // ClassCastException.
                group.childNode.forEach { flat.add(it as TreeNode) }
            }
        }
        // setList replaces all adapter data, so the positions of rows below a toggled group shift.
        setList(flat)
    }

    /**
     * Every node in the flat list must also be a BagItem, or this cast throws.
     */
    override fun getDefItemViewType(position: Int): Int = (data[position] as BagItem).itemType

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Only type 1 picks the group layout; the size rows of types 4 and 5 use the tag layout.
        val layout = if (viewType == 1) R.layout.item_ddm_filter_group else R.layout.item_ddm_filter_tag
        return createBaseViewHolder(parent, layout)
    }

    override fun convert(holder: BaseViewHolder, item: TreeNode) {
        // Groups bind tv_title and every other row binds tv_name, so the tag layout must contain
        // tv_name.
        val text = holder.getView<TextView>(if (item is TagGroup) R.id.tv_title else R.id.tv_name)
        var selected = false
        when (item) {
            is TagGroup -> {
                text.text = item.title
                text.setOnClickListener {
                    // A group flagged opensStores never expands; a tap only asks the listener for
                    // the store picker.
                    if (item.opensStores) {
                        listener.onStoresClick()
                    } else {
                        item.isExpanded = !item.isExpanded
                        showGroups()
                    }
                }
                // Returning early skips mark and the onTagClick listener, so group rows keep their
                // own click handler and style.
                return
            }
            is MaterialTag -> {
                text.text = item.name
                selected = item.isSelected
            }
            is ColorTag -> {
                text.text = item.color.showName
                selected = item.isSelected
            }
            is ConditionTag -> {
                text.text = item.name
                selected = item.isSelected
            }
            is StoreTag -> {
                // All chosen stores show in one row, e.g. "A, B". The row is always marked as
                // selected, and a tap reopens the picker instead of toggling anything.
                text.text = item.stores.joinToString(", ")
                text.setOnClickListener { listener.onStoresClick() }
                mark(text, true)
                return
            }
            is SizeTag -> when (item.itemType) {
                // Type 4 is the user's-size row: it is highlighted and its text changes once a
                // saved size is chosen.
                4 -> {
                    text.setText(if (item.isUserSizeSelected) R.string.saved_at_your_setting_page else R.string.md_size_guide)
                    text.setOnClickListener { listener.onMySizeClick() }
                    mark(text, item.isUserSizeSelected)
                    return
                }
                5 -> {
                    text.setText(R.string.item_size_guide)
                    // Type 5 is the size guide link. It always tells the listener, and it opens
                    // URLParseActivity with the "EXTRA_URL" extra only when a guide URL exists.
                    text.setOnClickListener {
                        listener.onSizeManageClick()
                        val url = item.guideUrl
                        if (url != null) {
                            context.startActivity(Intent(context, URLParseActivity::class.java).putExtra("EXTRA_URL", url))
                        }
                    }
                    mark(text, false)
                    return
                }
                else -> {
                    // Shows the second entry of sizes, or the first when there is only one; an
                    // empty list leaves the text blank.
                    text.text = item.sizes.getOrNull(1) ?: item.sizes.getOrNull(0)
                    selected = item.isSelected
                }
            }
        }
        // Only material, colour, condition and plain size tags reach this point. The click
        // listener is set again on every bind because holders are reused.
        mark(text, selected)
        text.setOnClickListener { listener.onTagClick(item) }
    }

    private fun mark(view: TextView, selected: Boolean) {
        // mark also makes the row visible, whatever visibility the reused view had before.
        view.setTextColor(if (selected) Color.RED else Color.BLACK)
        view.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
        view.visibility = View.VISIBLE
    }
}
