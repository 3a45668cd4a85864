package unnamed

import android.util.ArrayMap

/**
 * Writes the order and the membership of a collection's items: moves (one item to the top, or
 * several into a given order) and removals. Results are not reported.
 */
class CollectionRepository {

    /**
     * itemIds are item ids joined by "," in their new order.
     */
    fun moveItems(cid: String?, itemIds: String) {
        ApiClient.getInstance().execute(
            ApiClient.getInstance().service.collectionSortItems(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), cid, itemIds),
            ResponseCallback<Any>()
        )
    }

    fun moveItemToTop(cid: String?, itemId: String) {
        ApiClient.getInstance().execute(ApiClient.getInstance().service.collectionTopItem(cid, itemId), ResponseCallback<Any>())
    }

    /**
     * typ names the kind of item, e.g. "prd".
     */
    fun removeItem(cid: String?, itemId: String, typ: String) {
        val params = ArrayMap<String, String>()
        params["cid"] = cid
        params["itemid"] = itemId
        params["typ"] = typ
        CollectionApi.removeFromCollection(params, ResponseCallback<Any>())
    }
}
