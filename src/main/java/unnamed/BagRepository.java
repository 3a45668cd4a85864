package unnamed;

import com.zenmetix.androidapp.mainmodule.bean.BagItemsSummaryReturned;

/**
 * The bag's item count and value for the main screen's badge.
 */
public class BagRepository {

    public static void fetchBagSummary(ResponseCallback2<? super BagItemsSummaryReturned> callback) {
        ApiClient.getInstance().execute(ApiClient.getInstance().getService()
                .msOrderGetSummary(LocaleUtils.getCountry(), LocaleUtils.getLanguage()), callback);
    }
}
