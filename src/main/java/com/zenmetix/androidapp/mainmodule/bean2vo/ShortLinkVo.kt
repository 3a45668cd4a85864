/*
 * Holds a short link result: URL, code, merchant name, commission, result text and script.
 */
package com.zenmetix.androidapp.mainmodule.bean2vo

data class ShortLinkVo(
    var shorturl: String? = null,
    var shortcode: String? = null,

    var merchant_name: String? = null,
    var result: String? = null,
    var merchant_commission: Int? = 0,
    var script: String? = null

    )
