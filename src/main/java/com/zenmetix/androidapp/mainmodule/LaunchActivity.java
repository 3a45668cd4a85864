/*
 * Splash screen that places the splash image, listens for network changes and then moves on after
 * a one-second delay. If NetworkUtils.c() returns false, a no-network dialog is shown and nothing
 * else runs. When the saved or system country is "cn" and no agreement is stored, the privacy
 * dialog must be confirmed before going on. openNextScreen loads the saved user data, starts
 * background requests and schedules pendingNext. That runnable opens MainActivity when IS_INSTALL
 * is set, or otherwise shows the guide fragment and sets the flag. onPause cancels the runnable
 * and onResume posts it again, so the switch only happens while this screen is in front.
 */
package com.zenmetix.androidapp.mainmodule;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.google.gson.Gson;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.R;
import com.zenmetix.androidapp.mainmodule.activitys.WebViewOfBrowserActivity;
import com.zenmetix.androidapp.mainmodule.bean.HashTagBean;
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;
import com.zenmetix.androidapp.receiver.NetWorkChangReceiver;
import com.zenmetix.androidapp.vo.LooksPopupVo;

import unnamed.CacheClearDialog;
import unnamed.CallbackWrapper;
import unnamed.ConfigManager;
import unnamed.GuideFragment2;
import unnamed.LocaleUtils;
import unnamed.NoNetworkDialog;
import unnamed.RequestHelper;
import unnamed.ResultCallback2;
import unnamed.ShopRepository;
import unnamed.UserSettings;

public class LaunchActivity extends FragmentActivity {

