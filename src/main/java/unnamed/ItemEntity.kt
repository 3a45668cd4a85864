package unnamed

/**
 * Row of the store picker: a section header (type 1) with its section name, or a store (type 2)
 * with its name and whether it is picked.
 */
class ItemEntity : BagItem {
    override val itemType: Int
    var sectionName: String = ""
    var merchantADesignerName: String = ""
    var isSelected = false

    constructor(sectionName: String) {
        itemType = 1
        this.sectionName = sectionName
    }

    constructor(merchantADesignerName: String, isSelected: Boolean) {
        itemType = 2
        this.merchantADesignerName = merchantADesignerName
        this.isSelected = isSelected
    }
}
