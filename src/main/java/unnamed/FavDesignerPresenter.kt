/*
 * Each request builds a call from ApiClient's service with the current country and language from
 * LocaleUtils. It runs the call through ApiClient.execute with a ResponseCallback around an
 * ApiCallback, and the results go back to the DesignerListView.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.FavDesignerBean

/**
 * Loads a user's favourite designers page by page (20 from an offset) and the designers suggested
 * to the signed-in user, and saves favourite changes. A failed page load shows an empty page.
 */
class FavDesignerPresenter(private val view: DesignerListView) {

    fun fetchDesigners(uid: Int, offset: Int) {
        val call = ApiClient.getInstance().service.getUserFavDesigners(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), uid, PAGE_SIZE, offset)
        ApiClient.getInstance().execute(call, ResponseCallback(object : ApiCallback<ApiResponseBean<List<FavDesignerBean>>> {
            override fun onSuccess(data: ApiResponseBean<List<FavDesignerBean>>) {
                // A response with no list is passed on as an empty list, so the view gets a list
                // on both success and error.
                view.showDesigners(data.favDesignerList ?: emptyList())
            }

            override fun onError(code: Int, msg: String?) {
                view.showDesigners(emptyList())
            }
        }))
    }

    /**
     * The caller chooses amount here, while favourites always ask for PAGE_SIZE; no onError is
     * given, so a failed request does not reach showSuggestions.
     */
    fun fetchSuggestions(offset: Int, amount: Int) {
        val call = ApiClient.getInstance().service.getSuggestDesigners(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), amount, offset)
        ApiClient.getInstance().execute(call, ResponseCallback(object : ApiCallback<ApiResponseBean<List<FavDesignerBean>>> {
            override fun onSuccess(data: ApiResponseBean<List<FavDesignerBean>>) {
                view.showSuggestions(data.favDesignerList ?: emptyList())
            }
        }))
    }

    fun updateFavDesigner(favorite: Boolean, designer: String) {
        // The bare ResponseCallback means the outcome of the change is not reported to the view.
        MerchantApi.setFavDesigner(favorite, designer, ResponseCallback())
    }

    companion object {
        /**
         * For example, a caller stepping by this size asks for offsets 0, 20 and 40 on successive
         * pages.
         */
        private const val PAGE_SIZE = 20
    }
}
