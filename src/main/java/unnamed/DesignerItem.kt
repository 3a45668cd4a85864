package unnamed

/**
 * Row of the designer drop-down: a section header (type 1) with its key, or a designer (type 2)
 * with its name and whether it is picked.
 */
class DesignerItem : BagItem {
    override val itemType: Int
    var sectionKey: String = ""
    var name: String = ""
    var isSelected = false

    constructor(sectionKey: String) {
        itemType = 1
        this.sectionKey = sectionKey
    }

    constructor(name: String, isSelected: Boolean) {
        itemType = 2
        this.name = name
        this.isSelected = isSelected
    }
}
