/*
 * Account security screen that shows the user's email and whether Facebook, Instagram and WeChat
 * are bound, and lets the user bind the unbound ones. Binding state is read from the flags array
 * on the app instance. Each bind path calls its RequestHelper bind method: the Facebook login
 * callback, the Instagram result in onActivityResult, and the auth_login string from a broadcast
 * for WeChat. On success it marks the row, sets the flag, updates loginUsrInfo and saves it as
 * JSON under SAVE_USR_INFO. Email edits round-trip through EditUserInfoActivity with code 21.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.k;
import com.blankj.utilcode.util.p;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.alltools.auth_share.InsAuthActivity;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.view.KeyValueView;
import com.zenmetix.androidapp.view.MSTitleBar;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import unnamed.CallbackWrapper;
import unnamed.RequestHelper;
import unnamed.ResultCallback2;

/**
 * 帐号安全页
 */
public class SecurityActivity extends BaseActivity {

    /**
     * Flag indexes in ZenmeTixApp.getFlags(): 0 Facebook, 1 Instagram, 2 WeChat.
     */
    private MSTitleBar titleBar;
    private KeyValueView emailView, facebookView, instagramView, wechatView;
    private LoginButton facebookLoginButton;
    private CallbackManager callbackManager;
    private IWXAPI wxApi;
    private UserBean userBean;
    /**
     * Built at the end of initViews from the user and the three flags. Every successful bind or
     * email change mutates it, and the bind paths save the whole object, so it has to exist before
     * any of those callbacks fire.
     */
    private LoginUsrInfo loginUsrInfo;
    /**
     * Listens for an action equal to the package name, the same string sent as state in the WeChat
     * request. Only broadcasts that carry auth_login are acted on, and that string is sent to
     * bindWeChat2 while the progress indicator is shown.
     */
    private BroadcastReceiver authReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.hasExtra("auth_login")) {
                progressHud.show();
                RequestHelper.bindWeChat2(intent.getStringExtra("auth_login"),
                        new CallbackWrapper<>(new ResultCallback2() {
                            @Override
                            public void onSuccess(Object data) {
                                progressHud.dismiss();
                                wechatView.setStrValue(getString(2131755094));
                                // The flag lives on the app instance, so the change outlasts this
                                // screen.
                                ZenmeTixApp.getInstance().getFlags()[2] = true;
                                loginUsrInfo.setBind_wechat(true);
                                k.c("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS).
                                        b("SAVE_USR_INFO", new Gson().toJson(loginUsrInfo));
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

    private void initViews() {
        titleBar = findViewById(R.id.titleBar);
        titleBar.setSubtitle(2131755064).showBackButton();
        emailView = findViewById(R.id.email);
        final KeyValueView mobileView = findViewById(R.id.mobile);
        facebookView = findViewById(R.id.facebook);
        instagramView = findViewById(R.id.instagram);
        wechatView = findViewById(R.id.wechat);
        // Opens the editor with type and request code 21, passing the row's current label and
        // value; the new address comes back in onActivityResult.
        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivityForResult(
                        new Intent(SecurityActivity.this, EditUserInfoActivity.class)
                                .putExtra("type", 21)
                                .putExtra("title", emailView.getStrKey())
                                .putExtra("txt", emailView.getStrValue())
                        , 21);
            }
        });

        // The LoginButton is created in code and not placed in any view here. The Facebook row
        // triggers it through performClick, and its outcome reaches this callback only because
        // onActivityResult forwards every result to callbackManager.
        facebookLoginButton = new LoginButton(SecurityActivity.this);
        callbackManager = CallbackManager.Factory.create();
        facebookLoginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(LoginResult result) {
                // Sends the Facebook access token string for binding; unlike the WeChat path, no
                // progress indicator is shown.
                RequestHelper.bindFaceBook2(result.getAccessToken().getToken(),
                        new CallbackWrapper<>(new ResultCallback2() {
                            @Override
                            public void onSuccess(Object data) {
                                facebookView.setStrValue(getString(2131755094));
                                ZenmeTixApp.getInstance().getFlags()[0] = true;
                                loginUsrInfo.setBind_facebook(true);
                                k.c("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS).
                                        b("SAVE_USR_INFO", new Gson().toJson(loginUsrInfo));
                            }

                            @Override
                            public void onError(String error) {
                                p.b(error);
                            }
                        }));
            }

            // A cancelled login is ignored, and a Facebook error is only printed.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException exception) {
                exception.printStackTrace();

            }
        });

        emailView.setStrValue(userBean.getEmail());
        // Bound rows show one string and get no click listener; unbound rows show another string
        // and become tappable.
        boolean[] binds = ZenmeTixApp.getInstance().getFlags();
        if (binds[0]) {
            facebookView.setStrValue(getString(2131755094));
        } else {
            facebookView.setStrValue(getString(2131755775));
            facebookView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    facebookLoginButton.performClick();
                }
            });
        }

        if (binds[1]) {
            instagramView.setStrValue(getString(2131755094));
        } else {
            instagramView.setStrValue(getString(2131755775));
            instagramView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivityForResult(
                            new Intent(SecurityActivity.this, InsAuthActivity.class),
                            3);
                }
            });
        }

        if (binds[2]) {
            wechatView.setStrValue(getString(2131755094));
        } else {
            wechatView.setStrValue(getString(2131755775));
            // wxApi is used here, so initWeChat must already have run, as onCreate ensures; the
            // WeChat row becomes tappable only when the WeChat app is installed.
            if (wxApi.isWXAppInstalled()) {
                wechatView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SendAuth.Req req = new SendAuth.Req();
                        req.scope = "snsapi_userinfo";
                        // The package name is sent as state, which is the action authReceiver is
                        // registered for.
                        req.state = getPackageName();
                        wxApi.sendReq(req);
                    }
                });
            }
        }
        // wxApi is created again here after the listener above was set; the listener reads the
        // field when clicked, so it uses this newer instance.
        initWeChat();

        loginUsrInfo = new LoginUsrInfo();
        loginUsrInfo.setLsuser(userBean);
        loginUsrInfo.setBind_facebook(binds[0]);
        loginUsrInfo.setBind_instagram(binds[1]);
        loginUsrInfo.setBind_wechat(binds[2]);
    }

    private void initWeChat() {
        // The third argument is the SDK's checkSignature flag, and the same ID is passed to
        // registerApp.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the Facebook callback manager first, which delivers the LoginButton
        // outcome to the callback registered in initViews.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // The Instagram screen reports success with result code 4 and a token extra; any other
        // result code for request 3 is ignored.
        if (requestCode == 3 && resultCode == 4) {
            RequestHelper.bindInsAccount(data.getStringExtra("token"),
                    new CallbackWrapper<>(new ResultCallback2() {
                        @Override
                        public void onSuccess(Object data) {
                            instagramView.setStrValue(getString(2131755094));
                            ZenmeTixApp.getInstance().getFlags()[1] = true;
                            loginUsrInfo.setBind_instagram(true);
                            k.c("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS).
                                    b("SAVE_USR_INFO", new Gson().toJson(loginUsrInfo));
                        }

                        @Override
                        public void onError(String error) {
                            p.b(error);
                        }
                    }));
        }

        // The editor reports a change with result code 21 and the new value under data. Unlike the
        // bind paths, this updates the user object on the app instance instead of writing
        // SAVE_USR_INFO.
        if (requestCode == 21 && resultCode == 21) {
            emailView.setStrValue(data.getStringExtra("data"));
            loginUsrInfo.getLsuser().setEmail(data.getStringExtra("data"));
            ZenmeTixApp.getInstance().setUser(loginUsrInfo.getLsuser());
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the user check, so the unconditional unregisterReceiver in onDestroy
        // has a matching registration even when onCreate returns early. RECEIVER_NOT_EXPORTED
        // keeps other apps' broadcasts out.
        ContextCompat.registerReceiver(this, authReceiver, new IntentFilter(getPackageName()),
                ContextCompat.RECEIVER_NOT_EXPORTED);
        setContentView(2131492932);
        userBean = ZenmeTixApp.getInstance().getUser();
        // With no current user the screen closes before any views are built.
        if (userBean == null) {
            finish();
            return;
        }
        initWeChat();
        initViews();
        FacebookSdk.sdkInitialize(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(authReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "account_security_v {账号安全页}", null);
    }
}
