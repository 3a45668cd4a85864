/*
 * Lets the user pick English or Chinese. Each of the two rows passes its language code to
 * switchLanguage, which hands it to LocaleUtils.setLanguage and then starts LaunchActivity so the
 * app flow begins again from the launch screen.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.os.Bundle;
import android.view.View;

import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.LaunchActivity;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.view.MSTitleBar;

import unnamed.LocaleUtils;

/**
 * 语言设置
 */
public class LanguageSettingActivity extends BaseActivity {

    private MSTitleBar titleBar;

    private void initListeners(){
        findViewById(R.id.layout_locale_en).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLanguage("en", false);
            }
        });
        findViewById(R.id.layout_locale_zh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchLanguage("zh", false);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_locale);

        titleBar = findViewById(R.id.titlebar_language);
        titleBar.setSubtitle(R.string.cn_language_text).showBackButton();

        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "language_setting_v {语言设置页}", null);
    }

    /**
     * The language is set before LaunchActivity starts, so it is already in place when that screen
     * opens. This activity does not finish itself here.
     */
    private boolean switchLanguage(String language, boolean force) {
                    LocaleUtils.setLanguage(LanguageSettingActivity.this, language);
                    LaunchActivity.start(LanguageSettingActivity.this);
        return true;
    }
}
