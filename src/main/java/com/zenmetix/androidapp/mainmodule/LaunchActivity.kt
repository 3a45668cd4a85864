/*
 * Shows the launch screen and decides where the app goes next. onCreate applies the saved night
 * mode and registers a network receiver. With no connection it shows a dialog and stops; otherwise
 * the privacy check either continues at once or, for a Chinese locale without stored consent,
 * waits for the privacy dialog. startDelayedLaunch restores the stored session, starts background
 * requests and posts a one-second runnable; onPause removes it and onResume posts it again while
 * launchPending is set. The runnable opens MainActivity when the stored version matches the
 * installed one, and otherwise shows the intro fragment and stores the version.
 */
package com.zenmetix.androidapp.mainmodule

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.WindowInsets
import android.widget.ImageView
import androidx.ads.identifier.AdvertisingIdClient
import androidx.ads.identifier.AdvertisingIdInfo
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.NetworkUtils
import com.google.common.util.concurrent.FutureCallback
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.MoreExecutors
import com.google.gson.Gson
import com.microsoft.clarity.Clarity
import com.microsoft.clarity.ClarityConfig
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.bean.HashTagBean
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.zenmetix.androidapp.receiver.NetWorkChangReceiver
import com.zenmetix.androidapp.vo.LooksPopupVo
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.system.exitProcess
import unnamed.ApiCallback
import unnamed.AppIntroFragment
import unnamed.ContextLocaleUtil
import unnamed.DarkModeManager
import unnamed.LocaleUtils
import unnamed.MerchantApi
import unnamed.NoNetworkDialog
import unnamed.PreferenceManager
import unnamed.PromptDialog
import unnamed.ResponseCallback
import unnamed.ShopConfigRepository
import unnamed.UserApi

class LaunchActivity : AppCompatActivity() {

    private val fragmentManager: FragmentManager = supportFragmentManager
    private lateinit var networkChangeReceiver: NetWorkChangReceiver
    private lateinit var avatarView: ImageView
    private val launchHandler = Handler(Looper.getMainLooper())
    /**
     * True from startDelayedLaunch until the runnable runs; onResume uses it to decide whether to
     * post the navigation again.
     */
    private var launchPending = false
    /**
     * The pending flag is cleared before navigating so a later onResume does not post the
     * navigation a second time.
     */
    private val launchRunnable = Runnable {
        launchPending = false
        checkVersionAndNavigate()
    }

    /**
     * Stores the advertising id once it has been read.
     */
    private class AdIdCallback : FutureCallback<AdvertisingIdInfo> {
        override fun onSuccess(adInfo: AdvertisingIdInfo?) {
            LocaleUtils.saveAdvertisingId(adInfo?.id)
        }

        override fun onFailure(t: Throwable) {
            // Failures are ignored.
        }
    }

    /**
     * Fills the app's three looks popups from the hashtag response: hot goes to the first with
     * type 1, style to the second with type 2 and scene to the third with type 3. A null result or
     * an error leaves them unchanged.
     */
    private class HashTagCallback : ApiCallback<HashTagBean> {
        override fun onSuccess(result: HashTagBean?) {
            result?.let {
                ZenmeTixApp.getInstance().let { app ->
                    app.setLooksPopupsFirst(LooksPopupVo.conversionFromString(1, it.getHashtags().getHot()))
                    app.setLooksPopupsThird(LooksPopupVo.conversionFromString(3, it.getHashtags().getScene()))
                    app.setLooksPopupsSecond(LooksPopupVo.conversionFromString(2, it.getHashtags().getStyle()))
                }
            }
        }

        override fun onError(code: Int, msg: String?) {
        }
    }

