package unnamed;

/**
 * Texts for comment and message rows: resource strings, and user names ready for a profile lookup.
 */
public final class ResourceHolder {

    public static String getString(int resId) {
        return ResourceStrings.getString(resId);
    }

    /**
     * The user name URL-encoded, "" for null.
     */
    public static String toUserName(String username) {
        return StringNullSafety.formatUserName(username);
    }
}
