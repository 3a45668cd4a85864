/*
 * Shows a static page in a WebView under a title passed by the caller, with pull-to-refresh and
 * the same sign-in-aware first load as the browser screen: a pay-host token parameter, app-host
 * auth headers and cookies, or a plain load. It adds no share button, payment bridge or file
 * upload. StaticPageClient replaces the title with the document title after each page finishes and
 * sends login and app links out to native screens. Remote WebView debugging is turned on only when
 * the app is built as debuggable.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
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
import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import unnamed.StatusBarUtil;
import unnamed.TokenGenerator;
import unnamed.UserSettings;
import unnamed.hs;
import unnamed.zr;

public class WebViewOfStaticActivity extends BaseActivity implements View.OnClickListener {
    private WebView webView;
    private TextView titleView;
    private ImageView backButton;
    private String url;
    private ProgressBar progressBar;
    private SmartRefreshLayout refreshLayout;
    /**
     * Uses the share button's view from the shared layout but stays invisible, and onClick has no
     * case for it, so tapping it does nothing.
     */
    private ImageView menuButton;

    @Override
    public void onClick(View v) {
        // Back always closes the screen here; WebView history is not walked as it is in the
        // browser screen.
        switch (v.getId()) {
            case R.id.iv_nav_back:
                finish();
                break;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the browser screen's layout, which is why the close button and divider views
        // exist but are never touched.
        setContentView(R.layout.activity_webview_of_browser);
        StatusBarUtil.setDarkStatusIcons(getWindow());
        titleView = (TextView) findViewById(R.id.tv_nav_title);
        backButton = (ImageView) findViewById(R.id.iv_nav_back);
        backButton.setOnClickListener(this);
        menuButton = (ImageView) findViewById(R.id.shareButton);
        menuButton.setOnClickListener(this);
        menuButton.setVisibility(View.INVISIBLE);

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refresh);
        // Each refresh reloads and flips the case of the app suffix in the user agent, so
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

        String title = getIntent().getStringExtra("EXTRA_KEY_STATIC_WEBVIEW_TITLE");
        url = getIntent().getStringExtra("EXTRA_KEY_STATIC_WEBVIEW_URL");

        // If the caller passed a null title, the nav bar stays blank until the page finishes and
        // supplies its own.
        titleView.setText(title);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Debugging follows the FLAG_DEBUGGABLE bit of the installed app, so release builds
            // keep it off.
            WebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        CookieManager.getInstance().setAcceptCookie(true);
        // Set before any load, so the first request to the domain already carries gender and
        // referral info.
        CookieManager.getInstance().setCookie("shopapp.example", "gender=" + UserSettings.getGender().getRawValue());
        CookieManager.getInstance().setCookie("shopapp.example", "refinfo=" + UserSettings.getRefInfo());

        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        String appCachePath = ZenmeTixApp.getAppContext().getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCachePath);
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAppCacheEnabled(true);

        boolean hasUserInfo = false;
        UserBean userBean = null;
        String accessToken = UserSettings.getAccessToken();
        // Saved login JSON; a non-empty string counts as logged in, but lsuser may still be null,
        // which both branches check.
        String saveUserInfo = SPUtils.getInstance("com.zenmetix.android.commonpreferences",Context.MODE_MULTI_PROCESS).getString("SAVE_USR_INFO");
        if(!TextUtils.isEmpty(saveUserInfo)){
            hasUserInfo = true;
            userBean = new Gson().fromJson(saveUserInfo, LoginUsrInfo.class).getLsuser();
        }
        // Pay-host pages get a generated token as t: ?t=... when the URL has no query, &t=... when
        // it has one.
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
        String userAgentString = webView.getSettings().getUserAgentString();
        // The refresh listener toggles the case of this suffix.
        webView.getSettings().setUserAgentString(userAgentString+"/ShopApp Android");
        webView.setWebViewClient(new StaticPageClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 100 hides the bar, and any other value shows it at that percentage.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Uses the default handling, so pages on this screen get no app-supplied file
                // picker.
                return super.onShowFileChooser(view, filePathCallback, fileChooserParams);
            }
        });

    }

    /**
     * Both extras are always written, even when null.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewOfStaticActivity.class);
        intent.putExtra("EXTRA_KEY_STATIC_WEBVIEW_TITLE", title);
        intent.putExtra("EXTRA_KEY_STATIC_WEBVIEW_URL", url);
        context.startActivity(intent);
    }

    /**
     * Same host rule as the browser screen: the app domain or any subdomain, case-insensitive; no
     * host means false.
     */
    private static boolean isAppHost(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("shopapp.example") || host.endsWith(".shopapp.example");
    }


    final class StaticPageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Each finished page replaces the nav title with the document title when it has one.
            String pageTitle = view.getTitle();
            if (!TextUtils.isEmpty(pageTitle)) {
                titleView.setText(pageTitle);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The text after the last next= is saved as the post-login path; for example,
            // ?next=/orders/5 stores /orders/5. Then sign-in opens and this screen closes.
            if(url.contains("/accounts/login/")){
                if(url.contains("next=/")){
                    //保存登录后要跳转的路径
                    String splitUrl = url.split("next=")[url.split("next=").length-1];
                    SPUtils.getInstance("com.zenmetix.android.commonpreferences",Context.MODE_MULTI_PROCESS).put("SP_SAVE_NEXT_PATH",splitUrl);
                }
                startActivity(new Intent(WebViewOfStaticActivity.this,SignInActivity.class));
                finish();
                return true;
            }else if(!url.equals(WebViewOfStaticActivity.this.url) && url.contains("shopapp.") && !url.contains("/blog/") && !url.contains("/holiday/")){
                URLParseActivity.start(WebViewOfStaticActivity.this,url,"");
                return true;
            }else{
                // Returning false lets the WebView load the link itself.
                super.shouldOverrideUrlLoading(view, url);
                return false;
            }
        }
    }

}
