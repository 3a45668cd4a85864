/*
 * Turns an incoming web link into the matching in-app screen, then closes itself. onCreate reads
 * the URL and a link-type name from the intent, and parseUrl splits the URL into host, path
 * segments, query pairs and fragment pairs. handleLink first resolves redirect-style links through
 * the server, re-parsing the URL it gets back, and then calls routeToTarget. routeToTarget picks a
 * destination from the configured whitelist, the local path table, the link type and finally the
 * path's shape. Along the way it fills the shared params map with gender, category, sort and
 * filter values for the browse and store screens.
 */
package com.zenmetix.androidapp.mainmodule.base

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity
import com.zenmetix.androidapp.mainmodule.activities.InviteFriendActivity
import com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity
import com.zenmetix.androidapp.mainmodule.activities.LooksFragmentActivity
import com.zenmetix.androidapp.mainmodule.activities.NoPermissionActivity
import com.zenmetix.androidapp.mainmodule.activities.OrderBagActivity
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.activities.SignUpActivity
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity
import com.zenmetix.androidapp.mainmodule.activities.StoreActivity
import com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity
import com.zenmetix.androidapp.mainmodule.activities.UserProfileActivity
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.activities.WritePrdReviewActivity
import com.zenmetix.androidapp.mainmodule.activities.WriteStoreReviewActivity
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.mainmodule.bean.LookBean
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean
import unnamed.*
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import java.io.UnsupportedEncodingException
import java.net.URI
import java.net.URISyntaxException
import java.net.URLDecoder
import kotlin.math.max

/**
 * Has no visible UI of its own: every route either starts another screen or opens the URL in a web
 * view or browser, and finish() runs on almost every path, sometimes only inside a network
 * callback.
 */
class URLParseActivity : FragmentActivity() {

    companion object launcher {
        /**
         * Puts the URL and link-type name under the keys that readIntent reads back. context must
         * be non-null because of the !! below, otherwise a NullPointerException is thrown.
         */
        @JvmStatic
        fun launch(context: Context?, url: String?, linkType: String?) {
            val intent = Intent(context, URLParseActivity::class.java).apply {
                putExtra("EXTRA_URL", url)
                putExtra("EXTRA_TYPE", linkType)
            }
            context!!.startActivity(intent)
        }

        /**
         * The same start under the names the callers use.
         */
        @JvmStatic
        fun start(context: Context?, url: String?, linkType: String?) = launch(context, url, linkType)

        @JvmStatic
        fun open(context: Context?, url: String?, linkType: String?) = launch(context, url, linkType)

        @JvmStatic
        fun route(context: Context?, url: String?, linkType: String?) = launch(context, url, linkType)

        /**
         * Joins two ';'-split lists with duplicates removed; the HashSet means the order of the
         * result is not fixed, e.g. [A,B] and [B,C] give A, B and C in any order.
         */
        fun mergeUnique(arr1: Array<String>, arr2: Array<String>): ArrayList<String> =
            HashSet<String>().apply {
                addAll(arr1)
                addAll(arr2)
            }.let { set -> ArrayList<String>().apply { addAll(set) } }
    }

    /**
     * Replaced in full by readIntent and then by each resolved or redirected link before parseUrl
     * runs again.
     */
    private var url: String? = ""
    /**
     * Starts from the intent's type name, but routeToTarget overwrites it whenever a path-table
     * key matches or a store or designer route is chosen.
     */
    private var linkType: LinkType? = LinkType.NONE

    /**
     * The parsed pieces below are read by every routing step, so parseUrl must run before
     * handleLink or routeToTarget.
     */
    private var uri: URI? = null
    private var host: String? = null
    private var path: String? = null
    private var query: String? = null
    private var fragment: String? = null

    /**
     * Non-empty path pieces with locale segments removed, e.g. "/en/US/shop-women" gives
     * ["shop-women"].
     */
    private var pathSegments: MutableList<String> = mutableListOf()
    private var queryParams: MutableList<String> = mutableListOf()
    private var fragmentParams: MutableList<String> = mutableListOf()

    /**
     * Filter values collected while routing; FilterBean, MerchantBean and DesignerBean are built
     * from it, so later writes win over earlier ones for the same key.
     */
    private val params: MutableMap<String, Any?> = HashMap()

    /**
     * Keys are matched as substrings of the path, not as whole segments.
     */
    private val pathTypes: Map<String, String> = PathTypeMap()

    /**
     * Empty string when the path has no segments, so the gender and category parsers never index
     * an empty list.
     */
    private val lastSegment: String
        get() = if (pathSegments.isNotEmpty()) pathSegments[pathSegments.size - 1] else ""

    /**
     * Each constant carries the short name used in intents and configuration; fromName does the
     * reverse lookup.
     */
    enum class LinkType(private val typeName: String) {
        LOOKSBROWSE("momentsbrowse"),
        LOOK("moment"),
        USER("user"),
        COLLECTION("collection"),
        PRODUCTBROWSE("productbrowse"),
        PRODUCT("product"), PRODUCTREVIEW("productreview"),
        STOREBROWSE("storebrowse"),
        STORE("store"),
        STOREREVIEW("storereview"),
        DESIGNERBROWSE("designerbrowse"),
        DESIGNER("designer"),
        NOTICEPRODCUT("p"), NOTICEPSOCIAL("s"),
        NEWVERSION("newversion"),
        COUPON("coupon"),
        BLOG("blog"),
        HELPORDER("helporder"),
        WEBLINK("weblink"),
        INVITE("invite"),
        INBROWSER("inbrowser"),
        SEARCH("search"),
        SAVEDSEARCH("savedsearch"),
        PROFILE("profile"),
        ORDERCHECKOUT("checkout"),
        NONE("none"),
        SIGNIN("signin"),
        SIGNUP("signup");

