package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode
import com.zenmetix.androidapp.mainmodule.bean.Gender

/**
 * One row (type 2) of up to three sub-categories of a parent category; selectedIndex is the
 * picked one in this row (-1 for none, "" is the "all" entry). Its child nodes are the
 * third-level categories shown under the row of the picked sub-category.
 */
class SubCategoryRowNode(
    val gender: Gender,
    val category: String,
    val subCategories: List<String>,
    val selectedIndex: Int,
    private val children: List<TreeNode>
) : TreeNode(), BagItem {
    override val itemType: Int get() = 2
    override val childNode: MutableList<BaseNode> get() = children.toMutableList()
}
