package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.ConfigBean;

/**
 * ShopConfigRepository's config under the name the site URL builder uses.
 */
public class ConfigRepository {

    private static final ConfigRepository INSTANCE = new ConfigRepository();

    public static ConfigRepository getInstance() {
        return INSTANCE;
    }

    public ConfigBean getConfig2() {
        return ShopConfigRepository.getInstance().getConfig2();
    }
}
