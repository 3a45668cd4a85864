/*
 * Builds the add-to-bag request as a map of form fields with the quantity fixed at 1. It is sent
 * with the user's country and language through the shared ApiClient, which hands the result to the
 * callback.
 */
package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.BagItemsSummaryReturned;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds one piece of an availability to the bag.
 */
public class BagApi {

    public static void addToBag(String currency, String size, double productCost, int availId,
                                ResponseCallback2<? super BagItemsSummaryReturned> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("avail_id", availId);
        // A null size or currency is sent as an empty string, so the map holds no nulls.
        params.put("size", size == null ? "" : size);
        params.put("quantity", 1);
        params.put("product_cost", productCost);
        params.put("currency", currency == null ? "" : currency);
        ApiClient.getInstance().execute(ApiClient.getInstance().getService()
                .msOrderAddBagItem(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), params), callback);
    }
}
