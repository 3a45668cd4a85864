package unnamed;

import android.content.Context;

/**
 * PreferenceManager under the name the looks screens use; getInstance() is the default store.
 */
public class AppPrefs extends PreferenceManager {

    private AppPrefs(String name, int mode) {
        super(name, mode);
    }

    public static AppPrefs getInstance() {
        return new AppPrefs(null, Context.MODE_PRIVATE);
    }

    public static AppPrefs getInstance(String name, int mode) {
        return new AppPrefs(name, mode);
    }
}
