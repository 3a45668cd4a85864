package unnamed;

import com.blankj.utilcode.util.SizeUtils;

/**
 * dp to pixels with the system display metrics.
 */
public final class DimensionUtils {

    private DimensionUtils() {
    }

    public static int dp2px(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return SizeUtils.dp2px(dp);
    }
}
