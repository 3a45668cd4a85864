/*
 * Shows a store's reviews in a pull-to-refresh list. getInstanceForStorePage stores the store as
 * JSON in the arguments, and store() parses it back on each load to get the name sent to the
 * server. loadData refills the reviews list in place, notifies the adapter and then reports the
 * new count to the host. A pull to refresh asks the host to reload the store first, then reloads
 * the reviews.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.willy.ratingbar.ScaleRatingBar
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.zenmetix.androidapp.mainmodule.bean.StoreReview

/**
 * The reviews tab of the store page: the store's reviews as the server lists them. Each load tells
 * the host (a ReviewCountListener) the new count; pulling to refresh also asks it to reload the store.
 */
class StoreReviewsFragment : BaseFragment() {

    /**
     * Implemented by the activity that hosts the tab.
     */
    interface ReviewCountListener {
        /**
         * Both calls are skipped without error when the hosting activity does not implement this
         * interface, because the fragment casts with as?.
         */
        fun reloadStore()
        fun onReviewCountChanged(reviewCount: Int)
    }

    /**
     * The adapter is built on this same list, so loadData must clear and refill it rather than
     * assign a new list, or the rows would stop updating.
     */
    private val reviews = ArrayList<StoreReview>()
    private var adapter: ReviewAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null

    /**
     * Parses the arguments on every call; requireArguments throws if no arguments were set, and
     * the key must match the one written in getInstanceForStorePage.
     */
    private fun store(): MerchantBean =
        Gson().fromJson(requireArguments().getString("com.zenmetix.android.extra.STORE"), MerchantBean::class.java)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_store_reviews, container, false)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout!!.setOnRefreshListener {
            (activity as? ReviewCountListener)?.reloadStore()
            loadData()
        }
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycle_view)
        adapter = ReviewAdapter(reviews)
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        return view
    }

    /**
     * Fetches the reviews again; the host may call it before the view exists.
     */
    override fun loadData() {
        // The callbacks use safe calls on refreshLayout and adapter because loadData may finish
        // before onCreateView; the filled list is then shown once the adapter is created on it.
        MerchantApi.getStoreReviews(store().name, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onSuccess(data: JsonObject) {
                refreshLayout?.finishRefresh()
                // A response without a "reviews" key counts as no reviews, so the list empties and
                // the host is told 0.
                val list: List<StoreReview> = if (data.has("reviews")) Gson().fromJson(
                    data.get("reviews"), object : TypeToken<List<StoreReview>>() {}.type
                ) else emptyList()
                reviews.clear()
                reviews.addAll(list)
                adapter?.notifyDataSetChanged()
                (activity as? ReviewCountListener)?.onReviewCountChanged(reviews.size)
            }

            // On failure the earlier reviews stay on screen and the count is not reported; only
            // the refresh spinner stops.
            override fun onError(code: Int, msg: String?) {
                refreshLayout?.finishRefresh()
            }
        }))
    }

    private class ReviewAdapter(data: MutableList<StoreReview>) :
        BaseItemAdapter<StoreReview, BaseViewHolder>(R.layout.list_item_store_review, data) {
        override fun convert(holder: BaseViewHolder, item: StoreReview) {
            ImageLoader.loadImage(context, holder.getView<ImageView>(R.id.userImage), item.userIconUrl)
            holder.setText(R.id.userNameText, item.username)
                .setText(R.id.reviewCountryText, item.countryObj?.countryName)
                .setText(R.id.reviewDateText, item.createDateTime)
                .setText(R.id.reviewTitle, item.title)
                .setText(R.id.reviewContentText, item.messageText)
            holder.getView<ScaleRatingBar>(R.id.srb_store_rating).rating = item.overall
            // The badge row hides only when all three flags are false; for example, a review with
            // only fast shipping shows the row with just the ship icon.
            holder.setGone(R.id.shipReturnSupportView, !(item.isFastShipping || item.isGoodCustomerService || item.isEasyReturn))
            holder.setGone(R.id.shipIcon, !item.isFastShipping)
            holder.setGone(R.id.supportIcon, !item.isGoodCustomerService)
            holder.setGone(R.id.returnIcon, !item.isEasyReturn)
        }
    }

    companion object {
        /**
         * Writes the store as JSON under the same key that store() reads back.
         */
        fun getInstanceForStorePage(store: MerchantBean): StoreReviewsFragment {
            val fragment = StoreReviewsFragment()
            val args = Bundle()
            args.putString("com.zenmetix.android.extra.STORE", Gson().toJson(store))
            fragment.arguments = args
            return fragment
        }
    }
}
