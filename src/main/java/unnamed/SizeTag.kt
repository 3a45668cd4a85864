package unnamed

import com.chad.library.adapter.base.entity.node.BaseNode

/**
 * A row of the size group of the filter drop-down, one of three kinds: the "my sizes" button
 * (type 4; userSizeSelected switches it to saving the picked sizes), one size option (type 8:
 * sizes[0] is its key, sizes[1] its label) and the size-guide link (type 5, with the size labels
 * and the guide address).
 */
class SizeTag private constructor(override val itemType: Int) : TreeNode(), BagItem {
    var isUserSizeSelected = false
        private set
    var sizes: List<String> = emptyList()
        private set
    var isSelected = false
        private set
    var labelMap: Map<String, String>? = null
        private set
    var isClothing = false
        private set
    var guideUrl: String? = null
        private set

    constructor(userSizeSelected: Boolean) : this(4) {
        isUserSizeSelected = userSizeSelected
    }

    constructor(sizes: List<String>, isSelected: Boolean) : this(8) {
        this.sizes = sizes
        this.isSelected = isSelected
    }

    constructor(labelMap: Map<String, String>?, isClothing: Boolean?, guideUrl: String?) : this(5) {
        this.labelMap = labelMap
        this.isClothing = isClothing == true
        this.guideUrl = guideUrl
    }

    override val childNode: MutableList<BaseNode>? get() = null
}
