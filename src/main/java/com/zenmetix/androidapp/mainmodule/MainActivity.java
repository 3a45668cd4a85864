/*
 * Hosts the bottom-tab home screen. A RadioGroup selects one of five fragment indices in
 * MainTabManager, and tab changes and resumes report screen names to analytics. onCreate shows tab
 * 0 and then calls initViews. initViews registers a download-complete receiver and picks either
 * the update dialog or the opening banner. It then records install or upgrade analytics and asks
 * for ungranted permissions. A data URI on the launching intent is passed to URLParseActivity, and
 * a notice-count request hands its result to the tab manager. Leaving the app takes two back
 * presses within two seconds.
 */
package com.zenmetix.androidapp.mainmodule;

import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activitys.BarCodeActivity;
import com.zenmetix.androidapp.mainmodule.base.BaseActivity;
import com.zenmetix.androidapp.mainmodule.base.MainTabManager;
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity;
import com.zenmetix.androidapp.mainmodule.bean.ConfigBean;
import com.zenmetix.androidapp.mainmodule.bean.NoticeCount;
import com.zenmetix.androidapp.receiver.DownloadReceiver;
import com.pinterest.android.pdk.PDKClient;

import java.util.ArrayList;
import java.util.List;

import unnamed.AndroidUpdateDialog;
import unnamed.AppUpdateHelper;
import unnamed.BannerDialog;
import unnamed.CallbackWrapper;
import unnamed.ConfigManager;
import unnamed.EventParams;
import unnamed.HomeFragment2;
import unnamed.NoticeApi;
import unnamed.ResultCallback2;
import unnamed.StoreHomeFragment;

