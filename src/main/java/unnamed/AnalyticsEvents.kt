/*
 * Builds Firebase Analytics parameter bundles for shop events and logs them with logEvent. Covered
 * events include downloads, login and sign-up, screen views, saved searches, theme changes,
 * checkout, purchase, cart, wishlist, likes, banners and merchant links. The public extension
 * functions fix each event's name and constant fields, then most hand off to one of four private
 * builders. logItemEvent covers one product, logPurchaseItems a product list, and logPageEvent and
 * logValueEvent action, component and page fields. Every money amount takes its currency from the
 * app's selected country and is divided by 40 before sending. The AnalyticsEvents object repeats
 * these calls as @JvmStatic functions that take the FirebaseAnalytics instance as their first
 * argument.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.ParametersBuilder
import com.zenmetix.androidapp.ZenmeTixApp
import java.util.Locale

/**
 * item_name joins channel and type with a hyphen, so channel "store" and type "apk" give
 * "store-apk".
 */
fun FirebaseAnalytics.logAppDownload(channel: String, type: String) {
    val builder = ParametersBuilder()
    builder.param("item_name", "$channel-$type")
    logEvent("app_download", builder.bundle)
}

/**
 * isLogin picks both the standard LOGIN or SIGN_UP event and the matching page_type, "login_page"
 * or "signup_page".
 */
fun FirebaseAnalytics.logLoginOrSignUp(loginType: String, isLogin: Boolean) {
    val builder = ParametersBuilder()
    builder.param(FirebaseAnalytics.Param.METHOD, loginType)
    builder.param("page_type", if (isLogin) "login_page" else "signup_page")
    logEvent(
        if (isLogin) FirebaseAnalytics.Event.LOGIN else FirebaseAnalytics.Event.SIGN_UP,
        builder.bundle
    )
}

fun FirebaseAnalytics.screenView(screenName: String) {
    val builder = ParametersBuilder()
    builder.param(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
    logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, builder.bundle)
}

/**
 * Every field is a constant: action savethissearchbtn_click, component savesearchpopup, page plp.
 */
fun FirebaseAnalytics.saveSearch() {
    logPageEvent(
        "search_saved",
        "savethissearchbtn_click",
        "savesearchpopup",
        "plp"
    )
}

/**
 * The chosen mode travels as value_type; action, component and page are fixed to click, footer and
 * MinePage.
 */
fun FirebaseAnalytics.themeChange(mode: String) {
    logValueEvent(
        "theme_change",
        "click",
        mode,
        "footer",
        "MinePage"
    )
}

fun FirebaseAnalytics.beginCheckout(
    value: Double,
    productList: List<Array<out Any?>>
) {
    // The defaults of logPurchaseItems apply here, and the event name is not PURCHASE, so no
    // transaction id or payment fields are added.
    logPurchaseItems("begin_checkout", value, productList)

}

/**
 * Each productList entry must hold the product id at index 0, the name at index 1 and a Double
 * price at index 2, as logPurchaseItems reads them.
 */
fun FirebaseAnalytics.purchase(
    value: Double,
    productList: List<Array<out Any?>>,
    orderId: Int,
    paymentChannel: String,
    paymentMethod: String
) {
    logPurchaseItems("purchase", value, productList, orderId, paymentChannel, paymentMethod)
}

fun FirebaseAnalytics.addToCart(
    value: Double,
    productId: Int,
    pName: String
) {
    // No actionName is passed, and logItemEvent only writes action_name for add_to_wishlist, so
    // none is sent here.
    logItemEvent("add_to_cart", value, productId, pName)
}

/**
 * 添加商品到愿望清单
 *
 * @param pName 商品名称
 */
fun FirebaseAnalytics.addToWishlist(
    value: Double,
    productId: Int,
    pName: String,
    actionName: String
) {
    logItemEvent("add_to_wishlist", value, productId, pName, actionName)
}

fun FirebaseAnalytics.addToListOrLikes(
    isLikes: Boolean,
    actionName: String,
    componentType: String
) {
    // isLikes chooses between add_to_likes and add_to_list; page_type is left at its empty
    // default.
    logPageEvent(
        if (isLikes) "add_to_likes" else "add_to_list",
        actionName,
        componentType
    )
}

