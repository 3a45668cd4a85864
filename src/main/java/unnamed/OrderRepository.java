/*
 * Sends a bag estimate with the given promo code to the server and passes the answer to the
 * caller's callback.
 */
package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned;

import java.util.HashMap;
import java.util.Map;

/**
 * The bag estimate with a promo code applied.
 */
public class OrderRepository {

    public static void estimateWithCoupon(String promoCode, String zipCode, ResponseCallback2<? super BagEstimateReturned> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("promo_code", promoCode);
        // A null zip code leaves the key out entirely, while promoCode is put in even when it is
        // null.
        if (zipCode != null) {
            params.put("zipcode", zipCode);
        }
        ApiClient.getInstance().execute(ApiClient.getInstance().getService()
                .msOrderBagEsitmate(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), params), callback);
    }
}
