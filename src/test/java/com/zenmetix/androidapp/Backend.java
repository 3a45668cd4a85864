package com.zenmetix.androidapp;

import android.content.Context;
import backend.BackendServer;

/**
 * Test and start helper: runs the backend replacement once per class loader and points the app
 * at it through its own setting, the TEST_HOST preference of the default store.
 */
public final class Backend {
    private static BackendServer server;

    private Backend() {
    }

    public static synchronized String url() {
        if (server == null) {
            server = BackendServer.start(Integer.getInteger("backend.port", 0));
        }
        return server.baseUrl();
    }

    /** Writes TEST_HOST before the app's first request. */
    public static void pointAppAt(Context context) {
        context.getSharedPreferences("spUtils", Context.MODE_PRIVATE).edit()
                .putString("com.zenmetix.androidapp.SP.KEY.TEST_HOST", url()).commit();
    }
}
