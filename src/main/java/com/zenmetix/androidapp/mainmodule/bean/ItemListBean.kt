/*
 * Models a list of feed items, each pointing to a product, a user media entry, a collection or a
 * web page. There are two page types: the mutable one nested in ItemBean derives a missing domain
 * from its link, and the data class on ItemListBean has non-null text fields.
 */
package com.zenmetix.androidapp.mainmodule.bean

import android.text.TextUtils
import com.google.gson.annotations.SerializedName
import java.net.MalformedURLException
import java.net.URL

class ItemListBean {
    var total = 0
    var timestamp: String? = null
    var result: String? = null
    var script: String? = null
    var items: List<ItemBean>? = null

    class ItemBean {
        @SerializedName("id")
        var itemid = 0
        var pid = 0

        var prd: ProductBean? = null
        var umd: UMediaBean? = null
        var collection: CollectionBean? = null

        var isFromPostDetail = false

        /**
         * The qualified name picks the data class on ItemListBean, not the PageBean nested in
         * ItemBean, so this field has no domain fallback.
         */
        var page: ItemListBean.PageBean? = null

        /**
         * Builds the tag from itemid and pid only. For example, itemid 12 and pid 5 give
         * u_ac12prdcard5, itemid 0 and pid 5 give u_ac5, and both zero give u_ac.
         */
        fun refinfoString(uid: String?): String {
            var refinfo: String
            if (itemid == 0) {
                refinfo = "u_ac"
            } else {
                refinfo = "u_ac" + itemid + "prdcard"
            }
            if (pid != 0) {
                refinfo += pid
            }
            return refinfo
        }

        /**
         * Web page as the older screens pass it around (built in place or read back with Gson);
         * without a stored domain, getDomain derives it from the link.
         */
        class PageBean {
            var cover: String? = null
            var domain: String? = null
                get() {
                    // A null or empty stored domain falls back to the link's host, and a malformed
                    // link prints its trace and returns the stored value.
                    if (TextUtils.isEmpty(field)) {
                        try {
                            return URL(link).host
                        } catch (e: MalformedURLException) {
                            e.printStackTrace()
                        }
                    }
                    return field
                }
            var filePath: String? = null
            var link: String? = null
            var title: String? = null
        }
    }

    data class UMediaBean(
        val umid: Int,
        val cover: String?,
        val title: String?,
        val username: String?,
        val link: String?,
        var liked: Int
    )

    data class PageBean (
        val id: Int,
        var title: String,
        var cover: String,
        var domain: String,
        var link: String,
        var liked: Int?,
        var filePath: String
    )
}
