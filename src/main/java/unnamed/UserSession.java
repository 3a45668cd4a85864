package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.Gender;

/**
 * LocaleUtils' CDN host, language and gender under the names the config beans use.
 */
public class UserSession {

    public static String getCdnHost() {
        return LocaleUtils.getCdnBaseUrl();
    }

    public static String getLanguage() {
        return LocaleUtils.getLanguage();
    }

    public static Gender getGender() {
        return LocaleUtils.getGender();
    }
}
