package unnamed

import com.zenmetix.androidapp.mainmodule.bean.CollectionsRetrund
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean

/**
 * Finds the signed-in user's collections whose name contains a keyword, and adds a product or a
 * saved page to one of them.
 */
class AddItem2CollectionPresenter(private val view: AddItem2CollectionView) {

    /**
     * With a pid the server marks the collections that already hold that product. An empty
     * result, or a failure, reports no collections.
     */
    fun loadCollections(amount: Int, offset: Int, keyword: String?, pid: String?) {
        val api = ApiClient.getInstance()
        api.execute(api.service.getCollections4Keyword(amount, offset, keyword ?: "", pid),
            ResponseCallback(object : ApiCallback<CollectionsRetrund> {
                override fun onSuccess(data: CollectionsRetrund?) {
                    val collections = data?.collections
                    if (collections.isNullOrEmpty()) {
                        view.onCollectionsEmpty()
                    } else {
                        view.onCollectionsLoaded(collections.toMutableList())
                    }
                }

                override fun onError(code: Int, msg: String?) {
                    view.onCollectionsEmpty()
                }
            }))
    }

    /** With a pid the product is added, otherwise the page. */
    fun addItemToCollection(cid: String, pid: String?, page: ItemListBean.PageBean?) {
        if (pid != null) {
            CollectionApi.addProduct(cid, pid, ResponseCallback<Any>())
        } else if (page != null) {
            CollectionApi.addPage(cid, page.title, page.cover, page.link, ResponseCallback<Any>())
        }
    }
}
