/*
 * Holds the fields of one tag, such as text, link, position and scale, as mutable properties with
 * defaults. Its Parcelable form writes a single int, and the creator reads that int and returns a
 * new TagVo with default values, so a parcel round trip returns a TagVo with default field values.
 */
package com.zenmetix.androidapp.view.looksview

import android.os.Parcel
import android.os.Parcelable

class TagVo : Parcelable {
    var title: String? = null
    var brand: String? = null
    var price: String? = null
    var link: String? = null
    var x: Float = 0.toFloat()
    var y: Float = 0.toFloat()
    /**
     * index and position default to -1, and scaleX and scaleY default to -1f.
     */
    var index: Int = -1
    var position: Int = -1
    var label: String? = null
    var detail: String? = null
    var categoryId: Int = 0
    var type = 0
    var scaleX = -1f
    var scaleY = -1f
    var productId: Int =0
    var isSelected = false
    var kind: Int = 0
    var order: Int = 0
    var positionX: Float = 0f
    var positionY: Float = 0f
    var sku: String? = null
    var icon: Int = 0

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TagVo> = TagVoCreator()
    }

    class TagVoCreator : Parcelable.Creator<TagVo> {
        override fun createFromParcel(parcel: Parcel): TagVo {
            val tagVo = TagVo()
            // This read matches the one writeInt in writeToParcel, so the parcel stays in step.
            parcel.readInt()
            return tagVo
        }

        override fun newArray(size: Int): Array<TagVo?> {
            return arrayOfNulls(size)
        }
    }
}
