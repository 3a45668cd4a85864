/*
 * Logs Wi-Fi state changes and connectivity changes received as broadcasts. For a connectivity
 * change it logs a connect message when a Wi-Fi or mobile network is connected and available. In
 * every other case it marks the network unavailable and logs a disconnect with the network's
 * label.
 */
package com.zenmetix.androidapp.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import unnamed.Logger;

public class NetWorkStatusReceiver extends BroadcastReceiver {

    /**
     * Starts true and is set false on any connectivity broadcast that is not connected and
     * available; no branch here sets it back to true.
     */
    private boolean networkAvailable = true;

    /**
     * Both action checks run on every broadcast, so an intent matching neither action does
     * nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent) {

        if(WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // If the extra is missing, 0 is logged.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Logger.tag("TAG").debug("wifiState:%s", wifiState);
        }
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkInfo netInfo = intent.getParcelableExtra(android.net.ConnectivityManager.EXTRA_NETWORK_INFO);
            // A connectivity broadcast without network info is ignored entirely.
            if (netInfo != null) {
                // A state other than CONNECTED, such as CONNECTING, takes the disconnect branch
                // even though the link may be coming up.
                if (NetworkInfo.State.CONNECTED == netInfo.getState() && netInfo.isAvailable()) {
                    // Connected networks of any other type, such as ethernet, are not logged.
                    if (netInfo.getType() == ConnectivityManager.TYPE_WIFI
                            || netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Logger.tag("TAG").info("%s连上", describeNetworkType(netInfo.getType()));
                    }
                } else {
                    networkAvailable = false;
                    Logger.tag("TAG").info("%s" + "断开", describeNetworkType(netInfo.getType()));
                }
            }
        }
    }

    /**
     * Maps only the mobile and Wi-Fi types to labels; any other type gets an empty string.
     */
    private String describeNetworkType(int type) {
        String description = "";
        if(type == ConnectivityManager.TYPE_MOBILE) {
            description = "3G网络数据";
        } else if(type == ConnectivityManager.TYPE_WIFI) {
            description = "WIFI网络";
        }
        return description;
    }

}
