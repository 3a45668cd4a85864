package com.zenmetix.androidapp.mainmodule.bean

/**
 * Mutable data holder whose field names keep snake_case as written. The nested AssistinfoBean and
 * OfferBean give the shape of the assistinfo field and of each entry in offers.
 */
class AssistantReturnedBean {
    var merchant: String? = null
    var link: String? = null
    var country: List<String?>? = null
    /**
     * Star-projected, so its elements can only be read as Any?.
     */
    var favstores: List<*>? = null
    var assistinfo: AssistinfoBean? = null
    var isMerchant_block_full = false
    var cdn_root: String? = null
    var isMerchant_block = false
    var timestamp: String? = null
    /**
     * products and offers start as empty lists rather than null, so they can be iterated without a
     * null check.
     */
    var products: List<ProductBean> = ArrayList()
    var offers: List<OfferBean> = ArrayList()
    
    class AssistinfoBean {
        var domain: String? = null
        var elements: String? = null
        var delay = 0
        var isEnable = false
        var isRemoved = false
    }
    
    class OfferBean {
        /**
         * Typed Any?, so a caller must check the runtime type before using the value.
         */
        var category: Any? = null
        var code: String? = null
        var subcatetory: String? = null
        var memo: String? = null
        var img_l: String? = null
        var landing_page: String? = null
        var id = 0
        var countries: String? = null
        var murl: String? = null
        var merchant: String? = null
        var mlogo: String? = null
        var typ: String? = null
        var start_date: String? = null
        var txt: String? = null
        var end_date: String? = null
        var isEnabled = false
        var isExclusive = false
        
    }
}
