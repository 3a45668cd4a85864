package unnamed;

import android.content.Context;

/**
 * PreferenceManager under the name the settings and tagging screens use; getDefault() is the
 * same default store.
 */
public class AppPreferences extends PreferenceManager {

    private AppPreferences(String name, int mode) {
        super(name, mode);
    }

    public static AppPreferences getDefault() {
        return new AppPreferences(null, Context.MODE_PRIVATE);
    }

    public static AppPreferences getInstance() {
        return getDefault();
    }

    public static AppPreferences getInstance(String name, int mode) {
        return new AppPreferences(name, mode);
    }
}