/**
 * 用户点击Banner的日志记录
 *
 * @param index Banner大图的下标
 */
fun FirebaseAnalytics.bannerAction(index: Int, page: String) {
    // component_type joins page and index with an underscore, so page "home" and index 2 give
    // "home_2"; page_type is sent empty.
    logPageEvent("banner_action", "banner_click", page + "_" + index)
}

fun FirebaseAnalytics.toMerchant(
    actionName: String,
    componentType: String,
    pageType: String
) {
    logPageEvent(
        "to_merchant",
        actionName,
        componentType,
        pageType
    )
}


/**
 * Sends a single-item items array with id "PID_<productId>" and quantity 1, plus currency and
 * scaled value.
 */
private fun FirebaseAnalytics.logItemEvent(
    eventName: String,
    value: Double,
    productId: Int,
    itemName: String,
    actionName: String = ""
) {
    val builder = ParametersBuilder()
    // The currency code is read from the app singleton at call time, so it follows whichever
    // country is selected when the event fires.
    builder.param(FirebaseAnalytics.Param.CURRENCY, ZenmeTixApp.getInstance().selectedCountry.currencyCode)
    // divided by 40 and rounded to two decimals
    builder.param(FirebaseAnalytics.Param.VALUE, String.format(Locale.US, "%.2f", value / 40).toDouble())
    // items is an array of exactly one bundle, because this builder describes a single product.
    builder.param(FirebaseAnalytics.Param.ITEMS, arrayOf(Bundle().apply {
        putString(FirebaseAnalytics.Param.ITEM_ID, "PID_$productId")
        putString(FirebaseAnalytics.Param.ITEM_NAME, itemName)
        putInt(FirebaseAnalytics.Param.QUANTITY, 1)
    }))
    // Only add_to_wishlist carries action_name; for other events the actionName argument is
    // ignored.
    if (eventName == "add_to_wishlist") {
        builder.param("action_name", actionName)
    }
    logEvent(eventName, builder.bundle)
}

/**
 * All three fields are always written, so an omitted pageType is sent as an empty string rather
 * than left out.
 */
private fun FirebaseAnalytics.logPageEvent(
    eventName: String,
    actionName: String,
    componentType: String,
    pageType: String = ""
) {
    val builder = ParametersBuilder()
    builder.param("action_name", actionName)
    builder.param("component_type", componentType)
    builder.param("page_type", pageType)
    logEvent(eventName, builder.bundle)
}

/**
 * Like logPageEvent but with an extra value_type field; every field is required.
 */
private fun FirebaseAnalytics.logValueEvent(
    eventName: String,
    actionName: String,
    value: String,
    componentType: String,
    pageType: String
) {
    val builder = ParametersBuilder()
    builder.param("action_name", actionName)
    builder.param("value_type", value)
    builder.param("component_type", componentType)
    builder.param("page_type", pageType)
    logEvent(eventName, builder.bundle)
}

private fun FirebaseAnalytics.logPurchaseItems(
    eventName: String,
    value: Double,
    productList: List<Array<out Any?>>,
    orderId: Int = 0,
    paymentChannel: String = "",
    paymentMethod: String = ""
) {
    val builder = ParametersBuilder()
    builder.param(FirebaseAnalytics.Param.CURRENCY, ZenmeTixApp.getInstance().selectedCountry.currencyCode)
    // amounts are divided by 40 and rounded to two decimals
    builder.param(FirebaseAnalytics.Param.VALUE, String.format(Locale.US, "%.2f", value / 40).toDouble())
    // Each product array becomes one item bundle. If an array has fewer than three elements,
    // reading it throws. A non-Double at index 2 makes the cast throw. A null name becomes the
    // text "null" through toString.
    builder.param(FirebaseAnalytics.Param.ITEMS, productList.map {
        Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, "PID_${it[0]}")
            putString(FirebaseAnalytics.Param.ITEM_NAME, it[1].toString())
            putDouble(
                FirebaseAnalytics.Param.PRICE,
                String.format(Locale.US, "%.2f", (it[2] as Double) / 40).toDouble()
            )
            putInt(FirebaseAnalytics.Param.QUANTITY, 1)
        }
    }.toTypedArray())
    // Only the purchase event gets a transaction id and payment fields; orderId 1024 becomes
    // "T_1024".
    if (eventName == FirebaseAnalytics.Event.PURCHASE) {
        builder.param(FirebaseAnalytics.Param.TRANSACTION_ID, "T_" + orderId)
        builder.param("payment_channel", paymentChannel)
        builder.param("payment_method", paymentMethod)
    }
    logEvent(eventName, builder.bundle)
}

