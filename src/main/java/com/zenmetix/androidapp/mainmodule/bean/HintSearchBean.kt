/*
 * Holds the grouped result of a search hint lookup as Gson fills it: tags, picked tags split into
 * style and scene, suggested words, and matching users, designers, merchants, products and
 * coupons. Each list stays null when its key is absent. UsersBean carries one user's profile,
 * sizes, body measures and follow state.
 */
package com.zenmetix.androidapp.mainmodule.bean

import com.google.gson.annotations.SerializedName

class HintSearchBean {
    var hashtags: List<String>? = null
    var pick_hashtags: PickHashtagsBean? = null
    var words: List<String>? = null
    var users: List<UsersBean>? = null
    var designers: List<DesignerBean>? = null
    var merchants: List<MerchantBean>? = null
    var products: List<ProductBean>? = null
    var couponBeans: List<CouponBean>? = null

    class PickHashtagsBean {
        var style: List<String>? = null
        var scene: List<String>? = null
    }

    class UsersBean {
        var uid = 0
        var username: String? = null
        var icon: String? = null
        var bio: String? = null
        var words: String? = null
        var mc_sizes: String? = null
        var ms_sizes: String? = null
        var fc_sizes: String? = null
        var fs_sizes: String? = null
        var gender: String? = null
        var closet_dsp: String? = null
        /**
         * SerializedName ties the Kotlin name to the shorter JSON key, while fields without it are
         * read under their own names.
         */
        @SerializedName("newuser")
        var isNewuser = false
        var posted = 0
        var followers = 0
        var owned = 0
        var weight: String? = null
        var height: String? = null
        var bust: String? = null
        var waist: String? = null
        var hip: String? = null
        var city: String? = null
        var privacy: String? = null
        var isIsofficial = false
        var isIsblogger = false
        var isIseditor = false
        @SerializedName("isfollow")
        var isIsfollow = false
        @SerializedName("following")
        var isFollowing = false
        /**
         * Boolean view of the private ismstar int: it is true exactly when ismstar is 1, and
         * setting it writes 1 or 0.
         */
        var isIsmstar: Boolean
            get() = ismstar == 1
            set(param) {
                ismstar = if (param) 1 else 0
            }
        @SerializedName("body_info_public")
        var isBody_info_public = false
        var isIscelebraty = false
        private var ismstar = 0

    }
}