        companion object {
            /**
             * Exact, case-sensitive match; null or any name without a case here, such as
             * "mecollections" from the path table, gives NONE.
             */
            fun fromName(typ: String?): LinkType {
                return when (typ) {
                    "momentsbrowse" -> LOOKSBROWSE
                    "moment" -> LOOK
                    "user" -> USER
                    "collection" -> COLLECTION
                    "productbrowse" -> PRODUCTBROWSE
                    "product" -> PRODUCT
                    "p" -> NOTICEPRODCUT
                    "s" -> NOTICEPSOCIAL
                    "newversion" -> NEWVERSION
                    "storebrowse" -> STOREBROWSE
                    "store" -> STORE
                    "designerbrowse" -> DESIGNERBROWSE
                    "designer" -> DESIGNER
                    "coupon" -> COUPON
                    "blog" -> BLOG
                    "helporder" -> HELPORDER
                    "weblink" -> WEBLINK
                    "inbrowser" -> INBROWSER
                    "search" -> SEARCH
                    "savedsearch" -> SAVEDSEARCH
                    "invite" -> INVITE
                    "checkout" -> ORDERCHECKOUT
                    "signin" -> SIGNIN
                    "signup" -> SIGNUP
                    else -> NONE
                }
            }
        }
    }

    /**
     * Writes the detected gender into params and returns the suffix text so callers can split the
     * last segment on it, or "" when none is found. Order matters: "-women" is tested before
     * "-men", because "-women" also contains "-men", e.g. "acme-women-bags" gives FEMALE and
     * "-women".
     */
    private fun parseGenderSuffix(): String = when {
        lastSegment.contains("-women") -> {
            params["gender"] = Gender.FEMALE
            "-women"
        }
        lastSegment.contains("-men") -> {
            params["gender"] = Gender.MALE
            "-men"
        }
        lastSegment.contains("-kids") -> {
            params["gender"] = Gender.KIDS
            "-kids"
        }
        // Plain "-baby" only counts when neither longer baby form is present, because both of
        // those contain "-baby".
        lastSegment.contains("-baby") && !lastSegment.contains("-baby-girls") && !lastSegment.contains("-baby-boys") -> {
            params["gender"] = Gender.BABY
            "-baby"
        }
        lastSegment.contains("-baby-girls") -> {
            params["gender"] = Gender.BABYGIRL
            "-baby-girls"
        }
        lastSegment.contains("-baby-boys") -> {
            params["gender"] = Gender.BABYBOY
            "-baby-boys"
        }
        lastSegment.contains("-youth") -> {
            params["gender"] = Gender.YOUTH
            "-youth"
        }
        lastSegment.contains("-girls") -> {
            params["gender"] = Gender.GIRL
            "-girls"
        }
        lastSegment.contains("-boys") -> {
            params["gender"] = Gender.BOY
            "-boys"
        }
        else -> ""
    }

    /**
     * Receives the text after the gender suffix, which usually starts with a hyphen, e.g.
     * "-bags-sale". Sale and new-arrival endings set the sort order and are cut off; what remains
     * selects a one-letter category or is looked up as a subcategory.
     */
    private fun parseCategory(input: String) {
        var s = input

        // Example: "-bags-sale" loses "-sale" to become "-bags", and substring(1) drops the
        // leading hyphen to give "bags", which matches the "b" case below.
        if (s.endsWith("-sale")) {
            params["orderby"] = "-betterprice_time"
            s = s.replace("-sale", "")
            if (s.isNotEmpty()) s = s.substring(1)
        }

        if (s.endsWith("-new-arrivals")) {
            params["orderby"] = "-found_datetime"
            s = s.replace("-new-arrivals", "")
            if (s.isNotEmpty()) s = s.substring(1)
        }

        when {
            // Suffix match, so "-tote-bags" and "bags" both map to "b"; beauty, grooming and care
            // all share "e".
            s.endsWith("clothing") -> params["category"] = "c"
            s.endsWith("bags") -> params["category"] = "b"
            s.endsWith("shoes") -> params["category"] = "s"
            s.endsWith("accessories") -> params["category"] = "a"
            s.endsWith("beauty") -> params["category"] = "e"
            s.endsWith("grooming") -> params["category"] = "e"
            s.endsWith("care") -> params["category"] = "e"
            // Any other text becomes a subcategory code with hyphens removed and upper-cased, e.g.
            // "-maxi-dresses" gives "MAXIDRESSES". The reverse table for the parsed gender, or
            // FEMALE when none was found, may also supply its parent category.
            s.isNotEmpty() -> {
                val c = s.replace("-", "")
                val routeCategory = if (params.containsKey("gender")) {
                    ShopConfigRepository.getSubcategoryReverses(params["gender"] as Gender?)[c]
                } else {
                    ShopConfigRepository.getSubcategoryReverses(Gender.FEMALE)[c]
                }
                if (!TextUtils.isEmpty(routeCategory)) {
                    params["category"] = routeCategory
                }
                params["subcategory"] = c.uppercase()
            }
        }
    }

