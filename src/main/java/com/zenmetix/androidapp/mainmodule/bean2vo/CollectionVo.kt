/*
 * Wraps an optional CollectionBean with display fields for one collection. Only the privacy value
 * is tied to the bean; the other fields stand alone.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo

import com.zenmetix.androidapp.mainmodule.bean.CollectionBean

class CollectionVo (var bean:CollectionBean?){

    var id: String?=null
    var imageUrl: String?=null
    var name: String?=null


    var type: Int = 0
    var listLayout: Int = 0
    var isRing: Boolean = false
    var sum : Int = 0
    var intro: String? = null
    var userid: Int = 0
    // Privacy is read from and written through to the bean when one is set
    var p: String? = null
        get() {
            // Copied to a local because bean is a mutable property, so the null check can
            // smart-cast.
            val bean = bean
            return if (bean != null) bean.privacy else field
        }
        @JvmName("setPrivacy")
        set(privacy) {
            // The backing field is updated as well, so the value still reads back if bean is later
            // set to null.
            field = privacy
            bean?.privacy = privacy
        }
    var mCovers: MutableList<String> = ArrayList()

    /**
     * Only id, image, name and type are printed; the other fields are left out.
     */
    override fun toString(): String {
        return "CollectionVo{" +
                "id='" + id + '\''.toString() +
                ", imageUrl='" + imageUrl + '\''.toString() +
                ", name='" + name + '\''.toString() +
                ", type=" + type +
                '}'.toString()
    }
}
