/*
 * Collects a review of a product, and optionally of a store, then posts both in one request and
 * returns the saved product review to the caller. Setup starts from either a serialized product or
 * a product id in the launch intent. It loads preview data and binds the product header, plus the
 * store header on the id path. Picked photos go into two lists that keep an add-photo placeholder
 * as their last entry. PublishLookService is handed the photos, and a broadcast receiver writes
 * each returned photo URL back into the matching entry. Submission copies ratings, texts, picker
 * choices and toggles into prdReview and storeReview, waits until every photo has a URL, and
 * builds the request map.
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
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.jaygoo.widget.RangeSeekBar
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean
import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean
import com.zenmetix.androidapp.mainmodule.bean.StoreReview
import com.zenmetix.androidapp.service.PublishLookService
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.vo.LookEditorPhotoVo
import com.willy.ratingbar.ScaleRatingBar
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.BaseItemAdapter
import unnamed.ColorUtils
import unnamed.ImageLoader
import unnamed.Logger
import unnamed.MerchantApi
import com.jaygoo.widget.OnRangeChangedListener
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import unnamed.PercentFormatter
import unnamed.ProductApi
import unnamed.ResourceUtils
import unnamed.ResponseCallback
import com.blankj.utilcode.util.ServiceUtils

/**
 * Screen for writing a product review with an optional attached store review. It is started for a
 * result through the Launcher companion and answers with RESULT_OK and the posted review.
 */
class WritePrdReviewActivity : BaseImageActivity(), View.OnClickListener {
    private lateinit var titleBar: MSTitleBar
    private lateinit var prdPhotoView: ImageView
    private lateinit var prdNameTV: TextView
    private lateinit var designerNameTV: TextView
    private lateinit var sizeContentView: RelativeLayout
    private lateinit var prdOverallRatingBar: ScaleRatingBar
    private lateinit var prdReviewContentCountTV: TextView
    private lateinit var prdReviewTitleEt: EditText
    private lateinit var prdReviewContentEt: EditText
    private lateinit var prdSizeFitRangeSeekBar: RangeSeekBar
    private lateinit var prdReviewPhotosView: RecyclerView
    private lateinit var prdReviewPhotoAdapter: PhotoAdapter
    /**
     * Same list instance that prdReviewPhotoAdapter displays, so it is only ever changed in place
     * and then followed by a notify call. The last entry is the add-photo placeholder, and every
     * entry before it is a picked photo.
     */
    private val prdReviewPhotos: MutableList<LookEditorPhotoVo> = ArrayList()
    private lateinit var personalInfoHeightBtn: TextView
    private lateinit var personalInfoWeightBtn: TextView
    private lateinit var personalInfoSizeBtn: TextView
    private lateinit var selectedStoreToReviewBtn: TextView
    private lateinit var cancelStoreBtn: TextView
    private lateinit var storePhotoView: ImageView
    private lateinit var storeOverallRatingBar: ScaleRatingBar
    private lateinit var goodCustomerServiceBtn: TextView
    private lateinit var fastShippingBtn: TextView
    private lateinit var easyReturnBtn: TextView
    private lateinit var storeReviewContentCountTV: TextView
    private lateinit var storeReviewTitleEt: EditText
    private lateinit var storeReviewContentEt: EditText
    private lateinit var storeReviewPhotosView: RecyclerView
    private lateinit var storeReviewPhotoAdapter: PhotoAdapter
    /**
     * Shared with storeReviewPhotoAdapter just like prdReviewPhotos. Assigning a new list here
     * would leave the adapter still showing the old one, so only clear/add/remove are used.
     */
    private var storeReviewPhotos: MutableList<LookEditorPhotoVo> = ArrayList()
    private lateinit var submitBtn: TextView

    /**
     * Set to "PRODUCT" or "STORE" just before the image picker opens, so that onImagesSelected
     * knows which list receives the photos. It is reset to empty once they are placed.
     */
    private var photoTarget = ""
    /**
     * Collects the product review field by field: size fit from the seek bar, height, weight and
     * size from the pickers, and rating, title and message at submit. After a successful post it
     * is the object serialized back to the caller.
     */
    private val prdReview = ProductReviewsBean.PrdReviewBean()
    /**
     * Null means no store is being reviewed. bindStore creates it and the cancel button clears it;
     * submitReview validates and sends the store fields only while it is non-null.
     */
    private var storeReview: StoreReview? = null
    private var product: ProductBean? = null
    /**
     * Each entry pairs a size value at index 0 with its display label at index 1. showSizePicker
     * lists the labels and stores the matching value.
     */
    private var sizeOptions: List<List<String>> = ArrayList()

