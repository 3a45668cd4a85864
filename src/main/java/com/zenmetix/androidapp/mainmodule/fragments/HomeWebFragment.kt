/*
 * Shows the shop's home page in a WebView inside a pull-to-refresh layout, under a title bar with
 * a store selector, a search button and a bag button. Creating the view registers a broadcast
 * receiver, builds the views, writes the gender, category and token cookies and loads the home
 * URL, then fetches banner data used to map tapped URLs to a target type. Store changes, refreshes
 * and broadcasts rewrite the cookies before reloading, so the page always reads the current
 * selection. Links are routed by the WebView client and by the JsBridge interface, and the
 * receiver is unregistered in onDestroy.
 */
package com.zenmetix.androidapp.mainmodule.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.CommonSearchActivity
import com.zenmetix.androidapp.mainmodule.activities.OrderBagActivity
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.BannersBean
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.view.MSTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView
import unnamed.ApiCallback
import unnamed.AnalyticsEvents
import unnamed.BannerApi
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import unnamed.ColorUtils
import unnamed.EventBundles
import unnamed.GenderDialog
import unnamed.Logger
import unnamed.LocaleUtils
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import unnamed.PreferenceManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import unnamed.ResponseCallback
import unnamed.ShopConfigRepository
import unnamed.WebUrls
import unnamed.formatUrl

class HomeWebFragment : BaseFragment() {
    private lateinit var parentView: View
    private lateinit var titleBar: MSTitleBar
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var dialogView: GenderDialog
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private lateinit var bagBadge: Badge

    /**
     * Stays null until the first banner request succeeds; while it is null, every URL lookup falls
     * back to the "none" target type.
     */
    private var bannersBean: BannersBean? = null

    private val TAG = HomeWebFragment::class.java.simpleName

    /**
     * Each successful response replaces the stored banners. A failure is ignored, so the previous
     * data, or null, stays in place. Called on view creation, on store selection and on
     * pull-to-refresh.
     */
    private fun loadBanners() {
        BannerApi.loadBanners(ResponseCallback(object : ApiCallback<BannersBean> {
            override fun onSuccess(data: BannersBean) {
                bannersBean = data
            }

            override fun onFailure(errorCode: Int, message: String?) {
            }
        }))
    }
    
    private fun initViews() {
        // On API 33 and higher a receiver registered at runtime must declare whether other apps
        // may reach it; RECEIVER_NOT_EXPORTED accepts only broadcasts from this app. The action is
        // the package name, so senders must use it as their action. The receiver is registered on
        // the activity, which is why onDestroy unregisters it through requireActivity().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireActivity().registerReceiver(updateReceiver, IntentFilter(mContext.packageName), Context.RECEIVER_NOT_EXPORTED)
        } else {
            requireActivity().registerReceiver(updateReceiver, IntentFilter(mContext.packageName))
        }

        parentView = View.inflate(mContext, R.layout.fragment_home_web, null)
        titleBar = parentView.findViewById(R.id.v_title_bar)
        // If the shop config is incomplete, the logo is given an empty string.
        titleBar.setLogo(if (ShopConfigRepository.isHasCompleteConfigs()) ShopConfigRepository.getInstance().getConfig().getHomeNavLogoUrl() else "")
        if (ShopConfigRepository.isHasCompleteConfigs()) titleBar.setLogo(ShopConfigRepository.getInstance().getConfig().getHomeNavLogoUrl())

        // The home category takes precedence over gender. If neither applies, the action text is
        // left as the layout default.
        if (LocaleUtils.isHomeCategory()) {
            titleBar.setActionTextResource(R.string.common_text_store)
        } else if (LocaleUtils.getGender() === Gender.MALE) {
            titleBar.setActionTextResource(R.string.common_text_store_men)
        } else if (LocaleUtils.getGender() === Gender.FEMALE) {
            titleBar.setActionTextResource(R.string.common_text_store_women)
        } else if (LocaleUtils.getGender() === Gender.KIDS) {
            titleBar.setActionTextResource(R.string.common_text_store_kids)
        }
        titleBar.setIconActionListener(dialogClickListener)
        titleBar.setActionIconBackgroundResource(R.drawable.commn_selector_white_ellipse_bg)
        titleBar.setSearchIconClickListener(searchClickListener)
        titleBar.setRightIconResource(R.mipmap.ic_bag)
        titleBar.setRightIconClickListener(bagClickListener)