    /**
     * Copies query pairs first and fragment pairs second, so a fragment value replaces a query
     * value under the same plain key. Must run after path parsing, because it merges into a
     * subcategory already taken from the path.
     */
    private fun applyQueryParams() {
        // favdesigners is only honoured in the query, not in the fragment
        fun handlePair(key: String, `val`: String, fromQuery: Boolean) {
            when {
                // Range written as "min;max" with either side blank: "10;50" gives 10 and 50,
                // ";50" gives 0 and 50, "10;" gives 10 and 100.
                key == "discount" -> {
                    val parts = `val`.split(";")
                    params["mindiscount"] = if (parts[0] != "") parts[0].toInt() else 0
                    params["maxdiscount"] = if (parts[1] != "") parts[1].toInt() else 100
                }
                // Same "min;max" form, but a blank upper bound is stored as null, e.g. "100;"
                // gives minprice 100 and maxprice null.
                key == "price" -> {
                    val parts = `val`.split(";")
                    params["minprice"] = if (parts[0] != "") parts[0].toInt() else 0
                    params["maxprice"] = if (parts[1] != "") parts[1].toInt() else null
                }
                else -> {
                    // A subcategory from the path is merged with the one from the query rather
                    // than replaced, e.g. "DRESSES" plus "SKIRTS;DRESSES" gives both codes once,
                    // joined by ';'.
                    if (key == "subcategory" && params.containsKey(key)) {
                        val old = (params[key] as String).split(";").toTypedArray()
                        val new = `val`.split(";").toTypedArray()
                        params["subcategory"] = mergeUnique(old, new).joinToString(";") { it }
                    } else {
                        if (fromQuery && key == "favdesigners" && `val` == "1") {
                            val fs = MerchantApi.getFavoriteDesigners()
                            params["designers"] = fs.joinToString(";")
                        }
                        params[key] = `val`
                    }
                }
            }
        }

        // Pairs that do not split into exactly two parts on '=' are skipped, e.g. "flag" or
        // "a=b=c".
        for (it in queryParams) {
            val arr = it.split("=")
            if (arr.size != 2) continue
            handlePair(arr[0], arr[1], true)
        }
        for (it in fragmentParams) {
            val arr = it.split("=")
            if (arr.size != 2) continue
            handlePair(arr[0], arr[1], false)
        }
    }

    /**
     * A missing type extra reaches fromName as null and so becomes NONE.
     */
    private fun readIntent() {
        url = intent.getStringExtra("EXTRA_URL")
        linkType = LinkType.fromName(intent.getStringExtra("EXTRA_TYPE"))
    }

    /**
     * Splits the fragment the same way as the query; only a non-null fragment replaces the list.
     */
    private fun splitFragment() {
        fragment?.let { fragmentParams = it.split("&").filter { it.isNotEmpty() }.toMutableList() }
    }

    /**
     * Locale stripping runs on every call, even when the list was not rebuilt here.
     */
    private fun splitPath() {
        if (path!!.contains("/")) {
            pathSegments = path!!.split("/").filter { it.isNotEmpty() }.toMutableList()
            pathSegments.remove("")
        }
        stripLocales()
    }

    private fun splitQuery() {
        query?.let { queryParams = it.split("&").filter { it.isNotEmpty() }.toMutableList() }
    }

    /**
     * Re-run after a redirect or short link resolves, so it reads the current url rather than the
     * intent.
     */
    private fun parseUrl() {
        if (!url.isNullOrEmpty()) {
            try {
                // If the URL does not parse, the exception is only logged and the fields below are
                // read from whatever uri already holds.
                uri = URI(url)
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }
            host = uri?.host
            // Falls back to "" when there is no uri, which keeps the contains/startsWith checks in
            // the routers from seeing null.
            path = uri?.path ?: ""
            splitPath()
            query = uri?.query
            splitQuery()
            fragment = uri?.fragment
            splitFragment()
        }

        // Only the first refinfo pair is decoded and saved; a blank decoded value is not saved.
        for (i in queryParams) {
            if (i.startsWith("refinfo=")) {
                val refInfo = LocaleUtils.decodeValue(i.replace("refinfo=", ""))
                if (!TextUtils.isEmpty(refInfo)) {
                    LocaleUtils.saveRefInfo(refInfo)
                }
                break
            }
        }
    }

    /**
     * Removes whole segments that are "en", "zh" or one of these country codes in any letter case,
     * from both pathSegments and path, so routing sees the same path with or without a locale
     * prefix.
     */
    private fun stripLocales() {
        val names: List<String> = arrayListOf(
            "BE", "FR", "CH", "CN", "EE", "CA", "DE", "JP", "IT", "GR", "HK", "CY",
            "AU", "AT", "FI", "IE", "ES", "DK", "RU", "NL", "PT", "NO", "TR", "SI",
            "US", "LV", "KR", "LT", "LU", "SE", "SK", "MT", "RO", "SG", "PL", "GB"
        )
        val removed = mutableListOf<String>()
        for (p in pathSegments) {
            // The matches are collected first and removed afterwards, which avoids changing
            // pathSegments while iterating over it.
            if (p == "en" || p == "zh" || names.contains(p.toUpperCase())) {
                removed += p
            }
        }
        for (r in removed) {
            pathSegments.remove(r)
            // The lookahead only removes "/xx" when followed by '/' or the end, so "/us" in
            // "/user/..." is left alone; e.g. "/en/US/shop" becomes "/shop".
            path = path!!.replaceFirst(Regex("/" + Regex.escape(r) + "(?=/|\$)"), "")
        }
    }

