/*
 * Parcelable image entry holding an optional type, a size, a tag list and a url. writeToParcel and
 * the Parcel constructor must keep the same order, because Parcel values carry no names: image,
 * type, height, width, tags, url.
 */
package com.zenmetix.androidapp.vo

import android.os.Parcel
import android.os.Parcelable
import com.zenmetix.androidapp.view.looksview.TagVo

data class Looks2ImageVo(
    var image: String?,
    var type: Int?,
    var height: Int,
    var width: Int,
    var tagVos: ArrayList<TagVo>?,
    var url: String?,
) : Parcelable {
    /**
     * Empty image that callers fill through the setters.
     */
    constructor() : this(null, null, 0, 0, null, null)

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        if (parcel.readInt() != 0) {
            val size = parcel.readInt()
            val list = ArrayList<TagVo>(size)
            for (i in 0 until size) {
                list.add(TagVo.CREATOR.createFromParcel(parcel))
            }
            list
        } else {
            null
        },
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(image)
        // a leading 0/1 marks whether the nullable value follows
        val type = this.type
        if (type == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(type)
        }
        parcel.writeInt(height)
        parcel.writeInt(width)
        val tagVos = this.tagVos
        if (tagVos == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(tagVos.size)
            for (vo in tagVos) {
                vo.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up a static field named CREATOR to rebuild instances, and this companion
     * supplies it.
     */
    companion object CREATOR : Parcelable.Creator<Looks2ImageVo> {
        override fun createFromParcel(parcel: Parcel): Looks2ImageVo {
            return Looks2ImageVo(parcel)
        }

        override fun newArray(size: Int): Array<Looks2ImageVo?> {
            return arrayOfNulls(size)
        }
    }

}
