/*
 * Keeps static, app-wide caches of store and designer lists and of letter-grouped name maps. Fetch
 * methods fill these caches through load and then notify an optional LoadCallback. A screen first
 * reads a getter, which returns the cached object or an empty one, and starts the matching fetch.
 * Once onLoaded fires, it reads the getter again or redraws the map it already holds. Grouped maps
 * are created on first read and filled in place; a letter refill keeps the recent, favourite and
 * blocked sections, and section fetches write into every grouped map created so far. The other
 * methods pass one service call to run with the caller's typed callback.
 */
package unnamed;

import static unnamed.ApiClient.cc;
import static unnamed.ApiClient.ll;
import static unnamed.ApiClient.run;
import static unnamed.ApiClient.service;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean;
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean;
import com.zenmetix.androidapp.mainmodule.bean.DesignerListBean;
import com.zenmetix.androidapp.mainmodule.bean.FavDesignerBean;
import com.zenmetix.androidapp.mainmodule.bean.Gender;
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean;
import com.zenmetix.androidapp.mainmodule.bean.MerchantListBean;
import com.zenmetix.androidapp.mainmodule.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * Static wrappers for stores and designers: details, reviews, favourites and blocks, and the
 * letter-grouped store and designer lists, which are kept here so screens show the last list at
 * once and are told (LoadCallback) when a fresh one has been filled in.
 */
public class MerchantApi {

    /**
     * Parsed store lists keyed "gender/locale", with gender exactly as passed to fetchMerchants,
     * so "" and "all" are separate keys.
     */
    private static final Map<String, MerchantListBean> MERCHANT_LISTS = new HashMap<>();
    /**
     * Parsed designer lists keyed "category/language"; the gender sent with the request is not
     * part of the key.
     */
    private static final Map<String, DesignerListBean> DESIGNER_LISTS = new HashMap<>();
    /** Store names by letter, per category and gender; the maps handed out are refilled in place. */
    private static final Map<String, Map<String, List<String>>> MERCHANT_GROUPS = new HashMap<>();
    /** Designer names by letter, per category and gender; refilled in place like the store groups. */
    private static final Map<String, Map<String, List<String>>> DESIGNER_GROUPS = new HashMap<>();
    /**
     * Favourite designer names from the last loadLikedDesigners; each load replaces them rather
     * than merging.
     */
    private static final List<String> FAV_DESIGNERS = new ArrayList<>();

