/*
 * Gson reads the JSON keys copy_zh and target_url into copyzh and target, and both may be null.
 */
package com.zenmetix.androidapp.mainmodule.bean

import com.google.gson.annotations.SerializedName

data class LinkCodeUrl(
    val copy: String,
    @SerializedName("copy_zh")
    val copyzh: String?,
    @SerializedName("target_url")
    val target: String?
)