    /**
     * 接收编辑好的图片
     */
    private val photoReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // Decodes the photo carried in the broadcast and looks it up in both lists with indexOf,
        // which relies on LookEditorPhotoVo equality. Each matching entry gets the new photoUrl in
        // place and only that row is redrawn. A photo found in neither list is ignored.
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO")) {
                val editorPhotoVo = Gson().fromJson(intent.getStringExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO"), LookEditorPhotoVo::class.java)
                val productIndex = prdReviewPhotos.indexOf(editorPhotoVo)
                if (-1 != productIndex) {
                    prdReviewPhotos[productIndex].photoUrl = editorPhotoVo.photoUrl
                    prdReviewPhotoAdapter.notifyItemChanged(productIndex)
                }

                val storeIndex = storeReviewPhotos.indexOf(editorPhotoVo)
                if (-1 != storeIndex) {
                    storeReviewPhotos[storeIndex].photoUrl = editorPhotoVo.photoUrl
                    storeReviewPhotoAdapter.notifyItemChanged(storeIndex)
                }
            }
        }
    }

    /**
     * initViews must run first: loading the product binds text and images into the views it finds,
     * and adds placeholders to lists that the adapters are already holding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.zc_activity_write_product_review)
        initViews()
        loadProductFromIntent()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "write_product_comment_page")
    }

    /**
     * Pairs with the registerReceiver call at the end of initViews, so the receiver is registered
     * for exactly this activity's lifetime.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(photoReceiver)
    }

    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setTitleResource(R.string.write_product_review_title)
        titleBar.bindDefaultBack()
        prdNameTV = findViewById(R.id.tv_pdt_name)
        designerNameTV = findViewById(R.id.tv_pdt_designer_name)
        prdPhotoView = findViewById(R.id.img_pdt_photo)
        sizeContentView = findViewById(R.id.rll_size_content)
        sizeFitDisplayTV = findViewById(R.id.tv_size_fit)
        // Starts at label index 4, the same position the seek bar is set to below and the sizeFit
        // value loadProductFromIntent assigns, so the text, the bar and the stored value agree
        // before any drag.
        sizeFitDisplayTV.text = ResourceUtils.getFormattedString(R.string.prd_size_fit_display, buildSizeFitLabels()[4])
        prdOverallRatingBar = findViewById(R.id.srb_prd_overall_rating)
        prdReviewContentCountTV = findViewById(R.id.tv_prd_content_count)
        prdReviewTitleEt = findViewById(R.id.edt_prd_review_title)
        prdReviewContentEt = findViewById(R.id.edt_prd_review_content)
        // Updates the counter after every edit. Only the current length changes; the "/500" part
        // is fixed text.
        prdReviewContentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                prdReviewContentCountTV.text = ResourceUtils.format("%d/500", editable.length)
            }
        })

        prdSizeFitRangeSeekBar = findViewById(R.id.rsb_range_size)
        prdSizeFitRangeSeekBar.setTickMarkTextArray(arrayOf("", "", "", "", "", "", "", ""))
        // A range of 0 to 8 gives nine whole-number positions, one for each label from
        // buildSizeFitLabels.
        prdSizeFitRangeSeekBar.setRange(0f, 8f)
        prdSizeFitRangeSeekBar.setProgress(4f)
        prdSizeFitRangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
            override fun onRangeChanged(view: RangeSeekBar, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                // The thumb reports fractional values, so they are rounded to the nearest label
                // index. For example, 3.6 becomes 4 and 2.4 becomes 2.
                val pos = Math.round(leftValue)

                Logger.tag("ReviewProductActivity").debug("onRangeChanged: %s", leftValue)
                // Guards the label lookup: only indexes 0 through 8 update sizeFit, the thumb
                // indicator and the display text.
                if (pos < buildSizeFitLabels().size) {
                    prdReview.sizeFit = pos
                    prdSizeFitRangeSeekBar.leftSeekBar.setIndicatorText(buildSizeFitLabels()[pos])
                    sizeFitDisplayTV.text = ResourceUtils.getFormattedString(R.string.prd_size_fit_display, buildSizeFitLabels()[pos])
                }
            }

            override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
                // Snaps the thumb to the rounded position on release. For example, a release at
                // 5.4 resets the progress to 5, which triggers onRangeChanged again with a whole
                // value.
                val pos = Math.round(view.leftSeekBar.progress)
                if (pos < buildSizeFitLabels().size) {
                    prdSizeFitRangeSeekBar.setProgress(pos.toFloat())
                }
            }

            override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {
            }
        })

        // Shows the same starting label on the thumb indicator as in sizeFitDisplayTV.
        prdSizeFitRangeSeekBar.leftSeekBar.setIndicatorText(buildSizeFitLabels()[4])

        prdReviewPhotosView = findViewById(R.id.prd_review_photo_view)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        prdReviewPhotosView.layoutManager = linearLayoutManager

        prdReviewPhotoAdapter = PhotoAdapter(R.layout.zc_item_review_photo, prdReviewPhotos)
        prdReviewPhotoAdapter.addChildClickViewIds(R.id.iv_remove)
        prdReviewPhotosView.adapter = prdReviewPhotoAdapter


        // Only the placeholder tile opens the picker. Taps on real photos do nothing, and the tag
        // tells onImagesSelected to fill the product list.
        prdReviewPhotoAdapter.setOnItemClickListener { _, _, position ->
            if (prdReviewPhotos[position].isEmptyPhoto) {
                photoTarget = "PRODUCT"
                openCameraWithPermission(9)
            }
        }

        // The remove icon is hidden on the placeholder in PhotoAdapter.convert, so only picked
        // photos can be removed here and the trailing placeholder stays.
        prdReviewPhotoAdapter.setOnItemChildClickListener { _, view12, position ->
            if (view12.id == R.id.iv_remove) {
                prdReviewPhotos.removeAt(position)
                prdReviewPhotoAdapter.notifyDataSetChanged()
            }
        }

        personalInfoHeightBtn = findViewById(R.id.btn_personal_info_height)
        personalInfoHeightBtn.setOnClickListener { showHeightPicker() }

        personalInfoWeightBtn = findViewById(R.id.btn_personal_info_weight)
        personalInfoWeightBtn.setOnClickListener { showWeightPicker() }

        personalInfoSizeBtn = findViewById(R.id.btn_personal_info_size)
        personalInfoSizeBtn.setOnClickListener { showSizePicker() }

        cancelStoreBtn = findViewById(R.id.btn_store_review_cancel)
        // Drops the store review entirely: storeReview becomes null so submit skips the store
        // block, the store's photos are discarded, and the store picker button returns.
        cancelStoreBtn.setOnClickListener {
            storeReview = null
            // Keep the list bound to the adapter and restore the "add photo" placeholder
            storeReviewPhotos.clear()
            storeReviewPhotos.add(LookEditorPhotoVo())
            storeReviewPhotoAdapter.notifyDataSetChanged()
            selectedStoreToReviewBtn.visibility = View.VISIBLE
            findViewById<View>(R.id.fl_store_info_content).visibility = View.GONE
            cancelStoreBtn.visibility = View.GONE
        }

        selectedStoreToReviewBtn = findViewById(R.id.btn_selected_store_to_review)
        // Opens a store chooser. The chosen store comes back through onActivityResult under
        // request code 4353, which must match the check there.
        selectedStoreToReviewBtn.setOnClickListener {
            val intent = Intent(this@WritePrdReviewActivity, SingleFragmentActivity::class.java)
                .putExtra("type", 8)
                .putExtra("com.zenmetix.android.extra.IS_SELECTED_STORE", true)
            startActivityForResult(intent, 4353)
        }

        storePhotoView = findViewById(R.id.img_store_photo)
        storeOverallRatingBar = findViewById(R.id.srb_store_overall_rating)
        fastShippingBtn = findViewById(R.id.btn_fast_shipping)
        // Flips the selected state and recolors the label. The flag is also mirrored into
        // storeReview, and bindStore copies the button states back, so both stay in step when the
        // store changes.
        fastShippingBtn.setOnClickListener {
            fastShippingBtn.isSelected = !fastShippingBtn.isSelected
            if (fastShippingBtn.isSelected) {
                fastShippingBtn.setTextColor(-1)
            } else {
                fastShippingBtn.setTextColor(ColorUtils.getColor(R.color.color_white_transparent_50))
            }

            storeReview!!.isFastShipping  = fastShippingBtn.isSelected
        }

        goodCustomerServiceBtn = findViewById(R.id.btn_good_customer_service)
        // Same toggle pattern as fast shipping, feeding isGoodCustomerService.
        goodCustomerServiceBtn.setOnClickListener {
            goodCustomerServiceBtn.isSelected = !goodCustomerServiceBtn.isSelected
            if (goodCustomerServiceBtn.isSelected) {
                goodCustomerServiceBtn.setTextColor(-1)
            } else {
                goodCustomerServiceBtn.setTextColor(ColorUtils.getColor(R.color.color_white_transparent_50))
            }

            storeReview!!.isGoodCustomerService = goodCustomerServiceBtn.isSelected
        }

        easyReturnBtn = findViewById(R.id.btn_easy_return)
        // Same toggle pattern as fast shipping, feeding isEasyReturn.
        easyReturnBtn.setOnClickListener {
            easyReturnBtn.isSelected = !easyReturnBtn.isSelected
            if (easyReturnBtn.isSelected) {
                easyReturnBtn.setTextColor(-1)
            } else {
                easyReturnBtn.setTextColor(ColorUtils.getColor(R.color.color_white_transparent_50))
            }

            storeReview!!.isEasyReturn  = easyReturnBtn.isSelected
        }
        storeReviewContentCountTV = findViewById(R.id.tv_store_review_content_count)
        storeReviewTitleEt = findViewById(R.id.edt_store_review_title)
        storeReviewContentEt = findViewById(R.id.edt_store_review_content)
        storeReviewContentEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                storeReviewContentCountTV.text = ResourceUtils.format("%d/500", editable.length)
            }
        })

        storeReviewPhotosView = findViewById(R.id.store_review_photos_view)
        storeReviewPhotosView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        storeReviewPhotoAdapter = PhotoAdapter(R.layout.zc_item_review_photo, storeReviewPhotos)
        storeReviewPhotoAdapter.addChildClickViewIds(R.id.iv_remove)
        storeReviewPhotosView.adapter = storeReviewPhotoAdapter

        // Store counterpart of the product photo tap handler. It tags the pick with "STORE" so
        // onImagesSelected fills storeReviewPhotos.
        storeReviewPhotoAdapter.setOnItemClickListener { _, _, position ->
            if (storeReviewPhotos[position].isEmptyPhoto) {
                photoTarget = "STORE"
                openCameraWithPermission(9)
            }
        }

        storeReviewPhotoAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.iv_remove) {
                storeReviewPhotos.removeAt(position)
                storeReviewPhotoAdapter.notifyDataSetChanged()
            }
        }

        submitBtn = findViewById(R.id.btn_submit)
        submitBtn.setOnClickListener(this)

        // The action filter is the app's package name, so the receiver gets broadcasts sent with
        // that action. These carry the uploaded photo data.
        val intentFilter = IntentFilter(packageName)
        registerReceiver(photoReceiver, intentFilter)
    }

    /**
     * Rebuilt from string resources on each call. The array index is the seek bar position and
     * also the value stored in prdReview.sizeFit and sent as "fit".
     */
    private fun buildSizeFitLabels(): Array<String> {
        return Array(9) { _ ->
            ""
        }.apply {
            set(0, getString(R.string.pdt_review_size_2_size_small))
            set(1, getString(R.string.pdt_review_size_1_5_size_small))
            set(2, getString(R.string.pdt_review_size_1_size_small))
            set(3, getString(R.string.pdt_review_size_half_size_small))
            set(4, getString(R.string.pdt_review_size_true_to_size))
            set(5, getString(R.string.pdt_review_size_half_size_large))
            set(6, getString(R.string.pdt_review_size_1_size_large))
            set(7, getString(R.string.pdt_review_size_1_5_size_large))
            set(8, getString(R.string.pdt_review_size_2_size_large))
        }
    }

    /**
     * Validates the form in on-screen order and stops at the first problem with a toast, leaving
     * the form as it was. Only after every check passes are the parameters built and the request
     * sent.
     */
    private fun submitReview() {
        // A signed-out user is sent to sign in, and nothing is validated or sent.
        if (!ZenmeTixApp.getInstance().isLoggedIn()) {
            startActivity(Intent(this, SignInActivity::class.java))
        } else {
            // 商品评分
            val rating = prdOverallRatingBar.rating
            // A rating of 0 means the bar was never set, so the review is refused.
            if (rating == 0f) {
                ToastUtils.showShort(R.string.pls_enter_overall_rating)
                return
            }

            prdReview.overall = prdOverallRatingBar.rating

            // 点评标题
            if (prdReviewTitleEt.text.toString().isEmpty()) {
                ToastUtils.showShort(R.string.pls_enter_review_title)
                return
            }

            prdReview.title = prdReviewTitleEt.text.toString()

            // 点评内容
            if (prdReviewContentEt.text.toString().isEmpty()) {
                ToastUtils.showShort(R.string.pls_enter_review_content)
                return
            }
            // Text under five characters gets the same toast as empty text. For example, "good" (4
            // characters) is rejected and "great" is accepted.
            if (prdReviewContentEt.text.toString().length < 5) {
                ToastUtils.showShort(R.string.pls_enter_review_content)
                return
            }

            prdReview.message = prdReviewContentEt.text.toString()

            // 商品点评图片
            val prdReviewPhotoUrls: MutableList<String> = ArrayList()
            // Drops the trailing placeholder, so this needs at least that one entry in the list.
            // With [a, b, placeholder] it yields [a, b].
            val needPostProductPhotos = prdReviewPhotos.subList(0, prdReviewPhotos.size - 1)
            for (photoVo in needPostProductPhotos) {
                // An empty photoUrl means the receiver has not yet delivered that photo's upload
                // result, so submitting waits.
                if (photoVo.photoUrl.isEmpty()) {
                    ToastUtils.showShort(R.string.pls_wait_for_photos_to_upload)
                    return
                } else {
                    prdReviewPhotoUrls.add(photoVo.photoUrl)
                }
            }


            val storeReviewPhotoUrls: MutableList<String> = ArrayList()
            // 如果商店也进行了评论
            storeReview?.let {

                // 评分
                if (storeOverallRatingBar.rating == 0f) {
                    ToastUtils.showShort(R.string.pls_enter_store_overall_rating)
                    return
                }

                it.overall = storeOverallRatingBar.rating

                // 点评标题
                if (storeReviewTitleEt.text.toString().isEmpty()) {
                    ToastUtils.showShort(R.string.pls_enter_store_review_title)
                    return
                }

                it.title = storeReviewTitleEt.text.toString()

                // 点评内容
                if (storeReviewContentEt.text.toString().isEmpty()) {
                    ToastUtils.showShort(R.string.pls_enter_store_review_content)
                    return
                }

                if (storeReviewContentEt.text.toString().length < 5) {
                    ToastUtils.showShort(R.string.pls_enter_store_review_content)
                    return
                }

                it.message = storeReviewContentEt.text.toString()
                // 商店点评图片
                val needPostStorePhotos = storeReviewPhotos.subList(0, storeReviewPhotos.size - 1)

                for (photoVo in needPostStorePhotos) {
                    if (photoVo.photoUrl.isEmpty()) {
                        ToastUtils.showShort(R.string.pls_wait_for_photos_to_upload)
                        return
                    } else {
                        storeReviewPhotoUrls.add(photoVo.photoUrl)
                    }
                }
            }

            // 提交数据
            val params = HashMap<String, Any>()
            // Requires product to be loaded. On the id path that happens only after
            // loadReviewPreview succeeds.
            params["pid"] = product!!.pid

            if (ZenmeTixApp.getInstance().getCurrentUser() != null)
            {
                params["uid"] = ZenmeTixApp.getInstance().getCurrentUser().uid
            }
            params["rate"] = prdReview.overall
            params["headline"] = prdReview.title
            // The message and the product photo URLs are combined by getContentJson into one
            // value.
            params["msg"] = prdReview.getContentJson(prdReviewPhotoUrls)
            params["fit"] = prdReview.sizeFit

            // Height, weight and size are optional: each key is sent only after its picker has set
            // a non-empty value.
            if (prdReview.height.isNotEmpty()) {
                params["height"] = prdReview.height
                prdReview.height
            }

            if (prdReview.weight.isNotEmpty()) {
                params["weight"] = prdReview.weight
                prdReview.weight
            }
            if (prdReview.size.isNotEmpty()) {
                params["size"] = prdReview.size
                prdReview.size
            }

            // 专柜点评
            storeReview?.let {
                // The three store flags are sent as 1 only when on. When off, the key is omitted
                // rather than sent as 0.
                if (it.isFastShipping) {
                    params["fast_shipping"] = 1
                }

                if (it.isGoodCustomerService) {
                    params["good_service"] = 1
                }

                if (it.isEasyReturn) {
                    params["easy_return"] = 1
                }

                params["merchant_rate"] = it.overall
                params["merchant_headline"] = it.title
                params["merchant_msg"] = it.getContentJson(storeReviewPhotoUrls)
                params["merchant_name"] = it.merchant
            }

            // Stops the upload service if it is still running before the post is made.
            if (ServiceUtils.isServiceRunning(PublishLookService::class.java)) {
                ServiceUtils.stopService(PublishLookService::class.java)
            }

            progressHud?.show()
            ProductApi.postReview(params, ResponseCallback(object : ApiCallback<JsonObject> {
                override fun onSuccess(jsonObject: JsonObject) {
                    progressHud?.dismiss()
                    // Only a result of "success" counts. Any other value shows the server's
                    // "error" text and keeps the screen open for another try.
                    val resultCode = jsonObject["result"].asString
                    if (resultCode == "success") {
                        // The server's review id is stored on prdReview before it is serialized,
                        // so the caller gets the posted review with its id.
                        val reviewId = jsonObject["review_id"].asInt
                        prdReview.reviewId = reviewId
                        val intent = Intent()
                        intent.putExtra("com.zenmetix.android.extra.PRODUCT_REVIEW", Gson().toJson(prdReview))
                        setResult(RESULT_OK, intent)
                        finish()
                    } else {
                        val errorDescription = jsonObject["error"].asString
                        ToastUtils.showShort(errorDescription)
                    }
                }

                override fun onError(code: Int, message: String) {
                    progressHud?.dismiss()
                    ToastUtils.showShort(message)
                }
            }))
        }
    }

    /**
     * Draws both photo strips. The placeholder gets the add image with no overlay, spinner or
     * remove icon. A real photo shows its local file with a remove icon.
     */
    private class PhotoAdapter(layoutResId: Int, data: MutableList<LookEditorPhotoVo>) :
        BaseItemAdapter<LookEditorPhotoVo, BaseViewHolder>(layoutResId, data) {
        override  fun convert(holder: BaseViewHolder, item: LookEditorPhotoVo) {
            if (item.isEmptyPhoto){
                holder.getView<View>(R.id.vw_overlay).visibility = View.GONE
                holder.getView<View>(R.id.iv_photo_loading).visibility = View.GONE
                holder.getView<View>(R.id.iv_remove).visibility = View.GONE
                holder.getView<ImageView>(R.id.iv_photo).setImageResource(R.drawable.zc_bg_add)
                holder.getView<ImageView>(R.id.iv_photo).setBackgroundColor(context.resources.getColor(R.color.color_dark_purple))
            }else{
                // The overlay stays visible while the photo has no uploaded URL yet. The
                // receiver's notifyItemChanged redraws the tile once the URL arrives, which hides
                // it.
                if (item.photoUrl.isEmpty()) {
                    holder.getView<View>(R.id.vw_overlay).visibility = View.VISIBLE
                } else {
                    holder.getView<View>(R.id.vw_overlay).visibility = View.GONE
                }
                // Loads the local filePath rather than photoUrl, so a picked photo appears at
                // once, before its upload finishes.
                ImageLoader.loadWithSize(context, holder.getView<ImageView>(R.id.iv_photo), item.filePath, context.resources.getDimension(R.dimen.px_120).toInt(), context.resources.getDimension(R.dimen.px_120).toInt())
                holder.getView<View>(R.id.iv_remove).visibility = View.VISIBLE
                holder.getView<View>(R.id.iv_photo_loading).visibility = View.INVISIBLE
            }
        }
    }


    /**
     * Rebuilds the targeted list as its existing photos, then the newly picked ones, then a fresh
     * placeholder. It then hands the photos to PublishLookService for upload.
     */
    override fun onImagesSelected(photoPaths: ArrayList<String>) {

        // Existing photos exclude the placeholder. A list holding only the placeholder gives an
        // empty list here.
        var existedPhotoVos: List<LookEditorPhotoVo> = ArrayList()

        if (photoTarget == "PRODUCT") {
            if (prdReviewPhotos.size > 1) {
                existedPhotoVos = prdReviewPhotos.subList(0, prdReviewPhotos.size - 1)
            }
        } else if (photoTarget == "STORE") {
            if (storeReviewPhotos.size > 1) {
                existedPhotoVos = storeReviewPhotos.subList(0, storeReviewPhotos.size - 1)
            }
        }

        val willAddPhotoVos: MutableList<LookEditorPhotoVo> = ArrayList()
        for (filePath in photoPaths) {
            val vo = LookEditorPhotoVo(filePath)
            // Duplicates are skipped through LookEditorPhotoVo equality. A path already in the
            // list keeps its existing entry and photoUrl.
            if (!existedPhotoVos.contains(vo)) {
                willAddPhotoVos.add(vo)
            }
        }
        // Existing photos go first. For example, existing [a, b] and picked [b, c] give [a, b, c],
        // then a placeholder is appended below.
        willAddPhotoVos.addAll(0, existedPhotoVos)

        if (photoTarget == "PRODUCT") {
            prdReviewPhotos.clear()
            prdReviewPhotos.addAll(willAddPhotoVos)
            prdReviewPhotos.add(LookEditorPhotoVo())
            prdReviewPhotoAdapter.notifyDataSetChanged()
        } else if (photoTarget == "STORE") {
            storeReviewPhotos.clear()
            storeReviewPhotos.addAll(willAddPhotoVos)
            storeReviewPhotos.add(LookEditorPhotoVo())
            storeReviewPhotoAdapter.notifyDataSetChanged()
        }

        // Cleared so that a later pick is not sent to a stale target. If photoTarget was empty
        // here, neither list changes but the service below is still started.
        photoTarget = ""

        // The service receives the whole willAddPhotoVos list, including photos that were already
        // in the list, not just the new picks.
        val intent = Intent(this@WritePrdReviewActivity, PublishLookService::class.java)
        intent.putExtra("com.zenmetix.android.extra.WILL_POST_PHOTOS", Gson().toJson(willAddPhotoVos))
        startService(intent)
    }


    private lateinit var sizeFitDisplayTV: TextView

    /**
     * Parallel to heightLabels: the picker shows the label at an index and stores the string at
     * the same index. For example, index 2 stores "155-159" as the height parameter.
     */
    private val heightValues: Array<String>
        get() = arrayOf(
            "<150",
            "150-154",
            "155-159",
            "160-164",
            "165-169",
            "170-174",
            "175-179",
            "180-184",
            ">185"
        )

    /**
     * Nine localized labels in the same order as heightValues; the two arrays must keep equal
     * length and order.
     */
    private val heightLabels: Array<String>
        get() = Array(9) { _ ->
            ""
        }.apply {
            set(0, getString(R.string.body_info_height_under150))
            set(1, getString(R.string.body_info_height_150_154))
            set(2, getString(R.string.body_info_height_155_159))
            set(3, getString(R.string.body_info_height_160_164))
            set(4, getString(R.string.body_info_height_165_169))
            set(5, getString(R.string.body_info_height_170_174))
            set(6, getString(R.string.body_info_height_175_179))
            set(7, getString(R.string.body_info_height_180_184))
            set(8, getString(R.string.body_info_height_above185))
        }

    /**
     * Twelve raw weight ranges. The string at the picked index is sent as "weight".
     */
    private  val weightValues: Array<String>
        get() =  arrayOf(
            "<40",
            "40-44",
            "45-49",
            "50-54",
            "55-59",
            "60-64",
            "65-69",
            "70-74",
            "75-79",
            "80-84",
            "85-90",
            ">90"
        )

    /**
     * Twelve labels matching weightValues index for index; a mismatch would show one range and
     * send another.
     */
    private val weightLabels: Array<String>
        get() = Array(12) { _ ->
            ""
        }.apply {
            set(0, getString(R.string.body_info_weight_under40))
            set(1, getString(R.string.body_info_weight_40_44))
            set(2, getString(R.string.body_info_weight_45_49))
            set(3, getString(R.string.body_info_weight_50_54))
            set(4, getString(R.string.body_info_weight_55_59))
            set(5, getString(R.string.body_info_weight_60_64))
            set(6, getString(R.string.body_info_weight_65_69))
            set(7, getString(R.string.body_info_weight_70_74))
            set(8, getString(R.string.body_info_weight_75_79))
            set(9, getString(R.string.body_info_weight_80_84))
            set(10, getString(R.string.body_info_weight_85_90))
            set(11, getString(R.string.body_info_weight_above90))
        }

    /**
     * Supports two launch forms. With a serialized product, the header is bound at once and
     * refreshed from the server. With a product id, nothing is bound until the server answers, and
     * the store from STORE_URL is loaded alongside.
     */
    private fun loadProductFromIntent() {
        if (intent.hasExtra("com.zenmetix.android.extra.PRODUCT")) {
            val productJson = intent.getStringExtra("com.zenmetix.android.extra.PRODUCT")
            product = Gson().fromJson(productJson, ProductBean::class.java)
            // sizeOptions is filled from the product. Each entry holds the value sent as "size"
            // at index 0 and the label shown at index 1.
            sizeOptions = product!!.sizesForStandard
            // Position 4 matches the seek bar's starting position, so a review sent without
            // touching the bar carries the same fit the bar shows.
            prdReview.sizeFit = 4
            prdReviewPhotos.add(LookEditorPhotoVo())
            storeReviewPhotos.add(LookEditorPhotoVo())
            // Size fields stay hidden until the preview response reports whether sizes are
            // reviewed for this product.
            bindProductInfo(false)

            // Refreshes the product by its purl. On this path sizeOptions keeps the value from the
            // intent's product.
            ProductApi.loadReviewPreview(product!!.purl, ResponseCallback(object :
                ApiCallback<ProductDetailBean> {
                override fun onSuccess(prdDetail: ProductDetailBean) {
                    product = prdDetail.product
                    prdReview.sizeFit = 4
                    // A list that holds no more than the placeholder is cleared before the
                    // placeholder is added again, so photos picked before the refresh arrives are
                    // kept. Without the clear, each list would end up with two tiles.
                    if (prdReviewPhotos.size <= 1) {
                        prdReviewPhotos.clear()
                        prdReviewPhotos.add(LookEditorPhotoVo())
                    }
                    if (storeReviewPhotos.size <= 1) {
                        storeReviewPhotos.clear()
                        storeReviewPhotos.add(LookEditorPhotoVo())
                    }
                    // Re-binds with the refreshed product and shows or hides the size section as
                    // the preview response says.
                    bindProductInfo(prdDetail.isReviewSize)
                }

                // A failed refresh is ignored, and the screen keeps the product from the intent.
                override fun onError(code: Int, message: String) {

                }
            }))
        } else if (intent.hasExtra("com.zenmetix.android.extra.PRODUCT_ID")) {
            // The product id is sent as a string; an id of 0 is used when the extra has no int
            // value.
            ProductApi.loadReviewPreview(
                intent.getIntExtra("com.zenmetix.android.extra.PRODUCT_ID", 0).toString(),
                ResponseCallback(object : ApiCallback<ProductDetailBean> {

                    // Everything that the other path sets up at once happens here on success,
                    // including the placeholders. Until then both photo lists are empty.
                    override fun onSuccess(prdDetail: ProductDetailBean) {
                        product = prdDetail.product
                        sizeOptions = product!!.sizesForStandard
                        prdReview.sizeFit = 4
                        prdReviewPhotos.add(LookEditorPhotoVo())
                        storeReviewPhotos.add(LookEditorPhotoVo())
                        bindProductInfo(prdDetail.isReviewSize)
                    }

                    // Without a product there is nothing to review, so the error is shown and the
                    // screen closes.
                    override fun onError(code: Int, message: String) {
                        ToastUtils.showShort(message)
                        finish()
                    }
                })
            )


            // Runs in parallel with the product request. A successful response binds the store and
            // so starts a store review.
            MerchantApi.loadStore(
                intent.getStringExtra("com.zenmetix.android.extra.STORE_URL"),
                ResponseCallback(object : ApiCallback<MerchantBean> {
                    override fun onSuccess(store: MerchantBean) {
                        bindStore(store)
                    }

                    override fun onError(code: Int, message: String) {
                    }
                })
            )
        }
    }

    /**
     * Handles the store chooser started from selectedStoreToReviewBtn. A cancelled result or an
     * empty store JSON leaves the store section unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 4353) {
            if (resultCode == RESULT_OK) {
                val storeJson = data!!.getStringExtra("com.zenmetix.android.extra.STORE")
                if (storeJson != null && storeJson.isNotEmpty()) {
                    val store = Gson().fromJson(storeJson, MerchantBean::class.java)
                    bindStore(store)
                }
            }
        }
    }

    /**
     * Routes clicks on views that use this activity as their listener. The submit button is
     * registered in initViews.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btn_submit) {
            submitReview()
        } else if (view.id == R.id.tv_size_fit) {
            showSizePicker()
        }
    }

    /**
     * Requires product to be set. It draws the cover, product name and designer name, and the flag
     * decides whether the size section is visible.
     */
    private fun bindProductInfo(isReviewSize: Boolean) {
        ImageLoader.load(prdPhotoView.context, prdPhotoView, product!!.cover)
        prdNameTV.text = product!!.name
        designerNameTV.text = product!!.designerDetail!!.name

        if (isReviewSize) {
            sizeContentView.visibility = View.VISIBLE
        } else {
            sizeContentView.visibility = View.GONE
        }
    }

    /**
     * Shows the height labels in a one-column picker. The selected index picks the value from
     * heightValues for prdReview.height and the label for the button, and the button's drawables
     * are cleared.
     */
    private fun showHeightPicker() {
        val heightOptions = Arrays.asList(*heightLabels)
        val setHeightPop =
            OptionsPickerBuilder(this@WritePrdReviewActivity, { options, option2, option3, v ->
                //返回的分别是三个级别的选中位置
                val height = heightValues[options]

                prdReview.height = height
                personalInfoHeightBtn.text = PercentFormatter.format(heightOptions[options])
                personalInfoHeightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }).setCancelText(getString(R.string.cancel_text))
                .setLineSpacingMultiplier(2f)
                .setSubmitText(getString(R.string.finish_text))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_dark_purple))
                .setCancelColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK).build<String>()
        setHeightPop.setPicker(heightOptions)
        setHeightPop.show()
    }

    /**
     * Same flow as showHeightPicker, over weightLabels and weightValues.
     */
    private fun showWeightPicker() {
        val weightOptions = Arrays.asList(*weightLabels)
        val setHeightPop =
            OptionsPickerBuilder(this@WritePrdReviewActivity, { options, option2, option3, v ->
                //返回的分别是三个级别的选中位置
                val weight = weightValues[options]

                prdReview.weight = weight
                personalInfoWeightBtn.text = PercentFormatter.format(weightOptions[options])
                personalInfoWeightBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }).setCancelText(getString(R.string.cancel_text))
                .setLineSpacingMultiplier(2f)
                .setSubmitText(getString(R.string.finish_text))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_dark_purple))
                .setCancelColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK).build<String>()
        setHeightPop.setPicker(weightOptions)
        setHeightPop.show()
    }

    /**
     * Builds the picker list from the label half of each sizeOptions entry, so the picker shows
     * labels while prdReview.size gets the matching value.
     */
    private fun showSizePicker() {
        val sizeLabels: MutableList<String> = ArrayList()
        for (options in sizeOptions) {
            sizeLabels.add(options[1])
        }
        val setHeightPop =
            OptionsPickerBuilder(this@WritePrdReviewActivity, { options, option2, option3, v ->
                //返回的分别是三个级别的选中位置
                for (optionValues in sizeOptions) {
                    // Looks the picked index up by label text, so when two entries share a label
                    // the first one wins.
                    if (optionValues[1] == sizeLabels[options]) {
                        prdReview.size = optionValues[0]
                        personalInfoSizeBtn.text = PercentFormatter.format(optionValues[1])
                        personalInfoSizeBtn.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null,
                            null,
                            null
                        )
                        break
                    }
                }
            }).setCancelText(getString(R.string.cancel_text))
                .setLineSpacingMultiplier(2f)
                .setSubmitText(getString(R.string.finish_text))
                .setSubmitColor(ContextCompat.getColor(this, R.color.color_dark_purple))
                .setCancelColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK).build<String>()
        setHeightPop.setPicker(sizeLabels)
        setHeightPop.show()
    }

    /**
     * Starts a fresh store review for the given store and shows the store section. It can be
     * called again from onActivityResult, replacing any previous store review.
     */
    private fun bindStore(store: MerchantBean) {
        ImageLoader.load(storePhotoView.context, storePhotoView, store.logo)
        // Each bind creates a new StoreReview. Its flags are taken from the toggle buttons, which
        // keep their selected look.
        storeReview = StoreReview()
        storeReview!!.merchant = store.name
        storeReview!!.isFastShipping = fastShippingBtn.isSelected
        storeReview!!.isGoodCustomerService = goodCustomerServiceBtn.isSelected
        storeReview!!.isEasyReturn = easyReturnBtn.isSelected
        selectedStoreToReviewBtn.visibility = View.GONE
        findViewById<View>(R.id.fl_store_info_content).visibility = View.VISIBLE
        cancelStoreBtn.visibility = View.VISIBLE
        // Puts the store name into the content hint through the format string.
        storeReviewContentEt.hint = String.format(
            ResourceUtils.getString(R.string.store_review_content_hint),
            store.name
        )
    }

    /**
     * Both launchers start the screen for a result under request code 4354. On success it returns
     * the serialized review under the PRODUCT_REVIEW extra.
     */
    companion object Launcher {
        /**
         * ctx must be an Activity, since it is cast to start for a result. storeUrl is passed on
         * as-is to MerchantApi.loadStore.
         */
        fun start(ctx: Context, productId: Int, storeUrl: String?) {
            val intent = Intent(ctx, WritePrdReviewActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.PRODUCT_ID", productId)
            intent.putExtra("com.zenmetix.android.extra.STORE_URL", storeUrl)
            (ctx as Activity).startActivityForResult(intent, 4354)
        }

        /**
         * Passes the whole product as JSON, which loadProductFromIntent decodes and binds before
         * its server refresh.
         */
        fun startWithProduct(ctx: Context, product: ProductBean?) {
            val intent = Intent(ctx, WritePrdReviewActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.PRODUCT", Gson().toJson(product))
            (ctx as Activity).startActivityForResult(intent, 4354)
        }
    }
}