    /**
     * Runs the call and hands the JSON body to the action, then tells the callback; failures
     * only tell the callback.
     */
    private static void load(Observable<JsonObject> call, final JsonAction action, final LoadCallback callback) {
        // Only onSuccess is overridden here, so the action runs and onLoaded fires only once a
        // body arrives; any other outcome is left to ResponseCallback.
        run(call, new ResponseCallback<>(new ApiCallback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject data) {
                // The cache is written before the callback, so a screen that reads the getters
                // inside onLoaded sees the new data.
                action.apply(data);
                // A null callback is allowed, as preload uses it, for refreshes nobody waits on.
                if (callback != null) {
                    callback.onLoaded();
                }
            }
        }));
    }

    /**
     * One per call: writes the response body into one of the static caches.
     */
    private interface JsonAction {
        void apply(JsonObject data);
    }

    /**
     * A null gender and a gender with an empty raw value both become "all".
     */
    private static String genderCode(Gender gender) {
        return gender == null || gender.getRawValue().isEmpty() ? "all" : gender.getRawValue();
    }

    /**
     * Example: a null category with a null gender gives "/all"; category "shoes" with a null
     * gender gives "shoes/all".
     */
    private static String groupKey(String category, Gender gender) {
        return (category == null ? "" : category) + "/" + genderCode(gender);
    }

    /**
     * A missing key or a non-array value yields an empty list, never null, and putSection treats
     * that as removing the section.
     */
    private static List<String> names(JsonObject data, String key) {
        List<String> names = new ArrayList<>();
        if (data.has(key) && data.get(key).isJsonArray()) {
            for (JsonElement name : data.getAsJsonArray(key)) {
                // Each element must be a JSON primitive; objects are not unwrapped here as they
                // are in fillGroups.
                names.add(name.getAsString());
            }
        }
        return names;
    }

    /**
     * Fills a letter map in place from {"A": [{"name": ...}, ...], ...}, keeping the recent,
     * favourite and blocked sections.
     */
    private static void fillGroups(Map<String, List<String>> groups, JsonObject letters) {
        // The three section keys are built with PercentFormatter.format in the same way as by the
        // putSection callers, so they match those entries.
        List<String> kept = new ArrayList<>();
        kept.add(PercentFormatter.format("RCNT"));
        kept.add(PercentFormatter.format("FAV"));
        kept.add(PercentFormatter.format("BLK"));
        // Drops every letter from the previous fill but keeps the three sections. In a
        // LinkedHashMap the sections then come first in iteration order, because new letter keys
        // are appended after them.
        groups.keySet().retainAll(kept);
        for (Map.Entry<String, JsonElement> letter : letters.entrySet()) {
            List<String> names = new ArrayList<>();
            for (JsonElement item : letter.getValue().getAsJsonArray()) {
                // An entry may be an object, whose "name" is taken, or a bare string: {"A":
                // [{"name": "Ax"}, "Ay"]} gives A -> [Ax, Ay].
                names.add(item.isJsonObject() ? item.getAsJsonObject().get("name").getAsString() : item.getAsString());
            }
            // Letters are inserted in the order the JSON object lists them.
            groups.put(letter.getKey(), names);
        }
    }

    /**
     * Writes the section into every grouped map of this kind that already exists, across all
     * categories and genders. A map created later lacks the section until the next section fetch.
     */
    private static void putSection(Map<String, Map<String, List<String>>> all, String section, List<String> names) {
        for (Map<String, List<String>> groups : all.values()) {
            // An empty list removes the section, so no empty header is left.
            if (names.isEmpty()) {
                groups.remove(section);
            } else {
                // Each map gets its own copy, so changing one screen's list does not change
                // another's.
                groups.put(section, new ArrayList<>(names));
            }
        }
    }

    // ---- store lists ----

    /**
     * The last fetched store list for a gender, or an empty one.
     */
    public static MerchantListBean getMerchantList(String gender, String locale) {
        MerchantListBean list = MERCHANT_LISTS.get(gender + "/" + locale);
        // The empty bean is not stored, so a later fetch does not fill it; read again after
        // onLoaded.
        return list == null ? new MerchantListBean() : list;
    }

    public static void fetchMerchants(final String gender, final String locale, LoadCallback callback) {
        // The request sends "all" for a null or empty gender, but the cache key keeps the gender
        // as passed. Read it back with the same string: "" with locale L is stored under "/L".
        load(service().getStores(cc(), ll(), gender == null || gender.isEmpty() ? "all" : gender), new JsonAction() {
            @Override
            public void apply(JsonObject data) {
                MERCHANT_LISTS.put(gender + "/" + locale, new Gson().fromJson(data, MerchantListBean.class));
            }
        }, callback);
    }

    /**
     * Warms both list caches with the default gender and category. The store key uses
     * LocaleUtils.getLocale() and the designer key LocaleUtils.getLanguage(), so readers must pass
     * those same values.
     */
    public static void preload() {
        fetchMerchants("", LocaleUtils.getLocale(), null);
        loadDesignerList("", LocaleUtils.getLanguage(), null);
    }

    public static Map<String, List<String>> getMerchantNameGroups(String category, Gender gender) {
        String key = groupKey(category, gender);
        // The first read creates and stores an empty LinkedHashMap; every later read returns that
        // same instance.
        if (!MERCHANT_GROUPS.containsKey(key)) {
            MERCHANT_GROUPS.put(key, new LinkedHashMap<String, List<String>>());
        }
        return MERCHANT_GROUPS.get(key);
    }

    public static void fetchMerchantNameGroups(String category, Gender gender, LoadCallback callback) {
        // The map is taken before the call, so the response fills the instance that screens
        // already hold.
        final Map<String, List<String>> groups = getMerchantNameGroups(category, gender);
        load(service().getStores(cc(), ll(), genderCode(gender)), new JsonAction() {
            @Override
            public void apply(JsonObject data) {
                // A missing or non-object "merchants" leaves the map as it was, old letters
                // included, but onLoaded still fires.
                if (data.has("merchants") && data.get("merchants").isJsonObject()) {
                    fillGroups(groups, data.getAsJsonObject("merchants"));
                }
            }
        }, callback);
    }

    /**
     * The favourite store names ({"favs": [...]}), into ShopRepository and the store groups.
     */
    public static void fetchFavoriteMerchants(LoadCallback callback) {
        load(service().getFavMerchants(cc(), ll(), "name"), new JsonAction() {
            @Override
            public void apply(JsonObject data) {
                // ShopRepository gets one parsed list, and the groups get a second, separate
                // parse.
                ShopRepository.setFavMerchants(names(data, "favs"));
                putSection(MERCHANT_GROUPS, PercentFormatter.format("FAV"), names(data, "favs"));
            }
        }, callback);
    }

    /**
     * Same as fetchFavoriteMerchants, so it covers stores only.
     */
    public static void fetchFavorites(LoadCallback callback) {
        fetchFavoriteMerchants(callback);
    }

    /**
     * The recently searched stores ({"merchants": [...]}), into ShopRepository and the groups.
     */
    public static void fetchRecentMerchants(LoadCallback callback) {
        // Uses the same endpoint as loadRecentDesigners; this method reads the "merchants" key.
        load(service().getRecentSearchMDS(cc(), ll()), new JsonAction() {
            @Override
            public void apply(JsonObject data) {
                ShopRepository.setRecentMerchants(names(data, "merchants"));
                putSection(MERCHANT_GROUPS, PercentFormatter.format("RCNT"), names(data, "merchants"));
            }
        }, callback);
    }

    /**
     * Favourites a store (favorite true) or takes it off the favourites.
     */
    public static void favoriteMerchant(String store, boolean favorite, ResponseCallback2<? super JsonObject> callback) {
        // Sends "fav" or "unfav". Neither the caches nor ShopRepository change, so refetch the
        // favourites to see the result.
        run(service().likeMerchant(cc(), ll(), favorite ? "fav" : "unfav", store), callback);
    }

    // ---- store details ----

    public static void getMerchantDetail(String murl, ResponseCallback2<? super MerchantBean> callback) {
        run(service().getStoreInfo(cc(), ll(), murl), callback);
    }

    /**
     * loadStore, loadMerchant and getMerchantByName all go through getMerchantDetail, which sends
     * their argument as the store url.
     */
    public static void loadStore(String murl, ResponseCallback2<? super MerchantBean> callback) {
        getMerchantDetail(murl, callback);
    }

    public static void loadMerchant(String murl, ResponseCallback2<? super MerchantBean> callback) {
        getMerchantDetail(murl, callback);
    }

    public static void getMerchantByName(String name, ResponseCallback2<? super MerchantBean> callback) {
        getMerchantDetail(name, callback);
    }

    public static void getStoreReviews(String name, ResponseCallback2<? super JsonObject> callback) {
        // Unlike the calls above, this one sends no country or language codes.
        run(service().getMerchantReviews(name), callback);
    }

    public static void submitStoreReview(Map<String, Object> params, ResponseCallback2<? super JsonObject> callback) {
        run(service().postStoreReview(params), callback);
    }

    // ---- designer lists ----

    /**
     * The last fetched designer list of a category, or an empty one.
     */
    public static DesignerListBean getDesignerList(String category, String language) {
        DesignerListBean list = DESIGNER_LISTS.get(category + "/" + language);
        // As with stores, the empty bean returned on a miss is not cached.
        return list == null ? new DesignerListBean() : list;
    }

    public static void loadDesignerList(final String category, final String language, LoadCallback callback) {
        // Gender is read from LocaleUtils at call time and is not in the key, so loads of one
        // category and language under different genders overwrite each other.
        load(service().getDesigners(cc(), ll(), LocaleUtils.getGender().getRawValue(), category), new JsonAction() {
            @Override
            public void apply(JsonObject data) {
                DESIGNER_LISTS.put(category + "/" + language, new Gson().fromJson(data, DesignerListBean.class));
            }
        }, callback);
    }

    /**
     * Uncached: the raw JSON goes to the caller and no static map changes.
     */
    public static void getDesigners(String gender, String category, ResponseCallback2<? super JsonObject> callback) {
        run(service().getDesigners(cc(), ll(), gender, category), callback);
    }

    public static Map<String, List<String>> getCachedDesignerGroups(String category, Gender gender) {
        String key = groupKey(category, gender);
        if (!DESIGNER_GROUPS.containsKey(key)) {
            DESIGNER_GROUPS.put(key, new LinkedHashMap<String, List<String>>());
        }
        return DESIGNER_GROUPS.get(key);
    }

    public static void loadCategoryDesigners(String category, Gender gender, LoadCallback callback) {
        final Map<String, List<String>> groups = getCachedDesignerGroups(category, gender);
        // The request sends "" for a null gender, while the cache key from groupKey uses "all".
        load(service().getDesigners(cc(), ll(), gender == null ? "" : gender.getRawValue(), category), new JsonAction() {
            @Override
            public void apply(JsonObject data) {
                // Same fallback as for stores: without a "designers" object the groups stay as
                // they were.
                if (data.has("designers") && data.get("designers").isJsonObject()) {
                    fillGroups(groups, data.getAsJsonObject("designers"));
                }
            }
        }, callback);
    }

    public static void loadRecentDesigners(LoadCallback callback) {
        load(service().getRecentSearchMDS(cc(), ll()), new JsonAction() {
            @Override
            public void apply(JsonObject data) {
                // Recent designers come from the shared recent-search response under "designers";
                // only the grouped maps are updated.
                putSection(DESIGNER_GROUPS, PercentFormatter.format("RCNT"), names(data, "designers"));
            }
        }, callback);
    }

    public static void loadLikedDesigners(LoadCallback callback) {
        load(service().getFavDesigners(cc(), ll()), new JsonAction() {
            @Override
            public void apply(JsonObject data) {
                // Clearing and then adding keeps the same list instance and replaces its contents.
                FAV_DESIGNERS.clear();
                FAV_DESIGNERS.addAll(names(data, "favs"));
                putSection(DESIGNER_GROUPS, PercentFormatter.format("FAV"), names(data, "favs"));
            }
        }, callback);
    }

    public static void loadBlockedDesigners(LoadCallback callback) {
        load(service().getBlockDesigners(cc(), ll(), 500), new JsonAction() {
            @Override
            public void apply(JsonObject data) {
                putSection(DESIGNER_GROUPS, PercentFormatter.format("BLK"), names(data, "blocks"));
            }
        }, callback);
    }

    /**
     * The favourite designer names last loaded.
     */
    public static List<String> getFavoriteDesigners() {
        // Returns a copy, so callers cannot change the cached names.
        return new ArrayList<>(FAV_DESIGNERS);
    }

    // ---- designers ----

    public static void loadDesigner(String durl, ResponseCallback2<? super DesignerBean> callback) {
        run(service().getDesignerInfo(cc(), ll(), durl), callback);
    }

    /**
     * Favourites a designer (favorite true) or takes it off the favourites.
     */
    public static void setFavorite(String designer, boolean favorite, ResponseCallback2<? super JsonObject> callback) {
        // Like favoriteMerchant, this updates no cache.
        run(service().likeDesigner(cc(), ll(), favorite ? "fav" : "unfav", designer), callback);
    }

    public static void updateFavorite(String designer, boolean favorite, ResponseCallback2<? super JsonObject> callback) {
        setFavorite(designer, favorite, callback);
    }

    /**
     * Blocks a designer (blocked true) or lifts the block.
     */
    public static void updateBlock(String designer, boolean blocked, ResponseCallback2<? super JsonObject> callback) {
        // Sends "block" or "unblock"; the blocked section changes only on the next
        // loadBlockedDesigners.
        run(service().blockDesigner(cc(), ll(), blocked ? "block" : "unblock", designer), callback);
    }

    /**
     * Favourite designers of the onboarding and closet pages.
     */
    public static void setFavDesigner(boolean favorite, String designer, ResponseCallback2<? super JsonObject> callback) {
        // A different endpoint from setFavorite, sent the same "fav"/"unfav" words.
        run(service().userActionDesigner(cc(), ll(), favorite ? "fav" : "unfav", designer), callback);
    }

    public static void findFavDesigner(String designers, ResponseCallback2<? super ApiResponseBean<List<FavDesignerBean>>> callback) {
        run(service().getDesignersByName(cc(), ll(), designers), callback);
    }

    /**
     * The favourite designers of a user, uid 0 meaning the signed-in user.
     */
    public static void loadFavDesigners(int uid, int amount, ResponseCallback2<? super ApiResponseBean<List<FavDesignerBean>>> callback) {
        UserBean user = ZenmeTixApp.getInstance().getUser();
        // Example: uid 0 with a signed-in user whose uid is 42 sends 42; uid 0 with no user sends
        // 0; a non-zero uid is sent as given.
        int who = uid != 0 || user == null ? uid : user.getUid();
        run(service().getUserFavDesigners(cc(), ll(), who, amount, 0), callback);
    }

    /**
     * Designers offered to pick as favourites (onboarding), amount of them from offset.
     */
    public static void getFavDesigners(int offset, int amount, ResponseCallback2<? super ApiResponseBean<List<FavDesignerBean>>> callback) {
        // The service takes amount before offset, the reverse of this method's parameter order.
        run(service().getSuggestDesigners(cc(), ll(), amount, offset), callback);
    }
}
