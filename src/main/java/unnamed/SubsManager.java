package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.Gender;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The sub-category names of the loaded category tree, by gender: for women and men, each
 * sub-category key maps to its display text in the app's language.
 */
public final class SubsManager {
    private static final SubsManager INSTANCE = new SubsManager();
    private static final String[] CATEGORIES = {"a", "b", "c", "e", "h", "s"};

    private SubsManager() {
    }

    public static SubsManager getInstance() {
        return INSTANCE;
    }

    /** Gender raw value -> (sub-category key -> display text); null before the tree is loaded. */
    public Map<String, Map<String, String>> getTransByGender() {
        if (!ShopConfigRepository.isAllSubsLoaded()) {
            return null;
        }
        Map<String, Map<String, String>> byGender = new HashMap<>();
        for (Gender gender : new Gender[]{Gender.FEMALE, Gender.MALE}) {
            Map<String, String> names = new HashMap<>();
            for (String category : CATEGORIES) {
                List<String> keys = ShopConfigRepository.getSubCategoryKeys(gender, category);
                for (String key : keys) {
                    names.put(key, ShopConfigRepository.getSubCategoryDisplayName(gender, category, key));
                }
            }
            byGender.put(gender.getRawValue(), names);
        }
        return byGender;
    }
}
