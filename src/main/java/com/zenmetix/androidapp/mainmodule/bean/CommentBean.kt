/*
 * Holds one comment record: author fields, vote counts, timestamps and nested replies in
 * childComment. The companion constants give short codes for message types such as comments, Q&A
 * and direct messages.
 */
package com.zenmetix.androidapp.mainmodule.bean

import com.google.gson.annotations.SerializedName

class CommentBean {
    var cid = 0
    var txt = ""
    var lsofficial = false
    /**
     * Kept private as an Int and exposed through isLsmstar, which is true only for exactly 1.
     */
    private var lsmstar = 0
    var lsuurl: String? = null
    var supports = 0
    var unsupports = 0
    var approved = false
    var language: String? = null
    var commented = 0
    var lsblogger = false
    var lsuid = 0
    /**
     * Maps the JSON key create_datetime onto this property.
     */
    @SerializedName("create_datetime")
    var createDateTime: String = ""
    var minutes = 0
    var lsuname: String = ""
    var lsuicon: String = ""
    var targetid: String = ""
    var targettyp: String = ""
    @SerializedName("root_id")
    var rootId = 0
    var isroot = false
    var unread = 0
    var show = false

    @SerializedName("group_time")
    var groupTime: String = ""

    var timestamp: Long = 0

    /**
     * Starts as an empty list, so a comment without replies is never null here.
     */
    var childComment: List<ChildCommentBean> = ArrayList()

    fun isLsmstar(): Boolean {
        return lsmstar == 1
    }

    fun setLsmstar(lsmstar: Int) {
        this.lsmstar = lsmstar
    }

    companion object {
        const val MESSAGE_TYPE_COMMUNITY_COMMENT = "um"
        const val MESSAGE_TYPE_COMMENT = "cm"
        const val MESSAGE_TYPE_PRODUCT_QA = "pd"
        const val MESSAGE_TYPE_COLLECTION_QA = "cl"
        const val MESSAGE_TYPE_DIRECT_MESSAGES = "dm"
    }
}
