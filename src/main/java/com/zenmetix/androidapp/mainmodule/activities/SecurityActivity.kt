/*
 * Shows the security settings screen, where a signed-in user can edit the email, open password
 * reset, link Facebook or WeChat, or delete the account. onCreate first registers a non-exported
 * receiver for the WeChat auth result. It then reads the cached user from the application
 * singleton and sets up the WeChat API and the views. Each row reads the shared bind flags (index
 * 0 Facebook, 1 Instagram, 2 WeChat) to decide whether it stays clickable. Bind and delete
 * requests go through UserApi with nested callbacks that update the rows, the shared flags and the
 * saved LoginUsrInfo JSON; deleting the account ends in logout, which clears local user state.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.View.OnClickListener
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.login.LoginResult
import com.facebook.login.widget.LoginButton
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.BagSummaryBean
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.view.KeyValueView
import com.zenmetix.androidapp.view.MSTitleBar
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.LocaleUtils
import unnamed.PreferenceManager
import unnamed.PromptDialog
import unnamed.ResponseCallback
import unnamed.UserApi
import unnamed.WebUrls
import unnamed.setOnSingleClickListener

/**
 * 安全设置界面
 */
class SecurityActivity : BaseActivity() {

    private lateinit var titleBar: MSTitleBar

    private lateinit var emailView: KeyValueView
    private lateinit var passwordView: KeyValueView
    private lateinit var facebookView: KeyValueView
    private lateinit var wechatView: KeyValueView

    /**
     * Read from the application singleton in onCreate. When it is null the screen finishes before
     * any view setup, so later code dereferences it with !!.
     */
    private var user: UserBean? = null

    /**
     * Built in initViews from user and the bind flags. The callbacks change it and serialize it to
     * preferences under SAVE_USR_INFO.
     */
    private var loginUsrInfo: LoginUsrInfo? = null

    /**
     * registerWeChat must create this before initViews reads isWXAppInstalled, or the lateinit
     * access throws.
     */
    private lateinit var wxApi: IWXAPI

    /**
     * This button is never placed in the layout. The Facebook row calls performClick on it to
     * start the login flow.
     */
    private lateinit var facebookLoginButton: LoginButton
    /**
     * Receives the results forwarded from onActivityResult. Without that forwarding the Facebook
     * callback never fires.
     */
    private lateinit var callbackManager: CallbackManager

