/*
 * Lets a user rate one store, pick any of three praise tags, write a headline and text, attach
 * photos, and send the review through MerchantApi. onCreate builds the views first, then initData
 * binds the store either from a JSON extra or after a name lookup. Picked photos go into a list
 * that ends in a placeholder tile and are handed to PublishLookService for upload. photoReceiver
 * writes each uploaded URL back into that list. submitReview refuses to send while any photo still
 * lacks a URL, and on success returns the saved review as JSON to the caller and closes.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.zenmetix.androidapp.mainmodule.bean.StoreReview
import com.zenmetix.androidapp.service.PublishLookService
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.vo.LookEditorPhotoVo
import com.willy.ratingbar.ScaleRatingBar
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.BaseItemAdapter
import unnamed.ColorUtils
import unnamed.ImageLoader
import unnamed.MerchantApi
import unnamed.ResourceUtils
import unnamed.ResponseCallback

class WriteStoreReviewActivity : BaseImageActivity() {

    private lateinit var titleBar: MSTitleBar
    private lateinit var storePhotoView: ImageView
    private lateinit var storeOverallRatingBar: ScaleRatingBar
    private lateinit var fastShippingBtn: TextView
    private lateinit var goodCustomerServiceBtn: TextView
    private lateinit var easyReturnBtn: TextView
    private lateinit var storeReviewTitleEt: EditText
    private lateinit var storeReviewContentEt: EditText
    private lateinit var storeReviewContentCountTV: TextView
    private lateinit var storeReviewPhotosView: RecyclerView
    private lateinit var storeReviewPhotoAdapter: PhotoAdapter
    private lateinit var submitBtn: TextView
    private var merchant: MerchantBean? = null
    /**
     * Collects the tag flags, store name, rating, title and text as the user works. After a
     * successful submit it is replaced by the review the server returns.
     */
    private var storeReview = StoreReview()
    /**
     * Shared by the adapter, the receiver and submitReview. Real photos come first and one empty
     * LookEditorPhotoVo sits last as the add-photo tile, so code that reads only real photos takes
     * subList(0, size - 1).
     */
    private val photos = ArrayList<LookEditorPhotoVo>()
    /**
     * Registered in initViews for an action equal to packageName, and not exported. Each broadcast
     * carries one photo as JSON. It is found in the list with indexOf, so matching depends on
     * LookEditorPhotoVo's equality, and only its photoUrl is copied in. Broadcasts for photos no
     * longer in the list are ignored.
     */
    private val photoReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO")) {
                val photoVo =
                    Gson().fromJson(
                        intent.getStringExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO"),
                        LookEditorPhotoVo::class.java
                    )
                val indexOf = photos.indexOf(photoVo)
                if (-1 != indexOf) {
                    photos[indexOf].photoUrl = photoVo.photoUrl
                    storeReviewPhotoAdapter.notifyItemChanged(indexOf)
                }
            }
        }

    }

    private fun submitReview() {
        // Checks run in this order and stop at the first failure with a toast. Fields that passed
        // earlier checks are already written into storeReview by then.
        if (storeOverallRatingBar.rating == 0f) {
            ToastUtils.showShort(R.string.please_give_a_rating)
            return
        }
        storeReview.overall = storeOverallRatingBar.rating

        if (storeReviewTitleEt.text.toString().isEmpty()) {
            ToastUtils.showShort(R.string.write_summary_hint)
            return
        }

        storeReview.title = storeReviewTitleEt.text.toString()

        // Requires at least five characters of text: "good" (4) is refused and "great" (5) passes.
        if (storeReviewContentEt.text.toString().length < 5) {
            ToastUtils.showShort(R.string.store_review_at_least_five_chars)
            return
        }
        storeReview.message = storeReviewContentEt.text.toString()

        // This local list of URLs shadows the field, so the photo items are read through
        // this.photos.
        val photos = ArrayList<String>()
        // The last item is the "add photo" placeholder
        this.photos.subList(0, this.photos.size - 1).forEach {
            // An empty photoUrl means that photo's upload has not reported back yet, so the whole
            // submit is refused until every photo has a URL.
            if (it.photoUrl.isEmpty()) {
                ToastUtils.showShort(R.string.upload_merchant_review_photos)
                return
            } else {
                photos.add(it.photoUrl)
            }
        }

        val params = HashMap<String, Any>()
        params["name"] = storeReview.merchant
        params["rate"] = storeReview.overall
        params["headline"] = storeReview.title
        params["msg"] = storeReview.getContentJson(photos)

        // Each tag is sent as 1 only when selected. Unselected tags are left out of the map rather
        // than sent as 0.
        if (storeReview.isFastShipping) {
            params["fast_shipping"] = 1
        }
        if (storeReview.isGoodCustomerService) {
            params["good_service"] = 1
        }
        if (storeReview.isEasyReturn) {
            params["easy_return"] = 1
        }

        progressHud?.show()
        MerchantApi.submitStoreReview(params, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onError(code: Int, message: String) {
                progressHud?.dismiss()
                ToastUtils.showShort(message)
            }

            // A successful call is not enough on its own: the body's result field must be
            // "success". Otherwise its error string is shown and the screen stays open.
            override fun onSuccess(result: JsonObject) {
                progressHud?.dismiss()
                val status = result.get("result").asString
                if (status == "success") {
                    val reviewJson = result.getAsJsonObject("review")
                    // The server's copy replaces the local one, and it is what the caller receives
                    // under the STORE_REVIEW extra with RESULT_OK.
                    storeReview = Gson().fromJson(reviewJson, StoreReview::class.java)
                    val intent = Intent()
                    intent.putExtra("com.zenmetix.android.extra.STORE_REVIEW", Gson().toJson(storeReview))
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    ToastUtils.showShort(result.get("error").asString)
                }
            }
        }))
    }

    /**
     * merchant must be set before this runs. The tag toggles may already have set storeReview's
     * flags; this names its store.
     */
    private fun bindStore() {
        titleBar.setTitle(merchant!!.name)
        ImageLoader.load(storePhotoView.context, storePhotoView, merchant!!.logo)
        storeReview.merchant = merchant!!.name
        storeReviewContentEt.hint =
            String.format(ResourceUtils.getString(R.string.store_review_content_hint), merchant!!.name)
    }

    /**
     * Runs after initViews, because it binds views and notifies the adapter. A STORE extra is
     * bound at once. A STORE_NAME extra is looked up first, and if that lookup fails the error is
     * shown and the screen closes.
     */
    private fun initData() {
        val intent = intent
        // STORE holds a full MerchantBean as JSON, as written by startForMerchant. STORE_NAME
        // holds only a name, as written by startForStoreName, and needs a network lookup before
        // bindStore can run.
        if (intent != null && intent.hasExtra("com.zenmetix.android.extra.STORE")) {
            val stringExtra = intent.getStringExtra("com.zenmetix.android.extra.STORE")
            merchant = Gson().fromJson(stringExtra, MerchantBean::class.java)
            bindStore()
        } else if (intent != null && intent.hasExtra("com.zenmetix.android.extra.STORE_NAME")) {
            val name = intent.getStringExtra("com.zenmetix.android.extra.STORE_NAME")
            progressHud?.show()
            MerchantApi.getMerchantByName(name, ResponseCallback(object : ApiCallback<MerchantBean> {
                override fun onError(code: Int, message: String) {
                    progressHud?.dismiss()
                    ToastUtils.showShort(message)
                    finish()
                }

                override fun onSuccess(result: MerchantBean) {
                    progressHud?.dismiss()
                    merchant = result
                    bindStore()
                }
            }))
        }

        // The placeholder is added on every path, before any lookup finishes, so the photo row
        // shows the add tile at once.
        photos.add(LookEditorPhotoVo())
        storeReviewPhotoAdapter.notifyDataSetChanged()
    }

    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.bindDefaultBack()
        storePhotoView = findViewById(R.id.img_store_photo)
        storeOverallRatingBar = findViewById(R.id.srb_store_overall_rating)

        fastShippingBtn = findViewById(R.id.btn_fast_shipping)
        fastShippingBtn.setOnClickListener {
            // All three tags work the same way. A click flips the view's selected state and paints
            // the text white when on, or the normal button color when off. It then copies the
            // state into storeReview.
            fastShippingBtn.isSelected = !fastShippingBtn.isSelected

            if (fastShippingBtn.isSelected) {
                fastShippingBtn.setTextColor(Color.WHITE)
            } else {
                fastShippingBtn.setTextColor(ColorUtils.getColor(R.color.btn_text_color_s))
            }
            storeReview.isFastShipping = fastShippingBtn.isSelected
        }

        goodCustomerServiceBtn = findViewById(R.id.btn_good_customer_service)
        goodCustomerServiceBtn.setOnClickListener {
            goodCustomerServiceBtn.isSelected = !goodCustomerServiceBtn.isSelected

            if (goodCustomerServiceBtn.isSelected) {
                goodCustomerServiceBtn.setTextColor(Color.WHITE)
            } else {
                goodCustomerServiceBtn.setTextColor(ColorUtils.getColor(R.color.btn_text_color_s))
            }
            storeReview.isGoodCustomerService = goodCustomerServiceBtn.isSelected
        }

        easyReturnBtn = findViewById(R.id.btn_easy_return)
        easyReturnBtn.setOnClickListener {
            easyReturnBtn.isSelected = !easyReturnBtn.isSelected

            if (easyReturnBtn.isSelected) {
                easyReturnBtn.setTextColor(Color.WHITE)
            } else {
                easyReturnBtn.setTextColor(ColorUtils.getColor(R.color.btn_text_color_s))
            }
            storeReview.isEasyReturn = easyReturnBtn.isSelected
        }

        storeReviewContentCountTV = findViewById(R.id.tv_store_review_content_count)
        storeReviewTitleEt = findViewById(R.id.edt_store_review_title)
        storeReviewContentEt = findViewById(R.id.edt_store_review_content)
        storeReviewContentEt.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                // Shows the current length against 500; for example, 12 typed characters give
                // "12/500". The count is only displayed, and submitReview does not check it.
                storeReviewContentCountTV.text = ResourceUtils.format("%d/500", s.length)
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

        })

        storeReviewPhotosView = findViewById(R.id.store_review_photos_view)
        storeReviewPhotosView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        storeReviewPhotoAdapter = PhotoAdapter(R.layout.item_look_editor_photo, photos)
        storeReviewPhotoAdapter.addChildClickViewIds(R.id.iv_remove)
        storeReviewPhotosView.adapter = storeReviewPhotoAdapter
        // Only the placeholder calls openCameraWithPermission; taps on real photos do nothing.
        storeReviewPhotoAdapter.setOnItemClickListener { adapter, view, position ->
            if (photos[position].isEmptyPhoto) {
                openCameraWithPermission(9)
            }
        }
        // PhotoAdapter hides the remove icon on the placeholder, so only real photos can be
        // removed and the trailing placeholder stays.
        storeReviewPhotoAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.iv_remove) {
                photos.removeAt(position)
                storeReviewPhotoAdapter.notifyDataSetChanged()
            }
        }
        submitBtn = findViewById(R.id.btn_submit)
        submitBtn.setOnClickListener { submitReview() }
        // Registered here and unregistered in onDestroy, so initViews must run once per instance.
        ContextCompat.registerReceiver(
            this,
            photoReceiver,
            IntentFilter(packageName),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
    }

    override fun onImagesSelected(photoPaths: ArrayList<String>) {
        // Example: photos [A, +] and a pick of [A, B] give new [B], then [A, B] once the kept
        // photos are put in front, then [A, B, +]. Paths already present are skipped, so picking
        // the same photo again adds no duplicate.
        var existedPhotos: List<LookEditorPhotoVo> = ArrayList()
        if (photos.size > 1) {
            // subList is a view of photos, so results must be built before photos.clear().
            // Clearing first would empty existedPhotos too.
            existedPhotos = photos.subList(0, photos.size - 1)
        }
        val results: ArrayList<LookEditorPhotoVo> = ArrayList()
        photoPaths.forEach { s ->
            val photo = LookEditorPhotoVo(s)
            if (!existedPhotos.contains(photo)) {
                results.add(photo)
            }
        }
        results.addAll(0, existedPhotos)
        photos.clear()
        photos.addAll(results)
        photos.add(LookEditorPhotoVo())
        storeReviewPhotoAdapter.notifyDataSetChanged()
        val i = Intent(this, PublishLookService::class.java)
        // By this point results holds both the kept and the new photos, so the service is sent the
        // whole list, not only the new picks.
        i.putExtra("com.zenmetix.android.extra.WILL_POST_PHOTOS", Gson().toJson(results))
        startService(i)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_write_store_review)

        // initViews must come first, because initData notifies the adapter and bindStore writes to
        // views that initViews assigns.
        initViews()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(photoReceiver)
    }

    override fun onResume() {
        super.onResume()
        // Records a screen view each time the screen comes to the front, not only on first open.
        AnalyticsEvents.screenView(firebaseAnalytics, "write_store_comment_page")
    }

    /**
     * Draws one tile per LookEditorPhotoVo from the shared photos list, which the activity changes
     * and then notifies.
     */
    private class PhotoAdapter(layoutResId: Int, data: MutableList<LookEditorPhotoVo>?) :
        BaseItemAdapter<LookEditorPhotoVo, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, vo: LookEditorPhotoVo) {
            // The placeholder tile shows a fixed add-photo image on grey and hides the overlay,
            // the progress layer and the remove icon.
            if (vo.isEmptyPhoto) {
                helper.getView<View>(R.id.view_base).visibility = View.GONE
                helper.getView<View>(R.id.rl_hud).visibility = View.GONE
                helper.getView<View>(R.id.iv_remove).visibility = View.GONE
                helper.getView<ImageView>(R.id.iv_photo).setImageResource(R.mipmap.launch_photo)
                helper.getView<ImageView>(R.id.iv_photo).setBackgroundColor(
                    context.resources.getColor(
                        R.color.main_bg_color_grey
                    )
                )
            } else {
                // The progress layer stays visible until the receiver fills in photoUrl, the same
                // condition submitReview checks.
                if (vo.photoUrl.isEmpty()) {
                    helper.getView<View>(R.id.rl_hud).visibility = View.VISIBLE
                } else {
                    helper.getView<View>(R.id.rl_hud).visibility = View.GONE
                }

                // The preview loads from the local filePath, not the uploaded URL, at a square
                // size taken from feed_item_image_height.
                ImageLoader.loadWithSize(
                    context,
                    helper.getView(R.id.iv_photo),
                    vo.filePath,
                    context.resources.getDimension(R.dimen.feed_item_image_height).toInt(),
                    context.resources.getDimension(R.dimen.feed_item_image_height).toInt()
                )

                helper.getView<View>(R.id.iv_remove).visibility = View.VISIBLE
                helper.getView<View>(R.id.view_base).visibility = View.INVISIBLE
            }
        }

    }

    companion object {
        /**
         * ctx must be an Activity, or the cast fails. The caller gets the result in
         * onActivityResult under request code 4354.
         */
        fun startForMerchant(ctx: Context, bean: MerchantBean?) {
            val intent = Intent(ctx, WriteStoreReviewActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.STORE", Gson().toJson(bean))
            (ctx as Activity).startActivityForResult(intent, 4354)
        }

        /**
         * Behaves exactly like startForMerchant.
         */
        fun start(ctx: Context, bean: MerchantBean?) = startForMerchant(ctx, bean)

        /**
         * Uses the same request code as startForMerchant, so callers handle both in one result
         * branch.
         */
        fun startForStoreName(ctx: Context, name: String?) {
            val intent = Intent(ctx, WriteStoreReviewActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.STORE_NAME", name)
            (ctx as Activity).startActivityForResult(intent, 4354)
        }
    }
}
