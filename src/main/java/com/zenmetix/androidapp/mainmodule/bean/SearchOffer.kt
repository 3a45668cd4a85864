/*
 * Offer search result parsed by Gson with a nested SearchDesigner merchant; code and imgL (JSON
 * key img_l) may be null.
 */
package com.zenmetix.androidapp.mainmodule.bean

import com.google.gson.annotations.SerializedName

data class SearchOffer(
        val id: Int,
        val typ: String,
        val txt: String,
        val code: String?,
        @SerializedName("img_l") val imgL: String?,
        val exclusive: Boolean,
        val merchant: SearchDesigner)
