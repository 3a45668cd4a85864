/*
 * Lets a new user register with email and password, or sign in through WeChat, Facebook or
 * Instagram, then loads that user's profile. Every route ends the same way: a TokenBean from
 * RequestHelper is saved with UserSettings.saveTokens, then loadUserInfo fetches LoginUsrInfo,
 * stores it on ZenmeTixApp, broadcasts a login intent, sets result 2 and finishes. onCreate must
 * run initWeChat and initFacebook before initViews, because initViews queries wxApi and the click
 * handler relies on facebookLoginButton. WeChat codes arrive as a broadcast to authReceiver;
 * Facebook results and Instagram tokens arrive through onActivityResult.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.k;
import com.blankj.utilcode.util.p;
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
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.TokenBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.CallbackWrapper;
import unnamed.RequestHelper;
import unnamed.ResultCallback2;
import unnamed.StatusBarUtil;
import unnamed.TextUtils2;
import unnamed.UserSettings;

public class SignUpActivity extends BaseActivity {

    private LinearLayout rootLayout;
    private MSTitleBar titleBar;

    private EditText emailInput;
    private EditText passwordInput;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private ImageView agreeIcon;
    private TextView signUpButton;
    private TextView agreementText;
    private ImageView instagramIcon;
    private ImageView wechatIcon;
    private ImageView facebookIcon;
    private TextView wechatHint;

    private IWXAPI wxApi;
    private LoginButton facebookLoginButton;
    private CallbackManager callbackManager;

    /**
     * Starts as FEMALE; the click handler changes it and swaps the two checkbox images together,
     * so the icons follow this value after any tap.
     */
    private Gender gender = Gender.FEMALE;
    /**
     * Passed unchanged to RequestHelper.register; the agreement checkbox toggles it, starting from
     * true.
     */
    private Boolean agreed = true;

    /**
     * One listener is shared by every clickable view in initViews and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Back finishes the screen, then calls into the com.zenmetix.android.commonpreferences
            // store with key SP_SAVE_NEXT_PATH, the same key loadUserInfo consults after a
            // successful login.
            if (v.getId() == R.id.iv_base_back) {
                SignUpActivity.this.finish();
                k.c("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
                        .d("SP_SAVE_NEXT_PATH");
            } else if (v.getId() == R.id.iv_male) {
                gender = Gender.MALE;
                maleIcon.setImageResource(R.mipmap.ic_checkbox_checked_solid);
                femaleIcon.setImageResource(R.mipmap.ic_checkbox_unchecked_solid);
            } else if (v.getId() == R.id.iv_female) {
                gender = Gender.FEMALE;
                femaleIcon.setImageResource(R.mipmap.ic_checkbox_checked_solid);
                maleIcon.setImageResource(R.mipmap.ic_checkbox_unchecked_solid);
            } else if (v.getId() == R.id.iv_agreement_checkbox) {
                // Flips the flag and its icon in one step, so a second tap returns both to the
                // starting state.
                if (agreed) {
                    agreed = false;
                    agreeIcon.setImageResource(R.mipmap.ic_checkbox_unchecked_solid);
                } else {
                    agreed = true;
                    agreeIcon.setImageResource(R.mipmap.ic_checkbox_checked_solid);
                }
            } else if (v.getId() == R.id.tv_signup_submit) {
                submitSignUp();
            } else if (v.getId() == R.id.iv_instagram) {
                startInstagramAuth();
            } else if (v.getId() == R.id.iv_facebook) {
                performFacebookLogin();
            } else if (v.getId() == R.id.iv_wechat) {
                sendWeChatAuth();
            }
        }
    };

    /**
     * Clickable span over one phrase in the agreement text; the phrase it was built with decides
     * which static page opens.
     */
    class LinkSpan extends ClickableSpan {

        private String linkText;

        public LinkSpan(String text) {
            this.linkText = text;
        }

        @Override
        public void onClick(View v) {
            // The match is against the current string resources, so it only works for spans built
            // from those same resources in initViews; any other text does nothing.
            if (linkText.equals(getString(R.string.privacy_policy))) {
                WebViewOfStaticActivity
                        .start(SignUpActivity.this, getString(R.string.privacy_policy), ApiUrls.getPrivacyUrl());
            } else if (linkText.equals(getString(R.string.terms_of_service))) {
                WebViewOfStaticActivity
                        .start(SignUpActivity.this, getString(R.string.terms_of_service), ApiUrls.getLegalUrl());
            }
        }

        /**
         * Draws the link in colorMain without an underline.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
            ds.setColor(ContextCompat.getColor(SignUpActivity.this, R.color.colorMain));
        }
    }

    /**
     * Registered in initWeChat for the action equal to the package name and removed in onDestroy.
     */
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only intents carrying auth_login are handled; loadUserInfo broadcasts to the same
            // action with only a login extra, so this receiver ignores that broadcast.
            if (intent.hasExtra("auth_login")) {
                String code = intent.getStringExtra("auth_login");
                progressHud.show();
                // The code is exchanged with login type wechat_token; on success the tokens are
                // saved first, then the profile is loaded.
                RequestHelper.login("wechat_token", code, new CallbackWrapper<>(
                        new ResultCallback2<TokenBean>() {
                            @Override
                            public void onSuccess(TokenBean result) {
                                UserSettings.saveTokens(result);
                                progressHud.dismiss();
                                loadUserInfo();
                            }

                            @Override
                            public void onError(String error) {
                                progressHud.dismiss();
                                p.b(error);
                            }
                        }));
            }
        }
    };

    /**
     * The LoginButton is created in code rather than found in the layout; clicking it
     * programmatically starts the Facebook flow, whose outcome reaches the callback registered in
     * initFacebook.
     */
    private void performFacebookLogin() {
        facebookLoginButton.performClick();
    }

    /**
     * Shared final step of all four sign-in paths; the progress HUD is shown here again because
     * each caller dismisses it before calling.
     */
    private void loadUserInfo() {
        progressHud.show();
        RequestHelper.loadUserInfo(null, new CallbackWrapper<>(new ResultCallback2<LoginUsrInfo>() {
            @Override
            public void onSuccess(LoginUsrInfo result) {
                progressHud.dismiss();
                UserBean bean = result.covertUserBean();
                ZenmeTixApp.getInstance().setUser(bean);
                // Flag order is facebook, instagram, wechat.
                ZenmeTixApp.getInstance().setFlags(new boolean[]{
                        result.isBind_facebook(),
                        result.isBind_instagram(),
                        result.isBind_wechat()
                });
                k.c("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
                        .b("SAVE_USR_INFO", new Gson().toJson(result));
                // Action is the package name, the same action authReceiver filters on.
                sendBroadcast(new Intent(getPackageName())
                        .putExtra("login", "login"));
                // Result code 2 tells the calling activity that a login happened.
                setResult(2);
                // When a next path is present it is appended to ApiUrls.getDomain(); for nextPath
                // "x" the URL opened is getDomain() + "x".
                String nextPath = k.c("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
                        .a("SP_SAVE_NEXT_PATH", "");
                if (!TextUtils.isEmpty(nextPath)) {
                    URLParseActivity.start(SignUpActivity.this, ApiUrls.getDomain() + nextPath, "");
                    k.c("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
                            .d("SP_SAVE_NEXT_PATH");
                }
                // Finishes whether or not a next path was opened.
                SignUpActivity.this.finish();
            }

            @Override
            public void onError(String error) {
                // On failure the screen stays open so the user can retry.
                progressHud.dismiss();
                p.b(error);
            }
        }));
    }

    /**
     * Results only reach this callback if onActivityResult forwards them to callbackManager.
     */
    private void initFacebook() {
        facebookLoginButton = new LoginButton(SignUpActivity.this);
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                progressHud.show();
                // The Facebook access token string is sent to the backend as a facebook_token
                // login.
                RequestHelper.login("facebook_token", loginResult.getAccessToken().getToken(), new CallbackWrapper<>(
                        new ResultCallback2<TokenBean>() {
                            @Override
                            public void onSuccess(TokenBean result) {
                                UserSettings.saveTokens(result);
                                progressHud.dismiss();
                                loadUserInfo();
                            }

                            @Override
                            public void onError(String error) {
                                progressHud.dismiss();
                                p.b(error);
                            }
                        }));
            }

            @Override
            public void onCancel() {
                // Cancel and error are only logged; no HUD was shown yet, so nothing needs
                // dismissing.
                Log.e(SignUpActivity.this.className, "onCancel: " + "onCancel");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e(SignUpActivity.this.className, "onError: " + "onError");
                error.printStackTrace();
            }
        });
    }

    /**
     * Registers the app with the WeChat SDK and listens, not exported, for the package-name action
     * that authReceiver handles.
     */
    private void initWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        ContextCompat.registerReceiver(this, authReceiver, new IntentFilter(getPackageName()),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Request code 3 is matched in onActivityResult, which only proceeds on result code 4.
     */
    private void startInstagramAuth() {
        Intent insIntent = new Intent(SignUpActivity.this, InsAuthActivity.class);
        startActivityForResult(insIntent, 3);
    }

    /**
     * Validates locally before any request: an empty or non-email address is rejected, and so is a
     * password under six characters, e.g. "abc12" (length 5).
     */
    private void submitSignUp() {
        String email = emailInput.getText().toString();
        String password = passwordInput.getText().toString();
        if (email.length() == 0 || !TextUtils2.isEmail(email)) {
            p.b(R.string.invalid_email_address);
            return;
        }
        if (password.length() < 6) {
            p.b(R.string.invalid_password);
            return;
        }
        progressHud.show();
        RequestHelper.register("MSRG-" + email, password, gender, agreed, new CallbackWrapper<>(
                new ResultCallback2<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean result) {
                        UserSettings.saveTokens(result);
                        progressHud.dismiss();
                        loadUserInfo();
                    }

                    @Override
                    public void onError(String error) {
                        progressHud.dismiss();
                        p.b(error);
                    }
                }));
    }

    private void initViews() {
        rootLayout = findViewById(R.id.activity_sign_up);

        titleBar = findViewById(R.id.title_bar);
        titleBar.showBackButton();

        emailInput = findViewById(R.id.et_signup_email);
        passwordInput = findViewById(R.id.et_signup_password);
        passwordInput.setTypeface(Typeface.DEFAULT);
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());

        signUpButton = findViewById(R.id.tv_signup_submit);
        signUpButton.setOnClickListener(clickListener);

        femaleIcon = findViewById(R.id.iv_female);
        femaleIcon.setOnClickListener(clickListener);
        maleIcon = findViewById(R.id.iv_male);
        maleIcon.setOnClickListener(clickListener);

        agreeIcon = findViewById(R.id.iv_agreement_checkbox);
        agreeIcon.setOnClickListener(clickListener);
        agreementText = findViewById(R.id.tv_agreement_tip);
        // Both phrases must appear in the layout's agreement text, since indexOf gives -1 when
        // absent; with the privacy phrase at index 20 and 14 characters long, the span covers 20
        // to 34.
        SpannableString text = new SpannableString(agreementText.getText().toString());
        String privacyStr = getString(R.string.privacy_policy);
        String termStr = getString(R.string.terms_of_service);
        int index = text.toString().indexOf(privacyStr);
        int endIndex = index + privacyStr.length();
        text.setSpan(new LinkSpan(privacyStr), index, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        int termIndex = text.toString().indexOf(termStr);
        int termEndIndex = termIndex + termStr.length();
        text.setSpan(new LinkSpan(termStr), termIndex, termEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        agreementText.setText(text);
        // LinkMovementMethod is what makes the spans respond to taps.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        // All social entry points start hidden and are then shown by region and by whether WeChat
        // is installed.
        wechatHint = findViewById(R.id.tv_signup_wechat_tip);
        wechatHint.setVisibility(View.GONE);
        facebookIcon = findViewById(R.id.iv_facebook);
        facebookIcon.setOnClickListener(clickListener);
        facebookIcon.setVisibility(View.GONE);
        instagramIcon = findViewById(R.id.iv_instagram);
        instagramIcon.setOnClickListener(clickListener);
        instagramIcon.setVisibility(View.GONE);
        wechatIcon = findViewById(R.id.iv_wechat);
        wechatIcon.setOnClickListener(clickListener);
        wechatIcon.setVisibility(View.GONE);

        boolean isChina = ZenmeTixApp.getInstance().resolveCountry().isChinese();
        // In China the WeChat hint and icon appear only when WeChat is installed; elsewhere the
        // hint always shows and the icon only when installed.
        if (isChina) {
            if (wxApi.isWXAppInstalled()) {
                wechatHint.setVisibility(View.VISIBLE);
                wechatIcon.setVisibility(View.VISIBLE);
            }
        } else {
            wechatHint.setVisibility(View.VISIBLE);
            if (wxApi.isWXAppInstalled()) {
                wechatIcon.setVisibility(View.VISIBLE);
            }
            instagramIcon.setVisibility(View.VISIBLE);
            facebookIcon.setVisibility(View.VISIBLE);
        }
        // After either branch the Instagram and Facebook icons end up visible.
        instagramIcon.setVisibility(View.VISIBLE);
        facebookIcon.setVisibility(View.VISIBLE);

        // Keeps the sign-up button in view when the soft keyboard opens.
        keepFocusedAboveKeyboard(rootLayout, signUpButton);
    }

    private void sendWeChatAuth() {
        SendAuth.Req req = new SendAuth.Req();
        // state carries the package name, the same string used as the broadcast action
        // authReceiver listens for.
        req.scope = "snsapi_userinfo,snsapi_base";
        req.state = getPackageName();
        wxApi.sendReq(req);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to callbackManager first so the Facebook callback can fire; only then
        // is the Instagram request handled.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            if (resultCode == 4) {
                progressHud.show();
                // The Instagram activity returns its token in the token extra, which is exchanged
                // as an instagram_token login.
                RequestHelper.login("instagram_token", data.getStringExtra("token"), new CallbackWrapper<>(
                        new ResultCallback2<TokenBean>() {
                            @Override
                            public void onSuccess(TokenBean result) {
                                UserSettings.saveTokens(result);
                                progressHud.dismiss();
                                loadUserInfo();
                            }

                            @Override
                            public void onError(String error) {
                                progressHud.dismiss();
                                p.b(error);
                            }
                        }));
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks views up, and initWeChat must run first
        // because initViews calls wxApi.isWXAppInstalled.
        setContentView(R.layout.activity_sign_up);
        StatusBarUtil.setDarkStatusIcons(getWindow());
        initWeChat();
        initFacebook();
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initWeChat.
        unregisterReceiver(authReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen name to analytics on every resume, not only on first creation.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this,"sign_up_v {注册页}",null);
    }

    /**
     * 解决EditText获取焦点被键盘遮挡问题
     */
    public void keepFocusedAboveKeyboard(View scrollView, View focusedView) {
        // Runs on every global layout pass, so the scroll is recomputed each time the keyboard
        // opens or closes.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // 1、获取界面中View的可视区域
                Rect rect = new Rect();
                scrollView.getWindowVisibleDisplayFrame(rect);

                // 2、判断键盘区是否盖住输入焦点
                // 用整个scrollView的高度减去可视区域就是底部被键盘覆盖的高度
                int bottomWidth = scrollView.getRootView().getHeight() - rect.bottom;
                boolean isFocusedViewBelowKeyboard = bottomWidth > 120;    //看情况更改这个被判定为键盘区域的像素高度
                if (isFocusedViewBelowKeyboard) {
                    // 3、计算输入焦点所在的View距离键盘的顶部
                    int[] locationInWindow = new int[2];
                    focusedView.getLocationInWindow(locationInWindow);
                    // With the button at y 1000 and height 120 and a visible bottom of 1100, the
                    // scroll is 1000 + 120 + 100 - 1100 = 120, leaving a 100-pixel margin above
                    // the keyboard.
                    int distanceValue = (locationInWindow[1] + focusedView.getHeight() + 100) - rect.bottom;
                    scrollView.scrollTo(0, distanceValue);
                } else {
                    // Once the covered height is 120 or less, the view returns to its unscrolled
                    // position.
                    scrollView.scrollTo(0, 0);
                }
            }
        });
    }

}
