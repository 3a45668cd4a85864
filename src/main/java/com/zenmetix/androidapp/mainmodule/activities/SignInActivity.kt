/*
 * Runs the sign-in screen, which accepts an email and password or a token from Facebook, Google,
 * WeChat or an Instagram result. Each path trades its credential through UserApi.login for a
 * TokenBean, saves it with LocaleUtils.saveToken, then calls loadUserInfo. loadUserInfo stores the
 * profile, announces the login, picks the next screen and finishes. WeChat results arrive as a
 * broadcast; Google, Facebook and Instagram results arrive through onActivityResult. onCreate must
 * build the WeChat API before initViews reads it. The click handler sets loginType before each
 * login starts, and loadUserInfo reads it for analytics.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ResourceUtils
import androidx.core.content.ContextCompat
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.zenmetix.androidapp.mainmodule.bean.TokenBean
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import java.util.Locale
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.DeviceInfo
import unnamed.LocaleUtils
import unnamed.Logger
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import unnamed.NameValidator
import unnamed.PreferenceManager
import unnamed.ResponseCallback
import unnamed.ShopConfigRepository
import unnamed.UserApi

class SignInActivity : BaseActivity() {
    private lateinit var loginLayout: LinearLayout
    private lateinit var closeImageView: ImageView
    private lateinit var logoImageView: ImageView
    private lateinit var accountEditText: EditText
    private lateinit var pswEditText: EditText
    private lateinit var btnPswSecure: ImageView
    private lateinit var signInBtn: TextView
    private lateinit var forgotPswBtn: TextView
    private lateinit var signUpBtn: TextView
    private lateinit var thridLoginTips: TextView
    private lateinit var fbSignBtn: ImageView
    private lateinit var googleSignBtn: ImageView
    private lateinit var wxSignBtn: ImageView
    /**
     * Created in initWechatApi and read by initViews to decide whether the WeChat button shows, so
     * it must exist before initViews runs.
     */
    private lateinit var wxApiManager: IWXAPI
    private lateinit var fbLoginBtn: LoginButton
    /**
     * Nullable so onDestroy can drop it. onActivityResult forwards every result here, which is how
     * fbCallback gets called.
     */
    private var callbackManager: CallbackManager? = null
    private var fbCallback: FacebookCallback<LoginResult>? = null
    private lateinit var mGoogleSignInClient: GoogleSignInClient
    /**
     * Sends every plain click to the companion's onViewClick together with this activity.
     */
    private val clickListener = View.OnClickListener { v -> onViewClick(this, v) }
    /**
     * Listens for the package-name action registered in initWechatApi and acts only when the
     * intent carries "auth_login". That extra is exchanged as a "wechat_token" login. The
     * SIGN_STATUS broadcast sent by loadUserInfo uses the same action but has no such extra, so
     * this receiver ignores it.
     */
    private var broadcastReceiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("auth_login")) {
                val stringExtra = intent.getStringExtra("auth_login")
                progressHud.show()
                UserApi.login(
                    "wechat_token",
                    stringExtra,
                    ResponseCallback<TokenBean>(WeChatTokenCallback(this@SignInActivity))
                )
            }
        }
    }

    /**
     * Written by onViewClick as "email", "facebook", "google" or "wechat" before a flow starts.
     * The Instagram branch does not set it, so it keeps the value from the last click.
     */
    private var loginType: String? = ""

    /**
     * fbLoginBtn is built in code by initFacebookLogin rather than taken from the layout. Clicking
     * it starts the SDK login, whose outcome reaches fbCallback.
     */
    private fun triggerFacebookLogin(){
        fbLoginBtn.performClick()
    }

    /**
     * Internal so the token callbacks can call it. Every caller saves the token before calling,
     * and the profile request itself passes null.
     */
    internal fun loadUserInfo() {
        progressHud.show()
        UserApi.getUserInfo(
            null,
            ResponseCallback<LoginUsrInfo>(
                object : ApiCallback<LoginUsrInfo> {
                    override fun onFailure(code: Int, message: String?) {
                        progressHud.dismiss()
                        ToastUtils.showShort(message)
                    }

                    override fun onSuccess(usr: LoginUsrInfo) {
                        progressHud.dismiss()
                        val userBean = usr.covertUserBean()
                        ZenmeTixApp.getInstance().setUserBean(userBean)
                        // Entries are indexed by position: 0 is Facebook, 1 is Instagram, 2 is
                        // WeChat.
                        ZenmeTixApp.getInstance().setBindStatus(
                            booleanArrayOf(
                                usr.isBind_facebook,
                                usr.isBind_instagram,
                                usr.isBind_wechat
                            )
                        )
                        // Keeps the raw profile as JSON in the shared multi-process preferences so
                        // other processes can read it.
                        PreferenceManager.getPreferences(
                            "com.zenmetix.android.commonpreferences",
                            Context.MODE_MULTI_PROCESS
                        ).putString("SAVE_USR_INFO", Gson().toJson(usr))

                        // Uses the package name as the action, which is the same action the WeChat
                        // receiver filters on.
                        sendBroadcast(
                            Intent(packageName).putExtra(
                                "com.zenmetix.android.extra.SIGN_STATUS",
                                "LOGIN"
                            )
                        )
                        // Result code 2 tells the calling activity that sign-in succeeded.
                        setResult(2)
                        // Users who are not editors always have dev mode switched off.
                        if (!userBean.isIseditor)
                            PreferenceManager.getDefault()
                                .putBoolean("com.zenmetix.androidapp.SP.KEY.ENABLE_DEV_MODE", false)
                        // A path saved earlier to resume after login. The empty default means
                        // there is no redirect.
                        val nextSchemePath = PreferenceManager.getPreferences(
                            "com.zenmetix.android.commonpreferences",
                            Context.MODE_MULTI_PROCESS
                        ).getString("SP_SAVE_NEXT_PATH", "")

                        ShopConfigRepository.fetchConfig(null)

                        // For example, a saved path "/event/5" opens the base URL plus "/event/5".
                        // The key is then removed so the redirect happens only once.
                        if (!TextUtils.isEmpty(nextSchemePath)) {
                            URLParseActivity.start(
                                this@SignInActivity,
                                ZenmeTixUrls.getBaseUrl() + nextSchemePath,
                                ""
                            )
                            PreferenceManager.getPreferences(
                                "com.zenmetix.android.commonpreferences",
                                Context.MODE_MULTI_PROCESS
                            )
                                .remove("SP_SAVE_NEXT_PATH")
                        }
                        val loginStatus = loginType
                        // Logs a successful login under the method recorded in loginType.
                        AnalyticsEvents.logLoginOrSignUp(firebaseAnalytics,loginStatus,true)
                        firebaseAnalytics.setUserId(userBean.uid.toString())
                        // If no registration token was ever saved, an empty string is sent with
                        // the device id.
                        val registrationToken = PreferenceManager.getDefault().getString(
                            "SP_REGISTRATION_TOKEN",
                            ""
                        )
                        UserApi.registerDevice(DeviceInfo.getId(), "", registrationToken)

                        // A non-empty onboarding step opens onboarding first, and this screen
                        // finishes in both cases.
                        val step = userBean.onboarding_step
                        if (!step.isNullOrEmpty()) {
                            OnBoardingActivity.start(this@SignInActivity,step)
                        }
                        finish()
                    }
                })
        )
    }

    private fun startGoogleSignIn() {
        val signInIntent = mGoogleSignInClient.getSignInIntent()
        // The request code 4369 is checked again in onActivityResult to pick out the Google
        // result.
        startActivityForResult(signInIntent, 4369)
    }

    /**
     * Builds the hidden login button and wires fbCallback to it. Facebook results only reach
     * fbCallback because onActivityResult forwards them to callbackManager.
     */
    private fun initFacebookLogin() {
        fbLoginBtn = LoginButton(this)
        callbackManager = CallbackManager.Factory.create()
        fbCallback = object : FacebookCallback<LoginResult> {
            // The progress indicator is shown only here, after Facebook returns, while the access
            // token is exchanged.
            override fun onSuccess(loginResult: LoginResult) {
                progressHud.show()
                UserApi.login(
                    "facebook_token",
                    loginResult.accessToken.token,
                    ResponseCallback(
                        TokenLoginCallback(this@SignInActivity)
                    )
                )
            }

            override fun onCancel() {
                Logger.tag(javaClass.simpleName).log("onCancel: onCancel")
            }

            override fun onError(error: FacebookException) {
                progressHud.dismiss()
                ToastUtils.showShort(error.message)
            }
        }
        fbLoginBtn.registerCallback(callbackManager, fbCallback)
    }


    /**
     * Requesting the ID token is what lets onActivityResult read getIdToken and send it as
     * "google_token".
     */
    private fun initGoogleSignIn() {
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.google_client_id))
            .requestEmail()
            .build()
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    private fun initWechatApi() {
        val id = "YOUR_WECHAT_APP_ID"
        wxApiManager = WXAPIFactory.createWXAPI(this, id, true)
        wxApiManager.registerApp(id)
        // Registers the receiver as not exported: through the platform flag on API 33 and above,
        // and through ContextCompat on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(broadcastReceiver, IntentFilter(packageName), Context.RECEIVER_NOT_EXPORTED)
        } else {
            ContextCompat.registerReceiver(this, broadcastReceiver, IntentFilter(packageName), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
    }

    private fun initViews() {
        loginLayout = findViewById(R.id.kbl_main)

        closeImageView = findViewById(R.id.btn_close)
        closeImageView.setOnClickListener(clickListener)

        logoImageView = findViewById(R.id.img_logo)
        // The saved language is lowercased first, so "EN" also selects the English logo.
        val currentLang = LocaleUtils.getSavedLanguage().lowercase(Locale.getDefault())
        if (currentLang == "en") {
            logoImageView.setImageResource(R.drawable.ic_appbar_logo_en)
        } else {
            logoImageView.setImageResource(R.drawable.ic_appbar_logo)
        }

        accountEditText = findViewById(R.id.edt_email)
        pswEditText = findViewById(R.id.edt_password)
        pswEditText.setTypeface(Typeface.DEFAULT)
        pswEditText.transformationMethod = PasswordTransformationMethod()
        btnPswSecure = findViewById(R.id.btn_psw_secure)
        btnPswSecure.setOnClickListener { v -> togglePasswordVisibility(this, v) }

        signInBtn = findViewById(R.id.btn_sign)
        signInBtn.setOnClickListener(clickListener)

        forgotPswBtn = findViewById(R.id.btn_forgot_psw)
        forgotPswBtn.setOnClickListener(clickListener)

        signUpBtn = findViewById(R.id.btn_register)
        signUpBtn.setOnClickListener(clickListener)

        // Every third-party control starts hidden and the branch below reveals some of them. The
        // Facebook button stays hidden in both branches.
        thridLoginTips = findViewById(R.id.tv_third_login_tips)
        thridLoginTips.visibility = View.GONE
        fbSignBtn = findViewById(R.id.btn_facebook)
        fbSignBtn.setOnClickListener(clickListener)
        fbSignBtn.visibility = View.GONE
        googleSignBtn = findViewById(R.id.btn_google)
        googleSignBtn.setOnClickListener(clickListener)
        googleSignBtn.visibility = View.GONE
        wxSignBtn = findViewById(R.id.btn_wechat)
        wxSignBtn.setOnClickListener(clickListener)
        wxSignBtn.visibility = View.GONE

        // In the Chinese configuration, the tips and the WeChat button appear only when WeChat is
        // installed. Otherwise the tips and Google always show, and WeChat shows only if
        // installed.
        if (ZenmeTixApp.getInstance().appConfig.isChinese()) {
            if (wxApiManager.isWXAppInstalled) {
                thridLoginTips.visibility = View.VISIBLE
                wxSignBtn.visibility = View.VISIBLE
            }
            fbSignBtn.visibility = View.GONE
        } else {
            thridLoginTips.visibility = View.VISIBLE
            if (wxApiManager.isWXAppInstalled) {
                wxSignBtn.visibility = View.VISIBLE
            }
            googleSignBtn.visibility = View.VISIBLE
            fbSignBtn.visibility = View.GONE
        }
    }

    private fun loginWithEmail() {
        val uid = accountEditText.text.toString()
        val psw = pswEditText.text.toString()
        // Rejects an empty account or one NameValidator refuses, before any request is made.
        if (uid.isEmpty() || !NameValidator.isValid(uid)) {
            ToastUtils.showShort(R.string.sign_in_form_er)
            return
        }

        // Passwords shorter than 6 characters are rejected locally; for example, "abc12" (5
        // characters) shows the error and sends nothing.
        if (psw.length < 6) {
            ToastUtils.showShort(R.string.sign_in_pwd_er)
            return
        }

        progressHud.show()
        UserApi.login(uid, psw, ResponseCallback(object : ApiCallback<TokenBean> {
            override fun onFailure(code: Int, message: String?) {
                ToastUtils.showShort(message)
                progressHud.dismiss()
            }

            // The token is saved before loadUserInfo so the profile request follows a completed
            // login.
            override fun onSuccess(token: TokenBean) {
                LocaleUtils.saveToken(token)
                progressHud.dismiss()
                loadUserInfo()
            }
        }))
    }

    private fun loginWithWechat() {
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo,snsapi_base"
        // The package name is sent as the state value.
        req.state = packageName
        wxApiManager.sendReq(req)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Every result goes to the Facebook manager first. The non-null assertion relies on
        // initFacebookLogin having run in onCreate.
        callbackManager!!.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
        // Request 3 returning result 4 carries a "token" extra, which is exchanged as
        // "instagram_token".
        if (requestCode == 3 && resultCode == 4) {
            progressHud.show()
            val token = data!!.getStringExtra("token")
            UserApi.login("instagram_token", token, ResponseCallback(object : ApiCallback<TokenBean> {
                override fun onFailure(code: Int, message: String?) {
                    progressHud.dismiss()
                    ToastUtils.showShort(message)
                }

                override fun onSuccess(tokenBean: TokenBean) {
                    LocaleUtils.saveToken(tokenBean)
                    progressHud.dismiss()
                    loadUserInfo()
                }
            }))
        }

        //GoogleSignInClient login
        if (requestCode == 4369) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException when Google sign-in fails or is cancelled, and the
                // catch below shows its message.
                val account = task.getResult(
                    ApiException::class.java
                )
                val googleToken = account!!.getIdToken()
                //登录后台系统
                progressHud.show()
                UserApi.login(
                    "google_token",
                    googleToken,
                    ResponseCallback(object : ApiCallback<TokenBean> {
                        override fun onFailure(code: Int, message: String?) {
                            progressHud.dismiss()
                            ToastUtils.showShort(message)
                        }

                        override fun onSuccess(token: TokenBean) {
                            LocaleUtils.saveToken(token)
                            progressHud.dismiss()
                            loadUserInfo()
                        }
                    }))
            } catch (e: ApiException) {
                ToastUtils.showShort(e.localizedMessage)
            }
        }
    }

    /**
     * Order matters: initWechatApi creates wxApiManager and initFacebookLogin creates fbLoginBtn,
     * and both are used later by initViews and onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        initWechatApi()
        initFacebookLogin()
        initGoogleSignIn()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters the WeChat receiver, then detaches the Facebook callback and drops the
        // references.
        unregisterReceiver(broadcastReceiver)
        fbLoginBtn.unregisterCallback(callbackManager)
        callbackManager = null
        fbCallback = null
        if (broadcastReceiver != null) {
            broadcastReceiver = null
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "sign_in_page")
    }

    companion object {
        private fun onViewClick(activity: SignInActivity, v: View) {
            when (v.id) {
                R.id.btn_close -> {
                    activity.finish()
                    // Closing discards any pending post-login path so a later sign-in does not
                    // redirect to it.
                    PreferenceManager.getPreferences(
                        "com.zenmetix.android.commonpreferences",
                        Context.MODE_MULTI_PROCESS
                    ).remove("SP_SAVE_NEXT_PATH")
                }
                R.id.btn_sign -> {
                    activity.loginType = "email"
                    activity.loginWithEmail()
                }
                R.id.btn_register -> {
                    // Going to sign-up closes this screen instead of keeping it on the back stack.
                    activity.startActivity(Intent(activity, SignUpActivity::class.java))
                    activity.finish()
                }
                R.id.btn_forgot_psw -> WebViewOfStaticActivity.start(activity,activity.resources.getString(R.string.reset_password), ZenmeTixUrls.getPasswordResetUrl())
                R.id.btn_facebook -> {
                    activity.loginType = "facebook"
                    activity.triggerFacebookLogin()
                }
                R.id.btn_google -> {
                    activity.loginType = "google"
                    activity.startGoogleSignIn()
                }
                R.id.btn_wechat -> {
                    activity.loginType = "wechat"
                    activity.loginWithWechat()
                }
            }
        }

        /**
         * Decides the new state by checking whether the current transformation is the shared
         * HideReturns instance. Each swap moves the caret back to the end of the text and updates
         * the eye icon.
         */
        private fun togglePasswordVisibility(activity: SignInActivity, v: View) {
            if (activity.pswEditText.transformationMethod === HideReturnsTransformationMethod.getInstance()) {
                activity.pswEditText.transformationMethod =
                    PasswordTransformationMethod.getInstance()
                activity.pswEditText.setSelection(activity.pswEditText.text.toString().length)
                activity.btnPswSecure.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.ic_password_visible))
            } else {
                activity.pswEditText.transformationMethod =
                    HideReturnsTransformationMethod.getInstance()
                activity.pswEditText.setSelection(activity.pswEditText.text.toString().length)
                activity.btnPswSecure.setImageDrawable(ResourceUtils.getDrawable(R.mipmap.ic_password_hidden))
            }
        }
    }
}
