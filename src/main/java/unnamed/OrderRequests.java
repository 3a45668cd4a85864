package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenmetix.androidapp.mainmodule.bean.AddressBean;
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned;

import java.util.HashMap;
import java.util.Map;

/**
 * The checkout requests of the address form: add or update an address (sent as the address's
 * JSON fields), the bag estimate for a zip code, and the list of states.
 */
public final class OrderRequests {

    private OrderRequests() {
    }

    public static void addAddress(AddressBean address, ResponseCallback2<? super JsonObject> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService()
                .msOrderAddAddress(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), fields(address)), callback);
    }

    public static void updateAddress(AddressBean address, ResponseCallback2<? super JsonObject> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService()
                .msOrderUpdateAddress(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), fields(address)), callback);
    }

    public static void estimateBag(String promoCode, String zipCode, ResponseCallback2<? super BagEstimateReturned> callback) {
        OrderRepository.estimateWithCoupon(promoCode, zipCode, callback);
    }

    public static void getAddressStates(ResponseCallback2<? super JsonObject> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService()
                .msOrderAddressGetStates(LocaleUtils.getCountry(), LocaleUtils.getLanguage()), callback);
    }

    /** The address's plain JSON fields (id, first_name, street, zip, phone_no...) as form fields. */
    private static Map<String, Object> fields(AddressBean address) {
        Map<String, Object> fields = new HashMap<>();
        for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(address).getAsJsonObject().entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                fields.put(e.getKey(), e.getValue().getAsString());
            }
        }
        return fields;
    }
}
