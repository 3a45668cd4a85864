package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * A condition option of the filter drop-down (type 6: All, New, Preowned) and whether it is
 * picked.
 */
class ConditionTag(val name: String, val isSelected: Boolean) : TreeNode(), BagItem {
    override val itemType: Int get() = 6
    override val childNode: MutableList<BaseNode>? get() = null
}
