package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * A third-level category (type 3): its key, its display name and whether it is picked.
 */
class SubChildCategoryNode(val key: String, val display: String, val isSelected: Boolean) : TreeNode(), BagItem {
    override val itemType: Int get() = 3
    override val childNode: MutableList<BaseNode>? get() = null
}