        refreshLayout = parentView.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(refreshListener)

        dialogView = GenderDialog(context)
        dialogView.setGenderSelectListener(tabSelectListener)
        progressBar = parentView.findViewById(R.id.pbb_webview)
        webView = parentView.findViewById(R.id.home_web_view)
        val webViewImpl = webView
        // The cookies are written before the first loadUrl so the initial request already carries
        // them. The category cookie is "h" for the home category and an empty value otherwise.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setCookie(WebUrls.domain, "gender=" + LocaleUtils.getGender().rawValue)
        CookieManager.getInstance().setCookie(WebUrls.domain, "category=" + if (LocaleUtils.isHomeCategory()) "h" else "")
        webViewImpl.getSettings().setLoadWithOverviewMode(true)
        webViewImpl.getSettings().setUseWideViewPort(true)
        webViewImpl.getSettings().setJavaScriptEnabled(true)
        webViewImpl.getSettings().setDomStorageEnabled(true)
        webViewImpl.getSettings().setCacheMode(-1)
        webViewImpl.getSettings().setAllowFileAccess(true)
        webViewImpl.setWebViewClient(HomeWebViewClient())
        // For a logged-in user the token goes out twice, with the "Bearer " prefix removed for the
        // cookie. For example, "Bearer abc" becomes the cookie otoken=abc, while the Authorization
        // header keeps "Bearer abc". The extra headers apply only to this first load; later
        // reloads rely on the cookies alone.
        val otoken = LocaleUtils.fetchAccessToken()
        if (ZenmeTixApp.getInstance().isUserLogged) {
            val headerExtras = HashMap<String?, String?>()
            CookieManager.getInstance().setCookie(WebUrls.domain, "otoken=" + otoken.replace("Bearer ", ""))
            CookieManager.getInstance().setCookie(WebUrls.domain, "lsuid=" + ZenmeTixApp.getInstance().getUser().getUid())
            headerExtras.put("Authorization", otoken)
            headerExtras.put("lsuid", ZenmeTixApp.getInstance().getUser().getUid().toString() + "")
            webViewImpl.loadUrl(WebUrls.appHomeUrl, headerExtras)
        }else {
            webViewImpl.loadUrl(WebUrls.appHomeUrl)
        }

        // Appends "/ExampleShop Android" to the WebView's default user agent string.
        val webViewUserAgent = webView.getSettings().getUserAgentString()
        webView.getSettings().setUserAgentString("$webViewUserAgent/ExampleShop Android")

