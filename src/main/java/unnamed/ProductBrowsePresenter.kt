/*
 * Presenter that starts product, designer, merchant and banner requests through ProductApi and
 * MerchantApi. Each request wraps a callback in ResponseCallback, and successful results are
 * passed to the ProductBrowseView given at construction. Every onError written here is empty, so
 * the view is told only of successes. Paged product and similar-product results go through
 * callbacks that drop responses for a stale offset and decide between a first page and an appended
 * page.
 */
package unnamed

import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean
import com.zenmetix.androidapp.mainmodule.bean.FavDesignerBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean.ProductListBean
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner

/**
 * The view is held for the presenter's whole life and read directly by the nested callback
 * classes.
 */
class ProductBrowsePresenter(private val view: ProductBrowseView) {
    interface ProductBrowseView {
        fun showFirstPage(products: List<ProductBean>, total: Int, loadmore: Boolean)

        fun appendPage(products: List<ProductBean>, total: Int, loadmore: Boolean)

        fun showBanners(banners: List<Banner>, prds: List<ProductBean>)

        fun showPickProducts(prds: List<ProductBean>)

        fun showMerchant(store: MerchantBean)

        fun showFavDesigners(designers: List<Any?>)

        fun showDesigner(designer: DesignerBean)
    }

