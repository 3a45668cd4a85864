package com.zenmetix.androidapp;

import android.content.Context;
import backend.BackendServer;

/**
 * Test and start helper: runs the backend replacement once per class loader and points the app
 * at it through its own setting, the TEST_HOST preference of the default store.
 */
public final class Backend {
    private static BackendServer server;
    private static Context app;

    private Backend() {
    }

    public static synchronized String url() {
        if (server == null) {
            server = BackendServer.start(Integer.getInteger("backend.port", 0));
        }
        return server.baseUrl();
    }

    /** Writes TEST_HOST before the app's first request; a new application (a new test) gets a freshly seeded backend. */
    public static synchronized void pointAppAt(Context context) {
        if (context != app) {
            if (server != null) server.stop();
            server = null;
            app = context;
        }
        context.getSharedPreferences("spUtils", Context.MODE_PRIVATE).edit()
                .putString("com.zenmetix.androidapp.SP.KEY.TEST_HOST", url()).commit();
    }
}
