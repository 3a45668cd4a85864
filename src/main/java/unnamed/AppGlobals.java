package unnamed;

import android.content.Context;

import com.zenmetix.androidapp.ZenmeTixApp;

/**
 * The application context, for code that has no context of its own.
 */
public class AppGlobals {

    public static Context get() {
        return ZenmeTixApp.getAppContext();
    }
}
