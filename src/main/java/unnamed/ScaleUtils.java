package unnamed;

import android.content.res.Resources;

/**
 * Sizes for hand-drawn views: dp and scaled (sp) values converted to pixels of this screen.
 */
public final class ScaleUtils {

    private ScaleUtils() {
    }

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * A text size in sp as pixels, following the user's font scale.
     */
    public static float scaleValue(int sp) {
        return sp * Resources.getSystem().getDisplayMetrics().scaledDensity;
    }
}
