package unnamed;

import android.view.Window;

import com.blankj.utilcode.util.BarUtils;

/**
 * Window styling: system bar icons for the dark and light themes, a see-through status bar and
 * its colour.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    /**
     * Light icons on the status and navigation bars; a null window is left alone.
     */
    public static void applyDarkWindow(Window window) {
        if (window == null) return;
        BarUtils.setStatusBarLightMode(window, false);
        BarUtils.setNavBarLightMode(window, false);
    }

    /**
     * Dark icons on the status and navigation bars; a null window is left alone.
     */
    public static void applyLightWindow(Window window) {
        if (window == null) return;
        BarUtils.setStatusBarLightMode(window, true);
        BarUtils.setNavBarLightMode(window, true);
    }

    /**
     * Lays the content out under a transparent status bar.
     */
    public static void setTranslucent(Window window) {
        BarUtils.transparentStatusBar(window);
    }

    /**
     * Status bar colour with its alpha set to alpha, from 0 (transparent) to 255 (opaque).
     */
    public static void setStatusBarColor(Window window, int color, int alpha) {
        window.setStatusBarColor(com.blankj.utilcode.util.ColorUtils.setAlphaComponent(color, alpha));
    }
}
