package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.CountryBean;

import java.util.List;

/**
 * AppSettings (LocaleUtils' country, language and referral info) under the names the older screens use.
 */
public class UserSettings extends AppSettings {

    private static final UserSettings INSTANCE = new UserSettings();

    public static UserSettings getInstance() {
        return INSTANCE;
    }

    public List<CountryBean> getCountryList() {
        return LocaleUtils.shared().getAllCountries();
    }
}
