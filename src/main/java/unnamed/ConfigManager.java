/*
 * Forwards config and category-name lookups to ShopConfigRepository with no logic of its own: the
 * config bean through a shared instance, and the loaded flag and gender/category lookups through
 * static calls.
 */
package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.ConfigBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;

import java.util.List;

/**
 * ShopConfigRepository's config and category lookups under the names the older screens and the
 * config bean use.
 */
public class ConfigManager {

    /**
     * Created eagerly when the class loads, so getInstance returns the same object each time and
     * needs no locking.
     */
    private static final ConfigManager INSTANCE = new ConfigManager();

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public ConfigBean getConfig2() {
        return ShopConfigRepository.getInstance().getConfig2();
    }

    public static boolean isConfigLoaded() {
        return ShopConfigRepository.isConfigLoaded();
    }

    public static String getParentDisplayName(Gender gender, String category) {
        return ShopConfigRepository.getParentDisplayName(gender, category);
    }

    /**
     * These three are renamed forwards: each passes its gender and category path unchanged to the
     * ShopConfigRepository method with the longer name.
     */
    public static String getSubCategoryDisplay(Gender gender, String category, String subCategory) {
        return ShopConfigRepository.getSubCategoryDisplayName(gender, category, subCategory);
    }

    public static String getSubChildDisplay(Gender gender, String category, String subCategory, String child) {
        return ShopConfigRepository.getSubChildCategoryDisplay(gender, category, subCategory, child);
    }

    public static List<String> getSubKeys(Gender gender, String category) {
        return ShopConfigRepository.getSubCategoryKeys(gender, category);
    }
}
