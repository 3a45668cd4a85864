/*
 * Shows a title bar over a full-screen WebView that opens an OAuth authorization page and returns
 * the authorization code from the redirect to the calling activity. onCreate runs buildContent,
 * which fills the layout field, before setContentView uses it. The WebViewClient sees each
 * navigation. Once a URL contains "code=", it sets result 4 with the code in the "token" extra and
 * finishes. Every URL is loaded in the same WebView.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.view.MSTitleBar;

public class InsAuthActivity extends BaseActivity {
    private LinearLayout layout;
    /**
     * The request asks for response_type=code, so the redirect carries an authorization code, and
     * that code is what the "token" extra holds.
     */
    private String authUrl ="https://api.instagram.com/oauth/authorize/?" +
            "client_id=YOUR_INSTAGRAM_CLIENT_ID" +
            "&redirect_uri=https://app.example/accounts/instagram/callback/" +
            "&scope=basic&response_type=code";

    private void buildContent() {
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        MSTitleBar titleBar = new MSTitleBar(this);
        WebView webView = new WebView(this);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        titleBar.setTitle("Instagram Login").bindDefaultBack();
        webView.loadUrl(authUrl);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The redirect carries the authorization code after "code="
                if (url.contains("code=")) {
                    // The extra holds the characters after the first "code=" up to the next "&" or "#".
                    // For example "...callback/?code=abc&x=1" gives "abc".
                    setResult(4,new Intent().putExtra("token",url.substring(
                            url.indexOf("code=") + 5).split("[&#]", 2)[0] ));
                    // Callers of startActivityForResult must test for result code 4, which is not
                    // RESULT_OK (-1).
                    finish();
                }
                view.loadUrl(url);
                // Returning true tells the WebView that the client handles this URL itself, which
                // it does by loading it in the line above.
                return true;
            }
        });
        layout.addView(titleBar);
        layout.addView(webView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout field is null until buildContent runs, so this call must come before
        // setContentView.
        buildContent();
        setContentView(layout);
    }
}
