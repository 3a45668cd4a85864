package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The signed-in user's favourite and recently searched store names, shared by every merchant
 * list, and the store review post of the older review screen.
 */
public class ShopRepository {

    private static final List<String> FAV_MERCHANTS = new ArrayList<>();
    private static final List<String> RECENT_MERCHANTS = new ArrayList<>();

    /**
     * The live list: it is refilled in place when the favourites are fetched.
     */
    public static List<String> getFavMerchants2() {
        return FAV_MERCHANTS;
    }

    public static List<String> getRecentMerchants() {
        return RECENT_MERCHANTS;
    }

    static void setFavMerchants(List<String> names) {
        FAV_MERCHANTS.clear();
        FAV_MERCHANTS.addAll(names);
    }

    static void setRecentMerchants(List<String> names) {
        RECENT_MERCHANTS.clear();
        RECENT_MERCHANTS.addAll(names);
    }

    /**
     * Posts a store review: the overall rating and the service and shipping ratings.
     */
    public static void postReview(String storeName, String title, String body, int rate, int service, int shipping,
                                  ResponseCallback2<? super com.google.gson.JsonObject> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("name", storeName);
        params.put("headline", title);
        params.put("msg", body);
        params.put("rate", rate);
        params.put("good_service", service);
        params.put("fast_shipping", shipping);
        MerchantApi.submitStoreReview(params, callback);
    }
}
