package unnamed;

import android.view.Window;

import com.blankj.utilcode.util.BarUtils;

/**
 * Status bar icon colour.
 */
public final class StatusBarUtil {

    private StatusBarUtil() {
    }

    /**
     * Dark status bar icons, for light backgrounds.
     */
    public static void setDarkStatusIcon(Window window) {
        BarUtils.setStatusBarLightMode(window, true);
    }
}
