package unnamed;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;

/**
 * System bar heights and status bar icon colour.
 */
public final class SystemBarUtils {

    private SystemBarUtils() {
    }

    public static int getStatusBarHeight() {
        return BarUtils.getStatusBarHeight();
    }

    public static int getNavigationBarHeight() {
        return BarUtils.getNavBarHeight();
    }

    /**
     * light: dark icons on a light status bar.
     */
    public static void setLightStatusBar(Activity activity, boolean light) {
        BarUtils.setStatusBarLightMode(activity, light);
    }
}
