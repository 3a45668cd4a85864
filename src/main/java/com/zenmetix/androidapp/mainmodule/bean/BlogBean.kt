/*
 * Holds one blog post, where Gson @SerializedName maps keys such as banner, create_datetime,
 * target_html and lsuser onto Kotlin names. The creation time stays a string, and the author is a
 * nested UserBean.
 */
package com.zenmetix.androidapp.mainmodule.bean

import com.google.gson.annotations.SerializedName

class BlogBean {
    @SerializedName("banner")
    var bannerUrl: String? = null
    var bid: Int = 0
    @SerializedName("blog_status")
    var blogStatus: Int = 0
    var burl: String? = null
    @SerializedName("create_datetime")
    var createDatetime: String? = null
    var height: Int = 0
    var isLikes: Boolean = false
    var language: String? = null
    @SerializedName("target_html")
    var targetHtml: String? = null
    var title: String? = null
    @SerializedName("lsuser")
    var user: UserBean? = null
    var views: Int = 0
    var width: Int = 0
}
