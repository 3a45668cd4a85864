/*
 * Keeps one process-wide instance holding the raw config JSON, the ConfigBean parsed from it and
 * the category tree. loadConfig and loadSubscriptions restore these from the common preferences
 * only while they are still unset, and fetchConfig and fetchAllSubs replace them from the backend,
 * store the fresh copy and report through done. The static lookups read that instance and fall
 * back to empty lists, maps or strings (or the child key itself) when data is missing or a key is
 * null, so screens can call them before anything has loaded.
 */
package unnamed;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.mainmodule.bean.AllSubsBean;
import com.zenmetix.androidapp.mainmodule.bean.ColorBean;
import com.zenmetix.androidapp.mainmodule.bean.ConfigBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The shop configuration (the v2 config) and the category tree (all subcategories), fetched from
 * the backend and cached in the common preferences, and the lookups the screens make on them:
 * category names and URLs, size tables, colours and materials.
 */
public class ShopConfigRepository {

    private static final String PREFS = "com.zenmetix.android.commonpreferences";
    private static final ShopConfigRepository INSTANCE = new ShopConfigRepository();

    /**
     * The raw object is kept next to the bean because some tables, such as MATERIALS, are read
     * straight from the JSON by getMaterials.
     */
    private JsonObject configJson;
    private ConfigBean config;
    /**
     * Null until restored or fetched; cate treats null as no data, so every tree lookup then
     * returns its fallback.
     */
    private AllSubsBean allSubs;

    public static ShopConfigRepository getInstance() {
        return INSTANCE;
    }

    public static ShopConfigRepository shared() {
        return INSTANCE;
    }

    public ConfigBean getConfig() {
        return config;
    }

    public ConfigBean getConfig2() {
        return config;
    }

    public ConfigBean getConfigBean() {
        return config;
    }

    JsonObject getConfigJson() {
        return configJson;
    }

    private static PreferenceManager prefs() {
        return PreferenceManager.getInstance(PREFS, Context.MODE_MULTI_PROCESS);
    }

    /**
     * This is the only writer of both fields, so the raw JSON and the bean always come from the
     * same response.
     */
    private void setConfig(JsonObject json) {
        configJson = json;
        config = new Gson().fromJson(json, ConfigBean.class);
    }

    // ---- loading ----

    /**
     * Restores the config saved by the last fetch.
     */
    public static void loadConfig() {
        String saved = prefs().getString("SAVE_CONFIG", "");
        // The stored copy is applied only when nothing is in memory yet, so a config already
        // fetched in this process is not replaced by the older saved one; a missing entry reads as
        // "" and is skipped.
        if (INSTANCE.config == null && !saved.isEmpty()) {
            // A stored value that is not valid JSON, or not a JSON object, makes this line throw.
            INSTANCE.setConfig(JsonParser.parseString(saved).getAsJsonObject());
        }
    }

    /**
     * Restores the category tree saved by the last fetch.
     */
    public static void loadSubscriptions() {
        String saved = prefs().getString("SAVE_ALL_SUBS", "");
        if (INSTANCE.allSubs == null && !saved.isEmpty()) {
            INSTANCE.allSubs = new Gson().fromJson(saved, AllSubsBean.class);
        }
    }

    /**
     * Fetches the config and the category tree again.
     */
    public static void refreshAll() {
        // The two requests are independent and neither waits for the other; with null callbacks
        // their results only update memory and the preferences.
        fetchConfig(null);
        fetchAllSubs(null);
    }

