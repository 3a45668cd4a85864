// Stand-in for the Facebook SDK app events (com.facebook.appevents.AppEventsLogger): records nothing.
package com.facebook.appevents;

import android.app.Application;

/**
 * App events logger. Nothing is recorded or sent anywhere.
 */
public class AppEventsLogger {
    private AppEventsLogger() {}

    public static void activateApp(Application application) {
    }
}
