package unnamed;

import com.blankj.utilcode.util.StringUtils;

/**
 * App string resources and formatting for the bag and payment screens.
 */
public final class ResourceStrings {

    private ResourceStrings() {
    }

    public static String getString(int resId) {
        return StringUtils.getString(resId);
    }

    public static String format(String format, Object... args) {
        return StringUtils.format(format, args);
    }

    /**
     * Turns full-width characters into their normal-width forms for display.
     */
    public static String toDisplayText(String text) {
        return StringUtils.toDBC(text);
    }
}
