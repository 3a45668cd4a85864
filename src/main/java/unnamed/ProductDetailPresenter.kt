/*
 * Drives a product page through the ProductView callbacks. loadProductDetail fetches the detail
 * and, only after it succeeds, starts the postponed lists, the estimate, the reviews, the comments
 * and the bag summary as separate requests whose answers can arrive in any order. Only the detail
 * request's onError forwards a message to view.onError. loadEstimate and loadReviews are public,
 * so the page can rerun them with new inputs.
 */
package unnamed

import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.bean.BagItemsSummaryReturned
import com.zenmetix.androidapp.mainmodule.bean.BagSummaryBean
import com.zenmetix.androidapp.mainmodule.bean.CommentsReturned
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean
import com.zenmetix.androidapp.mainmodule.bean.ProductEstimateReturned
import com.zenmetix.androidapp.mainmodule.bean.ProductPostponedBean
import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo

/**
 * Loads a product page: the detail, then its later parts (postponed lists, size estimate,
 * reviews, questions and the bag count), and reloads the estimate or the reviews on demand.
 */
class ProductDetailPresenter(private val view: ProductView) {

    /**
     * Implemented by the page. Each method receives the result of one request, and onBagSummary is
     * passed the summary field as it is, so it may be null.
     */
    interface ProductView {
        fun onProductDetailLoaded(prdDetail: ProductDetailBean)
        fun onPostponedLoaded(prdPostponedBean: ProductPostponedBean)
        fun onError(message: String)
        fun onProductEstimateLoaded(productEstimate: ProductEstimateReturned)
        fun onBagSummary(bean: BagSummaryBean?)
        fun onMessagesLoaded(messageVos: List<MessageVo>)
        fun onReviewsLoaded(productReviewsBean: ProductReviewsBean)
    }

    fun loadProductDetail(pid: Int) {
        ProductApi.loadDetailSsr(pid, ResponseCallback(object : ApiCallback<ProductDetailBean> {
            // The follow-up requests need only the pid, but they start here, so a failed detail
            // load leaves all of them unrequested.
            override fun onSuccess(data: ProductDetailBean) {
                view.onProductDetailLoaded(data)
                loadPostponed(pid)
                // Empty params make the first estimate carry only the pid.
                loadEstimate(HashMap(), pid)
                loadReviews(pid)
                loadMessages(pid)
                loadBagSummary()
            }

            override fun onError(code: Int, msg: String?) {
                // A null message reaches the view as an empty string.
                view.onError(msg ?: "")
            }
        }))
    }

    fun loadEstimate(params: Map<String, String>, pid: Int) {
        // Copying into a new map leaves the caller's map unchanged. A "pid" already in params is
        // overwritten: {"zip": "10001", "pid": "7"} with pid 12 sends zip and pid 12.
        val fields = HashMap<String, Any>(params)
        fields["pid"] = pid
        val call = ApiClient.getInstance().service.msOrderProductEstimate(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), fields)
        ApiClient.getInstance().execute(call, ResponseCallback(object : ApiCallback<ProductEstimateReturned> {
            override fun onSuccess(data: ProductEstimateReturned) {
                view.onProductEstimateLoaded(data)
            }
        }))
    }

    fun loadReviews(pid: Int) {
        ProductApi.loadReviews(pid, 0, REVIEW_COUNT, ResponseCallback(object : ApiCallback<ProductReviewsBean> {
            override fun onSuccess(data: ProductReviewsBean) {
                view.onReviewsLoaded(data)
            }
        }))
    }

    private fun loadPostponed(pid: Int) {
        ProductApi.loadPostponedDetail(pid, ResponseCallback(object : ApiCallback<ProductPostponedBean> {
            override fun onSuccess(data: ProductPostponedBean) {
                view.onPostponedLoaded(data)
            }
        }))
    }

    private fun loadMessages(pid: Int) {
        // The pid goes as a string beside 0 and "pd". Each returned comment becomes one MessageVo,
        // in the same order.
        CommentApi.getComments(0, pid.toString(), "pd", ResponseCallback(object : ApiCallback<CommentsReturned> {
            override fun onSuccess(data: CommentsReturned) {
                view.onMessagesLoaded(data.comments.map { MessageVo(it) })
            }
        }))
    }

    private fun loadBagSummary() {
        // Signed-out users get no bag request, so onBagSummary is never called for them.
        if (!ZenmeTixApp.getInstance().isSignedIn()) return
        BagRepository.fetchBagSummary(ResponseCallback(object : ApiCallback<BagItemsSummaryReturned> {
            override fun onSuccess(data: BagItemsSummaryReturned) {
                view.onBagSummary(data.summary)
            }
        }))
    }

    companion object {
        /**
         * Passed with every reviews request, on the first load and on each reload.
         */
        private const val REVIEW_COUNT = 3
    }
}
