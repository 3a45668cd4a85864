package unnamed;

import android.provider.Settings;

import com.zenmetix.androidapp.ZenmeTixApp;

/**
 * This device's id (Settings.Secure.ANDROID_ID), sent when registering for push messages.
 */
public class DeviceInfo {

    public static String getId() {
        return Settings.Secure.getString(ZenmeTixApp.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId() {
        return getId();
    }
}
