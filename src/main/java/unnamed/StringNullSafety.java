package unnamed;

import com.blankj.utilcode.util.EncodeUtils;

/**
 * Null-safe strings: null becomes "", and user names put into URL paths are URL-encoded.
 */
public final class StringNullSafety {

    private StringNullSafety() {
    }

    public static String nonNull(String text) {
        return text == null ? "" : text;
    }

    public static String notNull(String text) {
        return nonNull(text);
    }

    public static String orEmpty(String text) {
        return nonNull(text);
    }

    public static String nullSafe(String text) {
        return nonNull(text);
    }

    public static String nullToEmpty(String text) {
        return nonNull(text);
    }

    /**
     * URL-encodes a user name for a URL path.
     */
    public static String sanitize(String username) {
        return EncodeUtils.urlEncode(nonNull(username));
    }

    public static String formatUserName(String username) {
        return sanitize(username);
    }
}
