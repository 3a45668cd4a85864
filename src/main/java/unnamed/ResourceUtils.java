package unnamed;

import android.text.TextUtils;

import com.blankj.utilcode.util.StringUtils;

/**
 * App string resources and locale-default formatting.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(int resId) {
        return StringUtils.getString(resId);
    }

    /**
     * The string resource used as a format pattern for args.
     */
    public static String getFormattedString(int resId, Object... args) {
        return StringUtils.getString(resId, args);
    }

    public static String format(String format, Object... args) {
        return StringUtils.format(format, args);
    }

    public static boolean isNullOrEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
