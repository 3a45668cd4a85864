/*
 * Lets the user choose English or Chinese for the app. Each row stores the chosen language code
 * through ContextLocaleUtil and then calls LaunchActivity.restart.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.os.Bundle
import android.view.View

import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.LaunchActivity
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.view.MSTitleBar

import unnamed.AnalyticsEvents
import unnamed.ContextLocaleUtil

class LanguageSettingActivity : BaseActivity() {

    private lateinit var titleBar: MSTitleBar

    private fun bindClickListeners() {
        findViewById<View>(R.id.language_lay_en).setOnClickListener { switchLanguage("en", false)}
        findViewById<View>(R.id.language_lay_chinese).setOnClickListener { switchLanguage("zh", false)}
    }

    /**
     * 切换语言
     *
     * @param language 本地语言
     * @return 是否切换成功
     */
    private fun switchLanguage(language: String, restart: Boolean): Boolean {
        // The language is stored before the restart is called, so the two steps must stay in this
        // order.
        ContextLocaleUtil.setAppLanguage(this, language)

        LaunchActivity.restart(this)

        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_set)

        titleBar = findViewById(R.id.title_bar_language_setting)

        // setTitleResource returns the title bar, which lets bindDefaultBack chain onto it.
        titleBar.setTitleResource(R.string.setting_language).bindDefaultBack()

        bindClickListeners()

    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, not only when the screen is created.
        AnalyticsEvents.screenView(firebaseAnalytics, "language_setting_page")
    }
}
