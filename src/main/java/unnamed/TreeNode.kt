package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * A row of the drop-down menus' node lists; each node lists its children as BRVAH nodes.
 */
abstract class TreeNode : BaseNode()
