/*
 * Shows a web page from a URL passed in the launching intent, with its own navigation bar,
 * progress bar, pull-to-refresh and share button. onCreate sets cookies and, for a saved login on
 * the base host, auth headers before the first load. The page client and the anonymous
 * WebChromeClient then update the bar and fill shareData by running page scripts. Navigations are
 * intercepted: login paths open SignInActivity, and other base-host links may open
 * URLParseActivity, closing this screen. File picks and Pingpp payment results come back through
 * onImagesSelected and onActivityResult.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.JavascriptInterface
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

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.pingplusplus.android.Pingpp
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.io.File
import java.util.HashMap

import unnamed.AnalyticsEvents
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import unnamed.NameValidator
import unnamed.PreferenceManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import unnamed.ShareData
import unnamed.ShareDialog2
import unnamed.ShareItemClickListener
import unnamed.LocaleUtils

class WebViewOfBrowserActivity : BaseImageActivity(), View.OnClickListener {

    companion object {
        /**
         * Starts the screen with no title extra, so the bar later shows the page's own
         * document.title.
         */
        fun launch(ctx: Context, url: String?) {
            launchWithTitle(ctx, url)
        }

        /**
         * The title extra is added only when non-empty, so readIntentExtras gets null and
         * setPageTitle may fill the bar. The url extra is always put, and onCreate requires it to
         * be non-null.
         */
        fun launchWithTitle(ctx: Context, url: String?, title: String? = null) {
            val intent = Intent(ctx, WebViewOfBrowserActivity::class.java)
            intent.putExtra("EXTRA_KEY_URL", url)
            if (TextUtils.isEmpty(title).not()) intent.putExtra("EXTRA_KEY_TITLE", title)
            ctx.startActivity(intent)
        }
    }

    private lateinit var titleView: TextView
    private lateinit var backImage: ImageView
    private lateinit var closeImage: ImageView
    private lateinit var shareImage: ImageView
    private lateinit var rightEmptyView: View
    private lateinit var progressBar: ProgressBar
    private lateinit var refreshLayout: SmartRefreshLayout

    private lateinit var webView: WebView
    /**
     * The first URL loaded. shouldOverrideUrlLoading compares later navigations with it, and
     * onResume uses it to choose a screen-view name.
     */
    private var url: String? = null
    /**
     * Comes only from the intent; while empty, setPageTitle writes the page title into titleView
     * instead.
     */
    private var title: String? = null
    /**
     * Filled piece by piece by loadShareInfo from page content, then stamped with the current URL
     * when sharing; created at the end of onCreate.
     */
    private var shareData: ShareData? = null
    private lateinit var shareDialog: ShareDialog2
    /**
     * These hold pending file-chooser answers; onImagesSelected answers each at most once and then
     * clears it.
     */
    private var fileCallback: ValueCallback<Uri>? = null
    private var filePathCallbacks: ValueCallback<Array<Uri>>? = null

    private val tag = WebViewOfBrowserActivity::class.java.simpleName

    private fun readIntentExtras() {
        url = this.intent.getStringExtra("EXTRA_KEY_URL")
        title = this.intent.getStringExtra("EXTRA_KEY_TITLE")
    }

    /**
     * Called after each page finishes, so the close button and the vv_empty view appear only while
     * there is web history to go back through.
     */
    private fun updateBackButtonVisibility() {
        if (webView.canGoBack()) {
            closeImage.visibility = View.VISIBLE
            rightEmptyView.visibility = View.VISIBLE
        } else {
            closeImage.visibility = View.GONE
            rightEmptyView.visibility = View.GONE
        }
    }

    /**
     * While shareData lacks a field, each loaded page is asked for it through evaluateJavascript.
     * Answers arrive later, so the share icon appears only on a later call, once isComplete holds.
     * Both onProgressChanged and onPageFinished call this, so the scripts can run many times
     * during one load. The description comes from the first span on the page, the image from the
     * first img.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private fun loadShareInfo() {
        //如果这个chain都有了，就直接显示图标，否则直接获取
        if (shareData!!.isComplete) {
            shareImage.visibility = View.VISIBLE
        } else {
            if (TextUtils.isEmpty(shareData!!.description))
                webView.evaluateJavascript(
                    "document.getElementsByTagName('span')[0].innerText;"
                ) {
                    setShareTitle(it)
                }
            if (TextUtils.isEmpty(shareData!!.imageUrl))
                webView.evaluateJavascript(
                    "document.getElementsByTagName('img')[0].src;"
                ) {
                    setShareImage(it)
                }
            if (TextUtils.isEmpty(shareData!!.title))
                webView.evaluateJavascript(
                    "document.title;"
                ) {
                    setPageTitle(it)
                }
        }
    }

    override fun onImagesSelected(result: ArrayList<String>) {
        val file = if (result.size > 0) File(result[0]) else null
        if (file != null && file.exists()) {
            val absolutePath = file.absolutePath
            fileCallback?.let {
                it.onReceiveValue(Uri.parse(absolutePath))
                fileCallback = null
            }
            filePathCallbacks?.let {
                val uris = arrayOf(Uri.fromFile(file))
                it.onReceiveValue(uris)
                filePathCallbacks = null
            }
        } else {
            fileCallback?.let {
                it.onReceiveValue(null)
                fileCallback = null
            }
            filePathCallbacks?.let {
                it.onReceiveValue(null)
                filePathCallbacks = null
            }
        }
    }

    /**
     * Handles only Pingpp payment results with RESULT_OK; such a result must carry extras holding
     * "pay_result". Each known value shows its own toast, and only "success" reloads the page so
     * it can show the paid state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                val result = intent!!.extras!!.getString("pay_result")
                if ("success" == result) {
                    ToastUtils.showShort("支付成功")
                    webView.reload()
                } else if ("fail" == result) {
                    ToastUtils.showShort("支付失败")
                } else if ("cancel" == result) {
                    ToastUtils.showShort("取消支付")
                } else if ("invalid" == result) {
                    ToastUtils.showShort("支付插件未安装")
                } else {
                    ToastUtils.showShort("未知异常")
                }
            }
        }
    }

    /**
     * A message with arg1 == 1 carries a charge in obj whose string form goes to
     * Pingpp.createPayment. The outcome returns through onActivityResult with
     * REQUEST_CODE_PAYMENT.
     */
    @SuppressLint("HandlerLeak")
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.arg1 == 1) {
                val res = msg.obj.toString()
                Log.e(tag, "handleMessage")
                Pingpp.createPayment(this@WebViewOfBrowserActivity, res)
            }
        }
    }

    /**
     * Back steps through web history and finishes only on the first page, while close finishes at
     * once. Share copies the current page URL into shareData and builds a fresh dialog on every
     * tap.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.img_nav_back -> {
                if (!webView.canGoBack()) finish()
                else webView.goBack()
            }
            R.id.img_nav_close -> finish()
            R.id.img_nav_share -> {
                shareData!!.url = webView.url
                shareDialog = ShareDialog2(this@WebViewOfBrowserActivity)
                shareDialog.setShareListener(ShareItemClickListener(this@WebViewOfBrowserActivity, shareData))
                shareDialog.show()
            }
        }
    }

    @SuppressLint(value = ["SetJavaScriptEnabled", "AddJavascriptInterface"])
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_of_browser)
        //1. 设置相关内容
        readIntentExtras()
        //2. 设置ui相使用的内容
        titleView = findViewById(R.id.tv_title)
        backImage = findViewById(R.id.img_nav_back)
        backImage.setOnClickListener(this)
        closeImage = findViewById(R.id.img_nav_close)
        closeImage.setOnClickListener(this)
        closeImage.visibility = View.GONE
        rightEmptyView = findViewById(R.id.vv_empty)
        rightEmptyView.visibility = View.GONE
        shareImage = findViewById(R.id.img_nav_share)
        shareImage.setOnClickListener(this)
        shareImage.visibility = View.INVISIBLE
        progressBar = findViewById(R.id.pbb_webview)
        refreshLayout = findViewById(R.id.srl_webview)
        // Pull-to-refresh reloads the page and switches the user-agent marker; see refreshWebView.
        refreshLayout.setOnRefreshListener { refreshWebView(refreshLayout = it) }
        //3. 设置webview 相关内容
        webView = findViewById(R.id.wbv_main)
        if (TextUtils.isEmpty(title).not()) this.titleView.text = title
        // Cookies are set for the base URL before the first loadUrl so that the first request
        // already carries them.
        val instance = CookieManager.getInstance()
        instance.setAcceptThirdPartyCookies(webView, true)
        CookieManager.getInstance().setCookie(
            ZenmeTixUrls.getBaseUrl(), "gender=${LocaleUtils.getGender().rawValue}"
        )
        CookieManager.getInstance().setCookie(
            ZenmeTixUrls.getBaseUrl(), "refinfo=${LocaleUtils.getRefInfo()}"
        )
        CookieManager.getInstance().setAcceptCookie(true)
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.allowFileAccess = true
        webView.webViewClient = PageViewClient()
        //设置登录cookie,这样不用进行登录
        val headerAuth = LocaleUtils.getAuthorization()
        // The saved login is a JSON string; when it is empty, lsuser stays null and the page loads
        // without auth.
        val userInfoStr = PreferenceManager.getInstance(
            "com.zenmetix.android.commonpreferences",
            Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS
        ).getString("SAVE_USR_INFO")
        val hasInfo = TextUtils.isEmpty(userInfoStr).not()
        val lsuser = if (hasInfo) {
            val beans = Gson().fromJson(userInfoStr, LoginUsrInfo::class.java)
            beans.lsuser
        } else null
        CookieManager.getInstance().setCookie(
            ZenmeTixUrls.getBaseUrl(), "country=${LocaleUtils.getCountry()}"
        )
        CookieManager.getInstance().setCookie(
            ZenmeTixUrls.getBaseUrl(), "language=${LocaleUtils.getLanguage()}"
        )

        // Auth goes out only when a saved user, an authorization value and a lsuser all exist and
        // the URL's host is the base host or one of its subdomains. For "Bearer abc", the cookie
        // gets otoken=abc while the header keeps "Bearer abc". These extra headers apply to this
        // first load only.
        if (hasInfo && !TextUtils.isEmpty(headerAuth) && lsuser != null && isBaseHost(url)) {
            val extraHeadersMap = HashMap<String, String>()
            val instance = CookieManager.getInstance()
            instance.setCookie(
                ZenmeTixUrls.getBaseUrl(),
                "otoken=${headerAuth!!.replace("Bearer ", "")}"
            )
            CookieManager.getInstance().setCookie(
                ZenmeTixUrls.getBaseUrl(), "lsuid=${lsuser.uid}"
            )
            extraHeadersMap["Authorization"] = headerAuth
            extraHeadersMap["lsuid"] = "${lsuser.uid}"
            webView.loadUrl(url!!, extraHeadersMap)
        } else {
            webView.loadUrl(url!!)
        }
        // Mark the user agent as the ZenmeTix app
        val ua = webView.settings.userAgentString
        // refreshWebView later switches this appended marker between two spellings.
        webView.settings.userAgentString = "$ua/ZenmeTix Android"
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // A full load hides the bar; any lower value shows it with that progress.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                }
                loadShareInfo()
            }

            override fun onReceivedTitle(view: WebView, title: String) {
                super.onReceivedTitle(view, title)
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>, fileChooserParams: FileChooserParams): Boolean {
                filePathCallbacks = filePathCallback
                pickImages(1, false)
                return true
            }
        }
        // Page scripts reach this object as window.mobileApp.
        webView.addJavascriptInterface(MobileAppBridge(this@WebViewOfBrowserActivity), "mobileApp")
        shareData = ShareData()
    }

    /**
     * Compares the hosts only. With base host example.com, "shop.example.com" and "EXAMPLE.com"
     * match, but "myexample.com" does not, because the suffix must begin with a dot. A null target
     * or a URL without a host gives false.
     */
    private fun isBaseHost(target: String?): Boolean {
        val host = target?.let { Uri.parse(it).host } ?: return false
        val baseHost = Uri.parse(ZenmeTixUrls.getBaseUrl()).host ?: return false
        return host.equals(baseHost, ignoreCase = true) || host.endsWith(".$baseHost", ignoreCase = true)
    }

    /**
     * evaluateJavascript returns JSON, so a text arrives as "\"Sale\"" and becomes Sale, and a
     * missing element arrives as null. Every quote is removed, including any inside the text.
     */
    private fun setShareTitle(value: String) {
        val chain = value.replace("\"", "")
        if (TextUtils.isEmpty(chain) || chain == "null") {
            return
        }
        shareData!!.description = chain
    }

    private fun setShareImage(value: String) {
        val chain = value.replace("\"", "")
        if (TextUtils.isEmpty(chain) || chain == "null") {
            return
        }
        shareData!!.imageUrl = chain
    }

    /**
     * Unlike the other two setters, this also puts the page title in the bar when the intent gave
     * none.
     */
    private fun setPageTitle(value: String) {
        val chain = value.replace("\"", "")
        if (TextUtils.isEmpty(chain) || chain == "null") {
            return
        }
        shareData!!.title = chain
        if (TextUtils.isEmpty(title)) this.titleView.text = chain
    }


    class MobileAppBridge(private val context: Context) {
        @JavascriptInterface
        fun orderResult(source: String?, result: String?) {
        }
    }

    /**
     * The back key walks the web history first; only on the first page does it fall through to the
     * default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack()
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Sends every finished page through updateBackButtonVisibility and loadShareInfo; the other
     * overrides only call super.
     */
    inner class PageViewClient : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
        }
        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            updateBackButtonVisibility()
            loadShareInfo()
        }
        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            super.onReceivedError(view, request, error)
        }

        //处理登录转换问题啊
        override fun shouldOverrideUrlLoading(view: WebView, loadUrl: String): Boolean {
            // A login path ends this screen. Any "next=/" target is saved first:
            // ".../accounts/login/?next=/orders/12" stores "/orders/12" under SP_SAVE_NEXT_PATH
            // before SignInActivity opens.
            if (loadUrl.contains("/accounts/login/")) {
                if (loadUrl.contains("next=/")) {
                    val split = loadUrl.split("next=").last()
                    PreferenceManager.getInstance(
                        "com.zenmetix.android.commonpreferences",
                        Context.MODE_PRIVATE or Context.MODE_MULTI_PROCESS
                    ).put("SP_SAVE_NEXT_PATH", split)
                }
                startActivity(
                    Intent(
                        this@WebViewOfBrowserActivity,
                        SignInActivity::class.java
                    )
                )
                finish()
                return true
            } else if (loadUrl != NameValidator.formatUrl(this@WebViewOfBrowserActivity.url) && isBaseHost(loadUrl)
                && !loadUrl.contains("/blog/")
            ) {
                // Reached for base-host links outside /blog/ that differ from the formatted start
                // URL. The link stays here only if the start URL, minus "/holiday", begins with
                // it. For example, a start URL of "h/holiday/sale" becomes "h/sale", so the link
                // "h/sale" stays. Any other link opens in URLParseActivity and this screen
                // finishes.
                val url = this@WebViewOfBrowserActivity.url
                if (!url!!.replace("/holiday", "").startsWith(loadUrl)) {
                    URLParseActivity.launch(this@WebViewOfBrowserActivity, loadUrl, "")
                    finish()
                    return true
                }
            }
            // Returning false lets the WebView load the URL itself.
            super.shouldOverrideUrlLoading(view, loadUrl)
            return false
        }
    }

    override fun onResume() {
        super.onResume()
        // Blog pages are checked first, so a URL holding both "/blog/" and "size-guide/" logs as a
        // blog page.
        if (url!!.isNotEmpty()) {
            if (url!!.contains("/blog/")) {
                AnalyticsEvents.logScreenView(firebaseAnalytics, "blog_detail_page")
            } else if (url!!.contains("size-guide/")) {
                AnalyticsEvents.logScreenView(firebaseAnalytics, "product_size_chart_page")
            }
        }
    }

    /**
     * Reloads the page and flips the user-agent marker between "/ZenmeTix Android" and "/zenmetix
     * android"; a user agent with neither marker is left as it is.
     */
    private fun refreshWebView(refreshLayout: RefreshLayout) {
        webView.reload()
        // Switch the app marker in the user agent between its two spellings
        val ua = webView.settings.userAgentString
        if (ua.contains("/ZenmeTix Android")) {
            webView.settings.userAgentString = ua.replace(
                "/ZenmeTix Android", "/zenmetix android"
            )
        } else if (ua.contains("/zenmetix android")) {
            webView.settings.userAgentString = ua.replace(
                "/zenmetix android", "/ZenmeTix Android"
            )
        }
        // Ends the refresh animation after a 1500 ms delay.
        refreshLayout.finishRefresh(1500)
    }
}
