/*
 * Signs a user in by email and password or through Facebook, Instagram or WeChat. Every path ends
 * in RequestHelper.login, which yields a TokenBean. The tokens are saved, then fetchUserInfo loads
 * the profile, stores it in ZenmeTixApp and in preferences, broadcasts a "login" extra, sets the
 * result, opens any saved next path and finishes. Facebook results arrive through callbackManager
 * in onActivityResult, Instagram results through request code 3 there, and a WeChat token through
 * authReceiver. onCreate must run initWeChat and initFacebook before initViews, which queries
 * wxApi, and the receiver registered in initWeChat is released in onDestroy.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.InsAuthActivity;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ApiUrls;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.TokenBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.CallbackWrapper;
import unnamed.RequestHelper;
import unnamed.ResultCallback2;
import unnamed.StatusBarUtil;
import unnamed.TextUtils2;
import unnamed.UserSettings;

public class SignInActivity extends BaseActivity {

    private ImageView backButton;
    private ImageView languageIcon;
    private EditText emailInput;
    private EditText passwordInput;
    private TextView loginButton;
    private TextView signUpButton;
    private TextView termsLink;

    private TextView socialLoginLabel;
    private ImageView facebookIconButton;
    private ImageView instagramButton;
    private ImageView wechatButton;
    private LoginButton facebookLoginButton;
    private CallbackManager callbackManager;

    private IWXAPI wxApi;

    /**
     * One listener serves every button and dispatches on the view id; ids it does not list are
     * ignored.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if (view.getId() == R.id.iv_back) {//返回
                SignInActivity.this.finish();
                // Dropping SP_SAVE_NEXT_PATH on back means a later sign-in will not jump to a page
                // that was pending when this screen was left.
                SPUtils.getInstance("com.zenmetix.android.commonpreferences", 4).remove("SP_SAVE_NEXT_PATH");
            } else if (view.getId() == R.id.btn_login) {//登录
                login();
            } else if (view.getId() == R.id.tv_terms) {//服务协议
                WebViewOfStaticActivity.start(SignInActivity.this, getResources().getString(R.string.general_terms_of_service), ApiUrls.getLegalUrl());
            } else if (view.getId() == R.id.tv_signup) {//进入注册页面
                // Sign-up replaces this screen instead of stacking on top of it.
                startActivity(new Intent(SignInActivity.this, SignUpActivity.class));
                SignInActivity.this.finish();
            } else if (view.getId() == R.id.iv_ins) {//Ins登录
                startInstagramAuth();
            } else if (view.getId() == R.id.iv_facebook) {//Facebook登录
                triggerFacebookLogin();
            } else if (view.getId() == R.id.iv_wechat) {//WeChat 登录
                sendWeChatAuth();
            }
        }
    };



    /**
     * The visible icon only forwards a click to the off-screen LoginButton from initFacebook,
     * which starts the Facebook flow.
     */
    private void triggerFacebookLogin() {
        facebookLoginButton.performClick();
    }

    /**
     * 1. Access token 登录oauth server
     * 2. 获取用户信息
     * 3. 保存用户信息 到 Data 中
     */
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only on intents carrying "auth_login". The "login" and "logout" broadcasts sent
            // on the same package-name action lack that extra and pass through.
            if (intent.hasExtra("auth_login")) {
                String token = intent.getStringExtra("auth_login");

                //获取code后，利用该 token 认证到ModeSens的oauth server
                progressHud.show();
                // The same login call as the email form, with a provider tag in the username slot
                // and the received token in the password slot.
                RequestHelper.login("wechat_token", token, new CallbackWrapper<>(new ResultCallback2<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        //保存tokens
                        UserSettings.saveTokens(tokenBean);
                        progressHud.dismiss();
                        //获取用户信息
                        fetchUserInfo();
                    }

                    @Override
                    public void onError(String message) {
                        progressHud.dismiss();
                        ToastUtils.b(message);
                    }
                }));
            }
        }
    };

    /**
     * The shared last step of every sign-in path, called only after saveTokens has stored the new
     * tokens.
     */
    private void fetchUserInfo() {
        progressHud.show();
        RequestHelper.loadUserInfo(null, new CallbackWrapper<>(new ResultCallback2<LoginUsrInfo>() {

            @Override
            public void onSuccess(LoginUsrInfo loginUsrInfo) {
                progressHud.dismiss();
                //组织用户信息
                UserBean usr = loginUsrInfo.covertUserBean();

                // Keeps the converted UserBean in the app for this run; SettingActivity checks it
                // to decide which entries to show.
                ZenmeTixApp.getInstance().setUser(usr);
                // The flag order is Facebook, Instagram, WeChat.
                ZenmeTixApp.getInstance().setFlags(new boolean[]{
                        loginUsrInfo.isBind_facebook(),
                        loginUsrInfo.isBind_instagram(),
                        loginUsrInfo.isBind_wechat()
                });

                /**
                 * 保存用户信息到SharedPreference
                 */
                SPUtils.getInstance("com.zenmetix.android.commonpreferences", 4).put("SAVE_USR_INFO", new Gson().toJson(loginUsrInfo));
                //发送广播告知用户已经登录成功
                SignInActivity.this.sendBroadcast(new Intent(SignInActivity.this.getPackageName()).putExtra("login", "login"));

                // Result 2 is set before finish so the caller's onActivityResult receives it.
                SignInActivity.this.setResult(2);
                //如果之前有next的URL正确的跳转
                String nextUrl = SPUtils.getInstance("com.zenmetix.android.commonpreferences", 4)
                    .getString("SP_SAVE_NEXT_PATH","");
                // A saved path is prefixed with the API domain, so "/item/1" becomes getDomain() +
                // "/item/1". The path is removed after use so it opens only once.
                if (!TextUtils.isEmpty(nextUrl)) {
                    URLParseActivity.start(SignInActivity.this,
                            ApiUrls.getDomain()+nextUrl, "");
                    SPUtils.getInstance("com.zenmetix.android.commonpreferences", 4)
                            .remove("SP_SAVE_NEXT_PATH");
                }
                SignInActivity.this.finish();
            }
            @Override
            public void onError(String message) {
                progressHud.dismiss();
                ToastUtils.b(message);
            }
        }));
    }

    /**
     * 配置 FaceBook登录
     */
    private void initFacebook() {
        // Created in code and never added to the layout; only its callback registration and
        // performClick are used.
        facebookLoginButton = new LoginButton(this);

        // Login with Facebook
        callbackManager = CallbackManager.Factory.create();
        // On success the Facebook access token is exchanged the same way as for the other
        // providers. Cancel and error are only logged and leave the screen as it is.
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                progressHud.show();
                RequestHelper.login("facebook_token", loginResult.getAccessToken().getToken(), new CallbackWrapper<>(new ResultCallback2<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        UserSettings.saveTokens(tokenBean);
                        progressHud.dismiss();
                        fetchUserInfo();
                    }

                    @Override
                    public void onError(String message) {
                        progressHud.dismiss();
                        ToastUtils.b(message);
                    }
                }));
            }

            @Override
            public void onCancel() {
                Log.e(className, "onCancel: onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(className, "onError: onError");
                error.printStackTrace();
            }
        });
    }

    /**
     * 配置 WeChat登录 相关代码
     */
    private void initWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WECHAT_APP_ID_PLACEHOLDER");
        // Registered as not exported, so only broadcasts from this app reach authReceiver. The
        // filter's action is the package name, the same action used by every login and logout
        // broadcast here and in SettingActivity.
        ContextCompat.registerReceiver(this, authReceiver, new IntentFilter(getPackageName()),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void startInstagramAuth() {
        // Request code 3 is the value onActivityResult matches to handle the Instagram token.
        startActivityForResult(new Intent(this, InsAuthActivity.class), 3);
    }

    private LinearLayout formLayout;


    private void initViews() {
        formLayout = findViewById(R.id.ll_register_form);
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(clickListener);
        languageIcon = findViewById(R.id.iv_language);
        // Compares in lower case, so "EN" and "en" both pick the first icon.
        if (UserSettings.getLanguage().toLowerCase().equals("en")) {
            languageIcon.setImageResource(R.drawable.icon_register_china_english);
        } else {
            languageIcon.setImageResource(R.drawable.icon_register_english_china);
        }

        emailInput = findViewById(R.id.et_email);
        passwordInput = findViewById(R.id.et_password);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        loginButton = findViewById(R.id.btn_login);
        loginButton.setOnClickListener(clickListener);

        termsLink = findViewById(R.id.tv_terms);
        termsLink.setOnClickListener(clickListener);

        signUpButton = findViewById(R.id.tv_signup);
        signUpButton.setOnClickListener(clickListener);

        socialLoginLabel = findViewById(R.id.tv_other_login_style);
        // All social entries start hidden; the branch below reveals them by country and by whether
        // WeChat is installed.
        socialLoginLabel.setVisibility(View.GONE);

        facebookIconButton = findViewById(R.id.iv_facebook);
        facebookIconButton.setOnClickListener(clickListener);
        facebookIconButton.setVisibility(View.GONE);
        instagramButton = findViewById(R.id.iv_ins);
        instagramButton.setOnClickListener(clickListener);
        instagramButton.setVisibility(View.GONE);
        wechatButton = findViewById(R.id.iv_wechat);
        wechatButton.setOnClickListener(clickListener);
        wechatButton.setVisibility(View.GONE);

        // For a Chinese country, the label and WeChat are shown only when WeChat is installed.
        // Elsewhere the label always shows, WeChat shows when installed, and Instagram and
        // Facebook are shown as well.
        if (ZenmeTixApp.getInstance().resolveCountry().isChinese()) {
            if (wxApi.isWXAppInstalled()) { //如果安装WeChat
                socialLoginLabel.setVisibility(View.VISIBLE);
                wechatButton.setVisibility(View.VISIBLE);
            }
        } else {
            socialLoginLabel.setVisibility(View.VISIBLE);
            if (wxApi.isWXAppInstalled()) {
                wechatButton.setVisibility(View.VISIBLE);
            }
            instagramButton.setVisibility(View.VISIBLE);
            facebookIconButton.setVisibility(View.VISIBLE);
        }
        // These two lines show Instagram and Facebook after the branch in every case; only the
        // label and WeChat still depend on it.
        instagramButton.setVisibility(View.VISIBLE);
        facebookIconButton.setVisibility(View.VISIBLE);


        // Keeps the login button above the soft keyboard by scrolling the form.
        scrollToKeepVisible(formLayout,loginButton);
    }

    private void login() {
        String username = emailInput.getText().toString();
        String password = passwordInput.getText().toString();

        // An empty or non-email username is rejected before any request is sent.
        if (username.length() == 0 || !TextUtils2.isEmail(username)) {
            ToastUtils.b(R.string.rl_error_invalid_username);
            return;
        }
        // Passwords shorter than six characters, such as "abc12", are refused without a request.
        if (password.length() < 6) {
            ToastUtils.b(R.string.sign_up_short_password);
            return;
        }

        progressHud.show();
        // Email login uses the same login call and token handling as the social paths.
        RequestHelper.login(username, password, new CallbackWrapper<>(new ResultCallback2<TokenBean>() {
            @Override
            public void onSuccess(TokenBean tokenBean) {
                //保存tokens
                UserSettings.saveTokens(tokenBean);
                progressHud.dismiss();
                //获取用户信息
                fetchUserInfo();
            }

            @Override
            public void onError(String message) {
                ToastUtils.b(message);
                progressHud.dismiss();
            }
        }));
    }


    private void sendWeChatAuth() {
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo,snsapi_base";
        request.state = getPackageName();
        wxApi.sendReq(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager gets every result first, since the hidden LoginButton's flow returns
        // here.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3) {
            // Only result 4 from the Instagram screen carries a "token" extra to exchange; any
            // other result for code 3 does nothing here.
            if (resultCode == 4) {
                progressHud.show();

                //获取code后，利用该 token 认证到ModeSens的oauth server
                RequestHelper.login("instagram_token", data.getStringExtra("token"), new CallbackWrapper<>(new ResultCallback2<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        UserSettings.saveTokens(tokenBean);
                        progressHud.dismiss();

                        fetchUserInfo();
                    }

                    @Override
                    public void onError(String message) {
                        progressHud.dismiss();
                        ToastUtils.b(message);
                    }
                }));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);
        StatusBarUtil.setDarkStatusIcons(getWindow());

        initWeChat();
        initFacebook();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initWeChat. unregisterReceiver throws for a receiver that
        // was never registered, so initWeChat must have run.
        unregisterReceiver(authReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAnalytics.getInstance(this)
                .setCurrentScreen(this, "sign_in_v {登录页}", null);
    }

    /**
     * Registers a layout listener that runs on every global layout for the life of the view and is
     * never removed.
     */
    public void scrollToKeepVisible(final View scrollView, final View targetView) {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                scrollView.getWindowVisibleDisplayFrame(rect);
                int screenHeight = scrollView.getRootView().getHeight();
                // A gap above 120 px between the root height and the bottom of the visible frame
                // is taken to mean the keyboard is open.
                int keypadHeight = screenHeight - rect.bottom;

                if (keypadHeight > 120) {
                    int[] location = new int[2];
                    targetView.getLocationInWindow(location);
                    int bottom = location[1] + targetView.getHeight()+100;
                    // Scrolls so the target's bottom plus a 100 px margin lines up with the
                    // visible bottom. With frame bottom 1200, target top 1100 and height 100,
                    // bottom is 1300 and y is 100.
                    int y = bottom - rect.bottom;
                    scrollView.scrollTo(0, y);
                } else {
                    // With the keyboard closed, the form returns to its top.
                    scrollView.scrollTo(0, 0);
                }
            }
        });
    }
}