    public static void fetchConfig(final ActionCallback callback) {
        ApiClient.getInstance().execute(
                ApiClient.getInstance().getService().getConfig(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), "YOUR_SECRET_KEY"),
                new ResponseCallback<>(new ApiCallback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        // Memory is updated before saving so lookups see the new config at once;
                        // the saved string is what loadConfig parses when the process starts
                        // again.
                        INSTANCE.setConfig(data);
                        prefs().put("SAVE_CONFIG", data.toString());
                        done(callback, "");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the cached config stays as it was and the callback gets the
                        // error message.
                        done(callback, msg);
                    }
                }));
    }

    public static void fetchAllSubs(final ActionCallback callback) {
        ApiClient.getInstance().execute(
                ApiClient.getInstance().getService().getAllSubs(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), "", ""),
                new ResponseCallback<>(new ApiCallback<AllSubsBean>() {
                    @Override
                    public void onSuccess(AllSubsBean data) {
                        INSTANCE.allSubs = data;
                        // The tree is stored as Gson's serialisation of the bean, which
                        // loadSubscriptions reads back into the same class.
                        prefs().put("SAVE_ALL_SUBS", new Gson().toJson(data));
                        done(callback, "");
                    }

                    @Override
                    public void onError(int code, String msg) {
                        done(callback, msg);
                    }
                }));
    }

    /**
     * onResult receives "" on success or the error text (null turned into ""), and onComplete
     * follows in both cases; a null callback skips both.
     */
    private static void done(ActionCallback callback, String message) {
        if (callback != null) {
            callback.onResult(message == null ? "" : message);
            callback.onComplete();
        }
    }

    public static boolean isConfigLoaded() {
        return INSTANCE.config != null;
    }

    public static boolean isAllSubsLoaded() {
        return INSTANCE.allSubs != null;
    }

    /**
     * True only after both the config and the category tree are in memory, whether fetched or
     * restored.
     */
    public static boolean isHasCompleteConfigs() {
        return isConfigLoaded() && isAllSubsLoaded();
    }

    // ---- config lookups ----

    public static List<ColorBean> getColors() {
        // Before a config exists a new empty list is returned instead of null.
        return INSTANCE.config == null ? new ArrayList<ColorBean>() : INSTANCE.config.getSortedColors();
    }

    /**
     * The material names offered for a top category, from the config's MATERIALS table.
     */
    public static List<String> getMaterials(String category) {
        List<String> materials = new ArrayList<>();
        JsonObject json = INSTANCE.configJson;
        // The checks make sure MATERIALS is an object containing the category: with
        // {"MATERIALS":{"w":["silk"]}} category "w" gives ["silk"] and any other category gives an
        // empty list.
        if (json != null && category != null && json.has("MATERIALS") && json.get("MATERIALS").isJsonObject()
                && json.getAsJsonObject("MATERIALS").has(category)) {
            JsonArray names = json.getAsJsonObject("MATERIALS").getAsJsonArray(category);
            for (JsonElement name : names) {
                materials.add(name.getAsString());
            }
        }
        return materials;
    }

    public static Map<String, String> getSubcategoryReverses(Gender gender) {
        if (INSTANCE.config == null || gender == null) {
            return new HashMap<>();
        }
        // The table is keyed by the gender's raw value; a gender with no entry gets an empty map
        // rather than null.
        Map<String, String> reverses = INSTANCE.config.getSubcategoriesReverses().get(gender.getRawValue());
        return reverses == null ? new HashMap<String, String>() : reverses;
    }

    // ---- category tree lookups ----

    private static AllSubsBean.CateSubBean cate(Gender gender, String category) {
        // Single gate for the tree lookups below: a missing tree, gender or category yields null,
        // which each caller turns into its own fallback.
        if (INSTANCE.allSubs == null || gender == null || category == null) {
            return null;
        }
        return INSTANCE.allSubs.getSubsBeanFor(gender, category);
    }

    public static String getParentDisplayName(Gender gender, String category) {
        AllSubsBean.CateSubBean cate = cate(gender, category);
        return cate == null || cate.getParentDisplay() == null ? "" : cate.getParentDisplay();
    }

    public static String getParentTitle(Gender gender, String category) {
        AllSubsBean.CateSubBean cate = cate(gender, category);
        return cate == null || cate.getParentTitle() == null ? "" : cate.getParentTitle();
    }

    public static String getParentCategoryUrl(Gender gender, String category) {
        AllSubsBean.CateSubBean cate = cate(gender, category);
        return cate == null || cate.getParentCateogryUrl() == null ? "" : cate.getParentCateogryUrl();
    }

    public static List<String> getSubCategoryKeys(Gender gender, String category) {
        AllSubsBean.CateSubBean cate = cate(gender, category);
        return cate == null ? new ArrayList<String>() : cate.getKeysSubCates();
    }

    public static List<String> fetchSubKeysFormAllSubs(Gender gender, String category) {
        return getSubCategoryKeys(gender, category);
    }

    public static String getSubCategoryDisplayName(Gender gender, String category, String subCategory) {
        AllSubsBean.CateSubBean cate = cate(gender, category);
        return cate == null || subCategory == null ? "" : cate.getSubCateDisplay(subCategory);
    }

    public static String fetchSubCateDisplay(Gender gender, String category, String subCategory) {
        return getSubCategoryDisplayName(gender, category, subCategory);
    }

    public static String getSubCategoryUrl(Gender gender, String category, String subCategory) {
        AllSubsBean.CateSubBean cate = cate(gender, category);
        return cate == null || subCategory == null ? "" : cate.getSubCateUrl(subCategory);
    }

    public static List<List<String>> getSubChildKeys(Gender gender, String category, String subCategory) {
        AllSubsBean.CateSubBean cate = cate(gender, category);
        return cate == null || subCategory == null ? new ArrayList<List<String>>() : cate.getSubChlidKeys(subCategory);
    }

    public static String getSubChildCategoryDisplay(Gender gender, String category, String subCategory, String child) {
        AllSubsBean.CateSubBean cate = cate(gender, category);
        // Unlike the other lookups, this falls back to the child key itself rather than "", so a
        // label still shows before the tree has loaded.
        return cate == null || subCategory == null ? child : cate.getSubChlidCateDisplay(subCategory, child);
    }

    public static String getSubChildCategoryUrl(Gender gender, String category, String subCategory, String child) {
        AllSubsBean.CateSubBean cate = cate(gender, category);
        return cate == null || subCategory == null ? "" : cate.getSubChlidCateUrl(subCategory, child);
    }

    // ---- sizes ----

    /**
     * The size rows of a category, each [key, label, ...].
     */
    public static List<List<String>> getSizeGroups(Gender gender, String category) {
        AllSubsBean.CateSubBean cate = cate(gender, category);
        return cate == null || cate.getSizes() == null ? new ArrayList<List<String>>() : cate.getSizes();
    }

    public static List<List<String>> getSizeOptions(Gender gender, String category) {
        return getSizeGroups(gender, category);
    }

    public static Map<String, String> getSizeLabels(Gender gender, String category) {
        Map<String, String> labels = new LinkedHashMap<>();
        for (List<String> row : getSizeGroups(gender, category)) {
            // Rows with fewer than two entries carry no label and are skipped; a repeated key
            // keeps its first position but takes the later label, so
            // [["38","S"],["40"],["38","M"]] gives {38=M}.
            if (row.size() > 1) {
                labels.put(row.get(0), row.get(1));
            }
        }
        return labels;
    }

    /**
     * The size standards of a clothing ("c") or shoe ("s") table, by key, in the config's
     * sizes_std; women's tables serve every gender but men.
     */
    private static Map<String, List<List<String>>> standards(Gender gender, String type) {
        if (INSTANCE.config == null || type == null) {
            return new LinkedHashMap<>();
        }
        Map<String, Map<String, List<List<String>>>> tables =
                INSTANCE.config.getSizeStandardTable().get(gender == Gender.MALE ? "m" : "f");
        Map<String, List<List<String>>> standards = tables == null ? null : tables.get(type);
        return standards == null ? new LinkedHashMap<String, List<List<String>>>() : standards;
    }

    /**
     * Standard key to display name for the standards the table has.
     */
    public static Map<String, String> getSizeStandardNames(Gender gender, String type) {
        Map<String, String> names = new LinkedHashMap<>();
        for (String key : standards(gender, type).keySet()) {
            // config is not null here, since without it standards() returns an empty map and the
            // loop never runs; a key with no display name, such as "EU", shows as itself.
            String name = INSTANCE.config.getSizeStandardNameMatchs().get(key);
            names.put(key, name == null ? key : name);
        }
        return names;
    }

    /**
     * The [key, label] rows of the size table in the signed-in user's preferred standard, else
     * IT, else the first standard the table has.
     */
    public static List<List<String>> getSizeTable(Gender gender, String type) {
        Map<String, List<List<String>>> standards = standards(gender, type);
        UserBean user = ZenmeTixApp.getInstance().getUser();
        // A "s" type uses the shoe standard and any other type, "c" included, the clothing
        // standard; with no signed-in user preferred stays null.
        String preferred = user == null ? null
                : "s".equals(type) ? user.getPreferShoeSizeStandard() : user.getPreferClothingSizeStandard();
        if (preferred != null && standards.containsKey(preferred)) {
            return standards.get(preferred);
        }
        // For example, a user preferring "UK" with a table holding only "EU" and "IT" gets the IT
        // rows.
        if (standards.containsKey("IT")) {
            return standards.get("IT");
        }
        // The first standard follows the map's iteration order; with no standards at all an empty
        // immutable list is returned.
        return standards.isEmpty() ? Collections.<List<String>>emptyList() : standards.values().iterator().next();
    }
}
