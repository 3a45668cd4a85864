package com.zenmetix.androidapp.mainmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * Generic response envelope in which T is the payload type. Whichever key carries the payload
 * (data, blogs, umedia, histories, designers and so on) decides which T field gets filled; the
 * rest stay null.
 */
class ApiResponseBean<T> {
    var total = 0

    @SerializedName("blogs")
    var blogList: T? = null

    @SerializedName("data")
    var data: T? = null
    var coupons: T? = null
    var script = ""
    var error = ""

    @SerializedName("umedia")
    var singleLook: T? = null

    @SerializedName("histories")
    var savedSearches: T? = null
        /**
         * The private setter leaves this assignable only inside the class or by Gson's reflection;
         * callers can only read it.
         */
        private set

    @SerializedName("designers")
    var favDesignerList: T? = null
        private set

    @SerializedName("tofollow")
    var whoToFollows: T? = null

    @SerializedName("collections")
    var collections: T? = null

    @SerializedName("params")
    var validateSearchParameters: T? = null
    var timestamp = ""

    @SerializedName("comment")
    var message: T? = null
        private set

    @SerializedName("isself")
    var isSelf = 0
}
