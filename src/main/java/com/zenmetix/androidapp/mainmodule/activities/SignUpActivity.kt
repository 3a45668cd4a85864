/*
 * Runs a sign-up screen that accepts an email and password or a third-party sign-in through Google
 * or WeChat, and every successful path saves the returned token and then calls loginUser. One
 * click listener routes all buttons, and registration and third-party sign-in only start after
 * runIfAgreed confirms the agreement box is ticked. Third-party results arrive three ways: the
 * Facebook callback on a LoginButton built in code, onActivityResult for Google and an Instagram
 * result, and a broadcast receiver for WeChat. onCreate must set up the WeChat API before
 * initViews, because initViews asks it whether WeChat is installed. loginUser stores the profile
 * and preferences, broadcasts the login and finishes the activity.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.LinkMovementMethod
import android.text.method.PasswordTransformationMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ResourceUtils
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
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.view.MSTitleBar
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.DeviceInfo
import unnamed.LocaleUtils
import unnamed.Logger
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import unnamed.NameValidator
import unnamed.PreferenceManager
import unnamed.ResponseCallback
import unnamed.ScreenUtils
import unnamed.UserApi

class SignUpActivity : BaseActivity() {

    private lateinit var rootLayout: LinearLayout
    private lateinit var accountEditText: EditText
    private lateinit var pswEditText: EditText
    private lateinit var btnPswSecure: ImageView
    private lateinit var subscribeCheckBox: ImageView
    private lateinit var signUpButton: TextView
    private lateinit var agreeCheckBox: ImageView
    private lateinit var privacyTips: TextView
    private lateinit var thirdLoginTips: TextView
    private lateinit var fbSignButton: ImageView
    private lateinit var googleSignButton: ImageView
    private lateinit var wxSignButton: ImageView
    private lateinit var wxApi: IWXAPI
    private lateinit var fbLoginButton: LoginButton
    private lateinit var callbackManager: CallbackManager
    /**
     * Newsletter choice sent with registration; starts ticked to match the selected icon set by
     * the toggle below.
     */
    private var subscribe = true
    /**
     * Agreement starts unticked, so runIfAgreed blocks every sign-up action until the user taps
     * the agreement box once.
     */
    private var agreed = false
    private lateinit var titleBar: MSTitleBar
    /**
     * Sign-up method last tapped; loginUser reads it only for the analytics event, so it must be
     * set before the network calls start.
     */
    private var loginType = ""
    private lateinit var googleSignInClient: GoogleSignInClient
    private val TAG: String = SignUpActivity::class.java.getSimpleName()
    /**
     * Shared handler for the title bar back action, both check boxes and all sign-up buttons,
     * dispatched by view id.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener { view->
        when(view.id){
            R.id.left_action, R.id.back -> {
                finish()
                // Clears the saved redirect path, so a later successful loginUser does not open a
                // page requested before the user backed out.
                PreferenceManager.getPreferences("com.zenmetix.android.commonpreferences",Context.MODE_MULTI_PROCESS).remove("SP_SAVE_NEXT_PATH")
            }
            R.id.ck_subscribe -> {
                if(subscribe){
                    subscribe = false
                    subscribeCheckBox.setImageResource(R.drawable.icon_radio_btn_normal)
                }else{
                    subscribe = true
                    subscribeCheckBox.setImageResource(R.drawable.icon_radio_btn_selected)
                }
            }
            R.id.ck_agree -> {
                // The icon is picked from the old value, then the flag flips, so icon and flag
                // stay in step: false shows the selected icon and becomes true.
                agreeCheckBox.setImageResource(if (!agreed) R.drawable.icon_radio_btn_selected else R.drawable.icon_radio_btn_normal)
                agreed = !agreed
            }
            R.id.btn_register -> {
                // loginType is set even when the agreement check then blocks the action; the next
                // tap overwrites it anyway.
                loginType = "email"
                runIfAgreed {
                    registerAction()
                }
            }

            R.id.btn_facebook -> {
                loginType = "facebook"
                runIfAgreed { fbSignAction() }
            }

            R.id.btn_google -> {
                loginType = "google"
                runIfAgreed { googleSignAction() }

            }

            R.id.btn_wechat -> {
                loginType = "wechat"
                runIfAgreed { wxSignAction() }
            }
            else -> {}
        }
    }

    /**
     * The LoginButton is never laid out; clicking it in code starts the Facebook SDK login, whose
     * result returns through callbackManager in onActivityResult.
     */
    private fun fbSignAction() {
        fbLoginButton.performClick()
    }

    /**
     * Every caller saves a token with LocaleUtils.saveToken immediately before calling this, so
     * the login request runs after a token is stored.
     */
    private fun loginUser() {
        progressHud.show()
        UserApi.login(null, ResponseCallback(object : ApiCallback<LoginUsrInfo> {
            override fun onError(errorCode: Int, message: String?) {
                progressHud.dismiss()
                ToastUtils.showShort(message)
            }

            override fun onSuccess(usr: LoginUsrInfo) {
                progressHud.dismiss()
                usr.run {
                    val user:UserBean = covertUserBean()
                    ZenmeTixApp.getInstance().saveUser(user)
                    // Bind flags are stored in the fixed order Facebook, Instagram, WeChat;
                    // readers of saveBindStatus depend on that order.
                    ZenmeTixApp.getInstance().saveBindStatus(booleanArrayOf(usr.isBind_facebook, usr.isBind_instagram, usr.isBind_wechat))
                    PreferenceManager.getPreferences("com.zenmetix.android.commonpreferences",Context.MODE_MULTI_PROCESS).putString("SAVE_USR_INFO",Gson().toJson(usr))
                    // The action is the package name, the same filter wechatReceiver listens on;
                    // that receiver ignores this broadcast because it has no auth_login extra.
                    val i = Intent(packageName).putExtra("com.zenmetix.android.extra.SIGN_STATUS", "LOGIN")
                    sendBroadcast(i)
                    setResult(2)
                    // Only editor accounts keep the developer-mode flag; for everyone else it is
                    // forced off on each login.
                    if(!user.isIseditor) {
                        PreferenceManager.getDefault().putBoolean("com.zenmetix.androidapp.SP.KEY.ENABLE_DEV_MODE",false)
                    }

                    var sp = PreferenceManager.getPreferences("com.zenmetix.android.commonpreferences",Context.MODE_MULTI_PROCESS)
                    //是否需要跳转到其他页面
                    var nextPath = sp.getString("SP_SAVE_NEXT_PATH","")
                    // A stored path such as "events/42" opens the base URL followed by
                    // "events/42", and is removed right after so it opens only once.
                    if(!TextUtils.isEmpty(nextPath)) {
                        URLParseActivity.open(this@SignUpActivity , ZenmeTixUrls.getBaseUrl()+nextPath,"")
                        sp.remove("SP_SAVE_NEXT_PATH")
                    }

                    // The push registration token is sent with the device id after login; if none
                    // was stored it sends an empty string.
                    val registrationToken = PreferenceManager.getDefault().getString("SP_REGISTRATION_TOKEN","")
                    UserApi.updatePushToken(DeviceInfo.getDeviceId(),"",registrationToken);
                    AnalyticsEvents.logLoginOrSignUp(firebaseAnalytics, loginType,false)
                    firebaseAnalytics.setUserId(user.uid.toString());
                    // Onboarding opens only when a step is present, but finish below runs in both
                    // cases, so this screen never stays on the back stack after login.
                    if(!user.onboarding_step.isNullOrEmpty()){
                        OnBoardingActivity.start(this@SignUpActivity,user.onboarding_step)
                    }
                    finish()
                }
            }
        }))
    }

    /**
     * Request code 4369 must match the check in onActivityResult, which turns the returned account
     * into a login.
     */
    private fun googleSignAction() {
        startActivityForResult(
            googleSignInClient.signInIntent,
            4369
        )
    }

    /**
     * Must run in onCreate before any result arrives, because onActivityResult calls
     * callbackManager unconditionally.
     */
    private fun initFacebookLogin() {

        fbLoginButton = LoginButton(this)
        callbackManager = CallbackManager.Factory.create()

        fbLoginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {

                progressHud.show()

                // The Facebook access token is exchanged for the app's own token, which is saved
                // before loginUser runs.
                UserApi.loginWithToken("facebook_token", loginResult.accessToken.token, ResponseCallback(object : ApiCallback<TokenBean> {
                    override fun onError(errorCode: Int, message: String?) {
                        progressHud.dismiss()
                        ToastUtils.showShort(message)
                    }

                    override fun onSuccess(token: TokenBean) {
                        LocaleUtils.saveToken(token)
                        progressHud.dismiss()
                        loginUser()
                    }
                }))
            }

            // Cancel and error only log; no progress HUD was shown yet, so nothing needs
            // dismissing.
            override fun onCancel() {
                Logger.tag(TAG).log("onCancel: onCancel")
            }

            override fun onError(exception: FacebookException) {
                Logger.tag(TAG).log("onError: onError")
                exception.printStackTrace()
            }
        })
    }

    /**
     * Requesting the ID token makes the account returned to onActivityResult carry the idToken
     * sent as "google_token".
     */
    private fun initGoogleSignIn(){
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestIdToken(getString(R.string.default_web_client_id))
            .requestEmail()
            .build()
        googleSignInClient = GoogleSignIn.getClient(this, gso)
    }

    private fun initWeChatApi() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true)
        wxApi.registerApp("YOUR_WX_APP_ID")
        // Not exported, so only broadcasts from inside the app reach wechatReceiver; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, wechatReceiver, IntentFilter(packageName), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * Checks run in order and stop at the first failure: an empty or invalid email shows the email
     * hint, then a password under 6 characters is refused, so "12345" fails and "123456" passes.
     */
    private fun registerAction(){
        val account = accountEditText.text.toString()
        val psw = pswEditText.text.toString()
        if(account.isEmpty() || !NameValidator.isValid(account)){
            ToastUtils.showShort(R.string.hint_input_valid_email)
            return
        }
        if(psw.length < 6){
            ToastUtils.showShort(R.string.hint_sign_up_psw_warn)
            return
        }
        progressHud.show()
        // The account is sent with the "MSRG-" prefix, and the newsletter flag is taken from the
        // subscribe box at tap time.
        UserApi.register("MSRG-${account}", psw,subscribe, ResponseCallback(object : ApiCallback<TokenBean> {
            override fun onError(errorCode: Int, message: String?) {
                progressHud.dismiss()
                ToastUtils.showShort(message)
            }

            override fun onSuccess(token: TokenBean) {
                LocaleUtils.saveToken(token)
                progressHud.dismiss()
                loginUser()
            }
        }))
    }

    private fun initViews() {
        rootLayout = findViewById(R.id.kbl_main)
        titleBar = findViewById(R.id.tbar_signUp)
        titleBar.bindDefaultBack()
        titleBar.setBackClickListener(clickListener)

        val mContainer = findViewById<LinearLayout>(R.id.content_container)
        // The content's minimum height is the screen height minus the status bar size, so the form
        // fills the screen below the status bar.
        val height = ScreenUtils.getScreenHeight() - resources.getDimension(R.dimen.status_bar_size).toInt()
        mContainer.minimumHeight = height

        accountEditText = findViewById(R.id.edt_email)
        pswEditText = findViewById(R.id.edt_password)
        // Sets the typeface explicitly along with the masked transformation, so the field starts
        // hidden with the default font.
        pswEditText.setTypeface(Typeface.DEFAULT)
        pswEditText.setTransformationMethod(PasswordTransformationMethod())
        btnPswSecure = findViewById(R.id.btn_psw_secure)
        btnPswSecure.setOnClickListener { view ->
            if (pswEditText.getTransformationMethod() == HideReturnsTransformationMethod.getInstance()) {
                pswEditText.setTransformationMethod(PasswordTransformationMethod.getInstance())
                // Moves the cursor to the end after the transformation is swapped, in both
                // branches.
                pswEditText.setSelection(pswEditText.getText().toString().length)
                btnPswSecure.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_password_visible_new))
            } else {
                pswEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
                pswEditText.setSelection(pswEditText.getText().toString().length)
                btnPswSecure.setImageDrawable(ResourceUtils.getDrawable(R.drawable.ic_password_invisible_new))
            }
        }

        signUpButton = findViewById(R.id.btn_register)
        signUpButton.setOnClickListener(clickListener)

        subscribeCheckBox = findViewById(R.id.ck_subscribe)
        subscribeCheckBox.setOnClickListener(clickListener)

        agreeCheckBox = findViewById(R.id.ck_agree)
        agreeCheckBox.setOnClickListener(clickListener)




        privacyTips = findViewById(R.id.tv_privacy_tips)
        val privacyTipsText = privacyTips.text.toString()
        val spannableString = SpannableString(privacyTipsText)
        val privacyText = getString(R.string.sign_up_privacy)
        val termsText = getString(R.string.sign_up_legal)

        // Both phrases are located inside the displayed text; each span covers start up to start
        // plus the phrase length, e.g. a phrase of length 7 at index 5 covers 5 to 12.
        val privacyStartIndex = privacyTipsText.indexOf(privacyText)
        val termsStartIndex = privacyTipsText.indexOf(termsText)

        val privacyClickableSpan = LinkSpan(privacyText)
        spannableString.setSpan(privacyClickableSpan, privacyStartIndex, privacyStartIndex + privacyText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        val termsClickableSpan = LinkSpan(termsText)
        spannableString.setSpan(termsClickableSpan, termsStartIndex, termsStartIndex + termsText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        privacyTips.text = spannableString
        // LinkMovementMethod is needed for the ClickableSpan taps to reach LinkSpan.onClick.
        privacyTips.movementMethod = LinkMovementMethod.getInstance()



        thirdLoginTips = findViewById(R.id.tv_third_login_tips)
        // All third-party controls start hidden, and the language branch below turns on only the
        // ones that apply.
        thirdLoginTips.visibility = View.GONE

        fbSignButton = findViewById(R.id.btn_facebook)
        fbSignButton.setOnClickListener(clickListener)
        fbSignButton.visibility = View.GONE

        googleSignButton = findViewById(R.id.btn_google)
        googleSignButton.setOnClickListener(clickListener)
        googleSignButton.visibility = View.GONE

        wxSignButton = findViewById(R.id.btn_wechat)
        wxSignButton.setOnClickListener(clickListener)
        wxSignButton.visibility = View.GONE
        var isChinese = ZenmeTixApp.getInstance().getLanguage().isChinese
        // Chinese: the tips and WeChat show only when WeChat is installed. Other languages: the
        // tips and Google always show, WeChat only when installed. Facebook stays hidden in both
        // branches.
        if(isChinese){
            if (wxApi.isWXAppInstalled()) {
                thirdLoginTips.visibility = View.VISIBLE
                wxSignButton.visibility = View.VISIBLE
            }
            fbSignButton.visibility = View.GONE
        }else {
            thirdLoginTips.visibility = View.VISIBLE
            if (wxApi.isWXAppInstalled()) {
                wxSignButton.visibility = View.VISIBLE
            }
            googleSignButton.visibility = View.VISIBLE
            fbSignButton.visibility = View.GONE
        }
    }

    /**
     * Gate for every sign-up action: without agreement it only shows a hint and the action never
     * runs.
     */
    private fun runIfAgreed(action: () -> Unit){
        if(!agreed){
            ToastUtils.showShort(R.string.hint_agree_first)
            return
        }

        action()
    }

    /**
     * The state carries the package name; wechatReceiver is where an incoming auth_login extra is
     * turned into a login.
     */
    private fun wxSignAction() {
        val req: SendAuth.Req = SendAuth.Req()
        req.scope = "snsapi_userinfo,snsapi_base"
        req.state = packageName
        wxApi.sendReq(req)
    }

    /**
     * Handles only intents carrying auth_login; its value is exchanged as "wechat_token" for the
     * app token, then loginUser runs.
     */
    private val wechatReceiver= object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("auth_login")) {
                val token = intent.getStringExtra("auth_login")
                progressHud.show()
                UserApi.loginWithToken("wechat_token", token, ResponseCallback(object : ApiCallback<TokenBean> {
                    override fun onError(errorCode: Int, message: String?) {
                        progressHud.dismiss()
                        ToastUtils.showShort(message)
                    }

                    override fun onSuccess(token: TokenBean) {
                        LocaleUtils.saveToken(token)
                        progressHud.dismiss()
                        loginUser()
                    }
                }))
            }
        }
    }


    /**
     * Checks are independent: Facebook results go to callbackManager first, then the Instagram and
     * Google request codes are each tested separately.
     */
    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
        // Instagram login result
        if (requestCode == 3 && resultCode == 0x04) {
            progressHud.show()
            UserApi.loginWithToken("instagram_token", data!!.getStringExtra("token"), ResponseCallback(object : ApiCallback<TokenBean> {
                override fun onError(errorCode: Int, message: String?) {
                    progressHud.dismiss()
                    ToastUtils.showShort(message)
                }

                override fun onSuccess(token: TokenBean) {
                    LocaleUtils.saveToken(token)
                    progressHud.dismiss()
                    loginUser()
                }
            }))
        }

        // Google sign-in result
        if (requestCode == 4369) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            try {
                // getResult throws ApiException for a failed or cancelled sign-in; the catch only
                // shows its message, and no progress HUD has been shown yet.
                val account = task.getResult(ApiException::class.java)
                val idToken = account.idToken
                progressHud.show()
                UserApi.loginWithToken("google_token", idToken, ResponseCallback(object : ApiCallback<TokenBean> {
                    override fun onError(errorCode: Int, message: String?) {
                        progressHud.dismiss()
                        ToastUtils.showShort(message)
                    }

                    override fun onSuccess(token: TokenBean) {
                        LocaleUtils.saveToken(token)
                        progressHud.dismiss()
                        loginUser()
                    }
                }))
            } catch (e: ApiException) {
                ToastUtils.showShort(e.localizedMessage)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sign_up_activity)
        // Order matters: the WeChat API must exist before initViews calls isWXAppInstalled, and
        // callbackManager before any onActivityResult.
        initWeChatApi()
        initFacebookLogin()
        initGoogleSignIn()
        initViews()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the receiver registration in initWeChatApi.
        unregisterReceiver(wechatReceiver)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "sign_up_page")
    }

    /**
     * Picks the page by comparing its own text with the two link strings; text matching neither
     * does nothing when tapped.
     */
    inner class LinkSpan(private val linkText: String) : ClickableSpan() {
        override fun onClick(widget: View) {

            if (linkText == getString(R.string.sign_up_privacy)) {
                WebViewOfStaticActivity.start(this@SignUpActivity, getString(R.string.sign_up_privacy),
                    ZenmeTixUrls.getPrivacyUrl()
                )
            } else if (linkText == getString(R.string.sign_up_legal)) {
                WebViewOfStaticActivity.start(this@SignUpActivity, getString(R.string.sign_up_legal), ZenmeTixUrls.getLegalUrl())
            }
        }

        /**
         * Drops the default underline and uses the blue text colour so the links stand out from
         * the rest of the text.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
            ds.color = ContextCompat.getColor(this@SignUpActivity, R.color.text_color_blue)
        }
    }
}
