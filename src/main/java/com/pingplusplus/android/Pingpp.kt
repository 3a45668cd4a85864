/*
 * Starts payments and agreement signing by parsing a charge or agreement JSON string, choosing a
 * target screen by its "channel" field and launching it from an Activity or Fragment. Settings
 * live either on this singleton (DEBUG, middle page, request codes, cmb options) or on the shared
 * PingppObject instance, and only the charge string travels in the Intent. DEBUG is copied into
 * PingppLog at the start of each entry call, so enableDebugLog takes effect on the next call. The
 * Fragment overloads look up the Fragment class by reflection, trying androidx first and then the
 * support library.
 */
package com.pingplusplus.android

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.util.Log
import java.io.UnsupportedEncodingException
import java.lang.reflect.InvocationTargetException
import java.net.URLEncoder
import org.json.JSONException
import org.json.JSONObject

/**
 * Ping++ Android SDK 入口类
 */
object Pingpp {
    @JvmField
    var DEBUG = false
    /**
     * Intent extra key under which the raw, unparsed charge JSON string is passed to the launched
     * activity.
     */
    const val EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE"
    const val VERSION = "2.3.5"
    const val VERSION_CODE = 2030500
    var middlePageEnabled = false
    /**
     * Only delayMiddlePage writes this after start-up, and it accepts only values of zero or more.
     */
    var middlePageDelayedSeconds: Double = 0.toDouble()
    /**
     * 支付结果定义
     */
    const val R_SUCCESS = "success"
    const val R_FAIL = "fail"
    const val R_CANCEL = "cancel"
    const val R_INVALID = "invalid"
    const val R_UNKNOWN = "unknown"
    const val R_USER_CANCEL = "user_cancel"
    const val R_USER_SUCCESS = "user_success"
    /**
     * startActivityForResult 使用的请求码
     */
    @JvmField
    var REQUEST_CODE_PAYMENT = 1010
    /**
     * These request codes are vars, so a host app can change them; each launch reads the current
     * value.
     */
    @JvmField
    var REQUEST_CODE_AGREEMENT = 1020
    var cmbEnvTest = false //招行环境，默认生产环境
    var cmbEnvTestUrl: String? = null
    /**
     * 是否启用用 SEPay 进行支付
     */
    @JvmField
    var isPermissionSEPay = true
    /**
     * Start the chargeId with Activity or FragmentActivity class.
     *
     * @param activity   the instance of Activity or FragmentActivity
     * @param charge the chargeInfo json
     */
    @JvmStatic
    fun createPayment(activity: Activity, charge: String) {
        // Copied on every call rather than once, so a later enableDebugLog change still reaches
        // the logger.
        PingppLog.DEBUG = DEBUG
        PingppLog.d("createPayment with Activity")
        try {
            val chargeObj = JSONObject(charge)
            val channel = chargeObj.optString("channel")
            // The "wx" and "wft" channels open the host app's own activity: for package
            // com.example the target is com.example.wxapi.WXPayEntryActivity. If that class is not
            // declared in the manifest, the launch fails with ActivityNotFoundException, which is
            // caught below.
            if ("wx" == channel || "wft" == channel) {
                //启动外部微信页面
                val pkg = activity.packageName
                val intent = Intent()
                intent.component = ComponentName(pkg, "$pkg.wxapi.WXPayEntryActivity")
                intent.putExtra(EXTRA_CHARGE, charge)
                activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT)
                return
            }
        } catch (e: JSONException) {
            // Unparseable charge JSON launches nothing; the method just returns.
            e.printStackTrace()
            return
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Log.e("PING++", "请检查 AndroidManifest.xml 中是否注册了 '包名.wxapi.WXPayEntryActivity' 的类")
            return
        }