    /**
     * Asks the search endpoint for related terms of a gender and hands them to the view as
     * designer suggestions.
     */
    fun loadRelatedProducts(gender: String) {
        ProductApi.searchSsr(gender, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onSuccess(jsonObject: JsonObject) {
                val relateds = jsonObject.getAsJsonArray("relates")
                // Reads relates[0][1] as an array; a missing "relates" key short-circuits to null.
                val ary = relateds?.get(0)?.asJsonArray?.get(1)?.asJsonArray
                val favs = Gson().fromJson<List<List<String>>>(ary, RelatedListTypeToken().type)
                // A null parse result falls back to a list holding one empty list, not to an empty
                // list.
                view.showFavDesigners(favs ?: listOf(emptyList<String>()))
            }

            override fun onError(code: Int, errorMsg: String) {}
        }))
    }

    /**
     * Eight products ordered by "pick"; a null designers argument leaves the filter's designers
     * unset.
     */
    fun loadPickProducts(designers: String?) {
        val filter = FilterBean()
        filter.apply {
            amount = 8
            orderBy = "pick"
        }
        if (designers != null) {
            filter.designers = designers
        }
        ProductApi.loadProducts(filter, ResponseCallback(object : ApiCallback<ProductListBean> {
            override fun onSuccess(pdtLists: ProductListBean) {
                view.showPickProducts(pdtLists.products)
            }

            override fun onError(code: Int, errorMsg: String) {}
        }))
    }

    /**
     * Eight picked products starting at the offset; the "more" link of an empty result asks for
     * the next eight.
     */
    fun loadPickProducts(offset: Int) {
        val filter = FilterBean()
        filter.apply {
            amount = 8
            orderBy = "pick"
            this.offset = offset
        }
        ProductApi.loadProducts(filter, ResponseCallback(object : ApiCallback<ProductListBean> {
            override fun onSuccess(pdtLists: ProductListBean) {
                view.showPickProducts(pdtLists.products)
            }
        }))
    }

    /** Eight picked products of one gender (its raw value). */
    fun loadPickProductsByGender(gender: String) {
        val filter = FilterBean()
        filter.apply {
            amount = 8
            orderBy = "pick"
            // An unknown raw value leaves the FilterBean's default gender in place.
            this.gender = Gender.values().firstOrNull { it.rawValue == gender } ?: this.gender
        }
        ProductApi.loadProducts(filter, ResponseCallback(object : ApiCallback<ProductListBean> {
            override fun onSuccess(pdtLists: ProductListBean) {
                view.showPickProducts(pdtLists.products)
            }
        }))
    }

    /**
     * Tags offered under an empty result: the user's favourite designers on a designer page,
     * otherwise the related searches of the current gender.
     */
    fun loadSuggestTags(designer: String?) {
        if (designer != null) {
            // Only whether designer is null matters; its value is not sent, and 0 is passed as the
            // designer id.
            loadFavDesigners(0)
        } else {
            loadRelatedProducts(LocaleUtils.currentGender().rawValue)
        }
    }

    /**
     * Gives each wanted product without want sizes the signed-in user's saved sizes of its
     * category (clothing "c" or shoes "s") for this gender.
     */
    fun bindWantSizes(gender: String, products: List<ProductBean>) {
        // With no signed-in user nothing is changed. The products are modified in place, not
        // copied.
        val user = ZenmeTixApp.getInstance().getUser() ?: return
        for (product in products) {
            // Only wanted products with null or empty wantSizes are filled; existing sizes are
            // never overwritten.
            if (!product.want || !product.wantSizes.isNullOrEmpty()) continue
            // For example, gender equal to FEMALE's raw value with category "s" takes
            // user.fs_sizes; any other gender or category keeps the current value.
            product.wantSizes = when {
                gender == Gender.FEMALE.rawValue && product.category == "c" -> user.fc_sizes
                gender == Gender.FEMALE.rawValue && product.category == "s" -> user.fs_sizes
                gender == Gender.MALE.rawValue && product.category == "c" -> user.mc_sizes
                gender == Gender.MALE.rawValue && product.category == "s" -> user.ms_sizes
                else -> product.wantSizes
            }
        }
    }

    fun loadFavDesigners(designerId: Int) {
        // Requests up to eight favourite designers; a null list in the response becomes an empty
        // list for the view.
        MerchantApi.loadFavDesigners(designerId, 8, ResponseCallback(object : ApiCallback<ApiResponseBean<List<FavDesignerBean>?>> {
            override fun onSuccess(listApiResponseBean: ApiResponseBean<List<FavDesignerBean>?>) {
                view.showFavDesigners(listApiResponseBean.favDesignerList ?: emptyList())
            }

            override fun onError(code: Int, errorMsg: String) {}
        }))
    }

    fun loadMerchant(murl: String) {
        MerchantApi.loadMerchant(murl, ResponseCallback(object : ApiCallback<MerchantBean> {
            override fun onSuccess(store: MerchantBean) {
                view.showMerchant(store)
            }

            override fun onError(code: Int, errorMsg: String) {}
        }))
    }

    fun loadProducts(filterBean: FilterBean) {
        // The callback keeps this same FilterBean, so its offset and amount decide how the
        // response is shown.
        ProductApi.loadProducts(filterBean, ResponseCallback(ProductsCallback(filterBean, this)))
    }

    fun loadSimilarProducts(filter: FilterBean) {
        // Uses the filter's similarPid as the product to match, and ProductListBean.similars
        // rather than products for the results.
        ProductApi.loadSimilars(filter.similarPid, filter, ResponseCallback(SimilarProductsCallback(filter, this)))
    }

    fun loadDesigner(durl: String) {
        MerchantApi.loadDesigner(durl, ResponseCallback(DesignerCallback(durl, this)))
    }

    /**
     * pList is not used in the request; it is passed through unchanged to showBanners with the
     * parsed banners.
     */
    fun loadBanners(gender: String, pList: List<ProductBean>) {
        ProductApi.postponeSearch(gender, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onSuccess(jsonObject: JsonObject) {
                val banners = jsonObject.getAsJsonArray("banners")
                val bannerList = Gson().fromJson<List<Banner>>(banners, BannerListTypeToken().type)
                view.showBanners(bannerList ?: emptyList(), pList)
            }

            override fun onError(code: Int, errorMsg: String) {}
        }))
    }

    /**
     * Subclassing TypeToken keeps the generic List type at runtime so Gson can parse the list
     * elements.
     */
    class BannerListTypeToken : TypeToken<List<Banner>>()

    class RelatedListTypeToken : TypeToken<List<List<String>>>()

    class SimilarProductsCallback internal constructor(private val filter: FilterBean, private val presenter: ProductBrowsePresenter) : ApiCallback<ProductListBean> {
        override fun onSuccess(pdtLists: ProductListBean) {
            val products = pdtLists.similars
            // A response whose offset differs from the filter's current offset is dropped, so
            // results that come back late do not land on the wrong page.
            if (pdtLists.offset != filter.offset) return
            if (filter.offset == 0) {
                // More pages are assumed only when a full page came back; with amount 8, receiving
                // 8 gives true and receiving 5 gives false.
                presenter.view.showFirstPage(products, pdtLists.total, products.size == filter.amount)
            } else {
                presenter.view.appendPage(products, pdtLists.total, products.size == filter.amount)
            }
        }

        override fun onError(code: Int, errorMsg: String) {}
    }

    class ProductsCallback internal constructor(private val filter: FilterBean, private val presenter: ProductBrowsePresenter) : ApiCallback<ProductListBean> {
        override fun onSuccess(pdtLists: ProductListBean) {
            val products = pdtLists.products
            val total = pdtLists.total
            // Same stale-offset check as SimilarProductsCallback: a mismatched response is
            // ignored.
            if (pdtLists.offset != filter.offset) return
            // Offset 0 replaces the list shown, and any other offset appends to it; the load-more
            // flag is true only if exactly amount products were returned.
            if (filter.offset == 0) {
                presenter.view.showFirstPage(products, total, products.size == filter.amount)
            } else {
                presenter.view.appendPage(products, total, products.size == filter.amount)
            }
        }

        override fun onError(code: Int, errorMsg: String) {}
    }

    class DesignerCallback internal constructor(private val durl: String, private val presenter: ProductBrowsePresenter) : ApiCallback<DesignerBean> {
        override fun onSuccess(designer: DesignerBean) {
            // TextUtils.isEmpty is true for null or "", so the view always gets at least the durl
            // that was requested.
            if (TextUtils.isEmpty(designer.durl)) {
                designer.durl = durl
            }
            presenter.view.showDesigner(designer)
        }

        override fun onError(code: Int, errorMsg: String) {}
    }
}
