package unnamed;

import java.util.regex.Pattern;

/**
 * Checks for Chinese names: characters outside the CJK unified ideographs count as non-Chinese.
 */
public final class StringUtils {

    private static final Pattern NON_CHINESE = Pattern.compile("[^\\u4e00-\\u9fa5]");

    private StringUtils() {
    }

    public static boolean containsNonChinese(String text) {
        return text != null && NON_CHINESE.matcher(text).find();
    }

    public static String keepChineseOnly(String text) {
        return text == null ? "" : NON_CHINESE.matcher(text).replaceAll("");
    }
}
