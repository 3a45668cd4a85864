// Stand-in for the Ping++ SDK (com.pingplusplus.android): checks for installed payment apps.
package com.pingplusplus.android;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Package checks of the payment SDK.
 */
public final class PackageUtils {
    private PackageUtils() {}

    /**
     * Whether an app with the given package name is installed.
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
