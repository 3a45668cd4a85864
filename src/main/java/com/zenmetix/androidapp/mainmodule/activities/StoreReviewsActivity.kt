/*
 * Shows one merchant's store reviews. onCreate reads the merchant as JSON from the "params" extra,
 * and must do so before initViews and loadReviews, because both dereference merchant with !!.
 * initViews fills the header with the merchant's scores and attaches ReviewAdapter to the shared
 * reviews list. loadReviews then appends the fetched reviews to that same list and refreshes the
 * adapter. Each review row builds its own horizontal photo strip with ImageAdapter, and tapping a
 * photo opens ShowBigImageActivity.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.zenmetix.androidapp.mainmodule.bean.StoreReview
import com.zenmetix.androidapp.view.MSTitleBar
import com.willy.ratingbar.ScaleRatingBar
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.BaseItemAdapter
import unnamed.ImageLoader
import unnamed.MerchantApi
import unnamed.ResponseCallback

class StoreReviewsActivity : BaseActivity() {

    private lateinit var titleBar: MSTitleBar

    private lateinit var recyclerView: RecyclerView

    private lateinit var adapter: ReviewAdapter

    private lateinit var shippingText: TextView
    private lateinit var returnText: TextView
    private lateinit var supportText: TextView
    private lateinit var commentSumText: TextView
    private lateinit var nameText: TextView

    private var merchant: MerchantBean? = null

    /**
     * Passed by reference to ReviewAdapter in initViews, so loadReviews only appends to it and
     * notifies the adapter. Replacing this list would leave the adapter showing the old one.
     */
    private val reviews = ArrayList<StoreReview>()

    /**
     * A subclass keeps the generic List<StoreReview> type at runtime, so Gson can build typed
     * StoreReview elements instead of untyped maps.
     */
    private class ReviewListTypeToken : TypeToken<List<StoreReview>>()

    /**
     * Binds one review row: avatar, texts, star rating, the shipping/return/support badges and an
     * optional photo strip.
     */
    inner class ReviewAdapter(layoutResId: Int, data: MutableList<StoreReview>) : BaseItemAdapter<StoreReview, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: StoreReview) {
            val context = context
            ImageLoader.loadImage(context, helper.itemView.findViewById<View>(R.id.userImage) as ImageView, item.userIconUrl)
            helper.setText(R.id.userNameText, item.username)
                    .setText(R.id.reviewCountryText, item.countryObj.countryName)
                    .setText(R.id.reviewDateText, item.createDateTime)
                    .setText(R.id.reviewContentText, item.messageText)
                    .setText(R.id.reviewTitle, item.title)
            val scaleRatingBar = helper.itemView.findViewById<ScaleRatingBar>(R.id.srb_store_rating)
            scaleRatingBar.rating = item.overall
            // The badge block shows only when at least one flag is true. For example, with only
            // isEasyReturn set, the block is visible, shipSupportGroup is GONE and only returnIcon
            // shows. Every branch sets visibility explicitly, because recycled rows keep whatever
            // the previous item set.
            if (item.isFastShipping || item.isGoodCustomerService || item.isEasyReturn) {
                helper.getView<View>(R.id.shipReturnSupportView).visibility = View.VISIBLE
                if (item.isFastShipping || item.isGoodCustomerService) {
                    helper.getView<View>(R.id.shipSupportGroup).visibility = View.VISIBLE
                } else {
                    helper.getView<View>(R.id.shipSupportGroup).visibility = View.GONE
                }
                helper.getView<View>(R.id.shipIcon).visibility = if (item.isFastShipping) View.VISIBLE else View.GONE
                helper.getView<View>(R.id.supportIcon).visibility = if (item.isGoodCustomerService) View.VISIBLE else View.GONE
                helper.getView<View>(R.id.returnIcon).visibility = if (item.isEasyReturn) View.VISIBLE else View.GONE
            } else {
                helper.getView<View>(R.id.shipReturnSupportView).visibility = View.GONE
            }
            // Each bind creates a new ImageAdapter over the review's own images list. A row with
            // no images hides the strip.
            if (item.images.size > 0) {
                val recyclerView = helper.getView<RecyclerView>(R.id.reviewImagesRecyclerView)
                val imageAdapter = ImageAdapter(R.layout.list_item_view_store_review_photo, item.images)
                imageAdapter.setOnItemClickListener { _, _, position ->
                    if (position >= item.images.size) {
                        return@setOnItemClickListener
                    }
                    // Sends the whole list of the review's photo URLs, not the tapped position.
                    context.startActivity(Intent(context, ShowBigImageActivity::class.java)
                        .putStringArrayListExtra("com.zenmetix.android.extra.PHOTO_URLS", item.images as ArrayList<String?>))
                }
                recyclerView.adapter = imageAdapter
                recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                helper.getView<View>(R.id.reviewImagesRecyclerView).visibility = View.VISIBLE
            } else {
                helper.getView<View>(R.id.reviewImagesRecyclerView).visibility = View.GONE
            }
        }
    }

    private class ImageAdapter(layoutResId: Int, data: MutableList<String>) : BaseItemAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {
            val context = context
            // Loads each photo as a square, with both sides set to the product_image_width_small
            // dimension converted to whole pixels.
            val size = context.resources.getDimension(R.dimen.product_image_width_small).toInt()
            ImageLoader.loadSizedImage(context, helper.getView(R.id.image), item, size, size)
            // The photo layout also holds video and discount views; both are always hidden for
            // review photos.
            helper.getView<View>(R.id.videoIcon).visibility = View.GONE
            helper.getView<View>(R.id.discountImg).visibility = View.GONE
        }
    }

    private fun loadReviews() {
        // Depends on onCreate having set merchant; the request is keyed by the merchant's name.
        MerchantApi.getStoreReviews(merchant!!.name, ResponseCallback(object : ApiCallback<JsonObject> {

            override fun onSuccess(jsonObject: JsonObject) {
                // The "reviews" member is re-serialised to a string and parsed as a
                // List<StoreReview> through the type token.
                val list = Gson().fromJson<List<StoreReview>>(jsonObject.get("reviews").toString(), ReviewListTypeToken().type)

                // Results are appended, so the count shown is reviews.size after the append. An
                // empty result only sets the count text to 0.
                if (list.isNotEmpty()) {
                    reviews.addAll(list)
                    commentSumText.text = getString(R.string.mod_desens_product_comment_sum, reviews.size)
                    adapter.notifyDataSetChanged()
                } else {
                    commentSumText.text = getString(R.string.mod_desens_product_comment_sum, 0)
                }
            }

            // Errors are ignored: the list stays as it was and the count text is not updated.
            override fun onError(errorCode: Int, msg: String?) {}
        }))
    }

    /**
     * 初始化所有UI控件
     */
    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        nameText = findViewById(R.id.tv_name)
        shippingText = findViewById(R.id.tv_xdwl)
        returnText = findViewById(R.id.tv_thfw)
        supportText = findViewById(R.id.tv_kfty)
        commentSumText = findViewById(R.id.tv_comment_sum)
        nameText.text = merchant!!.name
        // Merchant scores are divided by 10 for display. For example, an overall of 45 gives 4.5
        // stars, and a ship of 38 shows as "3.8".
        findViewById<ScaleRatingBar>(R.id.srb_store_rating).rating = (1.0 * merchant!!.overall / 10).toFloat()
        shippingText.text = (1.0 * merchant!!.ship / 10).toString()
        returnText.text = (1.0 * merchant!!.retrn / 10).toString()
        supportText.text = (1.0 * merchant!!.support / 10).toString()
        recyclerView = findViewById(R.id.recycle_view)

        adapter = ReviewAdapter(R.layout.list_item_store_review, reviews)

        titleBar.setTitleResource(R.string.mod_desens_title_reviews)
                .bindDefaultBack()

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Logged-in users go to WriteStoreReviewActivity with this merchant; other users are sent
        // to SignInActivity instead.
        findViewById<View>(R.id.writeButton).setOnClickListener {
            if (ZenmeTixApp.getInstance().isUserLogged) {
                WriteStoreReviewActivity.start(this@StoreReviewsActivity, merchant)
            } else {
                startActivity(Intent(this@StoreReviewsActivity, SignInActivity::class.java))
            }
        }
    }

    private fun loadMerchantFromIntent() {
        val intent = intent
        // Without the extra, finish() is called but execution continues. merchant stays null, so
        // onCreate returns before touching any views.
        if (intent != null && intent.hasExtra("params")) {
            merchant = Gson().fromJson(intent.getStringExtra("params"), MerchantBean::class.java)
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store_reviews)
        loadMerchantFromIntent()
        // Without a merchant the screen has nothing to show
        if (merchant == null) {
            return
        }
        initViews()
        loadReviews()
    }

    /**
     * Runs on every resume, so returning to this screen from another one, such as the review
     * writer, records another screen view.
     */
    override fun onResume() {
        super.onResume()

        // 记录页面的浏览数据
        AnalyticsEvents.screenView(getFirebaseAnalytics(), "store_comments_page")
    }
}
