package unnamed;

import android.app.Activity;
import android.view.View;

import com.blankj.utilcode.util.KeyboardUtils;

/**
 * Hides the soft keyboard of an activity or of the window a view is in.
 */
public final class ActivityUtils {

    private ActivityUtils() {
    }

    public static void hideSoftInput(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    public static void hideSoftInput(View view) {
        KeyboardUtils.hideSoftInput(view);
    }

    public static void hideKeyboard(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    public static void hideKeyboard(View view) {
        KeyboardUtils.hideSoftInput(view);
    }

    public static void hideActivitySoftInput(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }

    /**
     * Closes the keyboard when focus moves between the form fields.
     */
    public static void adjustKeyboard(Activity activity) {
        KeyboardUtils.hideSoftInput(activity);
    }
}
