package unnamed;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Input checks of the sign-in and address forms, and small string joins for URLs and filters.
 */
public final class NameValidator {

    private NameValidator() {
    }

    /**
     * An account must be an e-mail address.
     */
    public static boolean isValid(String account) {
        return account != null && Patterns.EMAIL_ADDRESS.matcher(account).matches();
    }

    /**
     * Under the Chinese setting a name must hold Chinese characters only.
     */
    public static boolean isInvalid(String name) {
        return StringUtils.containsNonChinese(name);
    }

    public static boolean isInvalidName(String name) {
        return isInvalid(name);
    }

    /**
     * The URL for comparing with a loaded one; null becomes "".
     */
    public static String formatUrl(String url) {
        return url == null ? "" : url;
    }

    public static String stripUrl(String url) {
        return formatUrl(url);
    }

    public static String join(CharSequence separator, Iterable<?> parts) {
        return TextUtils.join(separator, parts);
    }
}
