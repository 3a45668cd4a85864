/*
 * Shows one product's detail page. It parses a product from the launch intent, asks the presenter
 * for the details, and shows them as a header view above a RecyclerView of section entities.
 * productDetail is the shared state: each loaded piece (detail, postponed banners, estimate,
 * reviews, messages) is written into it, and then refreshDetailEntities clears and refills the
 * entities list the adapter shows. Choosing a size goes through ProductEstimateDialog and
 * availabilityListener into addToBagFromSelectedSize. That method posts to BagApi, updates the
 * app-wide bag summary, the badge and a package-name broadcast, and starts an 8-second timer that
 * puts the button labels back. onCreate has to set productDetail, productEstimate and the badge
 * before initViews runs, and the receiver it registers is unregistered in onDestroy.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ResourceUtils
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.MainActivity
import com.zenmetix.androidapp.mainmodule.adapters.ProductDetailAdapter
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.AvailabilityBean
import com.zenmetix.androidapp.mainmodule.bean.AvailabilityBean.OfferBean
import com.zenmetix.androidapp.mainmodule.bean.BagItemsSummaryReturned
import com.zenmetix.androidapp.mainmodule.bean.BagSummaryBean
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.CouponBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean.StoreFrom
import com.zenmetix.androidapp.mainmodule.bean.ProductEstimateReturned
import com.zenmetix.androidapp.mainmodule.bean.ProductEstimateReturned.ProductEstimateAvailBean
import com.zenmetix.androidapp.mainmodule.bean.ProductPostponedBean
import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean
import com.zenmetix.androidapp.mainmodule.bean.ProductReviewsBean.PrdReviewBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean.OptionBean
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo
import com.zenmetix.androidapp.mainmodule.entitys.AvailabilityMoreEntity
import com.zenmetix.androidapp.mainmodule.entitys.PdtAviliEntity
import com.zenmetix.androidapp.mainmodule.entitys.PdtBannerEntity
import com.zenmetix.androidapp.mainmodule.entitys.PdtDesignerEntity
import com.zenmetix.androidapp.mainmodule.entitys.PdtLooksEntity
import com.zenmetix.androidapp.mainmodule.entitys.PdtReviewEntity
import com.zenmetix.androidapp.mainmodule.entitys.PdtReviewOverallEntity
import com.zenmetix.androidapp.mainmodule.entitys.PrdDescriptionEntity
import com.zenmetix.androidapp.mainmodule.entitys.PrdSwiperPrdsEntity
import com.zenmetix.androidapp.mainmodule.entitys.QuestionAnswerEntity
import com.zenmetix.androidapp.view.HeadProductDetailView
import com.zenmetix.androidapp.view.looksview.TagVo
import com.zenmetix.androidapp.vo.LooksDraftBoxVo
import com.zenmetix.androidapp.vo.LooksDraftVo
import com.zenmetix.androidapp.vo.Product2ImageVo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView
import java.util.Timer
import java.util.TimerTask
import unnamed.ActivityResultDispatcher
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.BagApi
import unnamed.BagItem
import unnamed.BaseItemAdapter
import unnamed.CollectionApi
import unnamed.CollectionSelectDialog
import unnamed.ColorUtils
import unnamed.CommentApi
import unnamed.ContextLocaleUtil
import unnamed.CouponCopiedDialog
import unnamed.CouponDataListener
import unnamed.DensityUtils
import unnamed.EstimateActions
import unnamed.ImageLoader
import unnamed.CollectionsType
import unnamed.LevelUpgradeDialog
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import unnamed.MoreActionsSheet
import unnamed.PreferenceManager
import unnamed.ProductApi
import unnamed.ProductAvability
import unnamed.ProductDetailPresenter
import unnamed.ProductEstimateDialog
import unnamed.ResourceStrings
import unnamed.ResponseCallback
import unnamed.ShareData
import unnamed.ShareDialog2
import unnamed.ShareHelper
import unnamed.ShareItemClickListener
import unnamed.ShopConfigRepository
import unnamed.StringNullSafety
import unnamed.UserApi
import unnamed.actionLabelBundle
import unnamed.setTextColorResource

/**
 * Acts as the presenter's view and handles clicks from three sources: the toolbar, the header view
 * and the list's child views. onClick and onItemChildClick route them. The header also calls back
 * through ProductActionListener when a swatch is picked.
 */
