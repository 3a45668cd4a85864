/*
 * Carries four nullable strings for a product image entry and lets them cross Intent or Bundle
 * boundaries as a Parcelable. writeToParcel and CREATOR.createFromParcel rely on the same field
 * order (url, imageUrl, name, money). If either side is reordered, the values come back in the
 * wrong fields.
 */
package com.zenmetix.androidapp.vo

import android.os.Parcel
import android.os.Parcelable

data class Product2ImageVo(
        var url: String? = null,
        var imageUrl: String? = null,
        var name: String? = null,
        var money: String? = null) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) = with(out) {
        writeString(url)
        writeString(imageUrl)
        writeString(name)
        writeString(money)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Product2ImageVo> {
            override fun createFromParcel(parcel: Parcel): Product2ImageVo = with(parcel) {
                // Reads the strings back in the exact order writeToParcel wrote them, matching the
                // constructor parameters.
                return Product2ImageVo(readString(),
                        readString(),
                        readString(),
                        readString())
            }

            override fun newArray(size: Int): Array<Product2ImageVo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
