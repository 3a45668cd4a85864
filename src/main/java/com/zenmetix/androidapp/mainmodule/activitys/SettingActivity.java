/*
 * Builds the settings screen. Its rows open the language, country, profile and security screens
 * and two SingleFragmentActivity pages, a label shows the cache size with a dialog to clear it,
 * and the sign-out button opens a confirm list that logs the user out. When the app holds no user,
 * onCreate hides the entries that need an account. onResume rebuilds the country label each time
 * the screen returns, so a choice made in CountrySettingActivity shows up at once.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.SPUtils;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.view.MSTitleBar;

import unnamed.CacheClearDialog;
import unnamed.ItemClickListener;
import unnamed.OptionListDialog;
import unnamed.UserSettings;

public class SettingActivity extends BaseActivity {

    private TextView tv_cache_size;
    //缓存详情对话框
    private CacheClearDialog cacheClearDialog;


    private MSTitleBar titleBar;

    /**
     * Hides the five views tied to an account, the sign-out button among them. onCreate calls this
     * only when ZenmeTixApp has no user, so a signed-out user cannot reach the logout dialog.
     */
    private void hideUnusedEntries(){
        findViewById(R.id.ll_user).setVisibility(View.GONE);
        findViewById(R.id.ll_security).setVisibility(View.GONE);
        findViewById(R.id.ll_in_blacklist_manager).setVisibility(View.GONE);
        findViewById(R.id.ll_fav_manage).setVisibility(View.GONE);
        findViewById(R.id.btn_sign_out).setVisibility(View.GONE);
    }

    /**
     * 显示登出对话框
     */
    private void showLogoutDialog(){
        // The dialog holds a single item, the logout text, and tapping it is the confirmation, so
        // the handler below ignores which position was clicked.
        int content = R.string.setting_logout_title;
        String[] data = new String[]{getString(content).toString()};
        final OptionListDialog dialog = new OptionListDialog(this,data,null);
        dialog.setTitleColor(-1);
        dialog.setTextSize(15.0f);
        dialog.setItemColor(ContextCompat.getColor(this.getApplicationContext(), R.color.colorMain));
        dialog.setButtonColor(ContextCompat.getColor(this.getApplicationContext(),R.color.colorAccentTwo));
        dialog.setButtonText(getString(R.string.general_confirm));
        dialog.setTitleShown(false);
        dialog.show();

        // The listener is attached after show() and still takes effect, because nothing can be
        // tapped before this method returns on the UI thread.
        dialog.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //从Data中清除用户的token
                UserSettings.clearTokens();
                //隐藏当前对话框
                dialog.closeDialog();
                //发送广播退出登录
                SettingActivity.this.sendBroadcast(new Intent(SettingActivity.this.getPackageName()).putExtra("logout", "logout"));

                // The broadcast above goes out on the package-name action with a "logout" extra.
                // SignInActivity's receiver listens on that action but acts only on "auth_login",
                // so it lets this one pass. These two lines remove both copies of the user that
                // SignInActivity.fetchUserInfo stored: the in-memory one and the SAVE_USR_INFO
                // JSON.
                ZenmeTixApp.getInstance().setUser(null);
                SPUtils.getInstance("com.zenmetix.android.commonpreferences", 4).remove("SAVE_USR_INFO");
                //销毁当前界面
                SettingActivity.this.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        titleBar = (MSTitleBar) findViewById(R.id.ms_setting_titlebar);
        titleBar.setTitleRes(R.string.simple_setting).setup();

        tv_cache_size = findViewById(R.id.tv_cache_size);

        //如果用户没有登录则隐藏无用的条目
        if (ZenmeTixApp.getInstance().getUser()==null){
            hideUnusedEntries();
        }

        findViewById(R.id.ll_multilang).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(LanguageSettingActivity.class);
            }
        });

        findViewById(R.id.tv_country).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(CountrySettingActivity.class);
            }
        });
        //sign out 按钮监听器
        findViewById(R.id.btn_sign_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();
            }
        });

        //点击 照片跳转 到用户Usr的页面
        findViewById(R.id.ll_user).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openActivity(UserProfileActivity.class);
            }
        });

        findViewById(R.id.ll_security).setOnClickListener((view) -> {
            startActivity(new Intent(this, SecurityActivity.class));
        });

        //黑名单
        findViewById(R.id.ll_in_blacklist_manager).setOnClickListener((view)->{
            // This row and the next both open SingleFragmentActivity and differ only in the "type"
            // extra, 6 here and 16 below.
            startActivity(new Intent(this, SingleFragmentActivity.class)
                .putExtra("type", 6)
            );
        });
        findViewById(R.id.ll_fav_manage).setOnClickListener((view)->{
            startActivity(new Intent(this, SingleFragmentActivity.class)
                    .putExtra("type", 16)
            );
        });

        // The size is read once, in onCreate; after a clear, the confirm listener sets the label
        // to "0.00B" directly rather than reading it again.
        tv_cache_size.setText(Formatter.formatFileSize(this, com.blankj.utilcode.util.c.d().b()));

        // cacheClearDialog is still null when this listener is registered. It is assigned a few
        // lines below, before onCreate returns, so any tap finds it set.
        findViewById(R.id.ll_clear_cache).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                cacheClearDialog.show();
            }
        });

        cacheClearDialog = new CacheClearDialog(this,6,null);
        cacheClearDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                com.blankj.utilcode.util.c.d().a();
                cacheClearDialog.dismiss();
                tv_cache_size.setText("0.00B");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.setCurrentScreen(this, "setting_v {设置页面}",null);
        String countryStr = ZenmeTixApp.getInstance().resolveCountry().getCountryName();

        // The label reads the location string, " : ", then the country name, for example "Location
        // : France" when the string resource is "Location".
        String str = getResources().getString(R.string.location) + " : "+countryStr;
        ((TextView)findViewById(R.id.tv_country)).setText(str);
    }
}
