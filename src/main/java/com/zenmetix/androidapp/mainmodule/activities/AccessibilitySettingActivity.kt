/*
 * Shows a screen with a switch for a stored boolean flag and a row that leads to the system
 * accessibility settings. initViews sets the switch from the "SP_FONT_SIZE_SCALE" preference.
 * Tapping the toggle row flips the switch, writes its new state back to that preference and then
 * calls LaunchActivity.relaunch.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.LaunchActivity
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.PreferenceManager
import unnamed.PromptDialog

class AccessibilitySettingActivity : BaseActivity() {

    /**
     * Assigned in initViews; toggleFontSizeScale reads and flips it, so it has to be set before
     * any click reaches that method.
     */
    private lateinit var sfCheck: SwitchCompat

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_accessibility_setting)
        findViewById<MSTitleBar>(R.id.mst_accessibility_setting).setTitleResource(R.string.accessibility)
            .bindDefaultBack()
        initViews()
    }

    private fun initViews() {
        findViewById<View>(R.id.ll_toggle_bigger_size).setOnClickListener {
            toggleFontSizeScale()
        }
        sfCheck = findViewById(R.id.sf_check)
        // A missing key reads as false, so on first use the switch shows off.
        val isChecked = PreferenceManager.getInstance().getBoolean("SP_FONT_SIZE_SCALE", false)
        sfCheck.isChecked = isChecked
        findViewById<View>(R.id.ll_settings_for_screen_reader).setOnClickListener {
            showAccessibilityDialog()
        }
    }

    private fun toggleFontSizeScale() {
        // The preference is written from the switch after it flips, so the two stay equal: stored
        // false, tap, switch becomes true, true is stored.
        sfCheck.isChecked = !sfCheck.isChecked
        val preferences = PreferenceManager.getInstance()
        preferences.putBoolean("SP_FONT_SIZE_SCALE", sfCheck.isChecked)
        // The preference is already written by the time relaunch is called.
        LaunchActivity.relaunch(this)
    }

    private fun showAccessibilityDialog() {
        val dialog = PromptDialog(
            this,
            "",
            getString(R.string.dialog_text_accessibility),
            "",
            getString(R.string.dialog_btn_text_go_to_settings),
            null
        )
        // Only a confirm handler is set here: it opens the system accessibility settings screen
        // and then dismisses the dialog.
        dialog.setOnConfirmClickListener { v: View? ->
            startActivity(Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS))
            dialog.dismiss()
        }
        dialog.show()
    }
}
