package unnamed;

import android.content.Context;

import com.blankj.utilcode.util.SizeUtils;

/**
 * Converts between dp, sp and pixels; without a context the system display metrics are used.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static int dp(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int dpToPx(float dp) {
        return SizeUtils.dp2px(dp);
    }

    public static int pxToSp(float px) {
        return SizeUtils.px2sp(px);
    }
}
