/*
 * Holds one product as mapped by Gson from JSON and implements BagItem, with equality and hashing
 * based only on pid. Display getters fetch a localized context and currency settings from the
 * ZenmeTixApp singleton and build strings or spans from the raw price and store fields. The size
 * getters join a ShopConfigRepository size table with the product's semicolon-separated sizes
 * string. Nested classes model image entries, pre-owned listings and their sellers.
 */
package com.zenmetix.androidapp.mainmodule.bean

import android.annotation.SuppressLint
import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.annotations.SerializedName
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import java.util.Collections
import unnamed.BagItem
import unnamed.ContextLocaleUtil
import unnamed.PercentFormatter
import unnamed.ShopConfigRepository

class ProductBean(var pid: Int) : BagItem {
    var aid = 0

    // 原始性别值，尺码表按此值查询；对外的 gender 会把 NONE/UNIVERSAL 视为 FEMALE
    @SerializedName("gender")
    private var rawGender: Gender? = Gender.FEMALE
    /**
     * The setter writes rawGender directly, so after setting NONE this getter returns FEMALE,
     * while sizesForStandard still sees NONE.
     */
    var gender: Gender?
        get() = if (rawGender === Gender.NONE || rawGender === Gender.UNIVERSAL) {
            Gender.FEMALE
        } else rawGender
        set(value) {
            rawGender = value
        }


    var name: String? = null

    @SerializedName("islike")
    var like = false
    var cover: String? = null
    var img: String? = null
        private set
    var saleprice: String? = null
    var listprice: String? = null
    var highprice: String? = null
    var designer: String? = null
    var description: String? = null
    var merchant: String? = null
    var durl: String? = null
    var purl: String? = null
    var category: String? = null
    var viewed = 0
    var wanted = 0
    var opened = 0
    var owned = 0
    var stores = 0
    var sizes: String? = null
    var subcategory: String? = null
    var subcategories: String? = null
    var discount: String? = null
    var country: String? = null
    var title: String? = null
    var condition: String? = null
    var isPreferred = false
    var foundin: String? = null
    var sizeinfo: String? = null
    var color: String? = null
    var imgs: List<String>? = null


    @SerializedName("designer_detail")
    var designerDetail: DesignerBean? = null

    @SerializedName("new")
    var isNewField = false
    var images: List<ImagesBean>? = null
        get() {
            val imgs = ArrayList<ImagesBean>()
            if (cover == null) {
                return imgs
            }
            if (field == null) {
                field = ArrayList<ImagesBean>()
            }
            //封面图在列表中时置于首位，否则追加到末尾
            var index = -1
            // The returned list is a fresh copy each time, and the backing field is only set
            // lazily to an empty list. If several entries match the cover, the last match wins.
            // Collections.swap exchanges positions rather than moving the cover up, so for [A,B,C]
            // with cover C the result is [C,B,A].
            for (i in field!!.indices) {
                val current = field!![i]
                if (current.link == cover) {
                    index = i
                }
                imgs.add(current)
            }
            if (index == -1) {
                imgs.add(ImagesBean(cover!!, ""))
            } else if (index != 0) {
                Collections.swap(imgs, 0, index)
            }

            return imgs
        }

    @SerializedName("want_sizes")
    var wantSizes: String? = null

    @SerializedName("want_price")
    var wantPrice = 0.0

