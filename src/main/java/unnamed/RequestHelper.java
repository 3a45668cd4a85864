package unnamed;

import com.google.gson.JsonObject;
import com.zenmetix.androidapp.mainmodule.bean.AssistantReturnedBean;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Requests of the older screens that the newer API wrappers do not cover: the address form with
 * ID-card photos, and the shopping assistant's answer for a shared page.
 */
public class RequestHelper {

    /**
     * Adds a shipping address from the text fields and the ID-card photos in one multipart request.
     */
    public static void addAddress2(MultipartBody.Part[] photos, Map<String, RequestBody> fields,
                                   ResponseCallback2<? super JsonObject> callback) {
        ApiClient api = ApiClient.getInstance();
        api.execute(api.getService().msOrderAddAddressWithIds(LocaleUtils.getCountry(), LocaleUtils.getLanguage(),
                photos, fields), callback);
    }

    /**
     * Asks the shopping assistant about a page: its store, the store's products and its offers.
     */
    public static void askShoppingAssistant(String url, ResponseCallback2<? super AssistantReturnedBean> callback) {
        ApiClient api = ApiClient.getInstance();
        api.execute(api.getService().shoppingAssistant(true, url), callback);
    }
}
