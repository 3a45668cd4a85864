/*
 * Merchant search result parsed by Gson; each JSON key matches its property name except
 * review_rate, which fills reviewRate.
 */
package com.zenmetix.androidapp.mainmodule.bean

import com.google.gson.annotations.SerializedName

data class SearchMerchant(
        val name: String,
        val locname: String,
        val url: String,
        val logo: String,
        val rated: Int,
        @SerializedName("review_rate") val reviewRate: Float)
