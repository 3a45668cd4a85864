/*
 * Immutable banner display settings: title, bottom text, two margin lists, vertical position, font
 * color and an Int disable_mobile flag.
 */
package com.zenmetix.androidapp.mainmodule.bean

data class BannerExt(
    val title: Title,
    val bottom: Bottom,
    val margin: List<Int>,
    val margin_mb: List<Int>,
    val v_position: String,
    val font_color: String,
    val disable_mobile: Int
)
