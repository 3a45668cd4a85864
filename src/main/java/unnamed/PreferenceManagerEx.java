package unnamed;

import android.content.Context;

/**
 * PreferenceManager under the name the onboarding alert page uses.
 */
public class PreferenceManagerEx extends PreferenceManager {

    private PreferenceManagerEx(String name, int mode) {
        super(name, mode);
    }

    public static PreferenceManagerEx getInstance(String name, int mode) {
        return new PreferenceManagerEx(name, mode);
    }
}
