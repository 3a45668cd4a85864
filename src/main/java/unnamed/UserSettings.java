package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.CountryBean;

import java.util.List;

/**
 * LocaleUtils' country, language and referral info under the names the older screens use.
 */
public class UserSettings {

    private static final UserSettings INSTANCE = new UserSettings();

    public static UserSettings getInstance() {
        return INSTANCE;
    }

    public List<CountryBean> getCountryList() {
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
}