        webViewImpl.setWebChromeClient(object : WebChromeClient() {
            // The bar is hidden once loading reaches 100 and is otherwise shown with the current
            // value.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE)
                } else {
                    progressBar.setVisibility(View.VISIBLE)
                    progressBar.setProgress(newProgress)
                }
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }
        })

        // Page scripts can call JsBridge as window.mobileApp. Only methods annotated with
        // @JavascriptInterface are reachable from the page.
        webViewImpl.addJavascriptInterface(JsBridge(), "mobileApp")
        // The badge sits on the title bar's right icon button. Only updateReceiver changes its
        // number.
        bagBadge = QBadgeView(mContext).bindTarget(titleBar.findViewById(R.id.btn_right))
        bagBadge.setShowShadow(false)
        bagBadge.setBadgeTextSize(9f, true)
        bagBadge.setBadgeBackgroundColor(ColorUtils.getColor(R.color.qb_badge_bg_color))
    }

    /**
     * Builds a new view tree on every call and ignores the supplied inflater and container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        initViews()

        loadBanners()
        return parentView
    }

    /**
     * Opens the search screen and logs a navigation_click analytics event.
     */
    private val searchClickListener = View.OnClickListener { v: View? ->
        startActivity(Intent(mContext, CommonSearchActivity::class.java))
        firebaseAnalytics.logEvent("navigation_click", EventBundles.actionLabelBundle("OpenSearchPopPage", "HomePage_SearchIcon"))
    }

    private val dialogClickListener = View.OnClickListener { dialogView.show() }
    /**
     * The women, men and kids tabs set the matching gender and turn the home category off. The
     * home tab keeps the stored gender and turns the category on. After any tab id, including an
     * unmatched one, the banners and the page are reloaded so the new cookies take effect.
     */
    private val tabSelectListener: GenderDialog.TabSelectListener = object : GenderDialog.TabSelectListener {
        override fun onTabSelect(tabId: Int) {
            when (tabId) {
                R.id.tvWomen -> {
                    titleBar.setActionTextResource(R.string.common_text_store_women)
                    LocaleUtils.setGender(Gender.FEMALE)
                    LocaleUtils.setHomeCategory(false)
                }

                R.id.tvMen -> {
                    titleBar.setActionTextResource(R.string.common_text_store_men)
                    LocaleUtils.setGender(Gender.MALE)
                    LocaleUtils.setHomeCategory(false)
                }

                R.id.tvKids -> {
                    titleBar.setActionTextResource(R.string.common_text_store_kids)
                    LocaleUtils.setGender(Gender.KIDS)
                    LocaleUtils.setHomeCategory(false)
                }

                R.id.tvHome -> {
                    titleBar.setActionTextResource(R.string.common_text_store)
                    LocaleUtils.setHomeCategory(true)
                }
            }
            loadBanners()
            reloadWebView()
        }
    }
    /**
     * Logged-in users go to the order bag; everyone else goes to sign-in.
     */
    private val bagClickListener = View.OnClickListener { v: View? -> val intent: Intent = ZenmeTixApp.getInstance().isUserLogged.let { if (it) {
            Intent(requireContext(), OrderBagActivity::class.java) }
                     else { Intent(requireContext(), SignInActivity::class.java) }  }   
        startActivity(intent)
    }
    /**
     * The refresh indicator closes after a fixed 1300 ms, whether or not the page has finished
     * loading.
     */
    private val refreshListener = OnRefreshListener { refreshLayout1: RefreshLayout ->
        loadBanners()
        reloadWebView()
        refreshLayout1.finishRefresh(1300)
    }

    /**
     * Stops loading, clears history and child views and detaches the chrome client before
     * destroying the WebView, then unregisters the broadcast receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (webView != null) {
            webView.stopLoading()
            webView.clearHistory()
            webView.removeAllViewsInLayout()
            webView.removeAllViews()
            webView.setWebChromeClient(null)
            webView.destroy()
            requireActivity().unregisterReceiver(updateReceiver)
        }
    }

    inner class HomeWebViewClient : WebViewClient() {
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {

            super.onReceivedError(view, request, error)
        }

        /**
         * Returning true keeps the WebView from navigating and hands the URL to native screens.
         * For a URL ending in "/accounts/login/?next=/orders", splitting on "next=" and taking the
         * last piece saves "/orders" under SP_SAVE_NEXT_PATH, and then sign-in opens.
         */
        override fun shouldOverrideUrlLoading(view: WebView, loadUrl: String): Boolean {
            if (loadUrl.contains("/accounts/login/")) {
                if (loadUrl.contains("next=/")) {
                    val pathList = loadUrl.split("next=")
                    val nextPath = pathList.last()
                    val preferenceManager = PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
                    preferenceManager.put("SP_SAVE_NEXT_PATH", nextPath)
                }
                startActivity(Intent(mContext, SignInActivity::class.java))
                return true
            } else if (loadUrl != WebUrls.appHomeUrl.formatUrl() && loadUrl.contains(WebUrls.domain)) {
                var targetType = "none"
                var page = ""
                var id = 0
                if (bannersBean != null) {
                    bannersBean!!.pages.find { it ->
                        it.target == loadUrl
                    }?.run {
                        targetType = this.target_type.toString()
                        id = this.id
                        page = this.page ?: ""
                    }
                    bannersBean!!.banners.find {
                        it.target == loadUrl
                    }?.run {
                        targetType = this.target_type.toString()
                        id = this.id
                        page = this.page ?: ""
                    }
                }
                // "none" means no page or banner matched, so the launcher gets an empty target
                // type and the fragment context. Otherwise it gets the activity and the matched
                // type.
                if (targetType == "none") {
                    URLParseActivity.launcher.start(mContext, loadUrl, "")
                } else {
                    URLParseActivity.launcher.start(activity, loadUrl, targetType)
                }
                // Logged even when nothing matched, with id 0 and an empty page.
                AnalyticsEvents.bannerAction(firebaseAnalytics, id, page)
                return true
            } else if (!loadUrl.contains(WebUrls.domain)) {
                runCatching { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(loadUrl))) }
                return true
            } else {
                // The remaining case is the home URL itself, which the WebView loads normally.
                super.shouldOverrideUrlLoading(view, loadUrl)
                return false
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
        }
    }

    /**
     * Rewrites the token, gender and category cookies from the current state, then reloads.
     */
    private fun reloadWebView() {
        CookieManager.getInstance().setCookie(WebUrls.domain, "otoken=" + LocaleUtils.fetchAccessToken().replace("Bearer ", ""))
        CookieManager.getInstance().setCookie(WebUrls.domain, "gender=" + LocaleUtils.getGender().rawValue)
        CookieManager.getInstance().setCookie(WebUrls.domain, "category=" + if (LocaleUtils.isHomeCategory()) "h" else "")
        // The javascript: URL runs location.reload(true) in the page that is open now, so it
        // reloads whatever page is displayed, not necessarily the home URL.
        webView.loadUrl("javascript:window.location.reload( true )")
    }

    /**
     * The page calls this object's methods on the WebView's background JavaScript thread, not on
     * the main thread.
     */
    private inner class JsBridge {
        @JavascriptInterface
        fun clickBanner(url: String, index: Int) {
            Logger.tag(TAG).log("clickBanner: $url --  $index")
            var targetType = "none"
            var id = 0
            var page = ""
            // Only banners are searched here, not pages. With no match the type stays "none", the
            // id stays 0 and the page stays empty.
            if (bannersBean != null) {
                bannersBean!!.banners.find {
                    it.target == url
                }?.run {
                    targetType = this.target_type.toString()
                    id = this.id
                    page = this.page ?: ""
                }
            }
            if (targetType == "none") {
                URLParseActivity.launcher.start(mContext, url, "")
            } else {
                URLParseActivity.launcher.start(activity, url, targetType)
            }
            AnalyticsEvents.bannerAction(firebaseAnalytics, id, page)
        }
    }
    
    /**
     * A test-host or country change rewrites the cookies and loads the home URL without the auth
     * headers used in initViews. A bag count above 0 is shown on the badge; 0 or less hides it.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("com.zenmetix.android.extra.CHANGE_TEST_HOST") || intent.hasExtra("com.zenmetix.android.extra.CHANGE_COUNTRY")) {
                CookieManager.getInstance().setCookie(WebUrls.domain, "otoken=" + LocaleUtils.fetchAccessToken().replace("Bearer ", ""))
                CookieManager.getInstance().setCookie(WebUrls.domain, "gender=" + LocaleUtils.getGender().rawValue)
                CookieManager.getInstance().setCookie(WebUrls.domain, "category=" + if (LocaleUtils.isHomeCategory()) "h" else "")
                webView.loadUrl(WebUrls.appHomeUrl)
            }
            if (intent.hasExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT")) {
                val count = intent.getIntExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT", ZenmeTixApp.getInstance().getOrderBagEstimate().count)
                if (count > 0) {
                    bagBadge.setBadgeNumber(count)
                } else {
                    bagBadge.hide(true)
                }
            }
        }
    }
}