    /**
     * Handles three link forms that need resolving before routing: server "getlink" links,
     * "/s/<code>" short links and product "tranlink" wrappers. Each async branch re-parses and
     * routes in its callback and finishes on error; anything else is routed directly.
     */
    private fun handleLink() {
        if (path!!.contains("/getlink/")) {
            // The server call needs an absolute URL, so a relative one is prefixed with the base
            // URL.
            if (!url!!.startsWith("http")) {
                url = ZenmeTixUrls.getBaseUrl() + url
            }
            UserApi.resolveLink(url, ResponseCallback(object : ApiCallback<JsonObject> {
                override fun onSuccess(bean: JsonObject?) {
                    val link = bean?.get("link")?.asString
                    // A relative target returned by the server is made absolute with buildUrl
                    // before it is parsed again.
                    url = if (!link!!.startsWith("http")) ZenmeTixUrls.buildUrl(link) else link
                    parseUrl()
                    routeToTarget()
                }

                override fun onError(code: Int, message: String?) {
                    finish()
                }
            }))
            return
        }

        // Only exactly "/s/<code>" qualifies, after locale stripping; the server maps the code to
        // the full original URL.
        if (path!!.startsWith("/s/") && pathSegments.size == 2) {
            UserApi.resolveShortLink(pathSegments[1], ResponseCallback(object : ApiCallback<JsonObject> {
                override fun onSuccess(bean: JsonObject?) {
                    url = bean?.get("originurl")?.asString
                    parseUrl()
                    routeToTarget()
                }

                override fun onError(code: Int, message: String?) {
                    finish()
                }
            }))
            return
        }

        // A tranlink wraps its real target in a "link" query value. Without "link=" it falls
        // through to routeToTarget, whose "/product/tranlink/" branch shows the page in a web
        // view.
        if (path!!.startsWith("/product/tranlink")) {
            // Every refinfo pair in the query is saved, and each link pair found is decoded and
            // acted on, before the return below.
            if (query?.contains("link=") == true) {
                for (i in queryParams) {
                    if (i.startsWith("refinfo=")) {
                        val refInfo = LocaleUtils.decodeValue(i.replace("refinfo=", ""))
                        if (!TextUtils.isEmpty(refInfo)) {
                            LocaleUtils.saveRefInfo(refInfo)
                        }
                    }
                    if (i.startsWith("link=")) {
                        var link = i.replace("link=", "")
                        if (!link.startsWith("http")) {
                            link = ZenmeTixUrls.getBaseUrl() + link
                        }
                        try {
                            link = URLDecoder.decode(link, "utf-8")
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                        }
                        // The inbrowser marker is checked on the wrapper URL, and it is the
                        // wrapper URL that is handed to the external browser.
                        if (url!!.contains("msopen=inbrowser")) {
                            val content_url = Uri.parse(url)
                            val intent = Intent(Intent.ACTION_VIEW, content_url)
                            startActivity(intent)
                            finish()
                            return
                        }
                        // A target outside the app's domain is not routed; the wrapper URL is
                        // shown in the in-app web view instead.
                        if (!link.contains(ZenmeTixUrls.getDomain())) {
                            WebViewOfBrowserActivity.launchWithTitle(this, url)
                            finish()
                            return
                        }
                        // A same-domain target replaces url and is parsed and routed as if it had
                        // been opened directly.
                        url = link
                        parseUrl()
                        routeToTarget()
                    }
                }
                // Returns even when no link pair was found, so routeToTarget is not called twice.
                return
            }
        }

        // Reached for every URL that needs no server resolution.
        routeToTarget()
    }

    /**
     * Chooses the destination in a fixed order: the configured URL whitelist, the local path
     * table, the explicit link type, and then the path's shape and segment count. Branches that do
     * not return fall through to the finish() at the end, so this screen closes as soon as the
     * next one starts.
     */
    private fun routeToTarget() {
        var key = ""
        // The whitelist is only consulted once the shop configuration has loaded. It acts only on
        // browser and web-view entries; other types it lists are ignored here.
        if (ShopConfigRepository.isConfigLoaded()) {
            val urlWhiteLists = ShopConfigRepository.getInstance().config2.urlWhiteLists
            for (item in urlWhiteLists.keys) {
                if (path!!.contains(item)) {
                    val linkType = LinkType.fromName(urlWhiteLists[item])
                    if (linkType == LinkType.INBROWSER) {
                        val content_url = Uri.parse(url)
                        val intent = Intent(Intent.ACTION_VIEW, content_url)
                        startActivity(intent)
                        finish()
                        return
                    }
                    if (linkType == LinkType.WEBLINK) {
                        WebViewOfBrowserActivity.launchWithTitle(this, url)
                        finish()
                        return
                    }
                }
            }
        }

        // Every matching key overwrites linkType, so a path-table match takes precedence over the
        // type passed in the intent.
        for (item in pathTypes.keys) {
            if (path!!.contains(item)) {
                linkType = LinkType.fromName(pathTypes[item])
                if (linkType == LinkType.INBROWSER) {
                    val content_url = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, content_url)
                    startActivity(intent)
                    finish()
                    return
                }
                if (linkType == LinkType.WEBLINK) {
                    WebViewOfBrowserActivity.launchWithTitle(this, url)
                    finish()
                    return
                }
            }
        }

