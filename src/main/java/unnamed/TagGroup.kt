package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * A titled group of the filter drop-down (type 1) whose tags show while it is expanded. A group
 * made with the expanded flag is the store group: tapping its title asks for the store picker.
 */
class TagGroup(private val tags: List<TreeNode>, val title: String) : TreeNode(), BagItem {
    var isExpanded = false
    var opensStores = false
        private set

    constructor(tags: List<TreeNode>, title: String, expanded: Boolean) : this(tags, title) {
        isExpanded = expanded
        opensStores = true
    }

    override val itemType: Int get() = 1
    override val childNode: MutableList<BaseNode> get() = tags.toMutableList()
}