    /**
     * 监听微信授权广播
     */
    private val broadcastReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The filter matches the package name as the action, so logout's own broadcast is
            // ignored here because it has no auth_login extra.
            if (intent.hasExtra("auth_login")) {
                progressHud.show()
                // The extra is passed as is to the bind request. WeChatBindCallback dismisses the
                // progress HUD on either outcome.
                UserApi.bindWeChat(intent.getStringExtra("auth_login"), ResponseCallback(WeChatBindCallback(this@SecurityActivity)))
            }
        }
    }

    /**
     * 展示删除账号弹框
     */
    private fun showDeleteAccountDialog() {
        val content = getString(R.string.alter_delete_account_msg)
        val deleteString = getString(R.string.alter_delete_account_btn_delete)
        val cancelString = getString(R.string.alter_delete_account_btn_unsubscribe)
        // The title is empty. The positive button deletes the account and the negative button only
        // closes the dialog.
        PromptDialog(
                this, "", content, deleteString,
                cancelString, object : PromptDialog.Callback {
            override fun onPositiveClick() {
                progressHud?.show()
                // On success DeleteAccountCallback calls logout, which finishes this screen.
                UserApi.deleteAccount(ResponseCallback(DeleteAccountCallback(this@SecurityActivity)))
            }

            override fun onNegativeClick() {

            }

            override fun onLinkClick(url: String) {

            }
        }).show()
    }

    /**
     * 初始化View
     */
    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setTitleResource(R.string.txt_security_center).bindDefaultBack()
        emailView = findViewById(R.id.btn_edit_mail)
        passwordView = findViewById(R.id.btn_update_password)
        passwordView.setOnSingleClickListener {
            WebViewOfStaticActivity.start(this@SecurityActivity, resources.getString(R.string.txt_reset_psd), WebUrls.getPasswordResetUrl())
        }
        facebookView = findViewById(R.id.btn_bind_facebook)
        wechatView = findViewById(R.id.btn_bind_wechat)
        emailView.setOnClickListener {
            // Request code 21 and type 21 go together. onActivityResult applies the edited value
            // from the "data" extra only when the result code is also 21.
            startActivityForResult(Intent(this@SecurityActivity, EditUserInfoActivity::class.java)
                    .putExtra("type", 21)
                    .putExtra("title", emailView.strKey)
                    .putExtra("txt", emailView.strValue), 21)
        }

        facebookLoginButton = LoginButton(this)
        callbackManager = CallbackManager.Factory.create()

        facebookLoginButton.registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
            override fun onSuccess(loginResult: LoginResult) {
                // No progress is shown for this request, so FacebookBindCallback does not dismiss
                // the HUD.
                UserApi.bindFacebook(loginResult.accessToken.token, ResponseCallback(FacebookBindCallback(this@SecurityActivity)))
            }

            override fun onCancel() {

            }

            override fun onError(exception: FacebookException) {
                exception.printStackTrace()
            }
        })
        emailView.strValue = user!!.email
        // Example: with flags [true, false, false], Facebook shows as bound with no click handler,
        // while WeChat shows as unbound and becomes clickable.
        val bindFlags = ZenmeTixApp.getInstance().bindFlags
        if (bindFlags.get(0)) {
            facebookView.setStrValue(getString(R.string.txt_account_security_bind))
        } else {
            facebookView.setStrValue(getString(R.string.txt_account_security_unbind))
            // Only unbound rows get a click handler, so tapping a bound row does nothing.
            facebookView.setOnClickListener { facebookLoginButton.performClick() }

        }
        if (bindFlags.get(2)) {
            wechatView.setStrValue(getString(R.string.txt_account_security_bind))
        } else {
            wechatView.setStrValue(getString(R.string.txt_account_security_unbind))
            // If WeChat is not installed, the unbound row gets no handler at all.
            if (wxApi.isWXAppInstalled) {
                wechatView.setOnClickListener {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo"
                    req.state = packageName
                    wxApi.sendReq(req)
                }
            }
        }
        // The click lambdas read the wxApi property when tapped, so they use whichever instance
        // this call leaves in place.
        registerWeChat()

        // Index 1 is copied only into this object; no row on this screen shows it.
        loginUsrInfo = LoginUsrInfo().apply {
            lsuser = user
            isBind_facebook = bindFlags[0]
            isBind_instagram = bindFlags[1]
            isBind_wechat = bindFlags[2]
        }

        findViewById<TextView>(R.id.delete_account).setOnClickListener(OnClickListener {
            showDeleteAccountDialog()
        })
    }

    /**
     * 微信注册
     */
    private fun registerWeChat() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true)
        wxApi.registerApp("YOUR_WECHAT_APP_ID")
    }

    private fun logout() {
        LocaleUtils.clearUserData()
        ZenmeTixApp.getInstance().userInfo = null
        ZenmeTixApp.getInstance().bagSummary = BagSummaryBean()
        // Receivers of the package-named action get LOGOUT and a bag count of zero.
        sendBroadcast(Intent(packageName).putExtra("com.zenmetix.android.extra.SIGN_STATUS", "LOGOUT")
                .putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT", 0))
        // Removes the JSON that the bind callbacks write, so these preferences keep no saved copy
        // of the user.
        PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS).remove("SAVE_USR_INFO")
        // Result code 204 goes to whatever started this screen for a result.
        this.setResult(204)
        this.finish()
    }


    /**
     * Every result goes to the Facebook callback manager first, and only then is the email edit
     * case checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Pass the activity result to the login button.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 21 && resultCode == 21) {
            emailView.strValue = data!!.getStringExtra("data")
            // Updates the same user object held by loginUsrInfo and puts it back into the
            // singleton. SAVE_USR_INFO is not rewritten here.
            loginUsrInfo!!.lsuser.email = data.getStringExtra("data")
            ZenmeTixApp.getInstance().userInfo = loginUsrInfo!!.lsuser
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 微信广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On API 33 and newer the flag overload is called directly. Older versions go through
            // ContextCompat with the same not-exported flag.
            registerReceiver(broadcastReceiver, IntentFilter(packageName), Context.RECEIVER_NOT_EXPORTED)
        } else {
            ContextCompat.registerReceiver(this, broadcastReceiver, IntentFilter(packageName), ContextCompat.RECEIVER_NOT_EXPORTED)
        }
        setContentView(R.layout.activity_account_security_setting)
        user = ZenmeTixApp.getInstance().userInfo
        // The receiver is already registered at this point, and onDestroy still unregisters it
        // after this early finish.
        if (user == null) {
            finish()
            return
        }
        registerWeChat()
        // Runs after registerWeChat because it reads wxApi.isWXAppInstalled.
        initViews()
        FacebookSdk.sdkInitialize(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration at the top of onCreate.
        unregisterReceiver(broadcastReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning from the email or password screens logs the view
        // again.
        AnalyticsEvents.screenView(firebaseAnalytics, "account_security_settings_page")
    }

    /**
     * Keeps the activity so it can update the WeChat row and the shared login info when the bind
     * request finishes.
     */
    private class WeChatBindCallback(activity: SecurityActivity) : ApiCallback<Any> {

        private val activity: SecurityActivity = activity

        override fun onSuccess(t: Any) {
            activity.progressHud.dismiss()
            activity.wechatView.strValue = activity.getString(R.string.txt_account_security_bind)
            // Index 2 is WeChat, matching isBind_wechat in initViews.
            ZenmeTixApp.getInstance().bindFlags[2] = true
            activity.loginUsrInfo!!.isBind_wechat = true
            // Writes the updated object as JSON to the multi-process preferences, so the bind
            // state is stored beyond this screen.
            PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS).put("SAVE_USR_INFO", Gson()
                    .toJson(activity.loginUsrInfo))
        }

        /**
         * Shows the server message. The row stays unbound and clickable.
         */
        override fun onError(code: Int, msg: String?) {
            activity.progressHud.dismiss()
            ToastUtils.showShort(msg)
        }

    }

    private class FacebookBindCallback(activity: SecurityActivity) : ApiCallback<Any> {
        private val activity: SecurityActivity = activity

        /**
         * Does the same update as the WeChat callback, but on flag index 0 and without touching
         * the progress HUD.
         */
        override fun onSuccess(t: Any) {
            activity.facebookView.setStrValue(activity.getString(R.string.txt_account_security_bind))
            ZenmeTixApp.getInstance().bindFlags[0] = true
            activity.loginUsrInfo!!.isBind_facebook = true
            PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS).put("SAVE_USR_INFO", Gson()
                    .toJson(activity.loginUsrInfo))

        }

        override fun onError(code: Int, msg: String?) {
            ToastUtils.showShort(msg)
        }

    }

    private class DeleteAccountCallback(activity: SecurityActivity) : ApiCallback<Any> {
        private val activity: SecurityActivity = activity
        override fun onSuccess(t: Any) {
            // progressHud is checked for null before it is dismissed, and logout then clears local
            // data and finishes the screen.
            if (activity.progressHud != null) {
                activity.progressHud.dismiss()
            }
            activity.logout()
        }

        /**
         * On failure the dialog has already closed, so the user stays signed in and sees only the
         * toast.
         */
        override fun onError(code: Int, msg: String?) {
            if (activity.progressHud != null) {
                activity.progressHud.dismiss()
            }
            ToastUtils.showShort(msg)
        }
    }

    companion object
}
