/*
 * Immutable position and text pair that BannerExt uses as its bottom part.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class Bottom(
    val position: String,
    val txt: String
)