    /**
     * Handles the privacy dialog's three outcomes. Agreeing stores consent and continues the
     * launch, a link opens the in-app browser, and declining closes the activity and ends the
     * process.
     */
    private class PrivacyDialogCallback(
        private val dialog: PromptDialog,
        private val activity: LaunchActivity
    ) : PromptDialog.Listener {

        override fun onAgreePrivacy() {
            // The stored consent lets checkPrivacyAgreement skip the dialog on later launches.
            PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
                .put("SP_SAVE_AGREE_PRIVACY", true)
            dialog.dismiss()
            activity.startDelayedLaunch()
        }

        override fun openUrl(url: String) {
            WebViewOfBrowserActivity.launchWithTitle(activity, url)
        }

        override fun dismissAndExit() {
            dialog.dismiss()
            activity.finish()
            // Ends the whole process with status 0 once the activity is finished.
            exitProcess(0)
        }
    }

    /**
     * Wraps the base context with the locale from ContextLocaleUtil before onCreate runs, so the
     * layout and strings follow that locale.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextLocaleUtil.applyLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_launch_layout)

        // Hide the navigation bar on Android 11+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.insetsController?.hide(WindowInsets.Type.navigationBars())
        }

        networkChangeReceiver = NetWorkChangReceiver(this)
        AppCompatDelegate.setDefaultNightMode(DarkModeManager.getSavedMode())

        setupAvatar()
        registerNetworkReceiver()

        // Without a connection the launch stops here, and only the dialog is shown. No privacy
        // check, session restore or navigation runs.
        if (!NetworkUtils.isConnected()) {
            showNoNetworkDialog()
            return
        }

        checkPrivacyAgreement()
    }

    private fun setupAvatar() {
        avatarView = findViewById(R.id.imv_avatar)
        avatarView.setImageResource(R.mipmap.ic_launch_logo)
    }

    private fun registerNetworkReceiver() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // The receiver is registered for Wi-Fi state, network state and connectivity broadcasts;
        // onDestroy unregisters the same receiver.
        registerReceiver(networkChangeReceiver, filter)
    }

    private fun showNoNetworkDialog() {
        NoNetworkDialog.create(this).show()
    }

    private fun initUserSession() {
        val prefs = PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
        val usrInfo = prefs.getString("SAVE_USR_INFO")

        // A logged-in user is restored only when serialized login info exists. The three bind
        // flags are stored in Facebook, Instagram, WeChat order.
        if (!TextUtils.isEmpty(usrInfo)) {
            val loginInfo = Gson().fromJson(usrInfo, LoginUsrInfo::class.java)
            val userBean = loginInfo.covertUserBean()
            ZenmeTixApp.getInstance().setUser(userBean)
            ZenmeTixApp.getInstance().setFlags(
                booleanArrayOf(
                    loginInfo.isBind_facebook,
                    loginInfo.isBind_instagram,
                    loginInfo.isBind_wechat
                )
            )
        }

        // The config, subscription and merchant loads and the hashtag request start on every
        // launch, whether or not a user was restored.
        ShopConfigRepository.loadConfig()
        ShopConfigRepository.loadSubscriptions()
        ShopConfigRepository.refreshAll()

        MerchantApi.preload()
        UserApi.fetchHashTags(ResponseCallback(HashTagCallback()))

        // User info is requested only when an authorization value is stored.
        if (LocaleUtils.getAuthorization().isNotEmpty()) {
            UserApi.fetchUserInfo(null, null)
        }
    }

    private fun fetchAdvertisingId() {
        // Skipped when no advertising id provider exists. The callback runs directly on the thread
        // that completes the lookup.
        if (!AdvertisingIdClient.isAdvertisingIdProviderAvailable(applicationContext)) {
            return
        }
        val adIdFuture = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
        Futures.addCallback(adIdFuture, AdIdCallback(), MoreExecutors.directExecutor())
    }

    private fun checkPrivacyAgreement() {
        val agreePrivacy = PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_WORLD_READABLE)
            .getBoolean("SP_SAVE_AGREE_PRIVACY", false)

        // Either the saved country or the system country counts, compared in lower case. For
        // example, a saved "US" with system country "CN" still gives true.
        val isChinese = LocaleUtils.getSavedCountry().lowercase(Locale.getDefault()) == "cn" ||
                ContextLocaleUtil.systemCountry().lowercase(Locale.getDefault()) == "cn"

        // The dialog appears only for a Chinese locale without stored consent; every other case
        // launches at once.
        if (!isChinese || agreePrivacy) {
            startDelayedLaunch()
        } else {
            showPrivacyDialog()
        }
    }

    private fun showPrivacyDialog() {
        val dialog = PromptDialog(this, 16, null)
        dialog.setListener(PrivacyDialogCallback(dialog, this))
        dialog.show()
    }

    private fun startDelayedLaunch() {
        // Session restore, requests and the advertising id wait for consent where it is needed.
        initUserSession()
        fetchAdvertisingId()
        launchPending = true
        // Removing first keeps at most one queued navigation, and the one-second delay counts from
        // this call.
        launchHandler.removeCallbacks(launchRunnable)
        launchHandler.postDelayed(launchRunnable, 1000)

        val clarityConfig = ClarityConfig("YOUR_CLARITY_PROJECT_ID")
        Clarity.initialize(ZenmeTixApp.getInstance(), clarityConfig)
    }

    private fun checkVersionAndNavigate() {
        // The intro is shown whenever the stored version name differs from the installed one, such
        // as after an update from 1.0 to 1.1. The current name is stored afterwards, so the next
        // launch goes straight to MainActivity.
        val savedVersion = PreferenceManager.getInstance(packageName).getString("com.zenmetix.android.SAVE_VERSION")
        val currentVersion = packageManager.getPackageInfo(packageName, 0).versionName

        if (savedVersion == currentVersion) {
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        } else {
            // The intro container is made visible before the fragment is placed into it, and in
            // this branch the activity stays open instead of finishing.
            findViewById<View>(R.id.app_intro_layout).visibility = View.VISIBLE
            val transaction = fragmentManager.beginTransaction()
            transaction.setCustomAnimations(0, R.anim.anim_translate_100_0, 0, R.anim.anim_alpha_100_0)
            transaction.replace(R.id.app_intro_layout, AppIntroFragment.newInstance())
            transaction.commit()
            PreferenceManager.getInstance(packageName).put("com.zenmetix.android.SAVE_VERSION", currentVersion)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        NoNetworkDialog.dismiss()
        unregisterReceiver(networkChangeReceiver)
    }

    override fun onPause() {
        super.onPause()
        // Removing the runnable stops navigation while the activity is paused. launchPending stays
        // set so onResume can post it again.
        launchHandler.removeCallbacks(launchRunnable)
    }

    override fun onResume() {
        super.onResume()
        // After a resume the full one-second delay starts again, not just the time that was left.
        if (launchPending) {
            launchHandler.removeCallbacks(launchRunnable)
            launchHandler.postDelayed(launchRunnable, 1000)
        }
        val tokenExpiryTime = PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
            .getLong("SAVE_ACCESS_TOKEN_EXPIRES_IN")
        // The stored expiry is compared in seconds, so the current milliseconds are divided by
        // 1000. For example, 5000 ms becomes 5, which triggers a refresh when the stored expiry is
        // 4.
        if (System.currentTimeMillis() / 1000 > tokenExpiryTime) {
            UserApi.refreshAccessToken()
        }
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, LaunchActivity::class.java)
            // NEW_TASK with CLEAR_TASK removes the activities already in the task, so the launch
            // flow starts fresh, and it also allows starting from a non-activity context.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            context.startActivity(intent)
        }

        /**
         * The same start under the names the settings screens use after a language or display
         * change.
         */
        fun restart(context: Context) = start(context)

        /**
         * Another name for start, with the same task-clearing flags.
         */
        fun relaunch(context: Context) = start(context)
    }
}
