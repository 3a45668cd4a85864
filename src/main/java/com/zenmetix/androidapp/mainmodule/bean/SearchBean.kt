/*
 * Gson-mapped search response that groups results by kind, with each list nullable when absent. It
 * also carries type, redirect, a display title, and maxLines read from the "max_lines" field.
 */
package com.zenmetix.androidapp.mainmodule.bean

import com.google.gson.annotations.SerializedName

data class SearchBean(
    val type: String,
    var urls: List<LinkCodeUrl>?,
    val keywords: List<String>?,
    val designers: List<DesignerBean>?,
    val users: List<SearchUser>?,
    val hashtags: List<String>?,
    val merchants: List<MerchantBean>?,
    val typs: List<CommunityType>?,
    val products: List<ProductBean>?,
    val offers: List<CouponBean>?,
    val collections: List<CollectionBean>?,
    val blogs: List<BlogBean>?,
    val redirect: String?,
    @SerializedName("max_lines")
    var maxLines: Int? = 0,
    //显示结果的标题
    var title: String,
)
