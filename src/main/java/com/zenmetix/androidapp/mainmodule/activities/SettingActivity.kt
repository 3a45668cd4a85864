/*
 * Builds the settings screen: links to sub-screens, a privacy toggle, a cache size with a clear
 * action, and developer items for picking a server host, switching dark mode and copying the user
 * agent. onCreate reads the current user from the app singleton to decide which rows are visible,
 * sets their labels, and attaches listeners. onResume refreshes the country label. Host and
 * dark-mode choices are written to the default AppPreferences and announced by a broadcast whose
 * action is the package name. The privacy toggle updates the server, the user bean and the saved
 * login JSON together.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import android.webkit.WebSettings
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.LaunchActivity
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.AnalyticsEvents
import unnamed.ApiClient
import unnamed.AppPreferences
import unnamed.DarkModeManager
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import com.bigkoo.pickerview.view.OptionsPickerView
import unnamed.PromptDialog
import unnamed.ResponseCallback
import unnamed.UrlConfig
import unnamed.UserApi
import java.util.HashMap

class SettingActivity : BaseActivity() {
    private lateinit var tvDevMode: TextView
    /**
     * Rebuilt every time showTestHostPicker runs.
     */
    private lateinit var testHostOptions: OptionsPickerView<Any>
    private lateinit var tvSetHostValue: TextView
    private lateinit var tvSwitchDarkMode: TextView
    /**
     * Created at the end of onCreate; the clear-cache row only shows it after a click, by which
     * time it exists.
     */
    private lateinit var promptDialog: PromptDialog
    private lateinit var tvCache: TextView
    private lateinit var titleBar: MSTitleBar

    private fun openLanguageSettings(view: View) {
        startActivityOfClass(LanguageSettingActivity::class.java)
    }

    private fun openCountrySettings(view: View) {
        startActivityOfClass(CountrySettingActivity::class.java)
    }

    private fun onCopyAgentClick(view: View) {
        copyUserAgent()
    }

    /**
     * Clears the disk cache, closes the dialog, then reads the size again so the label shows what
     * remains.
     */
    private fun onClearCacheConfirm(view: View) {
        com.blankj.utilcode.util.CacheDiskUtils.getInstance().clear()
        promptDialog.dismiss()
        tvCache.text = Formatter.formatFileSize(this, com.blankj.utilcode.util.CacheDiskUtils.getInstance().getCacheSize())
    }

    /**
     * Flips privacy between "p" and "m" and sets the label and icon to the new value. For any
     * other value the map stays empty, but the update call and the save below still run.
     */
    private fun onPrivacyClick(bean: UserBean, textView: TextView) {
        val paramMaps: MutableMap<String, String> = HashMap()
        val privacy = bean.privacy
        if (privacy == "p") {
            paramMaps["privacy"] = "m"
            bean.privacy = "m"
            textView.text = getString(R.string.str_privacy_mutual)
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.truncte_open_gray,
                0
            )
        } else if (privacy == "m") {
            paramMaps["privacy"] = "p"
            bean.privacy = "p"
            textView.text = getString(R.string.str_privacy_public)
            textView.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.toggle_truncate_black_lock,
                0
            )
        }
        // The response is not inspected, so the local bean and saved JSON change whatever the
        // server answers.
        UserApi.updateUserInfo(paramMaps, ResponseCallback<Any>())

        // Wraps the changed bean in LoginUsrInfo and stores it as JSON under SAVE_USR_INFO in the
        // named preferences, opened with mode 4.
        val loginUsrInfo = LoginUsrInfo()
        loginUsrInfo.lsuser = bean
        val sharedPerferenceSave =
            AppPreferences.getInstance("com.zenmetix.android.commonpreferences", 4)
        sharedPerferenceSave.putString(
            "SAVE_USR_INFO",
            Gson().toJson(loginUsrInfo)
        )
    }

    private fun openUserProfile(view: View) {
        startActivityOfClass(UserProfileActivity::class.java)
    }

    private fun openSecurity(view: View) {
        // Request code 204 pairs with onActivityResult, which closes this screen when the security
        // screen answers with result code 204.
        startActivityForResult(Intent(this, SecurityActivity::class.java), 204)
    }

    private fun openAccessibilitySettings(view: View) {
        startActivityOfClass(AccessibilitySettingActivity::class.java)
    }

    private fun openSingleFragment(view: View) {
        startActivity(Intent(this, SingleFragmentActivity::class.java).putExtra("type", 6))
    }

    private fun showClearCacheDialog() {
        promptDialog.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 204 && resultCode == 204) {
            finish()
        }
    }

    private fun onDarkModeClick() {
        toggleDarkMode()
    }

    private fun onTestHostClick() {
        showTestHostPicker()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseActivity>.onCreate(savedInstanceState)
        setContentView(R.layout.mine_activity_setting)
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setTitleResource(R.string.str_mine_setting_title)
            .bindDefaultBack()
        tvCache = findViewById(R.id.tv_cache)
        tvDevMode = findViewById(R.id.tv_dev_mode)
        tvSetHostValue = findViewById(R.id.tv_set_host_value)
        tvSwitchDarkMode = findViewById(R.id.tv_enable_switch)

        // With no signed-in user, the profile, security and look rows are hidden.
        if (ZenmeTixApp.getInstance().getUser() == null) {
            hideDevItems()
        }

        findViewById<View>(R.id.setting_language).setOnClickListener {
            openLanguageSettings(
                it
            )
        }
        findViewById<View>(R.id.setting_country).setOnClickListener {
            openCountrySettings(
                it
            )
        }
        findViewById<View>(R.id.setting_accessibility).setOnClickListener {
            openAccessibilitySettings(
                it
            )
        }
        findViewById<View>(R.id.setting_profile).setOnClickListener {
            openUserProfile(
                it
            )
        }
        findViewById<View>(R.id.setting_security).setOnClickListener {
            openSecurity(
                it
            )
        }
        findViewById<View>(R.id.setting_set_look).setOnClickListener { openSingleFragment(it) }

        val settingPrivacy = findViewById<View>(R.id.setting_privacy)
        // The privacy row appears only for a non-null user whose isSignUser is true; otherwise the
        // else branch never reads the user's privacy.
        if (ZenmeTixApp.getInstance().getUser() == null || !ZenmeTixApp.getInstance().getUser().isSignUser) {
            settingPrivacy.visibility = View.GONE
        } else {
            settingPrivacy.visibility = View.VISIBLE
            val textView = findViewById<TextView>(R.id.tv_privacy)
            val userBean: UserBean = ZenmeTixApp.getInstance().getUser()
            val privacy = userBean.privacy
            // Shows the current state ("p" as public with a lock, "m" as mutual with an open
            // icon). onPrivacyClick uses the same pairs after flipping, so the label always
            // matches bean.privacy.
            if (privacy == "p") {
                textView.text = getString(R.string.str_privacy_public)
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.toggle_truncate_black_lock,
                    0
                )
            } else if (privacy == "m") {
                textView.text = getString(R.string.str_privacy_mutual)
                textView.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.truncte_open_gray,
                    0
                )
            }
            // The listener captures this bean, and onPrivacyClick changes its privacy, so each
            // click flips from the value left by the previous one.
            settingPrivacy.setOnClickListener { v -> onPrivacyClick(userBean, textView) }
        }

        tvCache.text = Formatter.formatFileSize(this, com.blankj.utilcode.util.CacheDiskUtils.getInstance().getCacheSize())

        findViewById<View>(R.id.setting_clear_cache).apply {
            setOnClickListener {
                showClearCacheDialog()
            }
        }

        tvSetHostValue.text = UrlConfig.getCurrentHost()
        val testHostItem = findViewById<View>(R.id.ll_test_host)
        val darkModeItem = findViewById<View>(R.id.ll_dark_mode)
        val copyUAItem = findViewById<View>(R.id.ll_copy_ua)

        // Because && binds tighter than ||, this means (user present and isIseditor) or the
        // dev-mode preference is true; either one shows all four developer items.
        if (ZenmeTixApp.getInstance().getUser() != null && ZenmeTixApp.getInstance().getUser()
                .isIseditor || AppPreferences.getDefault()
                .getBoolean("com.zenmetix.androidapp.SP.KEY.ENABLE_DEV_MODE", false)
        ) {
            tvDevMode.visibility = View.VISIBLE
            testHostItem.visibility = View.VISIBLE
            darkModeItem.visibility = View.VISIBLE
            copyUAItem.visibility = View.VISIBLE
            val enableDarkMode =
                AppPreferences.getDefault().getBoolean("com.zenmetix.androidapp.SP.KEY.ENABLE_DARK_MODE", false)
            // The label names the action, not the state: when dark mode is stored as on, it offers
            // the switch to light mode.
            tvSwitchDarkMode.text =
                getString(if (enableDarkMode) R.string.str_switch_to_light_mode else R.string.str_switch_to_dark_mode)

        } else {
            tvDevMode.visibility = View.GONE
            testHostItem.visibility = View.GONE
            darkModeItem.visibility = View.GONE
            copyUAItem.visibility = View.GONE
        }
        // Listeners are attached even when the rows are GONE, but gone rows receive no clicks.
        testHostItem.setOnClickListener { onTestHostClick() }
        darkModeItem.setOnClickListener { onDarkModeClick() }
        copyUAItem.setOnClickListener { onCopyAgentClick(it) }

        promptDialog = PromptDialog(this, 6, null)
        promptDialog.setOnConfirmListener(
            View.OnClickListener { onClearCacheConfirm(it) })
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "setting_page")
        val userCountry = ZenmeTixApp.getInstance().getCountry()
        val countryName = userCountry.getCountryName()
        // Rebuilt on every resume, so a country picked in CountrySettingActivity shows on return.
        val lang = resources.getString(R.string.str_country_code) + " : " + countryName
        val textView = findViewById<View>(R.id.setting_country) as TextView
        textView.text = lang
    }

    private fun showTestHostPicker() {
        val list = listOf(
            "https://test.store.example",
            "https://test.store-cn.example",
            "https://test2.store.example",
            "https://store.example",
            "https://store-cn.example",
            "https://store-uk.example",
            "https://store-au.example",
            "https://store-ca.example",
            "https://store-kr.example",
            "https://store-de.example",
            "https://store-it.example",
            "https://store-jp.example",
            "https://store-ru.example",
            "https://store-nl.example",
            "https://store-es.example",
            "https://store-kr.example"
        )

        // The picker reports three indices; only options1 is used, as an index into list in its
        // declared order.
        testHostOptions =
            OptionsPickerBuilder(this) { options1: Int, option2: Int, options3: Int, view: View? ->
                onTestHostSelected(list, options1, option2, options3, view)
            }
                .setCancelText(getString(R.string.str_common_picker_cancel))
                .setLineSpacingMultiplier(2f)
                .setSubmitText(getString(R.string.str_common_picker_confirm))
                .setSubmitColor(ContextCompat.getColor(this, R.color.common_base_started_string_color))
                .setCancelColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .build()
        testHostOptions.setPicker(list)
        testHostOptions.show()
    }

    private fun onTestHostSelected(
        list: List<String>,
        options1: Int,
        option2: Int,
        options3: Int,
        v: View?
    ) {
        if (list.size < options1) {
            return
        }

        // Stores the chosen host, shows it, calls resetClient, and broadcasts the CHANGE_TEST_HOST
        // extra for listeners elsewhere in the app.
        AppPreferences.getDefault().putString("com.zenmetix.androidapp.SP.KEY.TEST_HOST", list[options1])
        tvSetHostValue.text = list[options1]
        ApiClient.getInstance().resetClient()
        sendBroadcast(
            Intent(packageName)
                .putExtra("com.zenmetix.android.extra.CHANGE_TEST_HOST", "CHANGE_TEST_HOS")
        )
    }

    /**
     * When dark mode is stored as on, it turns it off. If DarkModeManager reports dark now, it
     * also saves mode 1, logs "light" and restarts through LaunchActivity. Turning it on only
     * writes the preference and label. Both paths send the SWITCH_DARK_MODE broadcast.
     */
    private fun toggleDarkMode() {
        val darkMode =
            AppPreferences.getDefault().getBoolean("com.zenmetix.androidapp.SP.KEY.ENABLE_DARK_MODE", false)
        if (darkMode) {
            tvSwitchDarkMode.text = getString(R.string.str_switch_to_dark_mode)
            AppPreferences.getDefault()
                .putBoolean("com.zenmetix.androidapp.SP.KEY.ENABLE_DARK_MODE", false)
            val manager = DarkModeManager
            if (manager.isDarkMode(this)) {
                manager.setSavedMode(1)
                AnalyticsEvents.themeChange(firebaseAnalytics, "light")
                LaunchActivity.restart(this)
            }
        } else {
            tvSwitchDarkMode.text = getString(R.string.str_switch_to_light_mode)
            AppPreferences.getDefault()
                .putBoolean("com.zenmetix.androidapp.SP.KEY.ENABLE_DARK_MODE", true)
        }
        sendBroadcast(
            Intent(packageName)
                .putExtra("com.zenmetix.android.extra.SWITCH_DARK_MODE", "SWITCH_DARK_MODE")
        )
    }

    /**
     * Copies the WebView default user agent to the clipboard as plain text labelled "text" and
     * shows it in a short toast.
     */
    private fun copyUserAgent() {
        val userAgent = WebSettings.getDefaultUserAgent(applicationContext)
        val clipboardManager =
            getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
        val clipData = ClipData.newPlainText("text", userAgent)
        clipboardManager.setPrimaryClip(clipData)
        ToastUtils.showShort(userAgent)
    }

    private fun hideDevItems() {
        findViewById<View>(R.id.setting_profile).visibility = View.GONE
        findViewById<View>(R.id.setting_security).visibility = View.GONE
        findViewById<View>(R.id.setting_set_look).visibility = View.GONE
    }
}
