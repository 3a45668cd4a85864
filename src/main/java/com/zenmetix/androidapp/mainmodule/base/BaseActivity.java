/*
 * Common base for the app's activities. It applies the saved language to the base context, and in
 * onCreate it locks portrait orientation for most screens and registers a network-change receiver
 * that onDestroy unregisters. It also creates a Firebase analytics instance and a spinning
 * progress HUD for subclasses to use. On every resume it shows a network dialog when
 * NetworkUtils.c() returns false.
 */
package com.zenmetix.androidapp.mainmodule.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.blankj.utilcode.util.NetworkUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.zenmetix.androidapp.receiver.NetWorkChangReceiver;

import unnamed.DeviceUtils;
import unnamed.FlymeUtils;
import unnamed.LocaleUtils;
import unnamed.NetworkDialogs;

public class BaseActivity extends AppCompatActivity {
    /**
     * Holds the simple name of the runtime subclass, not of BaseActivity.
     */
    protected final String className = getClass().getSimpleName();
    public KProgressHUD progressHud;

    public FirebaseAnalytics analytics;

    protected void openActivity(Class<? extends Activity> cls) {
        startActivity(new Intent(this, cls));
    }

    private NetWorkChangReceiver networkReceiver;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context here, before onCreate, means the activity's resources resolve
        // through the context returned by LocaleUtils.applySavedLanguage.
        super.attachBaseContext(LocaleUtils.applySavedLanguage(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (DeviceUtils.isFlyme()) {
            FlymeUtils.setStatusBarDarkIcon(this, true);
        }

        // getClass() gives the subclass, so any activity whose class name contains TagSelect or
        // EditMessage keeps its own orientation setting.
        if (!getClass().getSimpleName().contains("TagSelect") && !getClass().getSimpleName().contains("EditMessage")) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);//监听网络变化广播接收器

        // Registered on each create and paired with unregisterReceiver in onDestroy. The two must
        // stay paired, since unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        networkReceiver = new NetWorkChangReceiver(this);
        registerReceiver(networkReceiver, intentFilter);

        analytics = FirebaseAnalytics.getInstance(this);

        progressHud = KProgressHUD.create(this);
        progressHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE);
    }

    @Override
    protected void onDestroy() {
        // The HUD is dismissed and dropped before super.onDestroy; after it, any network dialog is
        // dismissed and the receiver is unregistered.
        progressHud.dismiss();
        progressHud = null;
        super.onDestroy();
        NetworkDialogs.dismiss();
        unregisterReceiver(networkReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the dialog from NetworkDialogs can appear again each time the
        // activity returns to the front while c() stays false.
        if (!NetworkUtils.c()) {
            NetworkDialogs.create(this).show();
        }
    }
}