/**
 * Static entry points to the analytics events above, for callers that pass the
 * FirebaseAnalytics instance as the first argument (Java and Kotlin alike).
 */
object AnalyticsEvents {

    /**
     * This and the next three functions are aliases that all log the same screen_view event.
     */
    @JvmStatic
    fun screenView(analytics: FirebaseAnalytics, screenName: String) = analytics.screenView(screenName)

    @JvmStatic
    fun logScreen(analytics: FirebaseAnalytics, screenName: String) = analytics.screenView(screenName)

    @JvmStatic
    fun logScreenView(analytics: FirebaseAnalytics, screenName: String) = analytics.screenView(screenName)

    @JvmStatic
    fun logPageView(analytics: FirebaseAnalytics, screenName: String) = analytics.screenView(screenName)

    /**
     * Logs the page as a screen_view event.
     */
    @JvmStatic
    fun logEvent(analytics: FirebaseAnalytics, screenName: String) = analytics.screenView(screenName)

    /**
     * A null login type is sent as an empty method.
     */
    @JvmStatic
    fun logLoginOrSignUp(analytics: FirebaseAnalytics, loginType: String?, isLogin: Boolean) =
        analytics.logLoginOrSignUp(loginType ?: "", isLogin)

    /**
     * Forwards to themeChange, which sends mode as value_type.
     */
    @JvmStatic
    fun themeChange(analytics: FirebaseAnalytics, mode: String) = analytics.themeChange(mode)

    @JvmStatic
    fun beginCheckout(analytics: FirebaseAnalytics, value: Double, productList: List<Array<out Any?>>) =
        analytics.beginCheckout(value, productList)

    /**
     * Forwards every payment field, which purchase then adds to the bundle.
     */
    @JvmStatic
    fun purchase(
        analytics: FirebaseAnalytics,
        value: Double,
        productList: List<Array<out Any?>>,
        orderId: Int,
        paymentChannel: String,
        paymentMethod: String
    ) = analytics.purchase(value, productList, orderId, paymentChannel, paymentMethod)

    /**
     * Sends add_to_cart without an action_name.
     */
    @JvmStatic
    fun addToCart(analytics: FirebaseAnalytics, value: Double, productId: Int, pName: String) =
        analytics.addToCart(value, productId, pName)

    /**
     * add_to_wishlist for the product; cartAction ("add" or "remove") goes in action_name.
     */
    @JvmStatic
    fun logWishlistEvent(analytics: FirebaseAnalytics, value: Double, productId: Int, pName: String, cartAction: String) =
        analytics.addToWishlist(value, productId, pName, cartAction)

    @JvmStatic
    fun addToListOrLikes(analytics: FirebaseAnalytics, isLikes: Boolean, actionName: String, componentType: String) =
        analytics.addToListOrLikes(isLikes, actionName, componentType)

    @JvmStatic
    fun bannerAction(analytics: FirebaseAnalytics, index: Int, page: String) = analytics.bannerAction(index, page)

    @JvmStatic
    fun toMerchant(analytics: FirebaseAnalytics, actionName: String, componentType: String, pageType: String) =
        analytics.toMerchant(actionName, componentType, pageType)

    /**
     * This overload looks up the FirebaseAnalytics instance from the context on every call.
     */
    @JvmStatic
    fun toMerchant(context: Context, actionName: String, componentType: String, pageType: String) =
        FirebaseAnalytics.getInstance(context).toMerchant(actionName, componentType, pageType)

    /**
     * The package-qualified name is needed because an unqualified call inside the object would
     * resolve to this same method and recurse.
     */
    @JvmStatic
    fun actionLabelBundle(action: String?, label: String?): Bundle = unnamed.actionLabelBundle(action, label)
}
