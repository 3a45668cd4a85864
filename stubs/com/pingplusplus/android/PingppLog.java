// Stand-in for the Ping++ SDK (com.pingplusplus.android.PingppLog): the SDK's debug log.
package com.pingplusplus.android;

import android.util.Log;

/**
 * Debug log of the payment SDK; writes only while DEBUG is set.
 */
public final class PingppLog {
    public static boolean DEBUG = false;

    private static final String TAG = "PING++";

    private PingppLog() {}

    public static void d(String message) {
        if (DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static void e(Throwable error) {
        if (DEBUG) {
            Log.e(TAG, String.valueOf(error.getMessage()), error);
        }
    }
}