    /**
     * Registered in onCreate before the network check, so onDestroy has a receiver to unregister
     * on every path.
     */
    private NetWorkChangReceiver networkReceiver;
    private ImageView splashImage;
    private final Handler handler = new Handler();
    /**
     * Set only between scheduling and running. run() clears it first, so once the runnable has
     * fired, onPause and onResume stop cancelling or reposting it.
     */
    private Runnable pendingNext;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Used by the guide-fragment transaction inside pendingNext.
     */
    FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        layoutSplashImage();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
        intentFilter.addAction("android.net.wifi.STATE_CHANGE");
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetWorkChangReceiver(this);
        registerReceiver(networkReceiver, intentFilter);
        if (!NetworkUtils.c()) {
            NoNetworkDialog.create(this).show();
            // Returning here leaves pendingNext null, so onResume has nothing to schedule and the
            // user stays on the dialog.
            return;
        }
        // Reads the agreement flag under SP_SAVE_AGREE_PRIVACY from the SAVE_TAG store, with false
        // passed as the fallback.
        boolean isAgree = SPUtils.c(SAVE_TAG, Context.MODE_MULTI_PROCESS).a("SP_SAVE_AGREE_PRIVACY", false);
        // Either country being "cn" in any case is enough. For example, a saved country "US" with
        // a system country "CN" still needs agreement.
        if ((UserSettings.getCountry().toLowerCase().equals("cn")
            || LocaleUtils.getSystemCountry().toLowerCase().equals("cn"))
                && !isAgree) {
            showPrivacyDialog();
        } else {
            openNextScreen();
        }
    }

    private void showPrivacyDialog() {
        CacheClearDialog dialog = new CacheClearDialog(this, 16, null);
        dialog.setOnActionListener(new CacheClearDialog.OnActionListener() {
            @Override
            public void onConfirm() {
                // The agreement is stored before moving on, so later launches skip the dialog.
                SPUtils.c(SAVE_TAG, Context.MODE_MULTI_PROCESS).b("SP_SAVE_AGREE_PRIVACY", true);
                dialog.dismiss();
                openNextScreen();
            }

            @Override
            public void onCancel() {
                dialog.dismiss();
                finish();
                // Declining closes the activity and ends the whole process rather than continuing
                // without agreement.
                System.exit(0);
            }

            @Override
            public void onLinkClick(String url) {
                // Link taps leave the dialog open, so the choice is still waiting when the user
                // comes back.
                WebViewOfBrowserActivity.startWithUrl(LaunchActivity.this, url);
            }
        });
        dialog.show();
    }

    private void openNextScreen() {
        // App data loading starts before the one-second delay is scheduled, not after it.
        initAppData();
        pendingNext = new Runnable() {
            @Override
            public void run() {
                pendingNext = null;
                if (SPUtils.e(getPackageName()).a("IS_INSTALL")) {
                    startActivity(new Intent(LaunchActivity.this, MainActivity.class));
                    finish();
                } else {
                    findViewById(R.id.guid_layout).setVisibility(View.VISIBLE);
                    FragmentTransaction fragmentTransaction = fragmentManager.a();
                    fragmentTransaction.setCustomAnimations(0, R.anim.fragment_enter_anim, 0, R.anim.fragment_out_anim);
                    fragmentTransaction.b(R.id.guid_layout, GuideFragment2.newInstance());
                    fragmentTransaction.b();
                    // The flag is written in the same run that shows the guide, so the next launch
                    // takes the MainActivity branch.
                    SPUtils.e(getPackageName()).b("IS_INSTALL", true);
                }
            }
        };
        // The delay is 1000 ms. onResume reposts with the same value.
        handler.postDelayed(pendingNext, 1000);
    }

    private void initAppData() {
        String json = SPUtils.c(SAVE_TAG, Context.MODE_MULTI_PROCESS).c(SAVE_USR_INFO);
        // An empty saved JSON leaves the app user unset. Otherwise the binding flags are stored in
        // the order facebook, instagram, wechat.
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            LoginUsrInfo loginUsrInfo = gson.fromJson(json, LoginUsrInfo.class);
            UserBean bean = loginUsrInfo.covertUserBean();
            ZenmeTixApp.getInstance().setUser(bean);
            ZenmeTixApp.getInstance().setFlags(new boolean[]{loginUsrInfo.isBind_facebook(), loginUsrInfo.isBind_instagram(), loginUsrInfo.isBind_wechat()});
        }
        ConfigManager.isAllSubsLoaded();
        ConfigManager.isConfigLoaded();
        ConfigManager.clearCache();
        ShopRepository.prefetchAll();
        RequestHelper.loadHashTags(new CallbackWrapper(new ResultCallback2<HashTagBean>() {
            @Override
            public void onSuccess(HashTagBean data) {
                // Popup lists are keyed 1 for hot, 3 for scene and 2 for style. onError does
                // nothing, so a failed load sets no lists.
                ZenmeTixApp.getInstance().setLooksPopupsFirst(LooksPopupVo.conversionFromString(
                        1, data.getHashtags().getHot()));
                ZenmeTixApp.getInstance().setLooksPopupsThird(LooksPopupVo.conversionFromString(
                        3, data.getHashtags().getScene()));
                ZenmeTixApp.getInstance().setLooksPopupsSecond(LooksPopupVo.conversionFromString(
                        2, data.getHashtags().getStyle()));
            }

            @Override
            public void onError(String error) {

            }
        }));
        RequestHelper.loadUserInfo(null, null);
    }

    private void layoutSplashImage() {
        splashImage = findViewById(R.id.splash_image);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) splashImage.getLayoutParams();
        int screenHeight = ScreenUtils.b();
        int screenWidth = ScreenUtils.a();
        // Only the saved language "zh" gets launch_bg. Every other language gets launch_bg_en.
        if (LocaleUtils.getSavedLanguage(this).equals("zh")) {
            splashImage.setImageResource(R.drawable.launch_bg);
        } else {
            splashImage.setImageResource(R.drawable.launch_bg_en);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the bitmap's size, not its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(getResources(), R.drawable.launch_bg, options);
        // Top margin = (screenWidth / screenHeight) × outWidth − outHeight, with the bounds taken
        // from launch_bg. For example, screenWidth 1080, screenHeight 1920 and a 1000×1500 bitmap
        // give 0.5625×1000 − 1500 = −937, a negative margin that moves the image up.
        int right = (int) (((screenWidth * 1.0f) / screenHeight) * options.outWidth - options.outHeight);
        layoutParams.setMargins(0, right, 0, 0);
    }

    private static final String SAVE_TAG = "com.zenmetix.android.commonpreferences";
    private static final String SAVE_USR_INFO = "SAVE_USR_INFO";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoNetworkDialog.dismissAll();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pendingNext != null) {
            // Stops the delayed switch while the screen is hidden. pendingNext stays set, so
            // onResume can restart it.
            handler.removeCallbacks(pendingNext);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingNext != null) {
            // Removing first keeps at most one copy queued, and the wait restarts at a full
            // second.
            handler.removeCallbacks(pendingNext);
            handler.postDelayed(pendingNext, 1000);
        }
        long time = SPUtils.c(SAVE_TAG, Context.MODE_MULTI_PROCESS).b("SAVE_ACCESS_TOKEN_EXPIRES_IN");
        long c = System.currentTimeMillis() / 1000;
        // The stored expiry is compared with the current time in epoch seconds. For example, a
        // stored value of 1000 with the clock at 1001 s calls refreshToken2, and this happens on
        // every resume until the value moves forward.
        if (c > time) {
            RequestHelper.refreshToken2();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, LaunchActivity.class);
        // CLEAR_TASK with NEW_TASK wipes the current task and makes this splash the new root. This
        // also lets a non-activity Context start it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
