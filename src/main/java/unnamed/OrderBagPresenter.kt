/*
 * Issues the bag screen's server calls and reports each parsed answer to the View. Each call goes
 * through run, which routes a success to a lambda and a failure to view.onError, with "" for a
 * null message. estimateShipping remembers the promo code and zip code it was given. Every item
 * change (quantity, remove, save, move) reports the returned summary and then calls
 * loadBagEstimate, which repeats the estimate with those remembered values. Until estimateShipping
 * first runs, both values are empty strings.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.mainmodule.bean.AddressBean
import com.zenmetix.androidapp.mainmodule.bean.BagAddedReturned
import com.zenmetix.androidapp.mainmodule.bean.BagEstimateReturned
import com.zenmetix.androidapp.mainmodule.bean.BagItemsSummaryReturned
import com.zenmetix.androidapp.mainmodule.bean.BagSummaryBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import io.reactivex.Observable

/**
 * Requests of the bag screen: the bag summary (and the saved shipping addresses), the estimate of
 * the bag for a zip code, recently viewed products, and the item changes (quantity, remove, save
 * for later, move to the bag or the wishlist). After each item change the summary is reported and
 * the bag is estimated again with the last zip code. Failures go to onError.
 */
class OrderBagPresenter(private val view: View) {

    interface View {
        fun onBagEstimateLoaded(bagEstimate: BagEstimateReturned)
        fun onBagAdded(bagAddedReturn: BagAddedReturned)
        fun onChargeCreated(charge: Map<String, Any?>)
        fun onRefreshStateChanged(isRefresh: Boolean)
        fun onClientTokenReceived(clientToken: String)
        fun onQuantityUpdated(productBagId: Int)
        fun onProductsLoaded(products: MutableList<ProductBean>)
        fun onError(msg: String)
        fun onBagSummaryLoaded(summaryBean: BagSummaryBean)
        fun onAddressUpdated(address: AddressBean)
        fun onAddressesLoaded(addresses: MutableList<AddressBean>)
    }

    private var promoCode = ""
    private var zipCode = ""

    private fun service() = ApiClient.getInstance().service
    private fun cc() = LocaleUtils.getCountry()
    private fun ll() = LocaleUtils.getLanguage()

    /**
     * This is the single path for every request in this class: a success reaches onResult and a
     * failure reaches the view, and nothing here retries.
     */
    private fun <T> run(call: Observable<T>, onResult: (T) -> Unit) {
        ApiClient.getInstance().execute(call, ResponseCallback(object : ApiCallback<T> {
            override fun onSuccess(data: T) {
                onResult(data)
            }

            override fun onError(code: Int, msg: String?) {
                view.onError(msg ?: "")
            }
        }))
    }

    /**
     * Reports the bag summary; with withAddresses the saved shipping addresses too.
     */
    fun loadBagSummary(withAddresses: Boolean) {
        // A summary the server leaves out is reported as an empty BagSummaryBean, so the view
        // never receives null here.
        run(service().msOrderGetSummary(cc(), ll())) { view.onBagSummaryLoaded(it.summary ?: BagSummaryBean()) }
        if (withAddresses) {
            // Asks for up to 100 addresses from offset 0, with the current country as filter. The
            // two requests run independently, so their answers may arrive in either order.
            run(service().msOrderAddressList(cc(), ll(), 0, 100, cc(), null)) { data: JsonObject ->
                val addresses: MutableList<AddressBean> = if (data.has("data")) Gson().fromJson(
                    data.get("data"), object : TypeToken<MutableList<AddressBean>>() {}.type
                ) else mutableListOf()
                // A response without a "data" key is reported as an empty list, not as an error.
                view.onAddressesLoaded(addresses)
            }
        }
    }

    fun loadProducts() {
        // A response without a "products" key is likewise reported as an empty list.
        run(service().msOrderRecentProducts(cc(), ll())) { data: JsonObject ->
            val products: MutableList<ProductBean> = if (data.has("products")) Gson().fromJson(
                data.get("products"), object : TypeToken<MutableList<ProductBean>>() {}.type
            ) else mutableListOf()
            view.onProductsLoaded(products)
        }
    }

    fun loadBagEstimate() {
        estimateShipping(promoCode, zipCode)
    }

    fun estimateShipping(promoCode: String, zipCode: String) {
        // The values are stored before the request is sent, so a later loadBagEstimate reuses them
        // even if this request fails.
        this.promoCode = promoCode
        this.zipCode = zipCode
        val params = HashMap<String, Any>()
        params["promo_code"] = promoCode
        params["zipcode"] = zipCode
        run(service().msOrderBagEsitmate(cc(), ll(), params)) { view.onBagEstimateLoaded(it) }
    }

    /**
     * Fetches the full saved address, e.g. the one the bag is estimated for.
     */
    fun selectAddress(addressId: Int) {
        run(service().msOrderAddressDetail(cc(), ll(), addressId, null)) { data: JsonObject ->
            if (data.has("data")) {
                view.onAddressUpdated(Gson().fromJson(data.get("data"), AddressBean::class.java))
            }
        }
    }

    fun updateQuantity(productBagId: Int, quantity: Int, productCost: Double) {
        run(service().msOrderEditBagItem(cc(), ll(), productBagId, quantity, productCost)) {
            // The quantity callback comes first, then the summary and the new estimate from
            // onBagChanged.
            view.onQuantityUpdated(productBagId)
            onBagChanged(it)
        }
    }

    fun removeFromBag(productBagId: Int) {
        run(service().msOrderRemoveBagEstItem(cc(), ll(), productBagId)) { onBagChanged(it) }
    }

    fun saveForLater(productBagId: Int) {
        run(service().msOrderSaveForLater(cc(), ll(), productBagId)) { onBagChanged(it) }
    }

    fun moveToBag(productBagId: Int) {
        run(service().msOrderMoveToBag(cc(), ll(), productBagId)) { onBagChanged(it) }
    }

    fun moveToLater(productBagId: Int) {
        run(service().msOrderMoveToWishList(cc(), ll(), productBagId)) { onBagChanged(it) }
    }

    /**
     * Each item change ends here. For example, after removeFromBag the view gets the returned
     * summary, then a fresh estimate with the last promo code and zip code.
     */
    private fun onBagChanged(returned: BagItemsSummaryReturned) {
        view.onBagSummaryLoaded(returned.summary ?: BagSummaryBean())
        loadBagEstimate()
    }
}
