/*
 * Gives screen width and height in pixels; the no-argument calls ask the utility library, while
 * the Context form reads the metrics of that context's own resources.
 */
package unnamed;

import android.content.Context;

/**
 * Screen size in pixels.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    }

    public static int screenWidth() {
        return getScreenWidth();
    }

    public static int getScreenHeight() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
    }

    /**
     * Height of the display the context shows on.
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
