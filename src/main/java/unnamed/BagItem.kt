package unnamed

interface BagItem {
    /**
     * Each implementation reports an integer item type.
     */
    val itemType: Int
}
