/*
 * Describes one option row identified by key, with a display name, an optional value and a check
 * state. The item type is passed in rather than fixed.
 */
package com.zenmetix.androidapp.mainmodule.entitys

import unnamed.BagItem

class AlterEntity : BagItem {



    var name: String
    var value: String? = null

    override var itemType: Int = 0


    var key: String
    var isCheck: Boolean = false

    constructor(key: String, name: String, type: Int) {
        this.key = key
        this.name = name
        itemType = type
    }

    /**
     * Sets every field; the other two constructors leave value null, and the first also leaves
     * isCheck false.
     */
    constructor(key: String, name: String, type: Int, isCheck: Boolean, value: String?) {
        this.key = key
        this.name = name
        this.isCheck = isCheck
        itemType = type
        this.value = value
    }

    constructor(key: String, name: String, type: Int, isCheck: Boolean) {
        this.key = key
        this.name = name
        this.isCheck = isCheck
        itemType = type
    }
}