public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup tabGroup;
    /**
     * Created in onCreate before anything reads it. onResume and selectTabFromCheckedId depend on
     * its currentIndex and getFragment(i).
     */
    private MainTabManager pagerAdapter;

    /**
     * With config loaded, shows the update dialog built from the config. dialog_ok_btn dismisses
     * it and goes on to the banner; any other clicked view starts the update. Without config,
     * showOpenBanner is called, and it shows nothing either.
     */
    private void checkAppUpdate() {
        if (ConfigManager.isConfigLoaded()) {
            ConfigBean bean = ConfigManager.getInstance().getConfig2();
            final AndroidUpdateDialog updateDialog = new AndroidUpdateDialog(this, bean.getANDROID_UPDATE());
            updateDialog.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.dialog_ok_btn) {
                        showOpenBanner();
                        updateDialog.dismiss();
                    } else {
                        AppUpdateHelper.startUpdate();
                        updateDialog.dismiss();
                    }
                }
            });
            updateDialog.show();
        } else {
            showOpenBanner();
        }
    }

    /**
     * Shows only the first opening banner, and only when config is loaded and the list is
     * non-empty.
     */
    private void showOpenBanner() {
        if (ConfigManager.isConfigLoaded()) {
            ConfigBean bean = ConfigManager.getInstance().getConfig2();
            if (bean.getOpenBanners() != null && bean.getOpenBanners().size() > 0) {
                BannerDialog dialog = new BannerDialog(this, ConfigManager.getInstance().getConfig2().getOpenBanners().get(0));
                dialog.show();
            }
        }
    }

    private void reportInstallEvent() {
        // A stored 0, which is also the fallback passed here, means no version has been recorded
        // yet.
        int lastVersion = SPUtils.c(SAVE_TAG, Context.MODE_MULTI_PROCESS).a("LAST_VERSION_OF_CHANNEL", 0);
        int currentVersion = AppUtils.a();
        String channel = AppUpdateHelper.getChannel();
        // A first record logs "dl" and an increase logs "update"; an equal or lower value logs
        // nothing. For example, stored 0 writes currentVersion and logs dl, while stored 41 with
        // current 42 logs update.
        if (lastVersion == 0) {
            SPUtils.c(SAVE_TAG, Context.MODE_MULTI_PROCESS).b("LAST_VERSION_OF_CHANNEL", currentVersion);
            analytics.logEvent("app_download", EventParams.ofChannel(channel, "dl"));
            analytics.setUserProperty("D_MANUFACTURER", Build.MANUFACTURER);
            analytics.setUserProperty("D_MODEL", Build.MODEL);
        } else {
            if (lastVersion < currentVersion) {
                SPUtils.c(SAVE_TAG, Context.MODE_MULTI_PROCESS).b("LAST_VERSION_OF_CHANNEL", currentVersion);
                analytics.logEvent("app_download", EventParams.ofChannel(channel, "update"));
                analytics.setUserProperty("D_MANUFACTURER", Build.MANUFACTURER);
                analytics.setUserProperty("D_MODEL", Build.MODEL);
            }
        }
    }

    private void requestPermissions() {
        List<String> permissionList = PermissionUtils.e();
        List<String> unGrantedPermission = new ArrayList<>();
        // Keeps only the permissions for which PermissionUtils.a(p) returns false.
        for (String p : permissionList) {
            if (!PermissionUtils.a(p)) {
                unGrantedPermission.add(p);
            }
        }
        if (unGrantedPermission.size() == 0) return;
        String[] permissions = new String[unGrantedPermission.size()];
        unGrantedPermission.toArray(permissions);
        // All of them go out as one request with code 16. onRequestPermissionsResult only passes
        // the result on to super.
        ActivityCompat.requestPermissions(this, permissions, 16);
    }

    private void initViews() {
        // Unregistered in onDestroy, which checks for null first.
        downloadReceiver = new DownloadReceiver();
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadReceiver, intentFilter);
        tabGroup = findViewById(R.id.main_tab_layout);
        tabGroup.setOnCheckedChangeListener(this);
        if (AppUpdateHelper.isUpdateSupported() && AppUpdateHelper.hasNewVersion()) {
            checkAppUpdate();
        } else {
            showOpenBanner();
        }
        reportInstallEvent();
        requestPermissions();
    }

    public void openBarcodeScanner() {
        // When the check passes, the scanner opens straight away. Otherwise the rationale dialog's
        // positive button asks again through action.again(true), and cancel does nothing.
        // onGranted opens the scanner only when exactly three permissions come back granted.
        if (!PermissionUtils.a("android.permission-group.CAMERA", "android.permission-group.STORAGE")) {
            PermissionUtils.b("android.permission-group.CAMERA", "android.permission-group.STORAGE")
                    .rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest action) {
                            new android.app.AlertDialog.Builder(MainActivity.this)
                                    .setTitle(R.string.permission_title)
                                    .setMessage(R.string.permission_message)
                                    .setPositiveButton(R.string.resume, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            action.again(true);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .create()
                                    .show();
                        }
                    })
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onDenied(List<String> deniedForever, List<String> denied) {
                            // Calls PermissionUtils.h() only when at least one permission is
                            // denied forever.
                            if (deniedForever.size() > 0) PermissionUtils.h();
                        }

                        @Override
                        public void onGranted(List<String> granted) {
                            if (granted.size() == 3) {
                                startActivity(new Intent(MainActivity.this, BarCodeActivity.class));
                            }
                        }
                    })
                    .a();
        } else {
            startActivity(new Intent(this, BarCodeActivity.class));
        }
    }

    public void selectTabFromCheckedId() {
        // Only home (index 0) and style circle (index 2) are refreshed; the other tabs are
        // ignored.
        int id = tabGroup.getCheckedRadioButtonId();
        switch (id) {
            case R.id.main_home:
                pagerAdapter.getFragment(0).refresh();
                break;
            case R.id.main_stylecircle:
                pagerAdapter.getFragment(2).refresh();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The PDKClient OAuth response is handed over before super.
        PDKClient.b().onOauthResponse(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Radio ids map to tab indices home 0, shop 1, style circle 2, updates 3 and me 4, the
        // same indices onResume reads. Shop and style circle only log the click and do not set a
        // screen name.
        switch (checkedId) {
            case R.id.main_home: {
                pagerAdapter.showTab(0);
                analytics.setCurrentScreen(this, "home_v {\u9996\u9875}", null);
                analytics.logEvent("tabbar_click", EventParams.ofItem("TapHomeItem"));
                break;
            }
            case R.id.main_stylecircle: {
                pagerAdapter.showTab(2);
                analytics.logEvent("tabbar_click", EventParams.ofItem("TapLookItem"));
                break;
            }
            case R.id.main_shop: {
                pagerAdapter.showTab(1);
                analytics.logEvent("tabbar_click", EventParams.ofItem("TapShopItem"));
                break;
            }
            case R.id.main_update: {
                pagerAdapter.showTab(3);
                analytics.setCurrentScreen(this, "updates_v {\u66f4\u65b0\u9996\u9875}", null);
                analytics.logEvent("tabbar_click", EventParams.ofItem("TapUpdateItem"));
                break;
            }
            case R.id.main_me: {
                pagerAdapter.showTab(4);
                analytics.setCurrentScreen(this, "account_overview_v {\u8d26\u53f7\u603b\u89c8}", null);
                analytics.logEvent("tabbar_click", EventParams.ofItem("TapMineItem"));
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        pagerAdapter = new MainTabManager(this, R.id.fragment_container);
        // Tab 0 is shown before initViews, so a banner or update dialog opens over the home tab.
        pagerAdapter.showTab(0);
        initViews();
        Uri uri = getIntent().getData();
        // A deep-link URI on the launching intent is forwarded to the URL parser with an empty
        // second argument.
        if (uri != null) {
            URLParseActivity.start(this, uri.toString(), "");
        }

        // On error nothing happens, and the tab manager keeps its earlier notice state.
        NoticeApi.fetchNoticeCount(new CallbackWrapper(new ResultCallback2<NoticeCount>() {
            @Override
            public void onSuccess(NoticeCount data) {
                pagerAdapter.updateNotice(data);
            }

            @Override
            public void onError(String error) {

            }
        }));
    }

    private DownloadReceiver downloadReceiver;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != downloadReceiver) {
            unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Starting at 0 makes the very first back press always count as more than 2000 ms.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long currentTime = System.currentTimeMillis();
            // Presses at 0 and 1500 ms close the activity and end the process. Presses at 0 and
            // 2500 ms only show the toast again and restart the window.
            if (currentTime - lastBackPressTime > 2000) {
                ToastUtils.b(getString(R.string.exit_info));
                lastBackPressTime = currentTime;
                return true;
            } else {
                finish();
                System.exit(0);
            }
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Same store name as in LaunchActivity, so both activities read and write one preference file.
     */
    private static final String SAVE_TAG = "com.zenmetix.android.commonpreferences";

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen again for whichever tab is showing, since returning to the activity
        // triggers no tab change.
        if (pagerAdapter.currentIndex == 0) {
            analytics.setCurrentScreen(this, "home_v {\u9996\u9875}", null);
        } else if (pagerAdapter.currentIndex == 1) {
            // The cast assumes index 1 always holds a StoreHomeFragment. Sub-tabs 0 and 1 get
            // separate names, and any other sub-tab reports nothing.
            StoreHomeFragment storeHomeFragment = (StoreHomeFragment) pagerAdapter.getFragment(1);
            if (storeHomeFragment.getSelectedTab() == 0) {
                analytics.setCurrentScreen(this, "menu_women_v {\u5973\u58eb\u5206\u7c7b\u9875}", null);
            } else if (storeHomeFragment.getSelectedTab() == 1) {
                analytics.setCurrentScreen(this, "menu_men_v {\u7537\u58eb\u5206\u7c7b\u9875}", null);
            }
        } else if (pagerAdapter.currentIndex == 2) {
            if (pagerAdapter.getFragment(2) instanceof HomeFragment2) {
                HomeFragment2 looksHomeFragment = (HomeFragment2) pagerAdapter.getFragment(2);
                // The value from takePhoto() picks one of three screen names, for 0, 1 or 2. Any
                // other value reports nothing.
                int tabIndex = looksHomeFragment.takePhoto();
                if (tabIndex == 0) {
                    analytics.setCurrentScreen(this, "circle_looks_v {\u7f8e\u642d\u5708\u5b50\u9875}", null);
                } else if (tabIndex == 1) {
                    analytics.setCurrentScreen(this, "discover_looks_v {\u7f8e\u642d\u793e\u4ea4\u9875}", null);
                } else if (tabIndex == 2) {
                    analytics.setCurrentScreen(this, "me_looks_v {\u7f8e\u642d\u6211\u7684\u9875}", null);
                }
            }
        } else if (pagerAdapter.currentIndex == 3) {
            analytics.setCurrentScreen(this, "updates_v {\u66f4\u65b0\u9996\u9875}", null);
        } else if (pagerAdapter.currentIndex == 4) {
            analytics.setCurrentScreen(this, "account_overview_v {\u8d26\u53f7\u603b\u89c8}", null);
        }
    }
}
