/*
 * Carries one product listing's data as mutable properties that Gson fills from JSON, with
 * @SerializedName renaming keys, and derives display values from them. The getters for price text,
 * sizes and the instruction flag recompute on every read from the current fields and the app
 * singleton's locale settings, so changing a field changes what they return later. The nested
 * OfferBean list holds promotions.
 */
package com.zenmetix.androidapp.mainmodule.bean

import android.annotation.SuppressLint
import android.content.Context
import android.text.SpannableStringBuilder
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.SpanUtils
import com.google.gson.annotations.SerializedName
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import unnamed.ContextLocaleUtil
import unnamed.PercentFormatter

class AvailabilityBean {
    var aid: Int = 0
    var blue1: Int = 0
    var blue2: Int = 0
    var category: String? = null
    var cover: String? = null

    var color: String? = null
    var gender: String? = null
    var description: String? = null
    var discount: String? = null

    var listprice: String? = null
    var merchant: String? = null
    var name: String? = null
    var orisizes: String? = null
    var pid: Int = 0
    var red1: Int = 0
    var red2: Int = 0
    var saleprice: String? = null
    var sizes: String? = null
    var sizeinfo: String? = null
    var designer: String? = null


    var shippingtime: String? = null
    var shipping: String? = null

    var duty: Int = 0
    var dutyamount: String? = null
    var isDutyincluded: Boolean = false

    var merchanticon: String? = null


    var status: String? = null
    var moverall: Float = 0.toFloat()


    var green1: Int = 0
    var green2: Int = 0
    var isBlocked: Boolean = false
    var isMerchant_preview: Boolean = false
    var isPreferred: Boolean = false
    var murl: String? = null

    var subcategories: String? = null
    var sku: String? = null

    var styleid: String? = null

    var commission: Int = 0
    var isFreeshipping: Boolean = false

    var colorcount: Int = 0

    /**
     * Built once from the app singleton when the bean is constructed; buyBtnString reads its
     * strings through it.
     */
    private val context: Context = ContextLocaleUtil.wrap(ZenmeTixApp.getInstance())

    /**
     * Only an exact, case-sensitive match on "Sold Out" picks the open label; any other status,
     * null included, gives the buy label.
     */
    fun buyBtnString(): String {
        var test = ""
        return if ("Sold Out" == status) {
            test = context.getString(R.string.pdt_detail_avail_open)
            test
        } else {
            test = context.getString(R.string.pdt_detail_avail_buy)
            test
        }
    }

    /**
     * 显示折扣，优惠价格
     */
    val displayPrice: SpannableStringBuilder
        @SuppressLint("ResourceAsColor")
        get() {
            val currency = ZenmeTixApp.getInstance().localeConfig.currencySymbol
            // Wraps a fresh context on each read instead of using the field.
            val context = ContextLocaleUtil.wrap(ZenmeTixApp.getInstance())
            // Compares the raw strings, so "100" and "100.00" count as different, and this branch
            // needs both prices non-null and numeric. Example: sale 60 and list 80 give 1 - 0.75 =
            // 0.25, times 100, rounded to 25 for PercentFormatter.
            if (saleprice != listprice) {
                val discount =
                    Math.round((1 - saleprice!!.toFloat() / listprice!!.toFloat()) * 100).toInt()
                val priceStr = "$currency$saleprice "
                val listpriceStr = "$currency$listprice "
                val dis = "(" + PercentFormatter.format(discount) + ")"
                // Each setForegroundColor styles the text appended just before it: the list price,
                // struck through, in span_next, then the sale price and the discount in
                // span_first. The trailing spaces separate the three parts.
                return SpanUtils()
                    .append(listpriceStr)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.span_next))
                    .setStrikethrough()
                    .append(priceStr)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.span_first))
                    .append(dis)
                    .setForegroundColor(ContextCompat.getColor(context, R.color.span_first))
                    .create()
            } else {
                // Equal prices show only the sale price, with no styling.
                return SpanUtils().append(
                    "$currency$saleprice"
                ).create()
            }
        }

    var offers: List<OfferBean>? = ArrayList()

    /**
     * A null list counts as 0.
     */
    fun getOffersCount(): Int {
        return if (offers != null) offers!!.size else 0
    }

    class OfferBean {


        var typ: String? = null
        @SerializedName("id")
        var offerid: Int = 0
        var code: String? = null
        var txt: String? = null
        @SerializedName("img_l")
        var imglink: String? = null
        var category: String? = null
        var subcatetory: String? = null

        var countries: String? = null

        var isEnabled: Boolean = false


        @SerializedName("start_date")
        var startDate: String? = null
        @SerializedName("end_date")
        var endDate: String? = null
    }

    // Sizes containing "IT"; a "label:value" entry is cut to its label
    val supportSizes: List<String>
        get() {
            // Example: "IT38:EU38 IT40 US6" gives IT38, cut at the colon, and IT40. A double space
            // yields an empty entry, which the filter drops. The sizes field must be non-null
            // here.
            val split = sizes!!.split(" ".toRegex()).toTypedArray()
            return listOf(*split).filter {
                it.contains("IT")
            }.map { size ->
                if (size.contains(":")) {
                    val split2 = size.split(":".toRegex()).toTypedArray()
                    split2.get(0)
                } else {
                    size
                }
            }
        }

    var isHasinstruction: Boolean = false
        get() {
            // The setter stores the raw flag; reads report true only when it is set and the locale
            // config is Chinese.
            return field && ZenmeTixApp.getInstance().localeConfig.isChinese
        }


    val isDisplayHelpMeOrderBtn: Boolean
        get() {
            // Always false, whatever the fields hold.
            return false
        }

    /**
     * Nullable, so a missing ismarketplace key leaves it null, which is distinct from false.
     */
    @SerializedName("ismarketplace")
    var isMarketPlace: Boolean? = null

    @SerializedName("merchant_detail")
    var merchantDetail: MerchantBean? = null

}
