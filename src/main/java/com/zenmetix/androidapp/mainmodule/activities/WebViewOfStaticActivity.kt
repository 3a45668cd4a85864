/*
 * Shows one web page whose title and URL come from the intent extras written by start. onCreate
 * sets cookies for WebUrls.domain and configures the WebView, then loads the URL, adding an
 * Authorization header and lsuid only when a saved user, a token and a site URL are all present.
 * StaticWebViewClient then steers navigation: login URLs open SignInActivity, other site links
 * that are not the start page or a blog or holiday path go to URLParseActivity, and the rest load
 * in place. Pull-to-refresh reloads and flips the case of the user-agent suffix, and onResume logs
 * a screen view chosen by the URL path.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import unnamed.AnalyticsEvents
import unnamed.LocaleUtils
import unnamed.Logger
import unnamed.NameValidator
import unnamed.PreferenceManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import unnamed.WebUrls

class WebViewOfStaticActivity : BaseActivity(), View.OnClickListener {

    companion object{
        /**
         * The extra keys must match those read in onCreate; either value may be null.
         */
        fun start(ctx: Context, title : String? ,url : String?) {
            val intent = Intent(ctx, WebViewOfStaticActivity::class.java)
            intent.putExtra("EXTRA_KEY_STATIC_WEBVIEW_TITLE", title)
            intent.putExtra("EXTRA_KEY_STATIC_WEBVIEW_URL", url)
            ctx.startActivity(intent)
        }
    }

    private lateinit var title: TextView
    private lateinit var back: ImageView
    private lateinit var share: ImageView
    private lateinit var webProgressBar: ProgressBar
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var webView : WebView
    /**
     * Set once in onCreate and read by onResume and by the client, which compares new links
     * against it.
     */
    private var url: String? = null

    private fun onRefresh(refreshLayout: RefreshLayout){
        //设置 WebView ua
        webView.reload()
        // The suffix added in onCreate becomes lowercase on the first refresh and capitalized
        // again on the next, so each refresh flips it.
        var ua = webView.settings.userAgentString
        if (ua.contains("/ZenmeTix Android")) {
            ua = ua.replace("/ZenmeTix Android", "/zenmetix android")
        } else if (ua.contains("/zenmetix android")){
            ua = ua.replace("/zenmetix android", "/ZenmeTix Android")
        }
        webView.settings.userAgentString = ua
        // Ends the refresh spinner after a 1500 ms delay, not when the page finishes.
        refreshLayout.finishRefresh(1500)
    }

    private fun isSiteUrl(target: String): Boolean {
        val uri = Uri.parse(target)
        val scheme = uri.scheme ?: return false
        if (!scheme.equals("https", true) && !scheme.equals("http", true)) return false
        val host = uri.host ?: return false
        val domainHost = (Uri.parse(WebUrls.domain).host ?: WebUrls.domain).trimStart('.')
        if (domainHost.isEmpty()) return false
        return host.equals(domainHost, true) || host.endsWith(".$domainHost", true)
    }

    /**
     * The share button also reaches this listener but matches no branch, so only back closes the
     * page.
     */
    override fun onClick(view: View) {
        if(view.id == R.id.img_nav_back){
            finish()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_of_static)
        title = findViewById<TextView>(R.id.tv_title)
        back = findViewById<ImageView>(R.id.img_nav_back)
        back.setOnClickListener(this)
        share = findViewById<ImageView>(R.id.img_nav_share)
        share.setOnClickListener(this)
        share.visibility = View.INVISIBLE
        webView = findViewById<WebView>(R.id.wbv_main)
        webProgressBar = findViewById<ProgressBar>(R.id.pbb_webview)
        refreshLayout = findViewById<SmartRefreshLayout>(R.id.srl_webview)
        refreshLayout.setOnRefreshListener {
            onRefresh(it)
        }
        val ht = intent.getStringExtra("EXTRA_KEY_STATIC_WEBVIEW_TITLE")
        url = intent.getStringExtra("EXTRA_KEY_STATIC_WEBVIEW_URL")
        title.text = ht
        // Remote debugging of page content is on only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled(0 != (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE))
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView,true)
        CookieManager.getInstance().setAcceptCookie(true)
        // These cookies, and the country and language ones below, are set before loadUrl so the
        // first request can carry them.
        CookieManager.getInstance().setCookie(WebUrls.domain,"gender=${LocaleUtils.getGender().rawValue}")
        CookieManager.getInstance().setCookie(WebUrls.domain,"refinfo=${LocaleUtils.getRefInfo()}")
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        //允许WebView使用File协议
        webView.settings.allowFileAccess = true
        val otoken = LocaleUtils.getAuthorization()
        // A non-empty saved user JSON counts as logged in; Gson parses it into LoginUsrInfo, and
        // lsuser can still be null.
        val userInfo = PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
                .getString("SAVE_USR_INFO")
        var isLoggedIn: Boolean
        var lsuser : UserBean? = null
        if(!TextUtils.isEmpty(userInfo)) {
            isLoggedIn = true
            val accountBean = Gson().fromJson(userInfo, LoginUsrInfo::class.java)
            lsuser = accountBean.lsuser
        } else {
            isLoggedIn = false
        }
        CookieManager.getInstance().setCookie(WebUrls.domain,"country=${LocaleUtils.getCountry()}")
        CookieManager.getInstance().setCookie(WebUrls.domain,"language=${LocaleUtils.getLanguage()}")
        // All four checks must pass to send credentials. The cookie drops the "Bearer " prefix
        // while the header keeps it, so "Bearer abc" gives cookie otoken=abc and header
        // Authorization: Bearer abc.
        if(isLoggedIn && !otoken.isNullOrEmpty() && lsuser != null && isSiteUrl(url!!)){
            val params  = HashMap<String,String>()
            CookieManager.getInstance().setCookie(
                    WebUrls.domain,
                    "otoken=${otoken.replace("Bearer ", "")}"
            )
            CookieManager.getInstance().setCookie(WebUrls.domain,"lsuid=${lsuser.uid}")
            params["Authorization"] = otoken
            params["lsuid"] = "${lsuser.uid}"
            webView.loadUrl(url!!, params)
        } else {
            webView.loadUrl(url!!)
        }
        //设置 WebView ua
        val ua = webView.settings.userAgentString
        // onRefresh looks for this exact suffix when it flips the case.
        webView.settings.userAgentString = "$ua/ZenmeTix Android"
        webView.webViewClient = StaticWebViewClient()
        webView.webChromeClient = object : WebChromeClient() {
            // The bar stays visible and tracks progress until it reaches 100, then hides.
            override fun onProgressChanged(view: WebView, i: Int) {
                if (i == 100) {
                    webProgressBar.visibility = View.GONE
                } else {
                    webProgressBar.visibility = View.VISIBLE
                    webProgressBar.progress = i
                }
            }


            override fun onShowFileChooser(webView: WebView,
                                           filePathCallback: ValueCallback<Array<Uri>>,
                                           fileChooserParams: FileChooserParams
            ): Boolean {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        }
    }

    /**
     * A blog URL logs its screen and returns, so the size-guide check runs only for URLs without
     * "/blog/".
     */
    override fun onResume() {
        super.onResume()
        url!!.let {
            if (it.isNotEmpty()) {
                if (it.contains("/blog/")) {
                    AnalyticsEvents.screenView(
                        firebaseAnalytics,
                        "blog_detail_page"
                    )
                    return
                }
            }
        }
        url!!.let {
            if (it.isNotEmpty()) {
                if (it.contains("size-guide/")) {
                    AnalyticsEvents.screenView(
                        firebaseAnalytics,
                        "product_size_chart_page"
                    )
                }
            }
        }
    }

    inner class StaticWebViewClient : WebViewClient(){

        /**
         * For ".../accounts/login/?next=/orders" the last piece after "next=" is "/orders", which
         * is saved before sign-in opens; returning true keeps the WebView from loading the login
         * page, and this screen closes.
         */
        override fun shouldOverrideUrlLoading(view: WebView, loadUrl: String): Boolean {
            //登录过期跳转处理，跳转到登录页面
            if (loadUrl.contains("/accounts/login/")) {
                if (loadUrl.contains("next=/")) {
                    val temp = loadUrl.split("next=")
                    val nextPath = temp.last()
                    PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
                            .put("SP_SAVE_NEXT_PATH", nextPath)
                }
                startActivity(Intent(this@WebViewOfStaticActivity, SignInActivity::class.java))
                finish()
                return true
            }
            //不是原首页，并且是在ModeSens中跳转，但不是跳转到静态页面，那么解析跳转地址
            if (loadUrl != NameValidator.stripUrl(url)
                    && isSiteUrl(loadUrl) && !loadUrl.contains("/blog/")
                    && !loadUrl.contains("/holiday/")
            ) {
                // Only site links that differ from the stripped start URL and are not blog or
                // holiday pages reach here.
                Logger.debug("loadUrl: %s", loadUrl)
                Logger.debug("currentUrl: %s", url)
                Logger.debug("rm: %s", NameValidator.stripUrl(url))
                // Returning true leaves this page as it is while URLParseActivity handles the
                // link.
                URLParseActivity.launcher.start(this@WebViewOfStaticActivity, loadUrl, "")
                return true
            }

            // Returning false lets the WebView load the URL itself, as for the start page, blog
            // and holiday pages and links off the site.
            super.shouldOverrideUrlLoading(view, loadUrl)
            return false
        }

        /**
         * The page's own title replaces the title from the intent only when it is not empty.
         */
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            val ht = view.title
            if (!ht.isNullOrEmpty()) {
                title.text = ht
            }
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
        }

    }
}
