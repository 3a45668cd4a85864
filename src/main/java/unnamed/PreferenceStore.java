package unnamed;

import android.content.Context;

/**
 * PreferenceManager under the name WebUrls uses; getInstance() is the default store, where the
 * TEST_HOST setting lives.
 */
public class PreferenceStore extends PreferenceManager {

    private PreferenceStore() {
        super(null, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance() {
        return new PreferenceStore();
    }
}
