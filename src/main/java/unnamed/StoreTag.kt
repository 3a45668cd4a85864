package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * The picked stores of the filter drop-down (type 7), shown as one row.
 */
class StoreTag(val stores: List<String>) : TreeNode(), BagItem {
    override val itemType: Int get() = 7
    override val childNode: MutableList<BaseNode>? get() = null
}