        // The checks on linkType come before the path-shape checks, so a type from the intent or
        // the path table decides the route even when the path has another recognised shape.
        if (linkType == LinkType.COUPON) {
            val intent = Intent(this, SingleFragmentActivity::class.java)
            intent.putExtra("store", "")
            intent.putExtra("type", 2)
            startActivity(intent)
            finish()
            return
        } else if (linkType == LinkType.ORDERCHECKOUT) {
            // Checkout and invite need a signed-in user; otherwise the sign-in screen opens and
            // the original target is not kept.
            if (!ZenmeTixApp.getInstance().isUserLogged) {
                val intent = Intent(this, SignInActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this, OrderBagActivity::class.java)
                startActivity(intent)
                finish()
            }
            return
        } else if (linkType == LinkType.INVITE) {
            if (!ZenmeTixApp.getInstance().isUserLogged) {
                val intent = Intent(this, SignInActivity::class.java)
                startActivity(intent)
                finish()
            } else {
                val intent = Intent(this, InviteFriendActivity::class.java)
                startActivity(intent)
                finish()
            }
            return
        } else if (LinkType.SIGNUP == linkType) {
            val intent = Intent(this, SignUpActivity::class.java)
            startActivity(intent)
            finish()
            return
        } else if (LinkType.SIGNIN == linkType) {
            // Saves the "next" target for after sign-in. Notification types ("p" and "s") take an
            // empty branch further down and only reach the final finish().
            for (i in queryParams) {
                if (i.startsWith("next=")) {
                    // Takes everything after the last "next=" in the raw query, so
                    // "next=/bag/&x=1" stores "/bag/&x=1".
                    val tmp = query!!.split("next=")
                    val path = tmp[tmp.size - 1]
                    val pref = PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", MODE_MULTI_PROCESS)
                    pref.putString("SP_SAVE_NEXT_PATH", path)
                    break
                }
            }
            val intent = Intent(this, SignInActivity::class.java)
            startActivity(intent)
            finish()
            return
        } else if (linkType == LinkType.NOTICEPRODCUT || linkType == LinkType.NOTICEPSOCIAL) {
            // notification links only close this screen
        } else if (path!!.startsWith("/product/tranlink/")) {
            // These two paths show the whole URL in the web view and then reach the final
            // finish().
            WebViewOfBrowserActivity.launchWithTitle(this, url)
        } else if (path!!.contains("/getlink/")) {
            WebViewOfBrowserActivity.launchWithTitle(this, url)
        } else if (path!!.contains("/accounts/profile/")) {
            val intent = Intent(this, UserProfileActivity::class.java)
            startActivity(intent)
        } else if ((path!!.startsWith("/collection/") || path!!.startsWith("/list/")) && pathSegments.size == 2) {
            val id = pathSegments[1]
            val intent = Intent(this, CollectionActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.COLLECTION_URL", id)
            startActivity(intent)
            finish()
            return
        } else if (path!!.startsWith("/blog/") && pathSegments.size == 2) {
            WebViewOfBrowserActivity.launchWithTitle(this, ZenmeTixUrls.getBaseUrl() + path)
        } else if (path!!.startsWith("/closet/") && (pathSegments.size == 2 || pathSegments.size == 3)) {
            // The user name is the second segment; a third segment is allowed and ignored.
            val id = pathSegments[1]
            UserAccountActivity.startByUserName(this, id)
        } else if (path!!.startsWith("/u/") && pathSegments.size == 2) {
            // Only the last hyphen-separated piece is used, e.g. "/u/name-42" gives "42".
            val id = pathSegments[1]
            val tmp = id.split("-")
            val closetId = tmp[tmp.size - 1]
            UserAccountActivity.startByUserName(this, closetId)
        } else if (path!!.startsWith("/product") && pathSegments.size == 1) {
            ProductBrowseActivity.start(this, FilterBean())
        } else if (pathSegments.contains("store") && pathSegments.size == 2) {
            // Store route for "/.../store/<slug>" with exactly two segments. With no gender suffix
            // the slug is resolved by the server; otherwise it is split locally into store name
            // and category.
            val gender = parseGenderSuffix()
            // Without a suffix the server's "m" search resolves the slug. A reply with an error or
            // no parameters, or a failed call, falls back to the web view.
            if (gender == "") {
                linkType = LinkType.STORE
                UserApi.validateSearch("m", lastSegment, ResponseCallback(object : ApiCallback<ApiResponseBean<Map<String, Any>>> {
                    override fun onSuccess(bean: ApiResponseBean<Map<String, Any>>?) {
                        // The request is made on bean!!, so a null body throws here instead of
                        // reaching the fallback.
                        if (!(bean!!.error.isEmpty()) || bean.validateSearchParameters.isNullOrEmpty()) {
                            WebViewOfBrowserActivity.launchWithTitle(this@URLParseActivity, url)
                            finish()
                            return
                        }
                        val validateSearchParameters = bean.validateSearchParameters
                        // A sale flag sorts by discount amount, which differs from the "-sale"
                        // path suffix that parseCategory maps to "-betterprice_time".
                        if (validateSearchParameters!!.containsKey("sale") && validateSearchParameters["sale"] as Boolean)
                            params["orderby"] = "-discount_amount"
                        if (validateSearchParameters.containsKey("category")) {
                            params["category"] = validateSearchParameters["category"] as String?
                        }
                        if (validateSearchParameters.containsKey("subcategory")) {
                            params["subcategory"] = validateSearchParameters["subcategory"] as String?
                        }
                        if (validateSearchParameters.containsKey("merchant")) {
                            params["merchants"] = validateSearchParameters["merchant"] as String?
                            params["murl"] = validateSearchParameters["merchant"] as String?
                        }
                        // Query values are applied after the server's values, so they can override
                        // category or merchants.
                        applyQueryParams()
                        // In this branch openreview is read from params after applyQueryParams, as
                        // a string that must parse as an int.
                        if (params.containsKey("openreview")) {
                            val review = params["openreview"] as String
                            if (review.toInt() == 1) {
                                WriteStoreReviewActivity.startForStoreName(this@URLParseActivity, params["merchants"] as String?)
                                finish()
                                return
                            }
                        }

                        val storeId = MerchantBean(params["murl"] as String?)
                        StoreActivity.start(this@URLParseActivity, storeId)
                        finish()
                    }

                    override fun onError(code: Int, message: String?) {
                        WebViewOfBrowserActivity.launchWithTitle(this@URLParseActivity, url)
                        finish()
                    }
                }))
                return
            }
            // Example: "acme-women-bags" split on "-women" gives ["acme", "-bags"]; "acme" becomes
            // the store and "-bags" is parsed as category "b".
            val last = lastSegment
            val seg = last.split(gender)
            val urlName = seg[0]
            linkType = LinkType.STORE
            params["merchants"] = urlName
            params["murl"] = urlName
            // The category comes from the text after the last gender suffix.
            if (seg.size > 1) {
                val arr = lastSegment.split(gender)
                val size = arr.size
                parseCategory(lastSegment.split(gender)[size - 1])
            }
            applyQueryParams()
            var review = 0
            // In this branch openreview is read straight from the raw query pairs; a non-numeric
            // value makes toInt() throw.
            for (i in queryParams) {
                if (i.startsWith("openreview")) {
                    review = i.replace("openreview=", "").toInt()
                    break
                }
            }
            if (review == 1) {
                WriteStoreReviewActivity.startForStoreName(this, params["murl"] as String?)
            } else {
                val storeId = MerchantBean(params["murl"] as String?)
                StoreActivity.start(this, storeId)
            }
            finish()
        } else if (pathSegments.contains("store") && pathSegments.contains("merchantreview")) {
            // "/store/merchantreview" with no store name after it just closes. Otherwise a
            // signed-in user gets the review screen for the last segment and a guest gets sign-in.
            if (lastSegment == "merchantreview") {
                finish()
                return
            }
            if (ZenmeTixApp.getInstance().isUserLogged) {
                WriteStoreReviewActivity.startForStoreName(this, lastSegment)
            } else {
                startActivity(Intent(this, SignInActivity::class.java))
            }
        } else if (pathSegments.size == 2 && listOf("product", "clothing", "bags", "shoes", "accessories", "beauty", "grooming", "care").contains(pathSegments[0])) {
            // Product pages are "/<category>/<name>-<id>", e.g. "/shoes/leather-boot-8812" gives
            // 8812; a non-numeric tail falls back to the web view.
            val seg = lastSegment.split("-")
            val id = seg[max(seg.size - 1, 0)]
            val pid = id.toIntOrNull()
            if (pid == null) {
                WebViewOfBrowserActivity.launchWithTitle(this, url)
                finish()
                return
            }
            ProductApi.loadProductInfo(pid, ResponseCallback(object : ApiCallback<ProductDetailBean> {
                override fun onSuccess(bean: ProductDetailBean?) {
                    // SHARED_TYPE is read from the intent that opened this screen and defaults to
                    // false, since launch() does not set it.
                    ProductDetailActivity.start(this@URLParseActivity, bean!!.product, intent.getBooleanExtra("SHARED_TYPE", false))
                    finish()
                }

                override fun onError(code: Int, message: String?) {
                    WebViewOfBrowserActivity.launchWithTitle(this@URLParseActivity, url)
                    finish()
                }
            }))
        } else if (pathSegments.size == 3 && pathSegments[0] == "product" && pathSegments[2] == "review") {
            // "/product/<name>-<id>/review" opens the review editor. Here the id is parsed with
            // toInt(), which throws on a non-numeric tail, and the optional store value comes from
            // "store=".
            val seg = pathSegments[1].split("-")
            val id = seg[max(seg.size - 1, 0)]
            val pid = id.toInt()
            var store = ""
            for (it in queryParams) {
                if (it.startsWith("store=")) {
                    store = it.replace("store=", "")
                    break
                }
            }
            WritePrdReviewActivity.start(this, pid, store)
            finish()
        } else if (path!!.startsWith("/invite/")) {
            if (ZenmeTixApp.getInstance().isUserLogged) {
                val intent = Intent(this, InviteFriendActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this, SignInActivity::class.java)
                startActivity(intent)
            }
        } else if ((path!!.startsWith("/look/") || path!!.startsWith("/post/")) && pathSegments.size == 2) {
            // Single look or post link; this screen finishes right away while the request is still
            // pending.
            openLook()
            finish()
            return
        } else if (path!!.startsWith("/u/") && pathSegments.size == 3) {
            // Three-segment "/u/" links fall through to the final finish() after the request
            // starts.
            openLook()
        } else if (path!!.startsWith("/closet/") && pathSegments.size == 4) {
            // Returns before the final finish(), so this screen stays open until openLook's
            // callback finishes it, and only if that callback starts a new screen.
            openLook()
            return
        } else if ((path!!.startsWith("/looks/") || path!!.startsWith("/posts/")) && pathSegments.size == 1) {
            // Any pair starting with "hashtag" sets the key, and the last one wins; the looks list
            // opens even when key is empty.
            for (item in queryParams) {
                if (item.startsWith("hashtag")) {
                    key = item.replace("hashtag=", "")
                }
            }
            LooksFragmentActivity.startWithHashTag(this, key)
            finish()
            return
        } else if (path!!.startsWith("/community/") && pathSegments.size == 1) {
            // Unlike the looks branch, the hashtag screen only opens when a tag is present, and
            // the fragment flag "upload_look" can open the upload screen as well.
            for (item in queryParams) {
                if (item.startsWith("hashtag")) {
                    key = item.replace("hashtag=", "")
                }
            }
            if (key.isNotEmpty()) {
                LooksFragmentActivity.startWithHashTag(this, key)
            }
            if (fragmentParams.contains("upload_look")) {
                LooksFragmentActivity.startWithUpload(this)
            }
        } else if (pathSegments.size == 2 && path!!.startsWith("/shop/")) {
            // "/shop/<text>" runs a text search with that segment as the query.
            params["txt"] = pathSegments[1]
            val filterBean = FilterBean(params)
            ProductBrowseActivity.start(this, filterBean)
            finish()
            return
        } else if (pathSegments.size == 1 || (pathSegments.size == 2 && pathSegments[0].startsWith("pre-owned"))) {
            // Covers single-segment browse or designer paths, plus "/pre-owned.../<slug>", which
            // adds the used-condition filter. In both cases lastSegment is the slug that gets
            // parsed.
            if (pathSegments[0].startsWith("pre-owned")) {
                params["condition"] = "u"
            }
            // With no gender suffix, "shop" alone browses everything and "shop-..." browses a
            // category; any other slug is treated as a designer name and checked with the server.
            val gender = parseGenderSuffix()
            if (gender == "") {
                // "shop" followed by other text without a hyphen, e.g. "shopping", also lands here
                // and gets no category.
                if (lastSegment.startsWith("shop") && !lastSegment.startsWith("shop-")) {
                    linkType = LinkType.PRODUCTBROWSE
                    applyQueryParams()
                } else if (lastSegment.startsWith("shop-")) {
                    linkType = LinkType.PRODUCTBROWSE
                    parseCategory(lastSegment.replace("shop-", ""))
                    applyQueryParams()
                } else {
                    linkType = LinkType.DESIGNER
                    // Same validation as the store branch but with the "d" type. The designer
                    // value becomes both the filter and the DesignerBean, after query values are
                    // merged in.
                    UserApi.validateSearch("d", lastSegment, ResponseCallback(object : ApiCallback<ApiResponseBean<Map<String, Any>>> {
                        override fun onSuccess(bean: ApiResponseBean<Map<String, Any>>?) {
                            val validateSearchParameters = bean?.validateSearchParameters

                            if (!(bean!!.error.isEmpty()) || validateSearchParameters.isNullOrEmpty()) {
                                WebViewOfBrowserActivity.launchWithTitle(this@URLParseActivity, url)
                                finish()
                                return
                            }

                            // The as Boolean and as String? casts assume the server sends those
                            // types; any other type throws ClassCastException.
                            if (validateSearchParameters.containsKey("sale") && validateSearchParameters["sale"] as Boolean) {
                                params["orderby"] = "-discount_amount"
                            }
                            if (validateSearchParameters.containsKey("category")) {
                                params["category"] = validateSearchParameters["category"] as String?
                            }
                            if (validateSearchParameters.containsKey("subcategory")) {
                                params["subcategory"] = validateSearchParameters["subcategory"] as String?
                            }
                            if (validateSearchParameters.containsKey("designer")) {
                                params["designer"] = validateSearchParameters["designer"] as String?
                                params["durl"] = validateSearchParameters["designer"] as String?
                            }
                            applyQueryParams()
                            val filterBean = FilterBean(params)
                            filterBean.gender = params["gender"] as Gender?
                            filterBean.designers = params["durl"] as String?

                            val designerBean = DesignerBean(params["durl"] as String?)
                            ProductBrowseActivity.launchForDesigner(this@URLParseActivity, filterBean, designerBean)
                            finish()
                        }

                        override fun onError(code: Int, message: String?) {
                            WebViewOfBrowserActivity.launchWithTitle(this@URLParseActivity, url)
                            finish()
                        }
                    }))
                    return
                }
            } else {
                // Example: "shop-women-clothing" splits on "-women" into ["shop", "-clothing"],
                // giving product browsing with category "c"; "acme-men" gives designer "acme" with
                // no category.
                val last = lastSegment
                val seg = last.split(gender)
                val shop = seg[0]
                if (shop == "shop") {
                    linkType = LinkType.PRODUCTBROWSE
                } else {
                    linkType = LinkType.DESIGNER
                    params["designers"] = shop
                    params["durl"] = shop
                }
                // For "acme-men" the tail is "", which parseCategory ignores.
                if (seg.size > 1) {
                    val arr = lastSegment.split(gender)
                    val size = arr.size
                    parseCategory(lastSegment.split(gender)[size - 1])
                }
                applyQueryParams()
            }
            // Gender and designer are set on the bean directly in addition to the map, for the
            // designer screen.
            var filterBean = FilterBean(params)
            if (linkType == LinkType.DESIGNER) {
                filterBean.gender = params["gender"] as Gender?
                filterBean.designers = params["durl"] as String?
                val designerBean = DesignerBean(params["durl"] as String?)
                ProductBrowseActivity.launchForDesigner(this, filterBean, designerBean)
            } else {
                ProductBrowseActivity.start(this, filterBean)
            }
            finish()
            return
        } else if (!path!!.startsWith("/designers") && !path!!.startsWith("/stores")) {
            if (path!!.startsWith("/coupons")) {
                if (pathSegments.size == 1) {
                }
            }
            // Any path not matched above, except those starting with "/designers" or "/stores", is
            // shown in the in-app web view; those two only close the screen.
            WebViewOfBrowserActivity.launchWithTitle(this, url)
        }
        finish()
    }

