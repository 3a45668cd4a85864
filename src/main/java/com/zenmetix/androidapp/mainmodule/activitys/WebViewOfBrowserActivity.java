/*
 * Shows one web page in a WebView with a nav bar (back, close, share), pull-to-refresh, an image
 * upload picker and a JavaScript bridge that starts Pingpp payments. onCreate reads the URL and
 * title extras, sets cookies and WebView settings, and then chooses one of three first loads: a
 * pay-host URL with a token query parameter, an app-host URL with auth headers and cookies, or a
 * plain load. BrowserPageClient records currentPageUrl as each page starts, and the bridge checks
 * it before acting; page-finish and progress callbacks refresh the nav buttons and collect share
 * info through fetchPageInfo. The bridge's server callback passes the charge JSON to
 * paymentHandler, so Pingpp.createPayment runs on the main thread, and onActivityResult handles
 * the payment outcome. Upload requests from the page keep their callback in filePathsCallback
 * until onImagesPicked answers it.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.p;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;
import com.zenmetix.androidapp.alltools.auth_share.ShareMenuListener;
import com.zenmetix.androidapp.alltools.auth_share.ShareTargetDialog;
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.pingplusplus.android.Pingpp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.ActionDialog;
import unnamed.CallbackWrapper;
import unnamed.RequestHelper;
import unnamed.ResultCallback2;
import unnamed.StatusBarUtil;
import unnamed.TokenGenerator;
import unnamed.UserSettings;
import unnamed.hs;
import unnamed.zr;

public class WebViewOfBrowserActivity extends BaseImageActivity implements View.OnClickListener {
    private WebView webView;
    private TextView titleView;
    private ImageView backButton;
    private String url;
    private ImageView closeButton;
    private View navDivider;
    private String title;
    private ImageView shareButton;
    private ProgressBar progressBar;
    private ValueCallback<android.net.Uri> filePathCallback;
    /**
     * Set by onShowFileChooser and answered once in onImagesPicked, which then clears it so the
     * same callback is never called twice.
     */
    private ValueCallback<Uri[]> filePathsCallback;
    /**
     * Share data filled in piece by piece by fetchPageInfo; it is created at the end of onCreate,
     * and fetchPageInfo and the share button both read it.
     */
    private ShareInfo shareInfo;
    private ShareTargetDialog shareDialog;
    private ActionDialog fileChooserDialog;
    private SmartRefreshLayout refreshLayout;
    /**
     * Written on the UI thread in onPageStarted and read by the JavaScript bridge, whose methods
     * run on a WebView background thread, so volatile makes the latest URL visible across threads.
     */
    private volatile String currentPageUrl;

    @SuppressLint("HandlerLeak")
    private Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only messages marked with arg1 == 1 start a payment; obj then holds the charge JSON
            // as a string.
            if (msg.arg1 == 1) {
                String pingppStr = msg.obj.toString();
                Log.e(className, "handleMessage");
                Pingpp.createPayment(WebViewOfBrowserActivity.this, pingppStr);
            }
        }
    };


    /**
     * The close button and divider appear only while the WebView has history to step back through;
     * it is called after every page finish, so it tracks navigation as it happens.
     */
    private void updateNavButtons() {
        if (webView.canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
            navDivider.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
            navDivider.setVisibility(View.GONE);
        }
    }

    /**
     * The title extra may be null, because start() leaves it out when it is empty.
     */
    private void readIntentExtras() {
        url = getIntent().getStringExtra("EXTRA_KEY_URL");
        title = getIntent().getStringExtra("EXTRA_KEY_TITLE");
    }

    /**
     * Once every share field is set, the share button is shown and nothing more is queried.
     * Otherwise each missing field gets its own asynchronous script, and the results land later.
     * So the button only appears on a later call (the next progress tick or page finish) after all
     * three values have come in.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void fetchPageInfo() {
        if (shareInfo.isComplete()) {
            shareButton.setVisibility(View.VISIBLE);
            return;
        }

        if (TextUtils.isEmpty(shareInfo.getDescription())) {
            webView.evaluateJavascript("document.getElementsByTagName('span')[0].innerText;", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    // evaluateJavascript returns a JSON-encoded value: a span text of Hi arrives
                    // as "Hi" with quotes, and every double quote is stripped here. A missing
                    // element gives the string null, which is skipped.
                    value = value.replace("\"", "");
                    if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                        shareInfo.setDescription(value);
                    }
                }
            });
        }

        if (TextUtils.isEmpty(shareInfo.getImageUrl())) {
            webView.evaluateJavascript("document.getElementsByTagName('img')[0].src;", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    value = value.replace("\"", "");
                    if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                        shareInfo.setImageUrl(value);
                    }
                }
            });
        }

        if (TextUtils.isEmpty(shareInfo.getTitle())) {
            webView.evaluateJavascript("document.title;", new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    value = value.replace("\"", "");
                    if (!TextUtils.isEmpty(value) && !value.equals("null")) {
                        shareInfo.setTitle(value);
                        // The page title fills the nav bar only when no title extra was passed in.
                        if (TextUtils.isEmpty(title)) {
                            titleView.setText(value);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only Pingpp results with RESULT_OK are handled; other request or result codes fall
        // through without any action.
        super.onActivityResult(requestCode, resultCode, data);

        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                /* 处理返回值
                 * "success" - payment succeed
                 * "fail"    - payment failed
                 * "cancel"  - user canceld
                 * "invalid" - payment plugin not installed
                 */
                if("success".equals(result)){
                    p.a("支付成功");
                    analytics.logEvent("hm_order_pay_success",null);
                    // Reloading lets the page show the order state after a successful payment.
                    webView.reload();
                }else if("fail".equals(result)){
                    p.a("支付失败");
                    analytics.logEvent("hm_order_pay_fail",null);
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg");
                    Log.e(className,"Error Msg : "+errorMsg+"Extra Msg : "+extraMsg);

                }else if("cancel".equals(result)){
                    p.a("取消支付");
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg");
                    Log.e(className,"Error Msg : "+errorMsg+"Extra Msg : "+extraMsg);

                }else if("invalid".equals(result)){
                    p.a("支付插件未安装");
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg");
                    Log.e(className,"Error Msg : "+errorMsg+"Extra Msg : "+extraMsg);

                }else{
                    // Covers any pay_result value not listed in the comment above, including null.
                    p.a("未知异常");

                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.closeButton:
                finish();
                break;
            case R.id.iv_nav_back:
                // Back steps through WebView history first and closes the screen only when no
                // history is left.
                if (!webView.canGoBack()) {
                    //结束页面
                    finish();
                } else {
                    //返回上个页面
                    webView.goBack();
                }
                break;
            case R.id.shareButton:
                // The URL is taken at tap time, so the current page is shared rather than the
                // starting URL.
                shareInfo.setUrl(webView.getUrl());
                shareDialog = new ShareTargetDialog(this);
                shareDialog.setOnItemClickListener(new ShareMenuListener(this, shareInfo));
                shareDialog.show();
                break;
            // These two buttons belong to fileChooserDialog; the dialog is closed once the picker
            // or camera has been asked for.
            case R.id.bt_from_library:
                pickImages(1, false);
                fileChooserDialog.dismiss();
                break;
            case R.id.bt_take_photo:
                requestCamera(false);
                fileChooserDialog.dismiss();
                break;
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview_of_browser);
        StatusBarUtil.setDarkStatusIcons(getWindow());
        readIntentExtras();
        titleView = (TextView) findViewById(R.id.tv_nav_title);

        backButton = (ImageView) findViewById(R.id.iv_nav_back);
        backButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(R.id.closeButton);
        closeButton.setOnClickListener(this);
        closeButton.setVisibility(View.GONE);

        navDivider = findViewById(R.id.v_nav_divider);
        navDivider.setVisibility(View.GONE);

        shareButton = (ImageView) findViewById(R.id.shareButton);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.INVISIBLE);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Each refresh reloads the page and flips the case of the app suffix in the user agent, so
        // consecutive refreshes send the two spellings in turn.
        refreshLayout.a(new hs() {
            @Override
            public void a(zr refreshlayout) {
                //刷新并hack UA
                webView.reload();
                String userAgentString = webView.getSettings().getUserAgentString();
                if(userAgentString.contains("/ShopApp Android")){
                    userAgentString = userAgentString.replace("/ShopApp Android","/shopapp android");
                }else if(userAgentString.contains("/shopapp android")){
                    userAgentString = userAgentString.replace("/shopapp android","/ShopApp Android");
                }
                webView.getSettings().setUserAgentString(userAgentString);
                refreshlayout.a(1500);
            }
        });
        // The refresh listener above reads this field only when it fires, so assigning it after
        // registering the listener is fine.
        webView = (WebView) findViewById(R.id.webView);



        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }
        // The cookies are set before any load, so the first request to the domain already carries
        // the gender and referral info.
        CookieManager.getInstance().setCookie("shopapp.example", "gender=" + UserSettings.getGender().getRawValue());
        CookieManager.getInstance().setCookie("shopapp.example", "refinfo=" + UserSettings.getRefInfo());

        CookieManager.getInstance().setAcceptCookie(true);

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        String appCachePath = ZenmeTixApp.getAppContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        webView.setWebViewClient(new BrowserPageClient());
        boolean hasUserInfo = false;
        UserBean userBean = null;
        String accessToken = UserSettings.getAccessToken();
        // Saved login JSON from multi-process preferences; a non-empty string counts as logged in,
        // but lsuser may still come back null, which the branches below check.
        String saveUserInfo = SPUtils.getInstance("com.zenmetix.android.commonpreferences",Context.MODE_MULTI_PROCESS).getString("SAVE_USR_INFO");
        if(!TextUtils.isEmpty(saveUserInfo)){
            hasUserInfo = true;
            userBean = new Gson().fromJson(saveUserInfo, LoginUsrInfo.class).getLsuser();
        }
        // Pay-host pages get a generated token appended as t. A URL with no query gets ?t=..., and
        // one already holding ?a=1 gets &t=....
        if(hasUserInfo && userBean!=null && url.startsWith("https://pay.shopapp.example") && isAppHost(url)){
            //支付页面通过 t 参数携带令牌
            TokenGenerator generator = new TokenGenerator("YOUR_PAY_TOKEN_SECRET", 30);
            String payToken = generator.generate(userBean.getUid());
            webView.loadUrl(url+(url.contains("?") ? "&" : "?")+"t="+payToken);
        }else if(hasUserInfo && !TextUtils.isEmpty(accessToken) && userBean != null && isAppHost(url)){
            Map<String,String> headers = new HashMap<>(10);
            CookieManager.getInstance().setCookie("shopapp.example", "otoken="+(accessToken.replace("Bearer ","")));
            CookieManager.getInstance().setCookie("shopapp.example", "lsuid="+userBean.getUid());
            headers.put("Authorization",accessToken);
            headers.put("lsuid",userBean.getUid()+"");
            webView.loadUrl(url,headers);
        }else{
            webView.loadUrl(url);
        }
        // The app suffix added here is what the refresh listener toggles.
        String userAgentString = webView.getSettings().getUserAgentString();
        webView.getSettings().setUserAgentString(userAgentString+"/ShopApp Android");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                // Called on every progress tick, so collecting share info can start before the
                // page finishes loading.
                fetchPageInfo();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            @Override
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                filePathsCallback = filePathCallback;
                fileChooserDialog.show();
                return true;
            }
        });

        // Page scripts reach PaymentJsBridge as window.mobileApp.
        webView.addJavascriptInterface(new PaymentJsBridge(this),"mobileApp");


        shareInfo = new ShareInfo();

        fileChooserDialog = new ActionDialog(this);
        fileChooserDialog.setActivity(this);
    }


    class PaymentJsBridge{

        public PaymentJsBridge(Context context) {}

        /**
         * Called from page JavaScript. It is ignored unless the page currently loaded is on the
         * app host. The server's charge object is serialized and posted to paymentHandler, because
         * Pingpp needs the Activity on the main thread.
         */
        @JavascriptInterface
        public void orderResult(String orderId, String type) {
            String pageUrl = currentPageUrl;
            if (pageUrl == null || !isAppHost(pageUrl)) {
                return;
            }
            RequestHelper.payOrder2(orderId, type, new CallbackWrapper(new ResultCallback2<JsonObject>() {
                @Override
                public void onSuccess(JsonObject response) {
                    Message msg = Message.obtain();
                    msg.obj = response.getAsJsonObject("charge").toString();

                    msg.arg1 = 1;

                    //发送消息，切换到主线程处理
                    paymentHandler.sendMessage(msg);
                }

                @Override
                public void onError(String errMsg) {
                    p.a("支付唤起失败");
                }
            }));
        }

    }


    final class BrowserPageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Recorded before the page runs any script, so orderResult checks the page that is
            // actually loading.
            currentPageUrl = url;
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            updateNavButtons();
            fetchPageInfo();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        /**
         * Sends a link one of three ways: login pages go to the native sign-in, other app links
         * open in URLParseActivity, and everything else loads in this WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The text after the last next= is saved as the post-login path; for example,
            // /accounts/login/?next=/orders/5 stores /orders/5. This screen then closes.
            if(url.contains("/accounts/login/")){
                if(url.contains("next=/")){
                    //保存登录后要跳转的路径
                    String splitUrl = url.split("next=")[url.split("next=").length-1];
                    SPUtils.getInstance("com.zenmetix.android.commonpreferences",Context.MODE_MULTI_PROCESS).put("SP_SAVE_NEXT_PATH",splitUrl);
                }
                startActivity(new Intent(WebViewOfBrowserActivity.this,SignInActivity.class));
                finish();
                return true;
            }else if(!url.equals(WebViewOfBrowserActivity.this.url) && url.contains("shopapp.") && !url.contains("/blog/") && !WebViewOfBrowserActivity.this.url.replace("/holiday","").startsWith(url)){
                URLParseActivity.start(WebViewOfBrowserActivity.this,url,"");
                return true;
            }else{
                // Returning false lets the WebView load the link itself.
                super.shouldOverrideUrlLoading(view, url);
                return false;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history while there is any; after that, the default handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    public static void startWithUrl(Context context, String url) {
        start(context, url, null);
    }

    /**
     * The check is case-insensitive and accepts the app domain itself or any subdomain of it; a
     * host that only ends with the same letters, with no dot before them, fails. A URL with no
     * parsable host returns false.
     */
    private static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("shopapp.example") || host.endsWith(".shopapp.example");
    }

    /**
     * Builds the preview page URL for an order and gives it a localized title; the caller decides
     * how to start the returned intent.
     */
    public static Intent createIntent(Context context, String orderId) {
        String url = "https://pay.shopapp.example/product/"+orderId+"/preview/";
        Intent intent = new Intent(context, WebViewOfBrowserActivity.class);
        intent.putExtra("EXTRA_KEY_URL",url);
        intent.putExtra("EXTRA_KEY_TITLE",context.getResources().getString(R.string.title_free_trial_preview));
        return intent;
    }

    /**
     * The title extra is left out when empty, so readIntentExtras reads null and the page's own
     * title fills the nav bar later.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewOfBrowserActivity.class);
        intent.putExtra("EXTRA_KEY_URL", url);
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("EXTRA_KEY_TITLE", title);
        }
        context.startActivity(intent);
    }

    @Override
    public void onImagesPicked(ArrayList<String> images) {
        // Only the first picked path is used. An empty list or a missing file answers both
        // callbacks with null, which frees the page's file input for another try.
        File file = images.size() > 0 ? new File(images.get(0)) : null;
        if (file != null && file.exists()) {
            String filePath = file.getAbsolutePath();
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(Uri.parse(filePath));
                filePathCallback = null;
            }
            if (filePathsCallback != null) {
                filePathsCallback.onReceiveValue(new Uri[]{Uri.fromFile(file)});
                filePathsCallback = null;
            }
        } else {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            if (filePathsCallback != null) {
                filePathsCallback.onReceiveValue(null);
                filePathsCallback = null;
            }
        }
    }
}