    @SerializedName("iswant")
    var want = false
    private var sizeStandardKey: String? = null
    var rate_count = 0
    var rate = 0
    /**
     * Only pid counts, which matches hashCode returning pid, so products with the same pid
     * collapse in sets and maps whatever their other fields hold.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ProductBean) {
            pid == other.pid
        } else {
            false
        }
    }

    val displayFromMerchants: String get() {
        val c = ContextLocaleUtil.getLocalizedContext(ZenmeTixApp.getInstance())
        // Zero and negative store counts both fall through to the sizes-not-available text.
        return if (stores == 1) {
            c.resources.getString(R.string.from_merchant)
        } else if (stores > 1) {
            c.resources.getString(R.string.from_merchants, stores)
        } else {
            c.resources.getString(R.string.product_sizes_not_available)
        }
    }

    @get:SuppressLint("ResourceAsColor")
    val displayPrice: SpannableStringBuilder
        get() {
            val currency = ZenmeTixApp.getInstance().config.currencySymbol
            val c = ContextLocaleUtil.getLocalizedContext(ZenmeTixApp.getInstance())
            // This is a string comparison, so only a null or the exact text "0" marks the product
            // as not for sale.
            if (listprice == null || listprice == "0") {
                val strBuilder = c.getString(R.string.not_for_sale, ZenmeTixApp.getInstance().config.countryName)
                return SpanUtils()
                    .append(strBuilder)
                    .create()
            }
            val span: SpannableStringBuilder
            // All prices are compared as strings, so "80" and "80.0" count as different. When sale
            // and high prices match, the product has a single price, shown either as the list
            // price or as a discount.
            span = if (saleprice == highprice) {
                if (saleprice == listprice) {
                    SpanUtils()
                        .append(currency + listprice)
                        .create()
                } else if (saleprice != listprice) {
                    // Both prices must parse as floats. For example, sale "80" and list "100" give
                    // (1 - 0.8) * 100 = 20, so PercentFormatter receives 20 and the list price is
                    // struck through before the sale price.
                    val discount = Math.round((1 - saleprice!!.toFloat() / listprice!!.toFloat()) * 100)
                    val currentPrice = currency + saleprice + " "
                    val listPrice = currency + listprice + " "
                    val discountTxt = "(" + PercentFormatter.format(discount) + ")"
                    SpanUtils()
                        .append(listPrice).setForegroundColor(ContextCompat.getColor(c, R.color.colorAccent)).setStrikethrough()
                        .append(currentPrice).setForegroundColor(ContextCompat.getColor(c, R.color.grey33))
                        .append(discountTxt).setForegroundColor(ContextCompat.getColor(c, R.color.grey33))
                        .create()
                } else {
                    SpanUtils()
                        .append(currency + saleprice)
                        .create()
                }
            } else {
                SpanUtils()
                    .append(currency + saleprice + " - " + currency + highprice)
                    .create()
            }
            return span
        }

    val displayStoreName: String
        get() {
            val c = ContextLocaleUtil.getLocalizedContext(ZenmeTixApp.getInstance())
            // Any positive store count wins. Zero stores shows not-available only when sizes is
            // null or empty. Otherwise, including negative counts, the result is an empty string.
            return if (stores > 0) {
                c.resources.getString(R.string.sold_at, stores)
            } else if (stores == 0 && (sizes == null || sizes!!.isEmpty())) {
                c.resources.getString(R.string.product_sizes_not_available)
            } else {
                ""
            }
        }
    val sizesForStandard: List<List<String>>
        get() = if (category != null && rawGender != null && (category == "c" || category == "s")) {
            ShopConfigRepository.getSizeTable(rawGender!!, category!!)
        } else if (category == "c" || category == "s") {
            ShopConfigRepository.getSizeTable(Gender.FEMALE, category!!)
        } else {
            ArrayList()
        }
    val supportSizes: List<String>
        get() {
            // This requires sizes to be non-null. Entries without "IT" are dropped and any ":"
            // suffix is cut off, so "IT38:2;US6;IT40" yields [IT38, IT40].
            val supportSizes = sizes!!.split(";").toTypedArray()
            val result = ArrayList<String>()
            for (size in supportSizes) {
                if (!size.contains("IT")) {
                    continue
                }
                if (size.contains(":")) {
                    result.add(size.split(":").toTypedArray()[0])
                } else {
                    result.add(size)
                }
            }
            return result
        }

    val standardSize: List<List<String>>
        get() {
            val types: MutableList<List<String>> = java.util.ArrayList()
            // A table row is kept when its first cell appears in supportSizes. supportSizes is
            // rebuilt for every row, and it throws when sizes is null as long as the table is
            // non-empty.
            for (list in sizesForStandard) {
                if (supportSizes.indexOf(list[0]) != -1) {
                    types.add(list)
                }
            }
            return types
        }

    val tagDisplayPrice: SpannableStringBuilder
        get() {
            val currency = ZenmeTixApp.getInstance().config.currencySymbol
            // Unlike displayPrice, a missing or "0" list price shows the high price instead of a
            // not-for-sale message. The branches below use the same logic without colors.
            if (listprice == null || listprice == "0") {
                return SpanUtils()
                    .append(currency + highprice)
                    .create()
            }
            val span: SpannableStringBuilder
            span = if (saleprice == highprice) {
                if (saleprice == listprice) {
                    SpanUtils()
                        .append(currency + listprice)
                        .create()
                } else if (saleprice != listprice) {
                    val discount = Math.round((1 - saleprice!!.toFloat() / listprice!!.toFloat()) * 100)
                    val currentPrice = currency + saleprice + " "
                    val listPrice = currency + listprice + " "
                    val discountTxt = "(" + PercentFormatter.format(discount) + ")"
                    SpanUtils()
                        .append(listPrice).setStrikethrough()
                        .append(currentPrice)
                        .append(discountTxt)
                        .create()
                } else {
                    SpanUtils()
                        .append(currency + saleprice)
                        .create()
                }
            } else {
                SpanUtils()
                    .append(currency + saleprice + " - " + currency + highprice)
                    .create()
            }
            return span
        }

    /**
     * This sets designerDetail only and leaves the plain designer string unchanged.
     */
    fun setDesigner(designer: DesignerBean?) {
        designerDetail = designer
    }

    override fun hashCode(): Int {
        return pid
    }

    /**
     * Every product reports bag item type 0.
     */
    override val itemType: Int
        get() = 0

    class ImagesBean(var link: String, var sizeinfo: String) {
        var isPreferred = false

        @SerializedName("availability_id")
        var availid = 0

        @SerializedName("availability__sizes")
        var availSizes: String? = null

        @SerializedName("availability__merchant")
        var availmerchant: String? = null

        @SerializedName("availability__merchant__commission")
        var availMerchantCommission = 0
        /**
         * Two image entries are equal when their links match, regardless of sizeinfo or
         * availability fields.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is ImagesBean) {
                link == other.link
            } else false
        }
    }

    class PrdPreOwned {
        var aid = 0
        var condition: String? = null
        var size: String? = null
            get() = if (field.isNullOrEmpty()) {
                ""
            } else if (field!!.startsWith("IT")) {
                field!!.replace("IT", "")
            } else {
                field
            }
        var merchant: MerchantBean? = null

        @SerializedName("linkedProduct")
        var relatedPrd: ProductBean? = null
        var seller: PrdPreOwnedSeller? = null
    }

    class PrdPreOwnedSeller {
        var aid = 0
        var icon: String? = null
        var uid = 0
        var username: String? = null
        var validSeller = 0
        var reviewScore = 0
        var reviewCount = 0
        var soldCount = 0
        var forsaleCount = 0
    }
}