    private fun openLook() {
        // The look id is the last hyphen-separated piece of the last segment, e.g.
        // "summer-outfit-77" gives "77".
        val seg = lastSegment.split("-")
        val id = seg[max(seg.size - 1, 0)]
        LookApi.loadSingleLook(id, ResponseCallback(object : ApiCallback<ApiResponseBean<List<LookBean>>> {
            override fun onSuccess(bean: ApiResponseBean<List<LookBean>>?) {
                // Only the first look in the reply is passed on, serialized to JSON under the
                // extra key. A successful reply with an error or an empty list starts nothing.
                if (bean!!.error.isEmpty() && bean.singleLook != null) {
                    val list = bean.singleLook
                    if (list != null && !list.isEmpty()) {
                        val intent = Intent(this@URLParseActivity, LookDetailActivity::class.java)
                        val gson = Gson()
                        intent.putExtra("com.zenmetix.android.extra.LOOK_BEAN", gson.toJson(list[0]))
                        startActivity(intent)
                        finish()
                    }
                }
            }

            override fun onError(code: Int, message: String?) {
                // A 403 means sign-in for a guest and the no-permission screen for a signed-in
                // user; 404 also shows no-permission, and other error codes start nothing.
                if (code == 403 && !ZenmeTixApp.getInstance().isUserLogged) {
                    startActivity(Intent(this@URLParseActivity, SignInActivity::class.java))
                    finish()
                } else if (code == 403 || code == 404) {
                    startActivity(Intent(this@URLParseActivity, NoPermissionActivity::class.java))
                    finish()
                }
            }
        }))
    }

