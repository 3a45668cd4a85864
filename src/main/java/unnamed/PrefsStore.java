package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenmetix.androidapp.ZenmeTixApp;

/**
 * A named shared preferences file of the app, read and written one key at a time.
 */
public final class PrefsStore {

    private final SharedPreferences preferences;

    private PrefsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static PrefsStore getPreferences(String name, int mode) {
        return new PrefsStore(ZenmeTixApp.getAppContext().getSharedPreferences(name, mode));
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }
}
