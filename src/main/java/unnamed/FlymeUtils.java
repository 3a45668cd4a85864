package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Status bar settings for Flyme builds.
 */
public class FlymeUtils {

    /**
     * Draws the status bar icons dark (for a light bar) or light. Does nothing without an activity.
     */
    public static void setStatusBarDarkIcon(Activity activity, boolean dark) {
        if (activity == null) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
