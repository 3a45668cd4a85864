/*
 * Each broadcast either shows or dismisses one NoNetworkDialog for the stored context, depending
 * on whether NetworkUtils.c() returns false or true. The dialogShown flag links the two branches,
 * so the screen is refreshed only after the dialog has actually been shown. The stored context
 * must be an Activity, because the refresh branch casts it.
 */
package com.zenmetix.androidapp.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.blankj.utilcode.util.NetworkUtils;
import com.zenmetix.androidapp.mainmodule.MainActivity;

import unnamed.NoNetworkDialog;

/**
 * @Description : (网络变化监听者)
 */
public class NetWorkChangReceiver extends BroadcastReceiver {

    private boolean dialogShown = false;
    private Context context;

    public NetWorkChangReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!NetworkUtils.c()) {
            //没有网络
            if (!dialogShown){
                // The flag is set only when the posted runnable runs, not at the moment it is
                // posted.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        NoNetworkDialog.getDialog(NetWorkChangReceiver.this.context).show();
                        dialogShown = true;
                    }
                });
            }
            
        } else {
            //有网络
            if (NoNetworkDialog.getDialog(this.context).isShowing()) {
                NoNetworkDialog.getDialog(this.context).dismiss();
            }
            if (dialogShown){
                // A context whose class name contains MainActivity reselects its tab; any other
                // Activity is recreated.
                Activity activity = (Activity)this.context;
                if (activity.getClass().getSimpleName().contains("MainActivity")){
                    ((MainActivity)this.context).selectTabFromCheckedId();
                }else{
                    activity.recreate();
                }
                dialogShown = false;
            }
            
        }
    }
}
