/*
 * Shows a product's reviews and replies in a pull-to-refresh list, led by a summary header with
 * the average rating, rater count and size fit. The product arrives as JSON in the launch intent,
 * and reviews are fetched in pages of 20 from the count already held. Each successful page updates
 * the shared reviews list, and refreshEntities flattens it into rows: the header first, then each
 * review followed by its replies. The activity and adapter share one entities list, so a click
 * position indexes it directly. Votes, reports and deletes go to the server and update the rows
 * locally without reloading.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.jaygoo.widget.RangeSeekBar
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean
import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean.PrdReviewBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.mainmodule.entitys.PdtReviewEntity
import com.zenmetix.androidapp.mainmodule.entitys.PdtReviewOverallEntity
import com.zenmetix.androidapp.view.MSTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.willy.ratingbar.ScaleRatingBar
import unnamed.ApiCallback
import unnamed.AnalyticsEvents
import unnamed.DateUtils
import unnamed.ImageLoader
import unnamed.MoreActionsSheet
import unnamed.ProductApi
import unnamed.ResourceUtils
import unnamed.ResponseCallback
import unnamed.UserApi
import com.jaygoo.widget.OnRangeChangedListener
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.scwang.smartrefresh.layout.api.RefreshLayout

class ProductReviewsActivity : BaseActivity() {
    private lateinit var titleBar: MSTitleBar
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var productReviewsAdapter: ProductReviewsAdapter
    private var product: ProductBean? = null
    private var productReviews: ProductReviewsBean? = null
    private lateinit var reportActionsSheetOption: MoreActionsSheet
    /**
     * Called only after the overflow branch of onItemChildClick has stored the clicked review in
     * sheetOption, which is why the !! on sheetOption holds here. The selected option's text is
     * sent as the report reason.
     */
    private val reportActionsListener: MoreActionsSheet.OptionSheetListener =
        object : MoreActionsSheet.OptionSheetListener {
            override fun onOptionSelected(option: SheetOptionBean.OptionBean) {
                UserApi.reportReview(
                    "r",
                    sheetOption!!.getData().getReviewId(),
                    option.txt,
                    ResponseCallback<Any?>())
            }

            override fun onCancel() {}
        }
    /**
     * Set on each overflow click and read later by reportActionsListener, so it always refers to
     * the review whose menu was opened last.
     */
    private var sheetOption: SheetOptionBean<PrdReviewBean>? = null
    /**
     * The same list instance the adapter displays, because both the constructor and
     * refreshEntities hand this list to the adapter. Click positions are only valid as indexes
     * here while that holds.
     */
    private var entities: MutableList<MultiItemEntity> = ArrayList()
    /**
     * Top-level reviews loaded so far. Its size is the paging offset and it is the source that
     * refreshEntities flattens.
     */
    private var reviews: MutableList<PrdReviewBean> = ArrayList<PrdReviewBean>()
    private fun loadReviews() {
        // Without a product, for example when the intent extra was missing, nothing is requested
        // and the list stays empty.
        if (product == null) return
        // The offset is the number of reviews already held, e.g. with 40 loaded the next request
        // asks for 20 starting at 40. A failed request is ignored and leaves the list and header
        // as they were.
        ProductApi.loadReviews(product!!.pid, reviews.size, 20,
            ResponseCallback<ProductReviewsBean>(object : ApiCallback<ProductReviewsBean> {
                override fun onSuccess(productReviewsBean: ProductReviewsBean) {
                    // The latest response also feeds the summary header, so the header shows the
                    // figures from the most recent page.
                    productReviews = productReviewsBean
                    // An empty list is replaced by the response's own list, and later pages are
                    // appended to that same list. onRefresh relies on the empty case to drop old
                    // reviews instead of appending.
                    if (reviews.size == 0) reviews = productReviewsBean.reviews else reviews.addAll(
                        productReviewsBean.reviews
                    )
                    refreshEntities()
                }

                override fun onFailure(code: Int, msg: String?) {}
            }))
    }

    /**
     * Must run before loadReviews, because the load callback calls refreshEntities, which uses the
     * adapter created here.
     */
    private fun initViews() {
        titleBar = findViewById(R.id.title_bar_pdt_reviews)
        titleBar!!.bindDefaultBack().setTitleResource(R.string.tips_reviews)
        recyclerView = findViewById(R.id.rcv_pdt_reviews)
        recyclerView!!.setLayoutManager(LinearLayoutManager(this))
        recyclerView!!.addItemDecoration(NoSpacingItemDecoration())
        refreshLayout = findViewById<SmartRefreshLayout>(R.id.srl_pdt_reviews)
        refreshLayout.setOnRefreshListener { refreshlayout: RefreshLayout -> onRefresh(refreshlayout) }
        productReviewsAdapter = ProductReviewsAdapter(entities)
        // Only these four views report clicks to onItemChildClick; other taps inside a row are
        // handled by listeners set in convert.
        productReviewsAdapter.addChildClickViewIds(
            R.id.btn_up,
            R.id.btn_down,
            R.id.icon_overflow,
            R.id.btn_comment
        )
        recyclerView.adapter = productReviewsAdapter
        productReviewsAdapter!!.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(adapter, view, position)
        }
    }


    private fun onRefresh(refreshlayout: RefreshLayout) {
        // A fresh empty list makes the next request start at offset 0 and makes onSuccess replace
        // the reviews instead of appending.
        reviews = ArrayList()
        loadReviews()
        // The indicator closes after a fixed delay whether or not the load has finished or
        // succeeded.
        refreshlayout.finishRefresh(1500)
    }

    /**
     * The row at position is cast to PdtReviewEntity, so this assumes the clicked row is a review
     * or reply row, not the header.
     */
    private fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        val pdtReview: PrdReviewBean = (entities.get(position) as PdtReviewEntity).pdtReview
        if (view.id == R.id.btn_up) {
            // Up and down share one flag, so a user gets a single vote per review in this screen.
            // The count is raised locally instead of waiting for the server, e.g. up 4 becomes 5
            // and the rebound row shows 5 next to the label.
            if (!pdtReview.isHasReviewed) {
                ProductApi.actionReview(pdtReview.reviewId, 1, ResponseCallback<Any?>())
                val up = pdtReview.up + 1
                (entities.get(position) as PdtReviewEntity).pdtReview.up = up
                (entities.get(position) as PdtReviewEntity).pdtReview.isHasReviewed =
                    true
                productReviewsAdapter!!.notifyItemChanged(position)
            }
        } else if (view.id == R.id.btn_down) {
            if (!pdtReview.isHasReviewed) {
                // Same as the up branch, but action 0 is sent and the down count is raised.
                ProductApi.actionReview(pdtReview.reviewId, 0, ResponseCallback<Any?>())
                val down = pdtReview.down + 1
                (entities.get(position) as PdtReviewEntity).pdtReview.down = down
                (entities.get(position) as PdtReviewEntity).pdtReview.isHasReviewed =
                    true
                productReviewsAdapter!!.notifyItemChanged(position)
            }
        } else if (view.id == R.id.icon_overflow) {
            // The review is stored in sheetOption before the sheet opens, so the listener can read
            // its id when an option is picked.
            sheetOption = SheetOptionBean<PrdReviewBean>(3848)
            sheetOption!!.setData(pdtReview)
            reportActionsSheetOption = MoreActionsSheet(this, sheetOption)
            reportActionsSheetOption.setListener(reportActionsListener)
            reportActionsSheetOption.show()
        } else if (view.id == R.id.btn_comment) {
            // This removes the clicked row, and for a review also its replies. The delete button
            // is shown only on the current user's own reviews.
            ProductApi.deleteReview(pdtReview.reviewId, ResponseCallback<Any?>())
            entities.removeAt(position)
            productReviewsAdapter!!.notifyItemRemoved(position)
            // remove returns true only for a top-level review; then the rows are rebuilt from
            // reviews, which also drops its replies. For other rows only the single removed row
            // goes away.
            if (reviews.remove(pdtReview)) refreshEntities()
        }
    }

    private fun readProductExtra() {
        // Gson returns null for a missing extra or the JSON text null, leaving product null so
        // loadReviews does nothing.
        product = Gson().fromJson(
            intent.getStringExtra("com.zenmetix.android.extra.PRODUCT"),
            ProductBean::class.java
        )
    }

    /**
     * Rebuilds the rows from scratch, e.g. two reviews where the first has two replies give five
     * rows: header, review 1, reply, reply, review 2. Replies are wrapped with the extra false
     * argument.
     */
    private fun refreshEntities() {
        val entities: MutableList<MultiItemEntity> = ArrayList()
        entities.add(PdtReviewOverallEntity(productReviews))
        for (pdtReview in reviews) {
            entities.add(PdtReviewEntity(pdtReview))
            for (pdtChildReview in pdtReview.childReviews) {
                entities.add(PdtReviewEntity(pdtChildReview, false))
            }
        }
        // The field is swapped to the new list before the adapter receives it, so the field and
        // the adapter's data stay the same instance.
        this.entities = entities
        productReviewsAdapter!!.setNewInstance(this.entities)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_reviews)
        // Views first, then the product, then the load, since loadReviews needs both the product
        // and the adapter.
        initViews()
        readProductExtra()
        loadReviews()
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, including returns from screens opened here, not just the first
        // display.
        AnalyticsEvents.screenView(firebaseAnalytics, "product_comments_page")
    }

    /**
     * Binds three row types by number: 5 is the summary header, 6 a top-level review and 7 a
     * reply, each with its own layout registered in init. convert casts each item to the entity
     * class it expects for that type.
     */
    inner class ProductReviewsAdapter(data: MutableList<MultiItemEntity>) :
        BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {
        /**
         * A getter, so the nine strings are fetched again on each access. Index 4 is true to size,
         * lower indexes read small and higher indexes read large, matching the 0 to 8 range of the
         * seek bar.
         */
        private val sizeLabels: Array<String>
            get() = arrayOf(
                getString(R.string.pdt_review_size_2_size_small),
                getString(R.string.pdt_review_size_1_5_size_small),
                getString(R.string.pdt_review_size_1_size_small),
                getString(R.string.pdt_review_size_half_size_small),
                getString(R.string.pdt_review_size_true_to_size),
                getString(R.string.pdt_review_size_half_size_large),
                getString(R.string.pdt_review_size_1_size_large),
                getString(R.string.pdt_review_size_1_5_size_large),
                getString(R.string.pdt_review_size_2_size_large)
            )

        private fun openUserAccount(
            activity: ProductReviewsActivity,
            user: UserBean?,
            view: View?
        ) {
            UserAccountActivity.start(activity, user)
        }

        private fun openUserAccountFromName(
            activity: ProductReviewsActivity,
            user: UserBean?,
            view: View?
        ) {
            UserAccountActivity.start(activity, user)
        }

        private fun openReviewImage(
            pdtReview: PrdReviewBean,
            pdtReviewsAdapter: ProductReviewsAdapter,
            reviewImageAdapter: BaseQuickAdapter<*, *>?,
            view: View?,
            position: Int
        ) {
            // Positions beyond the image list are ignored. position is used only for this check;
            // the viewer receives the whole URL list.
            if (position >= pdtReview.images.size) return
            pdtReviewsAdapter.context.startActivity(
                Intent(pdtReviewsAdapter.context, ShowBigImageActivity::class.java).putStringArrayListExtra(
                    "com.zenmetix.android.extra.PHOTO_URLS",
                    pdtReview.images as ArrayList<String?>
                )
            )
        }

        override fun convert(holder: BaseViewHolder, item: MultiItemEntity) {
            if (item.itemType == 5) {
                val pdtReviews = (item as PdtReviewOverallEntity).pdtReviews
                // rate_avg is read in tenths, e.g. 43 shows 4.3 and sets 4.3 stars. When it is 0
                // neither the text nor the rating bar is updated.
                if (pdtReviews.rate_avg != 0) {
                    holder.setText(
                        R.id.tv_avg_rst,
                        ResourceUtils.format("%.1f", pdtReviews.rate_avg * 0.1)
                    )
                    val scaleRatingBar: ScaleRatingBar = holder.getView(R.id.rating_bar)
                    scaleRatingBar.setRating((pdtReviews.rate_avg * 0.1).toFloat())
                }
                holder.setText(
                    R.id.tv_num_raters,
                    context.getString(R.string.tips_of_review_rst, "" + pdtReviews.total)
                )
                val rangeSeekBar: RangeSeekBar = holder.getView(R.id.seek_bar)
                // The seek bar is disabled and only displays the average fit; fit_avg is the index
                // into sizeLabels, from 0 to 8.
                rangeSeekBar.setEnabled(false)
                rangeSeekBar.setTickMarkTextArray(arrayOf("", "", "", "", "", "", "", ""))
                rangeSeekBar.setRange(0f, 8f)
                rangeSeekBar.setProgress(pdtReviews.fit_avg.toFloat())
                rangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
                    override fun onRangeChanged(
                        view: RangeSeekBar,
                        min: Float,
                        max: Float,
                        isFromUser: Boolean
                    ) {
                        // The thumb value is rounded to the nearest label, e.g. 3.6 gives index 4,
                        // true to size. Values past the last label leave the indicator text
                        // unchanged.
                        val idx = Math.round(min)
                        if (idx < sizeLabels.size) rangeSeekBar.getLeftSeekBar()
                            .setIndicatorText(sizeLabels[idx])
                    }

                    override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
                    override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
                })
                // Sets the indicator directly as well, since the listener is attached after
                // setProgress and may not have run for the current value.
                rangeSeekBar.getLeftSeekBar().setIndicatorText(sizeLabels[pdtReviews.fit_avg])
            } else if (item.itemType == 6) {
                val pdtReview: PrdReviewBean = (item as PdtReviewEntity).pdtReview
                val userBean: UserBean? = pdtReview.user
                if (userBean != null) {
                    ImageLoader.loadAvatar(
                        holder.itemView.context,
                        holder.getView(R.id.icon_avatar),
                        userBean.icon
                    )
                    holder.setText(R.id.tv_author, userBean.username)
                    holder.getView<View>(R.id.icon_avatar).setOnClickListener { view: View? ->
                        openUserAccount(
                            this@ProductReviewsActivity,
                            userBean,
                            view
                        )
                    }
                    holder.getView<View>(R.id.tv_author).setOnClickListener { view: View? ->
                        openUserAccountFromName(
                            this@ProductReviewsActivity,
                            userBean,
                            view
                        )
                    }
                } else {
                    holder.getView<ImageView>(R.id.icon_avatar).setImageDrawable(null)
                    holder.setText(R.id.tv_author, "")
                }
                holder.setText(R.id.tv_location, pdtReview.countryObj.countryName)
                // The stored time is multiplied by 1000 before formatting.
                holder.setText(
                    R.id.tv_review_date,
                    DateUtils.formatTime(pdtReview.createDateTime * 1000)
                )
                (holder.getView<View>(R.id.rating_bar) as ScaleRatingBar)
                    .setRating(pdtReview.overall)
                if (!TextUtils.isEmpty(pdtReview.title)) {
                    holder.setText(R.id.tv_summary, pdtReview.title)
                    holder.getView<View>(R.id.tv_summary).setVisibility(View.VISIBLE)
                } else {
                    holder.getView<View>(R.id.tv_summary).setVisibility(View.GONE)
                }
                if (!TextUtils.isEmpty(pdtReview.messageText)) {
                    holder.setText(R.id.tv_details, pdtReview.messageText)
                    holder.getView<View>(R.id.tv_details).setVisibility(View.VISIBLE)
                } else {
                    holder.getView<View>(R.id.tv_details).setVisibility(View.GONE)
                }
                // A new image adapter is built on every bind, so a recycled row never shows
                // another review's photos.
                if (pdtReview.images.size > 0) {
                    val recyclerView: RecyclerView = holder.getView(R.id.photo_list)
                    val reviewImageAdapter: ReviewImageAdapter =
                        ReviewImageAdapter(R.layout.item_review_photo, pdtReview.images)
                    reviewImageAdapter.setOnItemClickListener { a, v, p ->
                        openReviewImage(
                            pdtReview,
                            this@ProductReviewsAdapter,
                            a,
                            v,
                            p
                        )
                    }
                    recyclerView.adapter = reviewImageAdapter
                    recyclerView.setLayoutManager(
                        LinearLayoutManager(
                            context,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                    )
                    holder.getView<View>(R.id.photo_list).setVisibility(View.VISIBLE)
                } else {
                    holder.getView<View>(R.id.photo_list).setVisibility(View.GONE)
                }
                // -1 means no fit was given and hides the label; any other value is used as an
                // index into sizeLabels.
                if (pdtReview.sizeFit != -1) {
                    holder.setText(R.id.tv_fit, sizeLabels[pdtReview.sizeFit])
                    holder.getView<View>(R.id.tv_fit).setVisibility(View.VISIBLE)
                } else {
                    holder.getView<View>(R.id.tv_fit).setVisibility(View.GONE)
                }
                if (!TextUtils.isEmpty(pdtReview.optionString)) {
                    holder.setText(R.id.tv_options, pdtReview.optionString)
                    holder.getView<View>(R.id.tv_options).setVisibility(View.VISIBLE)
                } else {
                    holder.getView<View>(R.id.tv_options).setVisibility(View.GONE)
                }
                // With a positive count, the count is appended to the label inside the escaped
                // bracket pair; at zero only the plain label is shown.
                if (pdtReview.up > 0) holder.setText(
                    R.id.btn_up,
                    String.format(
                        context.getString(R.string.tips_up_reviews) + "\uff08%d\uff09",
                        pdtReview.up
                    )
                ) else holder.setText(R.id.btn_up, R.string.tips_up_reviews)
                if (pdtReview.down > 0) holder.setText(
                    R.id.btn_down,
                    String.format(
                        context.getString(R.string.tips_down_reviews) + "\uff08%d\uff09",
                        pdtReview.down
                    )
                ) else holder.setText(R.id.btn_down, R.string.tips_down_reviews)
                // The delete button, which reuses the btn_comment id, is shown only when a user is
                // signed in and their uid equals the review author's uid. The null checks run
                // first so neither side is dereferenced when absent.
                if (ZenmeTixApp.getInstance().currentUser != null && userBean != null && userBean.uid == ZenmeTixApp.getInstance()
                        .currentUser.uid
                ) holder.getView<View>(R.id.btn_comment).setVisibility(View.VISIBLE) else holder.getView<View>(
                    R.id.btn_comment
                ).setVisibility(View.GONE)
            } else if (item.itemType == 7) {
                val pdtChildReviewBean = (item as PdtReviewEntity).pdtChildReviewBean
                val userBean: UserBean? = pdtChildReviewBean.user
                val replyUserBean: UserBean? = pdtChildReviewBean.reviewto
                // The reply line is built only when both the author and the replied-to user are
                // present. If either is null, the text view is cleared.
                if (userBean != null && replyUserBean != null) {
                    // Worked example with author abc and replied-to user xy: len1 is 3, namePrefix
                    // is "abc : " with len2 6, and replyPrefix is "abc : @xy" with len3 9. The
                    // text is "abc : @xy  msg"; spans 0 to 3 and 6 to 9 are black, and the
                    // separator and message keep the view's own color.
                    val sb: SpannableStringBuilder = SpannableStringBuilder()
                    val username: String = userBean.username
                    val len1: Int = username.length
                    val namePrefix: String = username + " : "
                    val len2: Int = namePrefix.length
                    val replyPrefix: String = namePrefix + "@" + replyUserBean.username
                    val len3: Int = replyPrefix.length
                    sb.append(replyPrefix + "  " + pdtChildReviewBean.msg)
                    sb.setSpan(ForegroundColorSpan(Color.BLACK), 0, len1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    sb.setSpan(
                        ForegroundColorSpan(Color.BLACK),
                        len2,
                        len3,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    holder.getView<TextView>(R.id.tv_details).setText(sb)
                } else {
                    holder.setText(R.id.tv_details, "")
                }
                // Replies show their own vote counts the same way as reviews. Clicks on them still
                // go through onItemChildClick, which reads the entity's pdtReview.
                if (pdtChildReviewBean.up > 0)
                    holder.setText(R.id.btn_up, String.format(getString(R.string.tips_up_reviews) + "\uff08%d\uff09", pdtChildReviewBean.up))
                else
                    holder.setText(R.id.btn_up, R.string.tips_up_reviews)
                if (pdtChildReviewBean.down > 0)
                    holder.setText(R.id.btn_down, String.format(getString(R.string.tips_down_reviews) + "\uff08%d\uff09", pdtChildReviewBean.down))
                else
                    holder.setText(R.id.btn_down, R.string.tips_down_reviews)
                if (ZenmeTixApp.getInstance().currentUser != null && userBean != null && userBean.uid == ZenmeTixApp.getInstance().currentUser.uid) holder.getView<View>(R.id.btn_comment).setVisibility(View.VISIBLE) else holder.getView<View>(
                    R.id.btn_comment
                ).setVisibility(View.GONE)
            }
        }

        /**
         * Maps each row type number to its layout; the numbers must match the item types of the
         * entities built in refreshEntities.
         */
        init {
            addItemType(5, R.layout.item_product_ratings_overall)
            addItemType(6, R.layout.item_product_ratings)
            addItemType(7, R.layout.item_product_ratings_reply)
        }
    }

    /**
     * Shows one photo per item in the horizontal strip inside a review row.
     */
    private class ReviewImageAdapter(layoutResId: Int, data: MutableList<String?>?) :
        BaseQuickAdapter<String?, BaseViewHolder>(layoutResId, data) {
        protected override fun convert(holder: BaseViewHolder, s: String?) {
            // The same dimension is used for width and height, so each thumbnail is requested
            // square.
            ImageLoader.loadImage(
                context,
                holder.getView<ImageView>(R.id.pdt_image),
                s,
                context.getResources().getDimension(R.dimen.list_item_photo_widget_width)
                    .toInt(),
                context.getResources().getDimension(R.dimen.list_item_photo_widget_width)
                    .toInt()
            )
            // The photo layout also holds a favorite icon and a click area, which are hidden in
            // this list.
            holder.getView<View>(R.id.icon_favorite).setVisibility(View.GONE)
            holder.getView<View>(R.id.click_area).setVisibility(View.GONE)
        }
    }

    private class NoSpacingItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            // Kotlin turns the indexed assignment into Rect.set(0, 0, 0, 0), so every row gets
            // zero offsets on all four sides.
            outRect[0, 0, 0] = 0
        }
    }

    companion object {
        /**
         * Writes the product as JSON under the key readProductExtra reads. A null product becomes
         * the JSON text null and arrives back as null, so the screen opens without loading
         * reviews.
         */
        fun start(ctx: Context, productBean: ProductBean?) {
            val intent: Intent = Intent(ctx, ProductReviewsActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.PRODUCT", Gson().toJson(productBean))
            ctx.startActivity(intent)
        }
    }
}
