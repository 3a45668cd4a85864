/*
 * Wraps any data object with an item type for a BagItem list. The type is one of the companion
 * constants.
 */
package com.zenmetix.androidapp.vo

import unnamed.BagItem

class PublishEntity(itemType: Int, var data: Any) : BagItem {
    private var type = 1
    override val itemType: Int get() {
        return type
    }

    /**
     * Replaces the default of 1 with the constructor's itemType. No range check is made, so values
     * outside 1 to 3 are kept as given.
     */
    init {
        type = itemType
    }

    companion object {
        const val IMAGE = 1
        const val COLLECTION = 2
        const val BLOG = 3
    }
}
