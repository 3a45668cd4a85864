/*
 * Base screen for the app's activities. It wraps the base context through ContextLocaleUtil and
 * applies the DarkModeManager window theme. It forces a fixed font scale from a stored preference
 * on every resource read, locks most screens to portrait, registers a network-change receiver, and
 * builds a spinner HUD and a Firebase Analytics handle in onCreate. Every lateinit field is set
 * only in onCreate, so reading one earlier throws UninitializedPropertyAccessException. onDestroy
 * dismisses the HUD and unregisters the receiver registered in onCreate.
 */
package com.zenmetix.androidapp.mainmodule.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Resources
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.kaopiz.kprogresshud.KProgressHUD
import com.zenmetix.androidapp.receiver.NetWorkChangReceiver
import unnamed.ContextLocaleUtil
import unnamed.DarkModeManager
import unnamed.PreferenceManager
import unnamed.ToastUtils2

@SuppressLint("Registered")
open class BaseActivity : AppCompatActivity() {
    /**
     * Created and registered in onCreate, then unregistered in onDestroy; the same instance is
     * used for both calls.
     */
    lateinit var receiver: NetWorkChangReceiver
    lateinit var mFirebaseAnalytics: FirebaseAnalytics
    /**
     * Spinner HUD built in onCreate; progressHud is assigned the same object.
     */
    lateinit var progressHUD: KProgressHUD

    /**
     * The same HUD and analytics instance under the names the screens use (set in onCreate).
     * Java screens read progressHud and analytics as fields; the Kotlin screens also call the
     * get...() functions, so the property getters carry other JVM names.
     */
    @get:JvmName("progressHudValue")
    lateinit var progressHud: KProgressHUD
    @get:JvmName("analyticsValue")
    lateinit var analytics: FirebaseAnalytics
    /**
     * Reads through to mFirebaseAnalytics on each access, so it throws before onCreate just as the
     * field does.
     */
    @get:JvmName("firebaseAnalyticsValue")
    val firebaseAnalytics: FirebaseAnalytics get() = mFirebaseAnalytics
    /**
     * Evaluated on the running instance, so it holds the subclass's simple name, not
     * "BaseActivity".
     */
    @JvmField protected val className: String = javaClass.simpleName

    /**
     * All four return one of the two objects assigned in onCreate, so each throws if called before
     * onCreate has run.
     */
    fun getProgressHud(): KProgressHUD = progressHud
    fun getAnalytics(): FirebaseAnalytics = analytics
    fun analytics(): FirebaseAnalytics = analytics
    fun getFirebaseAnalytics(): FirebaseAnalytics = mFirebaseAnalytics
    
    protected fun startActivityOfClass(c: Class<out Activity>) {
        startActivity(Intent(this, c))
    }
    
    /**
     * Runs before onCreate, so every later resource lookup goes through the context returned by
     * ContextLocaleUtil.wrap.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ContextLocaleUtil.wrap(newBase))
    }
    
    /**
     * onCreate calls this right after super.onCreate. A subclass that calls super.onCreate before
     * setContentView therefore gets the theme applied before its views are inflated.
     */
    open fun applyWindowStyle() {
        DarkModeManager.applyWindowTheme(this, window)
    }

    /**
     * Runs on every resource read. It writes 1.5 or 1.0 into fontScale and pushes the change with
     * updateConfiguration. The system font setting is replaced, not multiplied: a device set to
     * 1.3 renders at 1.0 unless SP_FONT_SIZE_SCALE is true.
     */
    override fun getResources(): Resources {
        val isLargeFont = PreferenceManager.getInstance().getBoolean("SP_FONT_SIZE_SCALE", false)
        val resources = super.getResources()
        val configuration = resources.configuration
        configuration.fontScale = if (isLargeFont) 1.5f else 1.0f
        resources.updateConfiguration(configuration, resources.displayMetrics)
        return resources
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        applyWindowStyle()
        // Portrait only, except for the tag-select and message-edit screens
        if (!javaClass.simpleName.contains("TagSelect") && !javaClass.simpleName.contains("EditMessage"))
            requestedOrientation = android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        
        // The three actions cover Wi-Fi being switched on or off, Wi-Fi connection changes and
        // general connectivity changes.
        val intentFilter = IntentFilter()
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        receiver = NetWorkChangReceiver(this)
        registerReceiver(receiver, intentFilter)
        
        // Initialize Firebase Analytics
        mFirebaseAnalytics = Firebase.analytics
        
        // Initialize progress HUD
        progressHUD = KProgressHUD.create(this)
        progressHUD.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        // The aliases are assigned after their sources, so both names refer to the same HUD and
        // analytics objects.
        progressHud = progressHUD
        analytics = mFirebaseAnalytics
        
        ToastUtils2.getInstance().setup()
    }
    
    override fun onDestroy() {
        // The HUD is dismissed before super.onDestroy, while the window still exists.
        progressHUD.dismiss()
        super.onDestroy()
        unregisterReceiver(receiver)
    }
}
