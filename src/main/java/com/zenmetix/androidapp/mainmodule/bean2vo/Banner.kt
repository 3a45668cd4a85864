/*
 * Holds one banner record as a list item, keeping both cover images as raw values and adding the
 * locale's image URL prefix only when they are read.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo

import com.zenmetix.androidapp.mainmodule.bean.BannerExt
import unnamed.BagItem
import unnamed.LocaleUtils

class Banner : BagItem{

    var width = 0
    var position = 0
    var target: String? = null
    var type = 0
    // Raw value; the public getter prepends the image URL prefix
    private var mcoverValue: String? = null
    var mcover: String?
        get() = LocaleUtils.getImageUrlPrefix() + mcoverValue
        set(value) {
            mcoverValue = value
        }
    var target_type: String? = null
    var page: String? = null
    // Raw value; the public getter prepends the image URL prefix
    private var coverValue: String? = null
    var cover: String?
        get() = coverValue?.let { LocaleUtils.getImageUrlPrefix() + it }
        set(value) {
            coverValue = value
        }
    var id = 0
    var height = 0


    val ext: BannerExt? = null
        get() = field

    /**
     * Fixed at 1 for every banner, whatever its fields hold.
     */
    override val itemType: Int get() {
        return 1
    }

    override fun toString(): String {
        // Prints the raw stored cover values, not the prefixed getter results.
        return "Banner{" +
                "width=" + width +
                ", position=" + position +
                ", target='" + target + '\''.toString() +
                ", type=" + type +
                ", mcover='" + mcoverValue + '\''.toString() +
                ", target_type='" + target_type + '\''.toString() +
                ", page='" + page + '\''.toString() +
                ", cover='" + coverValue + '\''.toString() +
                ", id=" + id +
                ", height=" + height +
                '}'.toString()
    }
}
