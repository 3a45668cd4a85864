/*
 * Fetches a collection, its items, its comments and a mixed feed, and pushes each result to the
 * view. Every request wraps an ApiCallback in ResponseCallback, and that callback's onSuccess or
 * onFault decides what the view shows. The item loads save the collection id in shared state, so
 * removeItem acts on whichever collection was loaded last. The nested item callbacks read the
 * presenter's view directly and choose between replacing and appending by the request offset.
 * Reordering goes through the repository, while removal, item fetches and submit discard the
 * reply.
 */
package unnamed

import android.util.ArrayMap
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.CommentsReturned
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean
import com.zenmetix.androidapp.mainmodule.bean.LookBean
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo

class CollectionPresenter(iCollectionActivityView: ICollectionActivityView) {
    private val view = iCollectionActivityView
    private val repository = CollectionRepository()

    /**
     * The collection whose items were last loaded; removeItem acts on it.
     */
    private var collectionId: String? = null

    /**
     * Sends the id as a string under "itemid". EmptyObjectCallback discards the reply, so the view
     * is never updated from here.
     */
    fun loadItem(itemId: Int) {
        val map = ArrayMap<String, String>()
        map["itemid"] = "" + itemId
        CollectionApi.getItem(map, ResponseCallback(EmptyObjectCallback()))
    }

    /**
     * Only a successful fetch reaches the view. A fault is just logged and leaves the view as it
     * was.
     */
    fun loadCollection(collectionId: String?) {
        CollectionApi.getCollection(collectionId, ResponseCallback(object : ApiCallback<CollectionBean> {
            override fun onFault(code: Int, message: String?) {
                Logger.debug("onFault: %s", message)
            }

            override fun onSuccess(bean: CollectionBean?) {
                view.showCollection(bean)
            }

        }))
    }

    /**
     * The id is stored before the request, so a later removeItem targets this collection even
     * before the response arrives. Empty strings go in the designer and search-term slots that
     * loadFilteredItems fills from its FilterBean.
     */
    fun loadCollectionItems(amount: Int, offset: Int, collectionId: String?, isOnlyProduct: Boolean?) {
        this.collectionId = collectionId
        CollectionApi.getCollectionItems(amount, offset, collectionId, "", "", isOnlyProduct,
                ResponseCallback(ItemsCallback(offset, this)))
    }

    fun loadFilteredItems(amount: Int, offset: Int, collectionId: String?, isOnlyProduct: Boolean?, filterBean: FilterBean) {
        this.collectionId = collectionId
        CollectionApi.getCollectionItems(amount, offset, collectionId, filterBean.designers, filterBean.searchTerm, isOnlyProduct,
                ResponseCallback(FilteredItemsCallback(offset, this)))
    }

    /**
     * A fault, a null reply and an empty reply all end in showComments with an empty list.
     * Otherwise each comment becomes one MessageVo, in the order received.
     */
    fun loadComments(targetId: Int) {
        CommentApi.loadComments(0, targetId.toString(), "cl", ResponseCallback(object : ApiCallback<CommentsReturned> {
            override fun onFault(code: Int, message: String?) {
                view.showComments(ArrayList())
            }

            override fun onSuccess(returned: CommentsReturned?) {
                val rt = ArrayList<MessageVo>()
                if (returned == null || returned.comments.isEmpty()) {
                    view.showComments(rt)
                    return
                }
                if (returned.comments.isNotEmpty()) {
                    for (commentBean in returned.comments) {
                        rt.add(MessageVo(commentBean))
                    }
                }
                view.showComments(rt)
            }
        }))
    }

    /**
     * On fault, the view gets an empty list and an empty condition. On a null result, the view is
     * not called at all.
     */
    fun loadMixedList(amount: Int, startCondition: String, currentId: String) {
        LookApi.loadUserMedias(amount, null, startCondition, "3", null, currentId, 0, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onFault(code: Int, message: String?) {
                val rt = ArrayList<FeedItem>()

                view.showMixedList(rt, "")
            }

            override fun onSuccess(result: JsonObject?) {
                if (result != null) {
                    val json: JsonArray? = result["resultjsons"]?.asJsonArray
                    // The returned start_condition is handed to the view with the list. A missing
                    // value becomes an empty string.
                    val condition: String? = result["start_condition"]?.asString
                    val rt = ArrayList<FeedItem>()
                    if (json != null) {
                        for (element in json) {
                            val obj = element.asJsonObject
                            // Elements of type "collection" are parsed as CollectionBean. Every
                            // other type is parsed as LookBean and wrapped in LookBeanVo with
                            // true. For example, types [collection, look] yield [CollectionBean,
                            // LookBeanVo].
                            if (obj["type"].asString == "collection") {
                                val listBean = Gson().fromJson<CollectionBean>(obj, CollectionBean::class.java)
                                rt.add(listBean)
                            } else {
                                val l = Gson().fromJson<LookBean>(obj, LookBean::class.java)
                                rt.add(LookBeanVo(l, true))
                            }
                        }
                    }
                    view.showMixedList(rt, condition ?: "")
                }
            }

        }))
    }

    /**
     * The collection is named by its url; the server reads the id from it.
     */
    fun moveItemToTop(collectionUrl: String?, itemId: String) {
        repository.moveItemToTop(collectionUrl, itemId)
    }

    /**
     * Relies on the collectionId saved by the most recent item load. It is sent under "cid", next
     * to the item id under "itemid".
     */
    fun removeItem(itemId: Int) {
        val map = ArrayMap<String, String>()
        map["cid"] = collectionId
        map["itemid"] = "" + itemId
        CollectionApi.removeFromCollection(map, ResponseCallback(EmptyObjectCallback()))
    }

    /**
     * EmptyAckCallback ignores both outcomes, so the caller gets no confirmation.
     */
    fun submit(content: String?, type: String?) {
        CollectionApi.submit(content, type, ResponseCallback(EmptyAckCallback()))
    }

    /**
     * Accepts any reply type and does nothing on success or fault.
     */
    class EmptyObjectCallback : ApiCallback<Any> {
        override fun onFault(code: Int, message: String?) {}

        override fun onSuccess(o: Any?) {}
    }

    /**
     * Offset 0 replaces the shown list; any other offset appends to it. A null bean shows nothing.
     */
    class ItemsCallback(private val offset: Int, private val presenter: CollectionPresenter) : ApiCallback<ItemListBean> {
        override fun onFault(code: Int, message: String?) {
            Logger.debug("onFault: %s", message)
        }

        override fun onSuccess(bean: ItemListBean?) {
            if (bean != null) {
                // The flag passed with the first page is true only above 20 items. With 21 items
                // it is true; with 20 it is false.
                if (offset == 0) presenter.view.showItems(bean.items, bean.items!!.size > 20)
                else presenter.view.appendItems(bean.items)
            }
        }

    }

    /**
     * Handles replies for filtered requests with the same replace-or-append rule on offset as
     * ItemsCallback.
     */
    class FilteredItemsCallback(private val offset: Int, private val presenter: CollectionPresenter) : ApiCallback<ItemListBean> {
        override fun onFault(code: Int, message: String?) {
            Logger.debug("onFault: %s", message)
        }

        override fun onSuccess(bean: ItemListBean?) {
            if (bean != null) {
                if (offset == 0) presenter.view.showItems(bean.items, bean.items!!.size > 20)
                else presenter.view.appendItems(bean.items)
            }
        }

    }

    class EmptyAckCallback : ApiCallback<Any> {
        override fun onFault(code: Int, message: String?) {
        }

        override fun onSuccess(o: Any?) {
        }
    }
}
