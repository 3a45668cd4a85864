/*
 * Each static getter forwards to LocaleUtils when it is called. The single instance from
 * getInstance holds no state, and every getter is static, so callers can use them without it.
 */
package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.CountryBean;

import java.util.List;

/**
 * LocaleUtils' settings and hosts under the names the URL builder and address screen use.
 */
public class AppSettings {

    private static final AppSettings INSTANCE = new AppSettings();

    public static AppSettings getInstance() {
        return INSTANCE;
    }

    public static List<CountryBean> getCountries() {
        // Goes through the shared LocaleUtils object, unlike the other getters, which call static
        // LocaleUtils methods.
        return LocaleUtils.shared().getAllCountries();
    }

    public static String getCountry() {
        return LocaleUtils.getCountry();
    }

    public static String getLanguage() {
        return LocaleUtils.getLanguage();
    }

    public static String getRefInfo() {
        return LocaleUtils.getRefInfo();
    }

    public static String getCdnHost() {
        return LocaleUtils.getCdnBaseUrl();
    }
}
