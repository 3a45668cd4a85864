package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode
import com.zenmetix.androidapp.mainmodule.bean.ColorBean

/**
 * A colour option of the filter drop-down (type 3) and whether it is picked.
 */
class ColorTag(val color: ColorBean, val isSelected: Boolean) : TreeNode(), BagItem {
    override val itemType: Int get() = 3
    override val childNode: MutableList<BaseNode>? get() = null
}