    /**
     * The order matters: the intent must be read before parsing, and parsing must fill path and
     * segments before handleLink reads them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An empty View is set as the content so the screen shows nothing while it routes.
        val contentView = View(this)
        setContentView(contentView)
        DarkModeManager.applyWindowTheme(this, window)
        readIntent()
        parseUrl()
        handleLink()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Substring keys for static site pages and account pages, mapped to type names for
     * LinkType.fromName. Names with no matching case, such as "mecollections", resolve to NONE.
     */
    private class PathTypeMap : HashMap<String, String>() {
        init {
            put("/protection/", "weblink")
            put("/loyalty/", "weblink")
            put("/about/", "weblink")
            put("/faq/", "weblink")
            put("/return-policy/", "weblink")
            put("/influencer/", "weblink")
            put("/fashion-sitemap/", "weblink")
            put("/legal/", "weblink")
            put("/privacy/", "weblink")
            put("/community-guidelines/", "weblink")
            put("/invite/", "invite")
            put("/coupons/", "coupon")
            put("/checkout/", "checkout")
            put("/me/", "mecollections")
            put("/assistant_need_login/", "signin")
            put("/redirectapp/", "none")
            put("/accounts/signup/", "signup")
            put("/accounts/login/", "signin")
            put("/style/", "weblink")
            put("/holiday/", "weblink")
            put("/fashion-news-and-style-guide/", "weblink")
            put("/why-zenmetix/", "weblink")
            put("/home/search/", "search")
            put("/home/saved/search/", "savedsearch")
            put("/annualreview/2017/" , "weblink")
            put("/annualreview/2018/" , "weblink")
            put("/annualreview/2019/" , "weblink")
            put("/annualreview/2020/" , "weblink")
            put("/singles-day-sales/" , "weblink")
            put("/black-friday-fashion-sale/" , "weblink")
            put("/cyber-monday-fashion-deals/" , "weblink")
            put("/thanks-giving-sale/" , "weblink")
            put("/holiday-gifts-guide/" , "weblink")
            put("/chinese-new-year-sales/" , "weblink")
            put("/spring-2019-fashion-trends/" , "weblink")
            put("/spring-2020-fashion-trends/" , "weblink")
            put("/spring-summer-fashion-sale/" , "weblink")
            put("/fall-2019-fashion-trends/" , "weblink")
            put("/2020-fashion-trends/" , "weblink")
            put("/fall-2020-fashion-trends/" , "weblink")
            put("/fall-winter-2019-fashion-sale/" , "weblink")
        }
    }
}
