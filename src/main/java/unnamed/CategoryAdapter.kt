/*
 * setNewData flattens the given parent nodes and their children into one list. Each row's view
 * type comes from its node's item type, which picks one of three layouts, and convert binds by the
 * node's class. Sub-category rows show up to three labels named through ShopConfigRepository and
 * mark the selected one. Taps call the listener with the row's category and key, or with a
 * third-level key.
 */
package unnamed

import android.graphics.Color
import android.graphics.Typeface
import android.view.ViewGroup
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R

/**
 * Category drop-down list: parent titles, rows of three sub-categories and, under the row of the
 * picked sub-category, its third-level categories. The nodes given are laid out flat with each
 * row's children after it. Taps go to the listener.
 */
class CategoryAdapter(private val listener: OnCategorySelectListener) :
    BaseQuickAdapter<TreeNode, BaseViewHolder>(0) {

    interface OnCategorySelectListener {
        fun onCategorySelected(parentCategory: String, category: String)
        fun onSubChildSelected(subChildCategory: String)
    }

    /**
     * The three label slots of a row layout, in order; a row with fewer sub-categories hides the
     * slots it does not use.
     */
    private val subIds = intArrayOf(R.id.tv_sub_1, R.id.tv_sub_2, R.id.tv_sub_3)

    /**
     * Only one level of children is flattened: nodes A (children r1, r2) and B give A, r1, r2, B.
     * A null list sets an empty one.
     */
    override fun setNewData(data: MutableList<TreeNode>?) {
        val flat = ArrayList<TreeNode>()
        data?.forEach { node ->
            flat.add(node)
            node.childNode?.forEach { child -> flat.add(child as TreeNode) }
        }
        super.setNewData(flat)
    }

    /**
     * Each node must also be a BagItem. Its itemType 1 gives the title layout, 2 the row layout,
     * and anything else the child layout.
     */
    override fun getDefItemViewType(position: Int): Int = (data[position] as BagItem).itemType

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val layout = when (viewType) {
            1 -> R.layout.item_ddm_category_title
            2 -> R.layout.item_ddm_category_row
            else -> R.layout.item_ddm_category_child
        }
        return createBaseViewHolder(parent, layout)
    }

    override fun convert(holder: BaseViewHolder, item: TreeNode) {
        when (item) {
            is CategoryTitleNode -> holder.setText(R.id.tv_title, item.title)
            is SubCategoryRowNode -> {
                for (i in subIds.indices) {
                    val view = holder.getView<TextView>(subIds[i])
                    // Unused slots are hidden but keep their space, and their click is dropped so
                    // a recycled view cannot send an old key.
                    if (i >= item.subCategories.size) {
                        view.visibility = android.view.View.INVISIBLE
                        view.setOnClickListener(null)
                        continue
                    }
                    val key = item.subCategories[i]
                    view.visibility = android.view.View.VISIBLE
                    // An empty key stands for the whole parent category, shown as the "all" label
                    // followed by the parent's name.
                    view.text = if (key.isEmpty()) {
                        context.getString(R.string.menu_all_) + ShopConfigRepository.getParentDisplayName(item.gender, item.category)
                    } else {
                        ShopConfigRepository.getSubCategoryDisplayName(item.gender, item.category, key)
                    }
                    mark(view, i == item.selectedIndex)
                    // For the "all" slot the listener gets the parent category with an empty
                    // sub-category key.
                    view.setOnClickListener { listener.onCategorySelected(item.category, key) }
                }
            }
            is SubChildCategoryNode -> {
                val view = holder.getView<TextView>(R.id.tv_name)
                view.text = item.display
                mark(view, item.isSelected)
                view.setOnClickListener { listener.onSubChildSelected(item.key) }
            }
        }
    }

    /**
     * Both states are set on every bind, so recycled views never keep an old red, bold mark.
     */
    private fun mark(view: TextView, selected: Boolean) {
        view.setTextColor(if (selected) Color.RED else Color.BLACK)
        view.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)
    }
}
