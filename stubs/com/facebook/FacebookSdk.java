// Stand-in for the Facebook SDK (com.facebook.FacebookSdk): SDK set-up.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * Keeps the application id of the app, read from the manifest meta-data
 * "com.facebook.sdk.ApplicationId" (the package name when there is none).
 */
public final class FacebookSdk {
    private static volatile String applicationId;

    private FacebookSdk() {}

    public static void sdkInitialize(Context context) {
        applicationId = readApplicationId(context);
    }

    static String getApplicationId(Context context) {
        return applicationId != null ? applicationId : readApplicationId(context);
    }

    private static String readApplicationId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("com.facebook.sdk.ApplicationId") != null) {
                return String.valueOf(info.metaData.get("com.facebook.sdk.ApplicationId"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // falls back to the package name
        }
        return context.getPackageName();
    }
}