        //启动通用的支付页面
        val intent = Intent(activity, PaymentActivity::class.java)
        // Every other channel, including a charge with no "channel" key, goes to PaymentActivity.
        intent.putExtra(EXTRA_CHARGE, charge)
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT)
    }

    /**
     * 设置 QQ 钱包的回调 scheme 后发起支付
     */
    @JvmStatic
    fun createPayment(activity: Activity, charge: String, qpayScheme: String?) {
        // The scheme is stored on the shared instance, not in the Intent, so it stays set for
        // later payments until it is overwritten.
        PingppObject.getInstance().qpayScheme = qpayScheme
        createPayment(activity, charge)
    }

    /**
     * Start the chargeId with Fragment class.
     *
     * @param fragment   the instance of Fragment
     * @param charge the chargeInfo json
     */
    @JvmStatic
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun createPayment(fragment: Any, charge: String) {
        PingppLog.DEBUG = DEBUG
        PingppLog.d("createPayment with Any(Fragment)")

        var klass: Class<*>? = null
        try {
            // androidx is tried first. If that class exists but the argument is not an instance of
            // it, the method returns without trying the support library.
            klass = Class.forName("androidx.fragment.app.Fragment")
            if (!klass.isInstance(fragment)) {
                Log.e("PING++", "参数 \$1 类型错误，请传入 androidx.fragment.app.Fragment")
                return
            }
        } catch (exp: ClassNotFoundException) {
            PingppLog.e(exp)
            PingppLog.d("'androidx.fragment.app.Fragment' not found")
        }

        if (klass == null) {
            try {
                // Reached only when the androidx class is absent from the classpath.
                klass = Class.forName("android.support.v4.app.Fragment")
                if (!klass.isInstance(fragment)) {
                    Log.e("PING++", "参数 \$1 类型错误，请传入 android.support.v4.app.Fragment")
                    return
                }
            } catch (exp: ClassNotFoundException) {
                PingppLog.e(exp)
                PingppLog.d("'android.support.v4.app.Fragment' not found")
            }

        }

        if (klass == null) {
            Log.e("PING++", "Fragment 类未找到")
            return
        }

        //获取 activity 对象
        val activity = klass.getDeclaredMethod("getActivity").invoke(fragment) as Activity

        // Because the method is called by reflection, a failed launch arrives wrapped in
        // InvocationTargetException rather than as ActivityNotFoundException.
        val startActivityForResult =
                klass.getDeclaredMethod("startActivityForResult", Intent::class.java, Integer.TYPE)

        try {
            val chargeObj = JSONObject(charge)
            val channel = chargeObj.optString("channel")

            // Unlike the Activity overload, only "wx" takes this route; "wft" falls through to
            // PaymentActivity.
            if ("wx" == channel) {
                //启动外部微信页面
                val pkg = activity.packageName
                val intent = Intent()
                intent.component = ComponentName(pkg, "$pkg.wxapi.WXPayEntryActivity")
                intent.putExtra(EXTRA_CHARGE, charge)
                startActivityForResult.invoke(fragment, intent, REQUEST_CODE_PAYMENT)
                return
            }
        } catch (e: JSONException) {
            // Unlike the Activity overload, this case does not return, so bad JSON still opens
            // PaymentActivity.
            e.printStackTrace()
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            Log.e("PING++", "请检查 AndroidManifest.xml 中是否注册了 '包名.wxapi.WXPayEntryActivity' 的类")
            return
        } catch (e: InvocationTargetException) {
            // Causes other than a missing activity are rethrown, which matches the @Throws
            // declaration.
            if (e.cause !is ActivityNotFoundException) throw e
            e.printStackTrace()
            Log.e("PING++", "请检查 AndroidManifest.xml 中是否注册了 '包名.wxapi.WXPayEntryActivity' 的类")
            return
        }

        //启动通用的支付页面
        val intent = Intent(activity, PaymentActivity::class.java)
        intent.putExtra(EXTRA_CHARGE, charge)
        startActivityForResult.invoke(fragment, intent, REQUEST_CODE_PAYMENT)
    }

    /**
     * 设置 QQ 钱包的回调 scheme 后发起支付
     */
    @JvmStatic
    @Throws(IllegalAccessException::class, NoSuchMethodException::class, InvocationTargetException::class)
    fun createPayment(fragment: Any, charge: String, qpayScheme: String?) {
        PingppObject.getInstance().qpayScheme = qpayScheme
        createPayment(fragment, charge)
    }

    /**
     * 是否打开 Ping++ debug 开关
     *
     * @param enabled 是否统计debug信息
     */
    @JvmStatic
    fun enableDebugLog(enabled: Boolean) {
        DEBUG = enabled
    }

    /**
     * 是否启用中间页面，默认关闭
     *
     * @param enabled 是否打开中间页面
     */
    @JvmStatic
    fun enableMiddlePage(enabled: Boolean) {
        middlePageEnabled = enabled
    }

    /**
     * Sets the flag first and then the delay. A negative delay keeps the earlier value.
     */
    @JvmStatic
    fun enableMiddlePage(enabled: Boolean, delayedSeconds: Double) {
        enableMiddlePage(enabled)
        delayMiddlePage(delayedSeconds)
    }

    /**
     * 设置延迟关闭中间页面的秒数，小于 0 时忽略
     *
     * @param seconds 延迟秒数
     */
    @JvmStatic
    fun delayMiddlePage(seconds: Double) {
        // For example, -1.0 leaves the current value unchanged, while 0.0 replaces it.
        if (seconds >= 0) {
            middlePageDelayedSeconds = seconds
        }
    }

    /**
     * 是否忽略 charge 中的 result_url
     *
     * @param ignoreResultUrl true 忽略
     */
    @JvmStatic
    fun ignoreResultUrl(ignoreResultUrl: Boolean) {
        PingppObject.getInstance().ignoreResultUrl = ignoreResultUrl
    }

    /**
     * 是否不显示标题栏
     *
     * @param ignoreTitleBar true 隐藏标题栏
     */
    @JvmStatic
    fun ignoreTitleBar(ignoreTitleBar: Boolean) {
        PingppObject.getInstance().ignoreTitleBar = ignoreTitleBar
    }

    @JvmStatic
    fun isCmbWalletInstalled(context: Context): Boolean {
        // getPackageInfo throws NameNotFoundException when the package is absent. The exception is
        // swallowed, so a null result means the app is not installed.
        var packageInfo: PackageInfo? = null
        try {
            packageInfo =
                    context.applicationContext.packageManager.getPackageInfo("cmb.pb", 0)
        } catch (e: PackageManager.NameNotFoundException) {
        }

        return packageInfo != null
    }

    @JvmStatic
    fun setCmbEnv(cmbEnvTest: Boolean, cmbEnvTestUrl: String?) {
        this.cmbEnvTest = cmbEnvTest
        this.cmbEnvTestUrl = cmbEnvTestUrl
    }
    /**
     * Defaults to AUTO until setCmbPayMethod replaces it.
     */
    @JvmField
    var cmbPayMethod = CmbPayMethod.AUTO

    @JvmStatic
    fun setCmbPayMethod(method: CmbPayMethod) {
        Pingpp.cmbPayMethod = method
    }

    /**
     * Returns true once the channel-prefixed "alipay" intent is started, or else whatever
     * WxPayRequest.signAgreement returns for a "wx"-prefixed channel. Returns false for a missing
     * app, any other channel, a missing field or a missing class.
     */
    @JvmStatic
    fun signAgreement(activity: Activity, agreement: String): Boolean {
        PingppLog.DEBUG = DEBUG
        try {
            val jsonObject = JSONObject(agreement)
            // Unlike optString in createPayment, getString throws JSONException when the key is
            // missing, so an incomplete agreement returns false.
            val channel = jsonObject.getString("channel")
            val jsonCredential = jsonObject.getJSONObject("credential")
            // The credential is keyed by the channel name itself, e.g.
            // {"channel":"wx","credential":{"wx":{...}}}.
            val json = jsonCredential.getJSONObject(channel)
            // Prefix match. The length check stops substring from throwing on short names, so for
            // example "ali" fails the check.
            if (channel.length >= 6 && "alipay" == channel.substring(0, 6)) {
                if (!PackageUtils.isAppInstalled(activity, "com.eg.android.AlipayGphone")) {
                    PingppLog.d("Alipay app is not installed on this device.")
                    return false
                }

                // The encoded query of the inner credential URI is URL-encoded once more so it
                // fits in the single sign_params value; for example, a=1&b=2 becomes
                // a%3D1%26b%3D2.
                val url =
                        "alipays://platformapi/startapp?appId=60000157&appClearTop=false&startMultApp=YES&sign_params=" +
                                try {
                                    URLEncoder.encode(
                                            Uri.parse(json.getString("credential"))
                                                    .encodedQuery, "UTF-8"
                                    )
                                } catch (e: UnsupportedEncodingException) {
                                    e.printStackTrace()
                                    return false
                                }
                val uri = Uri.parse(url)

                val intent = Intent(Intent.ACTION_VIEW, uri)
                PingppLog.d("intent.action.dataString = " + intent.data!!.toString())
                // This is startActivity, not startActivityForResult, so true only means the intent
                // was sent and no result comes back here.
                activity.startActivity(intent)

                return true
            } else if (channel.length >= 2 && "wx" == channel.substring(0, 2)) {
                val wxPayRequest = WxPayRequest(activity)
                return wxPayRequest.signAgreement(json)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: NoClassDefFoundError) {
            // Catching this error turns a class missing at runtime on this path into a false
            // return instead of a crash.
            e.printStackTrace()
        }

        return false
    }

    @JvmStatic
    fun useSEPay(isPermissionSEPay: Boolean) {
        Pingpp.isPermissionSEPay = isPermissionSEPay
    }

    /**
     * Each option carries an Int code in method.
     */
    enum class CmbPayMethod(val method: Int) {
        AUTO(3),
        APP_ONLY(1),
        H5_ONLY(2);
    }
}
