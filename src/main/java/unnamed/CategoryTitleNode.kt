package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * Title row of the category drop-down (type 1): the display name of one parent category.
 */
class CategoryTitleNode(val title: String) : TreeNode(), BagItem {
    override val itemType: Int get() = 1
    override val childNode: MutableList<BaseNode>? get() = null
}
