package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * A material (type) option of the filter drop-down (type 2) and whether it is picked.
 */
class MaterialTag(val name: String, val isSelected: Boolean) : TreeNode(), BagItem {
    override val itemType: Int get() = 2
    override val childNode: MutableList<BaseNode>? get() = null
}