class ProductDetailActivity : BaseImageActivity(), ProductDetailPresenter.ProductView, View.OnClickListener,
    CouponDataListener, HeadProductDetailView.ProductActionListener {

    /**
     * Built in a field initializer, so the presenter holds this activity as its view before
     * onCreate runs.
     */
    private val presenter = ProductDetailPresenter(this)
    /**
     * The adapter receives this same list instance in initViews. refreshDetailEntities clears and
     * refills it in place, and the position argument of onItemChildClick indexes it directly.
     */
    private val entities: MutableList<BagItem> = ArrayList()
    private var shareDialog: ShareDialog2? = null
    private var shareInfo: ShareData? = null
    private var shareContent: ShareItemClickListener? = null
    /**
     * Parsed from the launch intent and not replaced on a swatch switch. Its like and want flags
     * drive the heart icon and the header's collection button text.
     */
    private var product: ProductBean? = null
    /**
     * Starts as an empty ProductEstimateReturned in onCreate. It must be non-null before
     * onProductDetailLoaded and the scroll listener read it.
     */
    private var productEstimate: ProductEstimateReturned? = null
    /**
     * Filled in piece by piece by the presenter callbacks. Almost every method dereferences it
     * with !!, so onCreate sets it before anything else can run.
     */
    private var productDetail: ProductDetailBean? = null
    private var optionSheet: MoreActionsSheet? = null
    /**
     * Kept after it is shown so that onProductEstimateLoaded can push refreshed sizes into the
     * open dialog.
     */
    private var selectSizePopup: ProductEstimateDialog? = null
    /**
     * Set just before the report sheet opens, so sheetListener can read the review being reported.
     */
    private var reviewOptions: SheetOptionBean<PrdReviewBean>? = null
    /**
     * Holds only the most recent reset timer. Each successful add replaces it, and
     * resetAddBagButton and onDestroy cancel it.
     */
    private var timer: Timer? = null
    /**
     * Copied from the estimate's option lists. Index 1 is the key into estimate.avails and index 3
     * is the size sent to the bag, so the list needs at least four entries when adding to the bag.
     */
    private var selectedSizeOption: MutableList<String>? = null
    /**
     * Set by onOptionsChanged and cleared by the next onProductEstimateLoaded. That tells the
     * estimate callback to update the popup instead of rebuilding the page.
     */
    private var sizePopupShowing = false
    /**
     * Chooses whether more than four partner availability cards are all shown or cut to four. The
     * tv_more click toggles it.
     */
    private var showAllAvailabilities = false

    /**
     * Listens on the package-name action registered in onCreate. That includes the broadcast this
     * activity sends itself after adding to the bag, so the badge is set a second time with the
     * same count.
     */
    private val receiver2: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // The isInitialized check keeps the receiver from touching the lateinit badge before
            // onCreate has bound it.
            if (intent.hasExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT")
                && this@ProductDetailActivity::bagBadge.isInitialized
            ) {
                // hasExtra has already been checked, so the fallback to the app's stored bag count
                // is used only when the extra isn't an int.
                val count = intent.getIntExtra(
                    "com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT",
                    ZenmeTixApp.getInstance().getBagSummary().count.toInt()
                )
                // A count of zero or less hides the badge with animation instead of showing a
                // number.
                if (count > 0) {
                    bagBadge.setBadgeNumber(count)
                } else {
                    bagBadge.hide(true)
                }
            } else if (intent.hasExtra("com.zenmetix.android.extra.CHANGE_COUNTRY")) {
                // On a country change, the flag is reloaded at the same 68 by 68 size as in
                // initViews, the list is redrawn and the header is rebound with the current
                // detail.
                val activity = this@ProductDetailActivity
                ImageLoader.load(
                    activity,
                    activity.btnCountry,
                    ZenmeTixApp.getInstance().getCountrySetting().countryFlagUrl,
                    68,
                    68
                )
                activity.adapter.notifyDataSetChanged()
                activity.headView.setPdtDetail(activity.productDetail)
            }
        }
    }
    /**
     * All views except bagBadge are assigned in initViews, so reading them before that throws an
     * uninitialized-property error.
     */
    private lateinit var btnLike: ImageView
    private lateinit var btnCountry: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var headView: HeadProductDetailView
    private lateinit var adapter: ProductDetailAdapter
    private lateinit var bottomAddToBagButton: TextView
    private lateinit var bagBadge: Badge
    private lateinit var refreshLayout: SmartRefreshLayout

    /**
     * Used only by the review report sheet. It reads the review stored in reviewOptions and
     * reports its id with the chosen option's text under the kind "r".
     */
    private val sheetListener = object : MoreActionsSheet.OptionSheetListener {
        override fun onOptionSelected(option: OptionBean) {
            val pdtReviewBean = reviewOptions!!.data as PrdReviewBean
            UserApi.reportContent(
                "r",
                pdtReviewBean.reviewId,
                option.txt,
                ResponseCallback()
            )
        }

        override fun onCancel() {}
    }

    /**
     * Shared by ProductEstimateDialog and EstimateActions. onClick also calls it directly for the
     * size guide and the level dialog, so its methods must work without a dialog open.
     */
    private val availabilityListener = object : EstimateActions.Callback {
        override fun onStoreClick(avail: AvailabilityBean) {
            StoreActivity.start(this@ProductDetailActivity, avail.merchantDetail)
        }

        override fun onBuyClick(avail: AvailabilityBean) {
            buyFromAvailability(avail)
        }

        // The chosen availability's display price goes straight into the header. The option list
        // is copied with toMutableList, so the clear() in addToBagFromSelectedSize touches only
        // this activity's copy.
        override fun onSizeSelected(
            avail: ProductEstimateAvailBean,
            sizeOption: List<String>,
            addToBag: Boolean
        ) {
            val activity = this@ProductDetailActivity
            val currentPrice = avail.displayPrice
            activity.headView.tvPrice.text = currentPrice
            activity.selectedSizeOption = sizeOption.toMutableList()
            if (addToBag) {
                activity.addToBagFromSelectedSize()
            }
        }

        override fun onLevelRequired() {
            val program = LevelUpgradeDialog(this@ProductDetailActivity)
            program.show()
        }

        // Reloads the estimate for the new option map. Setting sizePopupShowing first makes the
        // reply update the open popup instead of rebuilding the page.
        override fun onOptionsChanged(map: Map<String, String>) {
            val activity = this@ProductDetailActivity
            activity.sizePopupShowing = true
            val bean = activity.productDetail!!.product
            activity.presenter.loadEstimate(map, bean.pid)
        }

        // btn false is a tap on the offer itself. With a code, it copies the code to the clipboard
        // and shows it in CouponCopiedDialog. Without a code, it opens the store's link and so
        // needs merchantDetail non-null. btn true shares the offer with the store's name, logo and
        // link.
        override fun onOfferClick(avail: AvailabilityBean, offer: OfferBean, btn: Boolean) {
            val activity = this@ProductDetailActivity
            val store = avail.merchantDetail
            if (!btn) {
                if (!TextUtils.isEmpty(offer.code)) {
                    val coupon = CouponBean()
                    coupon.txt = offer.txt
                    coupon.code = offer.code
                    coupon.merchant = store
                    // "clipboard" is the standard clipboard system service name, so the cast to
                    // ClipboardManager holds.
                    val clip = activity.getSystemService("clipboard") as ClipboardManager
                    val data = ClipData.newPlainText("text", offer.code)
                    clip.setPrimaryClip(data)
                    CouponCopiedDialog(activity, coupon).show()
                } else {
                    val url = store!!.url
                    val _url = ZenmeTixUrls.getStoreLinkUrl(url)
                    WebViewOfBrowserActivity.launchWithTitle(activity, _url)
                }
            } else {
                val shareData = ShareData()
                shareData.setTitle(store?.name)
                shareData.setUrl(ShareHelper.buildStoreUrl(store?.name))
                shareData.setContent(offer.txt)
                shareData.setImageUrl(store?.logo)
                val ShareItemClickListener = ShareItemClickListener(activity, shareData)
                val dialog = ShareDialog2(activity)
                dialog.setShareListener(ShareItemClickListener)
                dialog.show()
            }
        }

        override fun onHelpClick() {
            val _url = ZenmeTixUrls.getHelpUrl()
            WebViewOfStaticActivity.start(this@ProductDetailActivity, "", _url)
        }

        // Needs the product's designerDetail to be non-null. onClick also calls this when a
        // non-pre-owned product has no sizes and a collection button is tapped.
        override fun onSizeGuideClick() {
            val activity = this@ProductDetailActivity
            val durl = activity.productDetail!!.product.designerDetail!!.durl
            val gender = activity.productDetail!!.product.gender
            val category = activity.productDetail!!.product.category
            val pid = activity.productDetail!!.product.pid
            val url = ZenmeTixUrls.buildSizeGuideUrl(durl, category, gender, pid)
            WebViewOfStaticActivity.start(activity, activity.getString(R.string.product_size_guide_title), url)
            val key = "OpenSizeChart"
            val str = "PrdPage_AvailPopupSizeGuide"
            val bundle = actionLabelBundle(key, str)
            // Logged under the same "product_product" event name as the page's other product
            // actions; only the action and label in the bundle tell them apart.
            activity.firebaseAnalytics.logEvent("product_product", bundle)
        }

        override fun onSignInClick() {
            val activity = this@ProductDetailActivity
            val signInIntent = Intent(activity, SignInActivity::class.java)
            activity.startActivity(signInIntent)
        }

        override fun onStoreInfoClick(avail: AvailabilityBean) {
            StoreActivity.start(this@ProductDetailActivity, avail.merchantDetail)
        }
    }

    /**
     * Adds the chosen size to the bag. A null selection returns at once, and the option's index-1
     * key must exist in the loaded estimate's avails.
     */
    private fun addToBagFromSelectedSize() {
        if (selectedSizeOption == null) return
        val size = selectedSizeOption!![3]
        val key = selectedSizeOption!![1]
        val avails = productEstimate!!.estimate.avails
        val avail = avails[key]!!
        // A checkout-blocked availability is never added. A two-option sheet opens instead: the
        // share-labelled option opens the availability link in the browser, and the
        // report-labelled option copies a fixed text and shows a toast.
        if (avail.isCheckoutBlock) {
            val actionsSheet = MoreActionsSheet(this, SheetOptionBean<Any>(3846))
            actionsSheet.setListener(object : MoreActionsSheet.OptionSheetListener {
                override fun onOptionSelected(option: OptionBean) {
                    if (option.txt == resources.getString(R.string.product_option_share)) {
                        WebViewOfBrowserActivity.launchWithTitle(
                            this@ProductDetailActivity,
                            ZenmeTixUrls.getAvailabilityLinkUrl(avail.aid)
                        )
                        firebaseAnalytics.logEvent(
                            "product_product",
                            actionLabelBundle("ToMerchant", "BUY FROM STORE'S WEBSITE")
                        )
                    } else if (option.txt == resources.getString(R.string.product_option_report)) {
                        val clip =
                            getSystemService("clipboard") as ClipboardManager
                        val data = ClipData.newPlainText("text", "ZenmeTixVIP")
                        clip.setPrimaryClip(data)
                        ToastUtils.showShort(getString(R.string.link_copied))
                    }
                }

                override fun onCancel() {}
            })
            actionsSheet.show()
            // The chosen option is emptied after the blocked sheet opens.
            selectedSizeOption!!.clear()
            return
        }
        // The currency comes from the app's current country setting, so the request uses whatever
        // country is active at tap time.
        val code = ZenmeTixApp.getInstance().getCountrySetting().currencyCode
        progressHud.show()
        // Analytics records productCost, while the bag request below sends totalCost.
        AnalyticsEvents.addToCart(
            firebaseAnalytics,
            avail.productCost.toDouble(),
            avail.aid,
            avail.name
        )
        // progressHud was shown just before this call and is dismissed in both callbacks, so a
        // failed request clears the spinner without any other change.
        BagApi.addToBag(
            code,
            size,
            avail.totalCost.toDouble(),
            avail.aid,
            ResponseCallback(object : ApiCallback<BagItemsSummaryReturned?> {
                override fun onFailure(i: Int, s: String) {
                    progressHud.dismiss()
                }

                override fun onSuccess(returned: BagItemsSummaryReturned?) {
                    progressHud.dismiss()
                    // If the returned count equals the stored count, it is raised by one. For
                    // example, stored 2 and returned 2 gives 3, while stored 2 and returned 3
                    // stays 3.
                    if (returned!!.summary.count
                            .toInt() == ZenmeTixApp.getInstance().getBagSummary().count
                    ) {
                        ++returned.summary.count
                    }
                    // The summary is saved app-wide before the badge and broadcast use it, so
                    // later reads of getBagSummary see the new count.
                    ZenmeTixApp.getInstance().setBagSummary(returned.summary)
                    if (this@ProductDetailActivity::bagBadge.isInitialized) {
                        bagBadge.setBadgeNumber(returned.summary.count.toInt())
                    }
                    // Both add buttons switch to the "added" label with a bag icon. onClick treats
                    // that label as a request to open the bag until the timer puts the label back.
                    bottomAddToBagButton.setText(R.string.product_added_to_bag)
                    bottomAddToBagButton.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.ic_bag_add),
                        null,
                        null,
                        null
                    )
                    headView.addBagBtn.setText(R.string.product_added_to_bag)
                    headView.addBagBtn.setCompoundDrawablesWithIntrinsicBounds(
                        ResourceUtils.getDrawable(R.mipmap.ic_bag_add),
                        null,
                        null,
                        null
                    )
                    sendBroadcast(
                        Intent(packageName).putExtra(
                            "com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT",
                            returned.summary.count.toInt()
                        )
                    )
                    // Starts the eight-second countdown that calls resetAddBagButton.
                    startResetTimer()
                }
            })
        )
    }

    /**
     * Returns without showing anything while the estimate is null. addToBag tells the dialog
     * whether confirming a size should add it straight to the bag.
     */
    private fun showSelectSizePopup(addToBag: Boolean) {
        if (productEstimate!!.estimate == null) return
        val isLogin = ZenmeTixApp.getInstance().isLogin()
        // isBronze is true only for a logged-in user whose level string is "Bronze". A logged-out
        // user counts as not Bronze.
        val isBronze = (isLogin) && ZenmeTixApp.getInstance().getUser().level.level == "Bronze"
        // isVip is true only when the launch product's category is "c". It is read from the
        // product field, not from the loaded detail.
        val isVip =
            product!!.category == "c"
        val gender = product!!.gender
        val sizeStandardNames =
            ShopConfigRepository.getSizeStandardNames(gender, product!!.category)
        // A new dialog is built on every call and stored, replacing any earlier one.
        selectSizePopup = ProductEstimateDialog(
            this,
            productEstimate!!.estimate,
            isLogin,
            isBronze,
            addToBag,
            productDetail!!.isAllowCheckout,
            isVip,
            sizeStandardNames
        )
        selectSizePopup!!.setListener(availabilityListener)
        selectSizePopup!!.show()
    }

    /**
     * Clears and refills entities from productDetail. The first notifyDataSetChanged keeps the
     * adapter from drawing stale rows while the list is refilled, and setList at the end hands the
     * same list back.
     */
    private fun refreshDetailEntities() {
        entities.clear()
        adapter.notifyDataSetChanged()
        // Availability cards appear only in partner-store mode and only for products that aren't
        // pre-owned. With more than four, the more row follows. For example, six availabilities
        // collapsed give four cards plus the row, six expanded give six plus the row, and four
        // give four cards and no row.
        if (productDetail!!.storeFromType === StoreFrom.PARTNERSTORE) {
            if (!productDetail!!.isPreOwnedPrd) {
                val availabilities: MutableList<PdtAviliEntity> = ArrayList()
                for (availabilityBean in productDetail!!.showAvailabilityBeans) {
                    val pdtAviliEntity = PdtAviliEntity(availabilityBean)
                    availabilities.add(pdtAviliEntity)
                }
                if (availabilities.size > 4) {
                    entities.addAll(if (!showAllAvailabilities) availabilities.subList(0, 4) else availabilities)
                    entities.add(AvailabilityMoreEntity(showAllAvailabilities))
                } else {
                    entities.addAll(availabilities)
                }
            }
        }
        // The banner section appears only after onPostponedLoaded has stored a bean with at least
        // one banner.
        if (productDetail!!.prdPostponedBean != null && productDetail!!.prdPostponedBean.banners != null && productDetail!!.prdPostponedBean.banners.size > 0) {
            entities.add(PdtBannerEntity(productDetail!!.prdPostponedBean.banners))
        }
        // The description gets in-stock availabilities first and then out-of-stock ones, together
        // with the designer.
        if (!productDetail!!.isPreOwnedPrd) {
            val bean = ArrayList<AvailabilityBean>()
            val availabilities = productDetail!!.availabilities
            val outAvailabilities = productDetail!!.outAvailabilities
            bean.addAll(availabilities)
            bean.addAll(outAvailabilities)
            entities.add(PrdDescriptionEntity(bean, productDetail!!.product.designerDetail))
        }
        if (!productDetail!!.isPreOwnedPrd) {
            entities.add(PdtLooksEntity(productDetail!!.prdLooks, productDetail!!.product))
        }
        // Reviews appear only after onReviewsLoaded. Each top-level review is followed by its
        // replies, which are built with false as their second argument.
        if (!productDetail!!.isPreOwnedPrd) {
            if (productDetail!!.pdtReviewsBean != null) {
                entities.add(PdtReviewOverallEntity(productDetail!!.pdtReviewsBean))
                for (pdtReview in productDetail!!.pdtReviews) {
                    entities.add(PdtReviewEntity(pdtReview))
                    for (reply in pdtReview.childReviews) {
                        entities.add(PdtReviewEntity(reply, false))
                    }
                }
            }
        }
        // The designer section is added only for pre-owned products whose designer has a non-empty
        // description.
        if (productDetail!!.product.designerDetail != null) {
            val designerBean = productDetail!!.product.designerDetail
            val isPreOwnedPrd = productDetail!!.isPreOwnedPrd
            if (isPreOwnedPrd) {
                if (!TextUtils.isEmpty(designerBean!!.description)) {
                    val pdtDesignerEntity = PdtDesignerEntity(productDetail!!.product.designerDetail)
                    pdtDesignerEntity.isPreOwnedPrd = productDetail!!.isPreOwnedPrd
                    entities.add(pdtDesignerEntity)
                }
            }
        }
        // Carousels come in a fixed order: pre-owned, same designer, similar, then recently
        // viewed. onItemChildClick matches the more button's tag against these same title strings,
        // so changing a title's resource changes which carousel the button serves.
        if (productDetail!!.preOwnedPrds.size > 0) {
            val title = getString(R.string.product_section_pre_owned)
            val swiperPrdsEntity = PrdSwiperPrdsEntity(title)
            swiperPrdsEntity.setPdts(productDetail!!.preOwnedPrds)
            swiperPrdsEntity.isPreOwnedPrd = productDetail!!.isPreOwnedPrd
            entities.add(swiperPrdsEntity)
        }
        if (productDetail!!.relatePrds.size > 0) {
            val title = getString(R.string.product_section_same_designer)
            val swiperPrdsEntity = PrdSwiperPrdsEntity(title)
            swiperPrdsEntity.setPdts(productDetail!!.relatePrds)
            swiperPrdsEntity.isPreOwnedPrd = productDetail!!.isPreOwnedPrd
            entities.add(swiperPrdsEntity)
        }
        // The similar carousel leaves isPreOwnedPrd unset, unlike the other three, and turns on
        // the more button. Recently viewed is the only other carousel with a more button.
        if (productDetail!!.similarPdts.size > 0) {
            val title = getString(R.string.product_similarproduct_title)
            val swiperPrdsEntity = PrdSwiperPrdsEntity(title)
            swiperPrdsEntity.setPdts(productDetail!!.similarPdts)
            swiperPrdsEntity.isEnableMoreBtn = true
            entities.add(swiperPrdsEntity)
        }
        if (productDetail!!.recentPrds.size > 0) {
            val title = getString(R.string.product_section_recently_viewed)
            val swiperPrdsEntity = PrdSwiperPrdsEntity(title)
            swiperPrdsEntity.setPdts(productDetail!!.recentPrds)
            swiperPrdsEntity.isPreOwnedPrd = productDetail!!.isPreOwnedPrd
            swiperPrdsEntity.isEnableMoreBtn = true
            entities.add(swiperPrdsEntity)
        }
        // The question entry is always added, even with no messages, and each loaded message
        // follows it as its own row.
        val questionLabel = ResourceStrings.getString(R.string.product_question_label)
        val questionHint = ResourceStrings.getString(R.string.product_question_hint)
        entities.add(QuestionAnswerEntity(questionLabel, questionHint))
        if (productDetail!!.productMessageVos.size > 0) {
            for (message in productDetail!!.productMessageVos) {
                val entity = QuestionAnswerEntity(message)
                entities.add(entity)
            }
        }
        adapter.setList(entities)
    }

    /**
     * Binds the toolbar, list and header views and wires their clicks. It calls updateBagBadge,
     * which reads productDetail and bagBadge, so onCreate must set both first.
     */
    private fun initViews() {
        findViewById<View>(R.id.img_nav_back).setOnClickListener { view -> this.onBackClick(view) }
        btnLike = findViewById(R.id.img_product_detail_want)
        btnLike.setOnClickListener(this)
        findViewById<View>(R.id.img_product_detail_share).setOnClickListener(this)
        findViewById<View>(R.id.img_product_detail_customer).setOnClickListener(this)
        findViewById<View>(R.id.img_product_detail_open_bag).setOnClickListener(this)
        btnCountry = findViewById(R.id.img_product_detail_country)
        ImageLoader.load(
            this,
            btnCountry,
            ZenmeTixApp.getInstance().getCountrySetting().countryFlagUrl,
            68,
            68
        )
        btnCountry.setOnClickListener(this)
        updateBagBadge()
        refreshLayout = findViewById(R.id.srl_product_detail)
        refreshLayout.setOnRefreshListener { this.onRefresh() }
        recyclerView = findViewById(R.id.product_detail_recyclerview)
        adapter = ProductDetailAdapter(entities, firebaseAnalytics)
        // Clicks on child views with these ids reach onItemChildClick. A child id that isn't
        // listed there gets no click callback.
        adapter.addChildClickViewIds(
            R.id.tv_pdt_detail_prd_swipers_more_btn,
            R.id.rly_pdt_detail_designer,
            R.id.btn_pdt_detail_write_review,
            R.id.btn_pdt_detail_share_look,
            R.id.lly_main_info,
            R.id.tv_avili_readmore_action,
            R.id.tv_avili_buy,
            R.id.rly_seller_left,
            R.id.rly_seller_right,
            R.id.tv_product_seller_left_username,
            R.id.tv_product_seller_right_username,
            R.id.tv_more
        )
        adapter.addChildClickViewIds(
            R.id.tv_product_reviews_count,
            R.id.btn_more_action,
            R.id.tv_message_content,
            R.id.imv_avatar,
            R.id.btn_reply,
            R.id.btn_like,
            R.id.btn_view_replies,
            R.id.btn_input_qa
        )
        adapter.addChildClickViewIds(R.id.tv_username, R.id.img_user_icon)
        adapter.addChildClickViewIds(R.id.tv_pdt_details_designer_description) //designer category items
        adapter.addChildClickViewIds(R.id.btn_reply_yes, R.id.btn_reply_no, R.id.btn_reply_report, R.id.btn_reply_delete)
        // Shows the bottom add-to-bag bar once the list is scrolled past the header
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Running total of the negated scroll deltas, so scrolling down makes it more
            // negative. For example, after 600dp of downward scroll it is below -535dp and the bar
            // shows if there is at least one size option; scrolling back above that point hides
            // it.
            private var totalDy = 0
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                totalDy -= dy
                // With no estimate loaded or an empty option list, size is zero and the bar never
                // appears, though an already visible bar can still hide.
                val size = productEstimate!!.estimate?.sizeOptions?.size ?: 0
                if (totalDy < -DensityUtils.dp2px(535f) && findViewById<View>(R.id.lly_btm_view).visibility == View.GONE && size > 0) {
                    findViewById<View>(R.id.v_btm_line).setVisibility(View.VISIBLE)
                    findViewById<View>(R.id.lly_btm_view).setVisibility(View.VISIBLE)
                } else if (totalDy >= -DensityUtils.dp2px(535f) && findViewById<View>(
                        R.id.lly_btm_view
                    ).visibility == View.VISIBLE
                ) {
                    findViewById<View>(R.id.v_btm_line).setVisibility(View.GONE)
                    findViewById<View>(R.id.lly_btm_view).setVisibility(View.GONE)
                }
            }
        })
        bottomAddToBagButton = findViewById(R.id.btn_add_to_bag)
        bottomAddToBagButton.setOnClickListener(this)
        // The bottom bar starts hidden, so the scroll listener's visibility checks begin from
        // GONE.
        findViewById<View>(R.id.v_btm_line).setVisibility(View.GONE)
        findViewById<View>(R.id.lly_btm_view).setVisibility(View.GONE)
        findViewById<View>(R.id.img_question_mark).setOnClickListener(this)
        // The header is built in code and added as the adapter's header view. Its buttons go to
        // onClick, and swatch picks go to onSwatchSelected through setDelegate.
        headView = HeadProductDetailView(this)
        headView.findViewById<View>(R.id.tv_title).setOnClickListener(this)
        headView.findViewById<View>(R.id.btn_prd_add_to_bag).setOnClickListener(this)
        headView.findViewById<View>(R.id.btn_prd_add_collection).setOnClickListener(this)
        headView.findViewById<View>(R.id.btn_preowned_add_collection).setOnClickListener(this)
        headView.findViewById<View>(R.id.btn_prd_buy_from_store).setOnClickListener(this)
        headView.findViewById<View>(R.id.btn_prd_sold_out_to_alert).setOnClickListener(this)
        headView.findViewById<View>(R.id.btn_prd_sold_out_to_more_store).setOnClickListener(this)
        headView.findViewById<View>(R.id.cly_preowned_seller).setOnClickListener(this)
        headView.findViewById<View>(R.id.tv_pdt_detail_partner_store).setOnClickListener(this)
        headView.findViewById<View>(R.id.btn_preowned_to_buy).setOnClickListener(this)
        headView.setDelegate(this)
        adapter.addHeaderView(headView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as DefaultItemAnimator?)?.supportsChangeAnimations = false
        // Created once and reused by every share tap, which only swaps in a new listener.
        shareDialog = ShareDialog2(this, true)
        adapter.setOnItemChildClickListener(this)
        val lifecycle: Lifecycle = this.lifecycle
        // The adapter is registered as a lifecycle observer of this activity.
        lifecycle.addObserver(adapter)
    }

    private fun onBackClick(view: View) {
        // A launch marked as shared opens MainActivity before finishing, so back leads into the
        // app instead of out of it.
        if (intent.getBooleanExtra("SHARED_TYPE", false)) {
            startActivity(Intent(this@ProductDetailActivity, MainActivity::class.java))
            finish()
        } else {
            finish()
        }
    }

    /**
     * Reloads by the pid of the detail now shown, which after a swatch pick is the swatch product,
     * not the launch product.
     */
    private fun onRefresh() {
        presenter.loadProductDetail(productDetail!!.product.pid)
    }

    /**
     * The dialog gets the loaded detail's product but the want flag from the launch product field.
     * Its result writes like and want back onto that field and redraws the heart and one header
     * button.
     */
    private fun showWantMenu() {
        val product = productDetail!!.product
        val want = this.product!!.want
        val collectionDialog = CollectionSelectDialog(
            this,
            product,
            true,
            want,
            CollectionsType.PRODUCT,
            firebaseAnalytics
        )
        collectionDialog.show()
        collectionDialog.setOnResultListener { like, want ->
            this@ProductDetailActivity.product!!.like = like
            btnLike.setImageDrawable(
                ContextCompat.getDrawable(
                    this@ProductDetailActivity,
                    if (like) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline
                )
            )
            val view = headView
            val subView: TextView
            // Picks the button to relabel: the pre-owned collection button for pre-owned items,
            // the sold-out alert button when there are no sizes, and otherwise the
            // add-to-collection button. refreshLikeState makes the same choice.
            subView = if (productDetail!!.isPreOwnedPrd) {
                view.findViewById(R.id.btn_preowned_add_collection)
            } else {
                if (productDetail!!.product.sizes.isNullOrEmpty()) {
                    view.findViewById(R.id.btn_prd_sold_out_to_alert)
                } else {
                    view.findViewById(R.id.btn_prd_add_collection)
                }
            }
            if (want) {
                this@ProductDetailActivity.product!!.want = true
                subView.text = this@ProductDetailActivity.getText(R.string.product_sold_out)
            } else {
                this@ProductDetailActivity.product!!.want = false
                // With want off, the label goes back to one-size text when the product has no
                // sizes, and to select-size text otherwise. Pre-owned items always get select-size
                // text.
                val textId =
                    if (!productDetail!!.isPreOwnedPrd) (if (productDetail!!.product.sizes.isNullOrEmpty()) R.string.product_add_one_size else R.string.product_select_size) else R.string.product_select_size
                subView.text = this@ProductDetailActivity.getText(textId)
            }
        }
        firebaseAnalytics.logEvent(
            "product_product",
            actionLabelBundle("OpenUserActionPopup", "PrdDetail_HeartIcon")
        )
    }

    /**
     * Styles the badge only when checkout is allowed, and sets a number only for a positive stored
     * count, so a zero count leaves the badge as it was.
     */
    private fun updateBagBadge() {
        if (productDetail!!.isAllowCheckout) {
            bagBadge.setShowShadow(false)
            bagBadge.setBadgeTextSize(9f, true)
            bagBadge.setBadgeBackgroundColor(ColorUtils.getColor(R.color.badge_background))
            if (ZenmeTixApp.getInstance().getBagSummary().count > 0) {
                bagBadge.setBadgeNumber(ZenmeTixApp.getInstance().getBagSummary().count.toInt())
            }
        }
    }

    /**
     * Runs from the reset timer via runOnUiThread. It puts both add buttons back to the plain
     * label without an icon, then cancels the timer that fired it.
     */
    private fun resetAddBagButton() {
        bottomAddToBagButton.setText(R.string.product_add_to_bag)
        bottomAddToBagButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        headView.addBagBtn.setText(R.string.product_add_to_bag)
        headView.addBagBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        timer!!.cancel()
    }

    /**
     * Inside ProductAvability.withLogin's block, a logged-out user goes to sign-in with request
     * code 1. A result of 2 on that code makes onActivityResult rebuild the list.
     */
    private fun requireLoginThenCollect() {
        ProductAvability.withLogin(this) {
            if (!ZenmeTixApp.getInstance().isLogin()) {
                startActivityForResult(Intent(this, SignInActivity::class.java), 1)
            } else {
                showWantMenu()
                firebaseAnalytics.logEvent(
                    "product_product",
                    actionLabelBundle("OpenCollectionList", "PrdPage_AddtoClct")
                )
            }
        }
    }

    /**
     * The task runs on the Timer's own thread, so the view work is posted back to the UI thread.
     * 8000L is the delay in milliseconds.
     */
    private fun startResetTimer() {
        timer = Timer()
        timer!!.schedule(object : TimerTask() {
            override fun run() {
                runOnUiThread { resetAddBagButton() }
            }
        }, 8000L)
    }

    /**
     * position indexes entities directly. Notify calls instead use the view holder's
     * adapterPosition, which is the position in the adapter's own list, header included. Every
     * branch casts entities[position] to the entity type it expects for that id.
     */
    override fun onItemChildClick(
        adapter: BaseItemAdapter<*, *>,
        view: View,
        position: Int
    ) {
        val id = view.id
        val entity2: QuestionAnswerEntity
        val intent: Intent
        when (id) {
            // The product and all loaded messages go to MessagesActivity as JSON. The reply and
            // view-replies branches send the same two extras plus the target message.
            R.id.btn_input_qa -> {
                intent = Intent(this, MessagesActivity::class.java)
                var gson = Gson()
                intent.putExtra(
                    "com.zenmetix.android.extra.PRODUCT",
                    gson.toJson(productDetail!!.product)
                )
                gson = Gson()
                intent.putExtra(
                    "com.zenmetix.android.extra.MESSAGES",
                    gson.toJson(productDetail!!.productMessageVos)
                )
                startActivity(intent)
            }
            // A message can be liked only once here. After the first like, isLiked stops further
            // taps before the local count is raised and the request is sent.
            R.id.btn_like -> {
                entity2 = entities[position] as QuestionAnswerEntity
                val messageVo2 = entity2.qaMessageVo
                if (messageVo2.isLiked) {
                    return
                }
                messageVo2.isLiked = true
                messageVo2.likeCount = messageVo2.likeCount + 1
                adapter.notifyItemChanged(recyclerView.findContainingViewHolder(view)!!.adapterPosition)
                CommentApi.likeMessage(messageVo2.msgCid)
            }
            R.id.btn_pdt_detail_share_look -> {
                if (ZenmeTixApp.getInstance().getUser() != null) {
                    pickImages(1, false)
                } else {
                    startActivity(Intent(this, SignInActivity::class.java))
                }
            }
            R.id.btn_pdt_detail_write_review -> {
                WritePrdReviewActivity.startWithProduct(
                    this,
                    productDetail!!.product
                )
            }
            R.id.btn_reply -> {
                intent = Intent(this, MessagesActivity::class.java)
                var gson = Gson()
                intent.putExtra(
                    "com.zenmetix.android.extra.PRODUCT",
                    gson.toJson(productDetail!!.product)
                )
                gson = Gson()
                intent.putExtra(
                    "com.zenmetix.android.extra.MESSAGES",
                    gson.toJson(productDetail!!.productMessageVos)
                )
                gson = Gson()
                val entity1 = entities[position] as QuestionAnswerEntity
                intent.putExtra(
                    "com.zenmetix.android.extra.WILL_REPLY_MESSAGE_VO",
                    gson.toJson(entity1.qaMessageVo)
                )
                startActivity(intent)
            }
            // The review is removed from the list right away without waiting for the delete
            // request's answer. The list entry is removed by position and the adapter is notified
            // by the holder's row.
            R.id.btn_reply_delete -> {
                val pdtReviewEntity = entities[position] as PdtReviewEntity
                val pdtReviewBean4 = pdtReviewEntity.pdtReview
                ProductApi.deleteReview(
                    pdtReviewBean4.reviewId,
                    ResponseCallback()
                )
                val row = recyclerView.findContainingViewHolder(view)!!.adapterPosition
                entities.removeAt(position)
                this.adapter.notifyItemRemoved(row)
            }
            // Vote 0 is a down vote and vote 1 in btn_reply_yes an up vote. Both bump the local
            // count and set isHasReviewed without waiting for the server.
            R.id.btn_reply_no -> {
                val pdtReviewEntity2 = entities[position] as PdtReviewEntity
                val pdtReviewBean2 = pdtReviewEntity2.pdtReview
                ProductApi.voteReview(
                    pdtReviewBean2.reviewId,
                    0,
                    ResponseCallback()
                )
                pdtReviewBean2.down = pdtReviewBean2.down + 1
                pdtReviewBean2.isHasReviewed = true
                this.adapter.notifyItemChanged(recyclerView.findContainingViewHolder(view)!!.adapterPosition)
            }
            // The sheet's option set is chosen by the number passed to SheetOptionBean. The tapped
            // review is stored on it so sheetListener can report it.
            R.id.btn_reply_report -> {
                reviewOptions = SheetOptionBean(3848)
                reviewOptions!!.data = (entities[position] as PdtReviewEntity).pdtReview
                optionSheet = MoreActionsSheet(this, reviewOptions)
                optionSheet!!.setListener(sheetListener)
                optionSheet!!.show()
            }
            R.id.btn_reply_yes -> {
                val pdtReviewEntity3 = entities[position] as PdtReviewEntity
                val pdtReviewBean3 = pdtReviewEntity3.pdtReview
                ProductApi.voteReview(
                    pdtReviewBean3.reviewId,
                    1,
                    ResponseCallback()
                )
                pdtReviewBean3.up = pdtReviewBean3.up + 1
                pdtReviewBean3.isHasReviewed = true
                this.adapter.notifyItemChanged(recyclerView.findContainingViewHolder(view)!!.adapterPosition)
            }
            R.id.btn_view_replies -> {
                intent = Intent(this, MessagesActivity::class.java)
                var gson = Gson()
                intent.putExtra(
                    "com.zenmetix.android.extra.PRODUCT",
                    gson.toJson(productDetail!!.product)
                )
                gson = Gson()
                intent.putExtra(
                    "com.zenmetix.android.extra.MESSAGES",
                    gson.toJson(productDetail!!.productMessageVos)
                )
                gson = Gson()
                val entity1 = entities[position] as QuestionAnswerEntity
                intent.putExtra(
                    "com.zenmetix.android.extra.VIEW_REPLIES",
                    gson.toJson(entity1.qaMessageVo)
                )
                startActivity(intent)
            }
            R.id.img_user_icon, R.id.tv_username -> {
                val pdtReviewEntity4 = entities[position] as PdtReviewEntity
                val pdtReviewBean = pdtReviewEntity4.pdtReview
                UserAccountActivity.start(this, pdtReviewBean.user)
            }
            R.id.imv_avatar -> {
                entity2 = entities[position] as QuestionAnswerEntity
                val qaMessageVo = entity2.qaMessageVo
                UserAccountActivity.startByUserName(
                    this,
                    StringNullSafety.orEmpty(qaMessageVo.username)
                )
            }
            // Both the card body and its buy button buy from the card's availability, then log the
            // partner-store-card click.
            R.id.lly_main_info, R.id.tv_avili_buy -> {
                val entity = entities[position] as PdtAviliEntity
                val availabilityBean2 = entity.availabilityBean
                buyFromAvailability(availabilityBean2)
                AnalyticsEvents.toMerchant(
                    firebaseAnalytics,
                    "buybtn_click",
                    "partnerstorecard",
                    "pdp"
                )
            }
            // Opens product browsing filtered by this product's gender and designer name, so it
            // needs designerDetail non-null.
            R.id.rly_pdt_detail_designer, R.id.tv_pdt_details_designer_description -> {
                val filterBean = FilterBean()
                filterBean.gender = productDetail!!.product.gender
                filterBean.designers = productDetail!!.product.designerDetail!!.name
                ProductBrowseActivity.start(
                    this,
                    filterBean,
                    productDetail!!.product.designerDetail
                )
                firebaseAnalytics.logEvent(
                    "product_product",
                    actionLabelBundle("OpenDesignerPage", "PrdPage Desginer Item")
                )
            }
            R.id.tv_avili_readmore_action -> {
                val pdtAviliEntity = entities[position] as PdtAviliEntity
                val availabilityBean3 = pdtAviliEntity.availabilityBean
                val estimateActions = EstimateActions(this, availabilityBean3)
                estimateActions.setCallback(availabilityListener)
                estimateActions.show()
            }
            // The tag carries the tapped token. A token starting with "#" is ignored, one starting
            // with "@" has that sign stripped before opening the profile, and any other token is
            // used as the username as is.
            R.id.tv_message_content -> {
                if (view.tag == null) {
                    return
                }
                val tag = view.tag.toString()
                if (!tag.startsWith("#")) {
                    if (tag.startsWith("@")) {
                        UserAccountActivity.startByUserName(this, tag.substring(1))
                    } else {
                        UserAccountActivity.startByUserName(this, tag)
                    }
                }
            }
            // The sign-in label sends the user to sign in. Otherwise the list expands only when
            // the label is the show-more text, so any other label collapses it back to four cards.
            R.id.tv_more -> {
                val textView = view as TextView
                if (textView.text == getString(R.string.sign_in_more_availability)) {
                    startActivityForResult(Intent(this, SignInActivity::class.java), 1)
                    return
                }
                showAllAvailabilities = textView.text == getString(R.string.show_more_availability)
                refreshDetailEntities()
            }
            R.id.tv_pdt_detail_prd_swipers_more_btn -> {
                val tag = view.tag as String
                if (tag == getString(R.string.product_similarproduct_title)) {
                    val filterBean2 = FilterBean()
                    filterBean2.gender = productDetail!!.product.gender
                    filterBean2.designers = productDetail!!.product.designerDetail!!.name
                    filterBean2.similarPid = productDetail!!.product.pid
                    ProductBrowseActivity.launchSimilar(
                        this,
                        filterBean2,
                        productDetail!!.similarPdts
                    )
                    firebaseAnalytics.logEvent(
                        "product_product",
                        actionLabelBundle("OpenSimilarsPrds", "PrdPage View Similars Btn")
                    )
                }
                // Recently viewed needs a login. It then fetches the user's collections with the
                // arguments 20, 0, the user id and 1, and opens a CollectionActivity for each
                // collection named "Recent".
                if (tag == getString(R.string.product_section_recently_viewed)) {
                    if (!ZenmeTixApp.getInstance().isLogin()) {
                        startActivityForResult(Intent(this, SignInActivity::class.java), 1)
                        return
                    }
                    CollectionApi.getUserCollections(
                        20,
                        0,
                        ZenmeTixApp.getInstance().getUser().uid,
                        1,
                        ResponseCallback(object :
                            ApiCallback<ApiResponseBean<List<CollectionBean>>?> {
                            override fun onFailure(i: Int, s: String) {}
                            override fun onSuccess(bean: ApiResponseBean<List<CollectionBean>>?) {
                                // Both bean and its collections list are dereferenced with !!, so
                                // a successful reply must carry a collections list.
                                for (collectionBean in bean!!.collections!!) {
                                    if (collectionBean.name == "Recent") {
                                        val intent = Intent(
                                            this@ProductDetailActivity,
                                            CollectionActivity::class.java
                                        )
                                        intent.putExtra("isSelect", false)
                                        intent.putExtra(
                                            "com.zenmetix.android.extra.COLLECTION",
                                            Gson().toJson(collectionBean)
                                        )
                                        startActivity(intent)
                                    }
                                }
                            }
                        })
                    )
                }
            }
            R.id.tv_product_reviews_count -> {
                ProductReviewsActivity.start(this, productDetail!!.product)
            }
        }
    }

    /**
     * For pre-owned products the argument is ignored and the page's pre-owned data decides. Having
     * a seller shows a toast, while no seller opens the pre-owned availability link. For other
     * products, a null availability does nothing, and isMarketPlace must be non-null.
     */
    fun buyFromAvailability(availabilityBean: AvailabilityBean?) {
        if (productDetail!!.isPreOwnedPrd) {
            val pre = productDetail!!.preOwned
            if (pre.seller != null) {
                ToastUtils.showShort(R.string.product_report_sent)
                firebaseAnalytics.logEvent(
                    "product_product",
                    actionLabelBundle("OpenMarketPlaceBuy", "PrdPage_BuyNow")
                )
            } else {
                WebViewOfBrowserActivity.launchWithTitle(
                    this,
                    ZenmeTixUrls.getAvailabilityLinkUrl(pre.aid)
                )
                firebaseAnalytics.logEvent(
                    "product_product",
                    actionLabelBundle("ToMerchant", "PrdPage_BuyNow")
                )
            }
        } else if (availabilityBean != null) {
            if (availabilityBean.isMarketPlace!!) {
                ToastUtils.showShort(R.string.product_report_sent)
                firebaseAnalytics.logEvent(
                    "product_product",
                    actionLabelBundle("OpenMarketPlaceBuy", "PrdPage_AvailBuy")
                )
            } else {
                WebViewOfBrowserActivity.launchWithTitle(
                    this,
                    ZenmeTixUrls.getAvailabilityLinkUrl(availabilityBean.aid)
                )
                firebaseAnalytics.logEvent(
                    "product_product",
                    actionLabelBundle("ToMerchant", "PrdPage_AvailBuy")
                )
            }
        }
    }

    /**
     * The new bean arrives without an estimate, so the current one is copied onto it before any
     * redraw reads it. updateBagBadge runs again because allowCheckout is known only now.
     */
    override fun onProductDetailLoaded(prdDetail: ProductDetailBean) {
        productDetail = prdDetail
        productDetail!!.productEstimate = productEstimate!!.estimate
        progressHud.dismiss()
        refreshLayout.finishRefresh()
        refreshDetailEntities()
        refreshLikeState()
        updateBagBadge()
        // Share data is built only here, so the share button does nothing until a detail has
        // loaded. String concatenation turns purl into text before the share URL is built.
        shareInfo = ShareData()
        shareInfo!!.setTitle(
            ShareHelper.buildProductTitle(
                prdDetail.product.designer,
                prdDetail.product.name
            )
        )
        shareInfo!!.setContent(prdDetail.product.description)
        shareInfo!!.setUrl(ShareHelper.buildShareUrl("" + prdDetail.product.purl))
        shareInfo!!.setImageUrl(prdDetail.product.cover)
    }

    /**
     * Stores the banners on the current detail and rebuilds. A later onProductDetailLoaded
     * replaces the whole bean, so these banners last only until the next detail load.
     */
    override fun onPostponedLoaded(prdPostponedBean: ProductPostponedBean) {
        productDetail!!.prdPostponedBean = prdPostponedBean
        refreshDetailEntities()
    }

    /**
     * The heart and the want label come from the launch product field, not from the loaded detail.
     * The header is rebound first, and a want-on product then has its collection button relabelled
     * as sold out.
     */
    private fun refreshLikeState() {
        var icon: Drawable?
        icon = if (product!!.like) {
            ContextCompat.getDrawable(this, R.drawable.ic_heart_filled)
        } else {
            ContextCompat.getDrawable(this, R.drawable.ic_heart_outline)
        }
        btnLike.setImageDrawable(icon)
        headView.setPdtDetail(productDetail)
        if (product!!.want) {
            val view = headView
            val subView: TextView
            subView = if (productDetail!!.isPreOwnedPrd) {
                view.findViewById(R.id.btn_preowned_add_collection)
            } else {
                if (productDetail!!.product.sizes.isNullOrEmpty()) {
                    view.findViewById(R.id.btn_prd_sold_out_to_alert)
                } else {
                    view.findViewById(R.id.btn_prd_add_collection)
                }
            }
            subView.text = getString(R.string.product_sold_out)
        }
    }

    /**
     * Does nothing for products that aren't pre-owned. A merchant takes priority over a seller,
     * and a seller with an empty username opens nothing.
     */
    private fun openMerchantOrSeller() {
        if (!productDetail!!.isPreOwnedPrd) {
            return
        }
        val preOwned = productDetail!!.preOwned
        if (preOwned.merchant != null) {
            val merchantBean = preOwned.merchant
            StoreActivity.start(this, merchantBean)
        } else if (preOwned.seller != null) {
            val sellerBean = preOwned.seller!!
            if (!TextUtils.isEmpty(sellerBean.username)) {
                val url = ZenmeTixUrls.getUserUrl(sellerBean.username)
                WebViewOfStaticActivity.start(this, "", url)
            }
        }
    }

    override fun onError(message: String) {
        progressHud.dismiss()
        ToastUtils.showShort(message)
    }

    /**
     * Has two modes. While the size popup waits for new options, only the popup is refreshed.
     * Otherwise the page is redrawn and the header button is set from the number of size options.
     */
    override fun onProductEstimateLoaded(productEstimate: ProductEstimateReturned) {
        this.productEstimate = productEstimate
        productDetail!!.productEstimate = productEstimate.estimate
        if (sizePopupShowing) {
            selectSizePopup!!.updateSizes(productEstimate.estimate)
            sizePopupShowing = false
        } else {
            headView.setPdtDetail(productDetail)
            refreshDetailEntities()
            // With exactly one option it is chosen at once and its price fills the header; with
            // two or more the button shows the unavailable look until a size is picked; with zero
            // options the button is left alone.
            if (productEstimate.estimate != null && productEstimate.estimate!!.sizeOptions.size == 1) {
                selectedSizeOption = productEstimate.estimate!!.sizeOptions[0]
                headView.tvPrice.text =
                    productEstimate.estimate!!.avails[selectedSizeOption!![1]]!!.displayPrice.toString()
                headView.addBagBtn.setText(R.string.product_add_to_bag)
                headView.addBagBtn.setBackgroundColor(-0x1000000)
            } else if (productEstimate.estimate != null && productEstimate.estimate!!.sizeOptions.size > 1) {
                headView.addBagBtn.setText(R.string.product_unavailable)
                headView.addBagBtn.setTextColorResource(R.color.text_emphasis)
                headView.addBagBtn.setBackgroundResource(R.drawable.bg_add_bag_button_disabled)
            }
        }
    }

    /**
     * A null summary sets the badge number to zero.
     */
    override fun onBagSummary(bean: BagSummaryBean?) {
        bagBadge.setBadgeNumber(bean?.count ?: 0)
    }

    override fun onMessagesLoaded(messageVos: List<MessageVo>) {
        // The list is rebuilt so the questions show, whichever of the page's requests answers last.
        productDetail!!.productMessageVos = messageVos
        refreshDetailEntities()
    }

    /**
     * Stores the reviews on the detail and rebuilds, so the overall and per-review rows appear in
     * their section.
     */
    override fun onReviewsLoaded(productReviewsBean: ProductReviewsBean) {
        productDetail!!.pdtReviewsBean = productReviewsBean
        refreshDetailEntities()
    }

    /**
     * Builds a looks draft with the first picked image and the current product, tagged at a fixed
     * point of 100 by 100. It then saves the draft as JSON under the DRAFT_BOX_LOOK preference
     * key. It expects at least one path, and any further paths are ignored.
     */
    override fun onImagesSelected(result: ArrayList<String>) {
        val draftBoxVo = LooksDraftBoxVo()
        draftBoxVo.editContent = ""
        val drafts = ArrayList<LooksDraftVo>()
        val draftVo = LooksDraftVo()
        draftVo.imageUrl = result[0]
        val pbs = ArrayList<ProductBean>()
        val bean = productDetail!!.product
        pbs.add(bean)
        draftVo.pbs = pbs
        val tags = ArrayList<TagVo>()
        val tagVo = TagVo()
        tagVo.x = 100f
        tagVo.y = 100f
        tagVo.categoryId = 2
        tagVo.productId = 20
        tagVo.price = ContextLocaleUtil.getLocalizedContext(ZenmeTixApp.getInstance()).getString(R.string.product_tag_price_unknown)
        // The tag's link is the product pid turned into text. Brand and title both take the
        // designer name, so designerDetail must be non-null.
        tagVo.link = productDetail!!.product.pid.toString() + ""
        tagVo.brand = productDetail!!.product.designerDetail!!.name
        tagVo.title = productDetail!!.product.designerDetail!!.name
        tags.add(tagVo)
        draftVo.tags = tags
        drafts.add(draftVo)
        draftBoxVo.drafts = drafts
        PreferenceManager.getInstance().putString("DRAFT_BOX_LOOK", Gson().toJson(draftBoxVo))
    }

    /**
     * Loads the swatch product into this same page with the spinner shown. The product field keeps
     * the launch product.
     */
    override fun onSwatchSelected(prd: ProductBean) {
        progressHud.show()
        presenter.loadProductDetail(prd.pid)
    }

    /**
     * Handles three request codes. A collection-name extra on 3360 with result -1 shows a toast
     * and logs. A review extra on 4354 with result -1 reloads the reviews. Result 2 on request 1
     * rebuilds the list. Every result is then passed on to ActivityResultDispatcher.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3360 && resultCode == -1) {
            if (data!!.hasExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME")) {
                val collectionName =
                    data.getStringExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME")
                val message = resources.getString(R.string.added_to_list, collectionName)
                ToastUtils.showShort(message)
                firebaseAnalytics.logEvent(
                    "product_product",
                    actionLabelBundle("AddCollection", collectionName)
                )
            }
        }
        if (requestCode == 4354 && resultCode == -1) {
            if (data!!.hasExtra("com.zenmetix.android.extra.PRODUCT_REVIEW")) {
                presenter.loadReviews(productDetail!!.product.pid)
            }
        }
        if (requestCode == 1 && resultCode == 2) {
            refreshDetailEntities()
        }
        ActivityResultDispatcher.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onClick(v: View) {
        val id = v.id
        var intent: Intent
        when (id) {
            // The label doubles as state: while it reads "added to bag" a tap opens the bag, and
            // otherwise the size popup opens without adding straight to the bag.
            R.id.btn_add_to_bag, R.id.btn_prd_add_to_bag -> {
                if (v is TextView && v.text.toString() == ResourceStrings.getString(R.string.product_added_to_bag)) {
                    intent = Intent(this, OrderBagActivity::class.java)
                    startActivity(intent)
                    return
                }
                showSelectSizePopup(false)
            }
            R.id.cly_preowned_seller -> {
                openMerchantOrSeller()
            }
            R.id.img_question_mark, R.id.tv_title -> {
                showSelectSizePopup(true)
            }
            // Toggles between NONE and PARTNERSTORE and redraws the header and list, which shows
            // or hides the availability cards. Any other store-from value is left unchanged.
            R.id.tv_pdt_detail_partner_store -> {
                if (productDetail!!.storeFromType === StoreFrom.NONE) {
                    productDetail!!.storeFromType = StoreFrom.PARTNERSTORE
                } else if (productDetail!!.storeFromType === StoreFrom.PARTNERSTORE) {
                    productDetail!!.storeFromType = StoreFrom.NONE
                }
                headView.setPdtDetail(productDetail)
                refreshDetailEntities()
                firebaseAnalytics.logEvent(
                    "product_product",
                    actionLabelBundle("SwitchPartnerStore", "PrdPage_Partners")
                )
            }
            // A product that isn't pre-owned and has no sizes opens the size guide instead of the
            // collection menu.
            R.id.btn_prd_add_collection, R.id.btn_preowned_add_collection -> {
                var emptySize = false
                emptySize = if (!productDetail!!.isPreOwnedPrd) {
                    productDetail!!.product.sizes.isNullOrEmpty()
                } else {
                    false
                }
                if (emptySize) {
                    availabilityListener.onSizeGuideClick()
                    return
                }
                requireLoginThenCollect()
            }
            // Pre-owned products buy through the pre-owned path, and a single availability buys at
            // once. With several, partner-store mode is switched off and the list scrolls to the
            // top.
            R.id.btn_prd_buy_from_store -> {
                if (productDetail!!.isPreOwnedPrd) {
                    buyFromAvailability(null)
                    return
                }
                if (productDetail!!.showAvailabilityBeans.size == 1) {
                    val availability0 = productDetail!!.showAvailabilityBeans[0]
                    buyFromAvailability(availability0)
                    return
                }
                if (productDetail!!.storeFromType === StoreFrom.PARTNERSTORE) {
                    productDetail!!.storeFromType = StoreFrom.NONE
                    headView.setPdtDetail(productDetail)
                    refreshDetailEntities()
                }
                recyclerView.scrollToPosition(0)
            }
            R.id.btn_prd_sold_out_to_alert -> {
                requireLoginThenCollect()
            }
            R.id.btn_prd_sold_out_to_more_store -> {
                if (productDetail!!.showAvailabilityBeans.size > 0) {
                    val availabilityBean1 = productDetail!!.showAvailabilityBeans[0]
                    buyFromAvailability(availabilityBean1)
                }
            }
            R.id.btn_preowned_to_buy -> {
                buyFromAvailability(null)
            }
            R.id.img_product_detail_country -> {
                startActivityOfClass(CountrySettingActivity::class.java)
            }
            // The channel id joins the smaller and the larger of the user id and 20 with an
            // underscore. For example, user id 7 gives "7_20" and user id 35 gives "20_35".
            R.id.img_product_detail_customer -> {
                if (!ZenmeTixApp.getInstance().isLogin()) {
                    startActivity(Intent(this, FeedbackActivity::class.java))
                } else {
                    val userId = ZenmeTixApp.getInstance().getUser().uid
                    val anotherUserId = 20
                    val min = Math.min(anotherUserId, userId)
                    val max = Math.max(anotherUserId, userId)
                    val chanelId = "" + min + "_" + max
                    ConversationActivity.start(
                        this,
                        chanelId,
                        "ZenmeTixAssistant",
                        anotherUserId
                    )
                    firebaseAnalytics.logEvent(
                        "navigation_click",
                        actionLabelBundle("PopCustomerService", "PrdPage_CSClick")
                    )
                }
            }
            R.id.img_product_detail_open_bag -> {
                if (!ZenmeTixApp.getInstance().isLogin()) {
                    intent =
                        Intent(this@ProductDetailActivity, SignInActivity::class.java)
                    startActivity(intent)
                    return
                }
                // Only a Bronze user on a product without checkout is stopped with the level
                // dialog. Everyone else who is logged in goes to the bag.
                if (!productDetail!!.allowCheckout) {
                    val level = ZenmeTixApp.getInstance().getUser().level.level == "Bronze"
                    if (level) {
                        availabilityListener.onLevelRequired()
                        return
                    }
                }
                intent = Intent(this, OrderBagActivity::class.java)
                startActivity(intent)
            }
            // The share event is logged even when shareInfo is still null and no dialog opens.
            R.id.img_product_detail_share -> {
                if (shareInfo != null) {
                    val bean = productDetail!!.product
                    val vo: Product2ImageVo? = Product2ImageVo()
                    vo!!.imageUrl = headView.currentImageUrl
                    // Equal list and sale prices show the sale price alone. Otherwise it shows the
                    // text "list ~ sale", for example "300 ~ 240".
                    vo.money =
                        if (bean.listprice == bean.saleprice) bean.saleprice else bean.listprice.toString() + " ~ " + bean.saleprice
                    vo.name = bean.designerDetail!!.name
                    vo.url = ShareHelper.buildProductUrl(bean.purl)
                    shareContent = ShareItemClickListener(this, shareInfo!!, vo)
                    val cl = shareContent
                    val dialog = shareDialog
                    dialog!!.setShareListener(cl!!)
                    dialog.show()
                }
                firebaseAnalytics.logEvent(
                    "navigation_click",
                    actionLabelBundle("Share", "PrdPage_Share")
                )
            }
            R.id.img_product_detail_want -> {
                if (!ZenmeTixApp.getInstance().isLogin()) {
                    intent = Intent(this, SignInActivity::class.java)
                    startActivityForResult(intent, 1)
                    return
                }
                showWantMenu()
                firebaseAnalytics.logEvent(
                    "product_product",
                    actionLabelBundle("OpenWantMenu", "PrdPage_SetAlert")
                )
            }
        }
    }

    /**
     * The order matters here. productDetail and productEstimate must exist before initViews and
     * the first callback, and bagBadge must be bound to the bag icon before initViews calls
     * updateBagBadge. The receiver is registered last, under the package name as its action. If
     * the extra is missing or fails to parse, product is null and no load starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_detail)
        val pdtJson = intent.getStringExtra("com.zenmetix.android.extra.PRODUCT")
        product = Gson().fromJson(pdtJson, ProductBean::class.java)
        productDetail = ProductDetailBean()
        productDetail!!.product = product
        if (product != null) {
            progressHud.show()
            presenter.loadProductDetail(product!!.pid)
        }
        productEstimate = ProductEstimateReturned()
        bagBadge = QBadgeView(this).bindTarget(findViewById(R.id.img_product_detail_open_bag))
        initViews()
        registerReceiver(receiver2, IntentFilter(packageName))
    }

    /**
     * Cancelling the timer stops a pending reset from touching the views after destruction. The
     * receiver is unregistered to match its registration in onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (timer != null) {
            timer!!.cancel()
        }
        unregisterReceiver(receiver2)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "product_detail_page")
    }

    companion object {
        /**
         * Sends the product as JSON under the same extra key that onCreate parses, plus the shared
         * flag that onBackClick checks.
         */
        fun start(context: Context, bean: ProductBean?, shared: Boolean) {
            val intent = Intent(context, ProductDetailActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.PRODUCT", Gson().toJson(bean))
            intent.putExtra("SHARED_TYPE", shared)
            context.startActivity(intent)
        }

        /** Callers that name the start differently. */
        fun launch(context: Context, bean: ProductBean?, shared: Boolean) = start(context, bean, shared)

        fun open(context: Context, bean: ProductBean?, shared: Boolean) = start(context, bean, shared)
    }
}
