/*
 * Runs the sign-in screen, offering email and password login or registration, plus sign-in through
 * WeChat, Facebook and Instagram. Every route calls ApiRequests.requestToken with an account value
 * and a secret, then on success calls fetchUserInfo. fetchUserInfo loads the profile, stores it in
 * the application singleton and in shared preferences, broadcasts the login, and may open a saved
 * follow-up page before finishing. The WeChat code comes back through a receiver registered on an
 * action equal to the package name; a weak-reference Handler passes it to loginWithWechatToken.
 * The Facebook and Instagram results come back through onActivityResult.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.flyco.tablayout.CommonTabLayout;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.InsAuthActivity;
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ApiUrls;
import com.zenmetix.androidapp.alltools.retrofitservice.netcore.ProgressSubscriber;
import com.zenmetix.androidapp.alltools.retrofitservice.netcore.ResultCallback;
import com.zenmetix.androidapp.alltools.utils.PreferenceCache;
import com.zenmetix.androidapp.alltools.utils.ToastUtils;
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfStaticActivity;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.TabEntity;
import com.zenmetix.androidapp.mainmodule.bean.TokenBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import unnamed.ApiRequests;
import unnamed.LocaleUtils;
import unnamed.LoadingDialog;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

public class LoginActivity extends Activity {
    private CommonTabLayout tabLayout;
    private LinearLayout keyboardLayout;
    private EditText emailInput;
    private EditText passwordInput;
    private TextView signButton;
    private TextView userAgreementText;
    private CheckBox agreementCheckBox;
    private TextView forgotPasswordText;
    private TextView guestBrowseText;
    //Wechat
    private IWXAPI wxApi;
    //Facebook
    private LoginButton facebookLoginButton;
    private CallbackManager callbackManager;

    /**
     * Holds the current mode. The tab listener switches it between LOGING and REGISTET, and both
     * updateSignButtonState and the sign click read it. It starts as LOGING to match the first
     * tab.
     */
    private SignType signType = SignType.LOGING;
    /**
     * Shared by the email and password fields, so an edit in either one re-checks whether the sign
     * button may be enabled.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSignButtonState();
        }
    };
    /**
     * Created as a field initializer, so it binds to the looper of the thread that builds the
     * activity and handles messages there, not on the broadcast thread.
     */
    @SuppressLint("HandlerLeak")
    LoginHandler handler = new LoginHandler(LoginActivity.this);
    /**
     * Reacts only to intents carrying an "auth_login" extra and forwards that code through the
     * handler. The "login" broadcast that fetchUserInfo sends on the same action lacks this extra,
     * so this receiver ignores it.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("auth_login")) {
                Log.d("LoginActivity", "onReceive: " + Thread.currentThread().getName());

                String code = intent.getStringExtra("auth_login");
                Message message = new Message();
                message.obj = code;
                handler.sendMessage(message);
            }
        }
    };

    /**
     * Only LOGING and REGISTET are assigned in this class; the social routes never change
     * signType.
     */
    public enum SignType {
        //登录
        LOGING,
        REGISTET,
        //微信
        WCSIGN,
        //Instagram
        INSSIGN,
        //Facebook
        FBSIGN
    }

    /**
     * The Facebook SDK is initialized before initViews because setupFacebookButton, called from
     * there, constructs a LoginButton. initWxApi must run before setupWechatButton, which reads
     * wxApi.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        FacebookSdk.sdkInitialize(this.getApplicationContext());

        initWxApi();
        initViews();
        setupWechatButton();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen name to Firebase Analytics on each resume, so returning to the
        // screen is counted again.
        FirebaseAnalytics.getInstance(this).setCurrentScreen(this, "sign_v {\u767b\u5f55\u6ce8\u518c\u9875}", null);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // The context returned by LocaleUtils.applySavedLanguage becomes this activity's base, so
        // its resources resolve against that context from the start.
        super.attachBaseContext(LocaleUtils.applySavedLanguage(newBase));
    }

    private void initViews() {
        // NOT_EXPORTED keeps broadcasts from other apps out; WXEntryActivity sends the code from
        // inside this app.
        ContextCompat.registerReceiver(this, loginReceiver, new IntentFilter(this.getPackageName()),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        // The tab order fixes the meaning of the indices: 0 is login and 1 is sign-up, matching
        // the checks in onTabSelect.
        tabLayout = (CommonTabLayout) findViewById(R.id.ctl_login_register);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();
        TabEntity loginTabItem = new TabEntity(getResources().getString(R.string.sign_segement_title_login));
        TabEntity registTabItem = new TabEntity(getResources().getString(R.string.sign_segement_title_signup));
        tabEntities.add(loginTabItem);
        tabEntities.add(registTabItem);

        tabLayout.setTabData(tabEntities);
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int index) {
                // Login hides the agreement controls and shows the forgot-password link. The
                // button state is then recomputed, because the enabling rule depends on signType.
                if (index == 0) {
                    agreementCheckBox.setVisibility(View.GONE);
                    userAgreementText.setVisibility(View.GONE);
                    forgotPasswordText.setVisibility(View.VISIBLE);
                    signButton.setText(getResources().getString(R.string.sign_btn_login));
                    signType = SignType.LOGING;
                    updateSignButtonState();
                } else if (1 == index) {
                    // The agreement box is cleared on every switch to sign-up, so the user must
                    // tick it again before the button enables.
                    agreementCheckBox.setChecked(false);
                    agreementCheckBox.setVisibility(View.VISIBLE);
                    userAgreementText.setVisibility(View.VISIBLE);
                    forgotPasswordText.setVisibility(View.GONE);
                    signButton.setText(getResources().getString(R.string.sign_btn_signup));
                    signType = SignType.REGISTET;
                    updateSignButtonState();
                }
            }

            @Override
            public void onTabReselect(int index) {

            }
        });

        emailInput = (EditText) findViewById(R.id.edt_email);
        emailInput.addTextChangedListener(textWatcher);
        passwordInput = (EditText) findViewById(R.id.edt_password);
        //设置密码输入框字体
        passwordInput.setTypeface(Typeface.DEFAULT);
        //设置密码明文密文显示
        passwordInput.setTransformationMethod(new PasswordTransformationMethod());
        passwordInput.addTextChangedListener(textWatcher);

        userAgreementText = (TextView) findViewById(R.id.tv_user_agreement);
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewOfStaticActivity.Companion.start(LoginActivity.this
                        , getResources().getString(R.string.user_agreement_nav_title), ApiUrls.getLegalUrl());
            }
        });

        agreementCheckBox = (CheckBox) findViewById(R.id.cb_user_agreement);
        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateSignButtonState();
            }
        });

        forgotPasswordText = (TextView) findViewById(R.id.tv_forgot_psw);
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewOfStaticActivity.Companion.start(LoginActivity.this
                        , getResources().getString(R.string.reset_password_nav_title), ApiUrls.getPasswordResetUrl());
            }
        });

        keyboardLayout = (LinearLayout) findViewById(R.id.kbl_main);
        signButton = (TextView) findViewById(R.id.tv_sign);
        // The button starts disabled and is enabled only by updateSignButtonState once the inputs
        // pass its checks.
        signButton.setEnabled(false);
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The loading dialog is a shared instance keyed to this activity; each callback
                // below dismisses it.
                LoadingDialog.getInstance(LoginActivity.this).show();

                String account = emailInput.getText().toString();
                String psw = passwordInput.getText().toString();
                if (signType == SignType.REGISTET) {
                    account = "MSRG-" + account;
                }
                ApiRequests.requestToken(account, psw, new ProgressSubscriber<TokenBean>(new ResultCallback<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        LoadingDialog.getInstance(LoginActivity.this).dismiss();
                        fetchUserInfo();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        LoadingDialog.getInstance(LoginActivity.this).dismiss();
                        ToastUtils.showShort(errMsg);
                    }
                }));
            }
        });

        // The initial visibility matches the login tab, since signType starts as LOGING.
        agreementCheckBox.setVisibility(View.GONE);
        userAgreementText.setVisibility(View.GONE);
        guestBrowseText = (TextView) findViewById(R.id.tv_browse_guest);
        guestBrowseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving as a guest also clears any saved follow-up path, so a later login does
                // not redirect to it.
                finish();
                PreferenceCache.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS).removeKey("SP_SAVE_NEXT_PATH");
            }
        });

        keepViewAboveKeyboard(keyboardLayout, signButton);
        setupFacebookButton();
        setupInstagramButton();
    }

    //爬取登录用户信息
    private void fetchUserInfo() {
        // Shows the loading dialog again, since the token callbacks dismiss it just before calling
        // this method.
        LoadingDialog.getInstance(LoginActivity.this).show();
        ApiRequests.loadUserInfoByName(null, new ProgressSubscriber<LoginUsrInfo>(new ResultCallback<LoginUsrInfo>() {
            @Override
            public void onSuccess(LoginUsrInfo loginUsrInfo) {
                UserBean usrBean = loginUsrInfo.getLsuser();
                LoadingDialog.getInstance(LoginActivity.this).dismiss();
                // The mstar flag is checked first, so a user flagged as both mstar and official
                // gets type 2 with the mstar badge. Type 0 uses 0 as its badge resource id.
                if (usrBean.isIsmstar()) {
                    usrBean.setType(2);//mstar
                    usrBean.setTypeId(R.mipmap.ic_avatar_v_mstar);
                } else if (usrBean.isIsofficial()) {
                    usrBean.setType(1);//official
                    usrBean.setTypeId(R.mipmap.ic_avatar_v_offical);
                } else {
                    usrBean.setType(0);//普通
                    usrBean.setTypeId(0);
                }
                ZenmeTixApp.getInstance().setUsr(usrBean);
                // The order is fixed by position: index 0 is Facebook, 1 is Instagram, 2 is
                // WeChat.
                ZenmeTixApp.getInstance().setBinds(new boolean[]{
                        loginUsrInfo.isBind_facebook(),
                        loginUsrInfo.isBind_instagram(),
                        loginUsrInfo.isBind_wechat()
                });

                // The whole response is saved as JSON under SAVE_USR_INFO, so other processes
                // using the same preference file can read the logged-in user.
                PreferenceCache.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
                        .putString3("SAVE_USR_INFO", new Gson().toJson(loginUsrInfo));

                //登陆成功发送数据监听
                LoginActivity.this.sendBroadcast(new Intent(LoginActivity.this.getPackageName()).putExtra("login", "login"));
                // Result code 2 tells a caller that used startActivityForResult that login
                // succeeded.
                LoginActivity.this.setResult(2);
                String nextPage = PreferenceCache.getInstance("com.zenmetix.android.commonpreferences",
                        Context.MODE_MULTI_PROCESS).getString("SP_SAVE_NEXT_PATH", "");
                // A saved relative path is appended to a fixed base URL and opened once; the key
                // is then removed so it is not reused.
                if (!TextUtils.isEmpty(nextPage)) {
                    URLParseActivity.start(LoginActivity.this, "https://shop.example" + nextPage, "");
                    PreferenceCache.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS).removeKey("SP_SAVE_NEXT_PATH");
                }
                LoginActivity.this.finish();
            }

            @Override
            public void onFailure(String errMsg) {
                ToastUtils.showShort(errMsg);
                LoadingDialog.getInstance(LoginActivity.this).dismiss();
            }
        }));
    }

    //根据输入内容更新登录按钮状态
    public void updateSignButtonState() {
        String email = emailInput.getText().toString();
        String psw = passwordInput.getText().toString();
        if (email.length() > 0 && psw.length() > 5 && signType == SignType.LOGING) {
            signButton.setEnabled(true);
            signButton.setBackgroundColor(Color.BLACK);
        } else if (email.length() > 0 && psw.length() > 5 && signType == SignType.REGISTET && agreementCheckBox.isChecked()) {
            signButton.setEnabled(true);
            signButton.setBackgroundColor(Color.BLACK);
        } else {
            signButton.setEnabled(false);
            signButton.setBackgroundColor(getResources().getColor(R.color.ms_btn_bg_disable));
        }
    }

    /**
     * Listens for every layout pass of view and scrolls it so showView stays visible above the
     * soft keyboard.
     */
    public void keepViewAboveKeyboard(final View view, final View showView) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                view.getWindowVisibleDisplayFrame(r);
                int screenHeight = view.getRootView().getHeight();
                // The keyboard height is estimated as the root height minus the bottom of the
                // visible frame. More than 100 px is taken as the keyboard being open.
                int keypadHeight = screenHeight - r.bottom;
                if (keypadHeight > 100) { // keyboard probably visible
                    int[] location = new int[2];
                    showView.getLocationInWindow(location);
                    int yLocation = location[1];
                    // Scrolls just enough for showView's bottom to sit 100 px above the visible
                    // bottom. For example, with r.bottom 1200, the view top at 1100 and a height
                    // of 120, the scroll is 1100 + 120 + 100 - 1200 = 120. A negative result would
                    // scroll the other way.
                    int scrollHeight = yLocation + showView.getHeight() + 100 - r.bottom;
                    view.scrollTo(0, scrollHeight);
                } else {
                    // keyboard probably hidden
                    view.scrollTo(0, 0);
                }
            }
        });
    }

    //微信
    private void initWxApi() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    private void setupWechatButton() {
        // Without the WeChat app installed, the button is hidden rather than left unusable.
        if (!wxApi.isWXAppInstalled()) {
            findViewById(R.id.btn_wechat).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_wechat).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SendAuth.Req req = new SendAuth.Req();
                    // Requests the user-info scope. The package name is sent as state, which
                    // WeChat returns with the authorization response.
                    req.scope = "snsapi_userinfo";
                    req.state = LoginActivity.this.getPackageName();
                    wxApi.sendReq(req);
                }
            });
        }
    }

    //Facebook
    private void setupFacebookButton() {
        // The SDK LoginButton is created in code and never added to the layout. The visible custom
        // button forwards its click through performClick, so the SDK flow runs under the app's own
        // styling.
        facebookLoginButton = new LoginButton(this);
        findViewById(R.id.btn_facebook).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                facebookLoginButton.performClick();
            }
        });
        // The callback manager must receive activity results, which onActivityResult forwards to
        // it; otherwise this callback never fires.
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                handleLoginResult((LoginResult) o);
            }

            public void handleLoginResult(LoginResult loginResult) {
                // Reuses the account and password endpoint, with "facebook_token" in the account
                // slot and the Facebook access token as the secret.
                ApiRequests.requestToken("facebook_token", loginResult.getAccessToken().getToken(), new ProgressSubscriber<TokenBean>(new ResultCallback<TokenBean>() {
                    @Override
                    public void onSuccess(TokenBean tokenBean) {
                        LoadingDialog.getInstance(LoginActivity.this).dismiss();
                        fetchUserInfo();
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        ToastUtils.showShort(errMsg);
                    }
                }));
            }

            @Override
            public void onCancel() {
                Log.e("LoginActivity", "onCancel: onCancel");
            }

            @Override
            public void onError(FacebookException e) {
                Log.e("LoginActivity", "onError: onError");
                e.printStackTrace();
            }
        });
    }

    //Instagram
    private void setupInstagramButton() {
        findViewById(R.id.btn_ins).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 3 is the value onActivityResult checks to recognize the Instagram
                // flow.
                startActivityForResult(new Intent(LoginActivity.this, InsAuthActivity.class), 3);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, which uses it only for its own
        // requests. The Instagram branch then handles request code 3 with result code 4.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3 && resultCode == 4) {
            // The Instagram token is read from the "token" extra and exchanged under the
            // "instagram_token" account value.
            String insToken = data.getStringExtra("token");
            ApiRequests.requestToken("instagram_token", insToken, new ProgressSubscriber<TokenBean>(new ResultCallback<TokenBean>() {
                @Override
                public void onSuccess(TokenBean tokenBean) {
                    LoadingDialog.getInstance(LoginActivity.this).dismiss();
                    fetchUserInfo();
                }

                @Override
                public void onFailure(String errMsg) {
                    LoadingDialog.getInstance(LoginActivity.this).dismiss();
                    ToastUtils.showShort(errMsg);
                }
            }));
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called through LoginHandler with the code delivered by loginReceiver. It shows the dialog
     * itself, because nothing earlier in the WeChat flow did.
     */
    private void loginWithWechatToken(String code) {
        LoadingDialog.getInstance(LoginActivity.this).show();
        ApiRequests.requestToken("wechat_token", code, new ProgressSubscriber<TokenBean>(new ResultCallback<TokenBean>() {
            @Override
            public void onSuccess(TokenBean tokenBean) {
                LoadingDialog.getInstance(LoginActivity.this).dismiss();
                fetchUserInfo();
            }

            @Override
            public void onFailure(String errMsg) {
                LoadingDialog.getInstance(LoginActivity.this).dismiss();
                ToastUtils.showShort(errMsg);
            }
        }));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver that initViews registered, so it is no longer called after this
        // activity is destroyed.
        this.unregisterReceiver(loginReceiver);
        // Dismisses the shared loading dialog so it is not left showing after the activity is
        // gone.
        LoadingDialog.getInstance(LoginActivity.this).dismiss();
    }

    /**
     * Static, holding the activity only through a WeakReference. A pending message therefore does
     * not keep a destroyed activity alive, and such a message is dropped once the activity has
     * been collected.
     */
    static class LoginHandler extends Handler {
        private WeakReference<LoginActivity> activityRef;

        public LoginHandler(LoginActivity activity) {
            activityRef = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoginActivity activity = activityRef.get();
            if (activity != null) {
                // 使用微信授权码登录
                activity.loginWithWechatToken((String) msg.obj);
            }
        }
    }
}
