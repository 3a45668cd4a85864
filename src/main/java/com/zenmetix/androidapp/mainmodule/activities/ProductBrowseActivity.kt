/*
 * Shows a paged, filterable product grid and keeps one FilterBean as the shared search state.
 * onCreate reads the filter, designer, merchant and preloaded products from JSON intent extras,
 * builds the views, then calls reloadProducts. Every menu, dialog or result that changes the
 * search writes into filter and calls reloadProducts, which resets the offsets and asks
 * ProductBrowsePresenter for data. The presenter answers through the view callbacks
 * (showFirstPage, showBanners, appendPage, showDesigner, showMerchant, showPickProducts). These
 * fill the products list that the adapter renders. Scroll listeners place the count label, show
 * the bottom bar and log impressions.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.Manifest
import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.alltools.utils.FetchVisibleItemsListener
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner
import com.zenmetix.androidapp.service.LogAgentService
import com.zenmetix.androidapp.view.HeadDesignerDetailView
import com.zenmetix.androidapp.view.HeadStoreDetailView
import com.zenmetix.androidapp.view.SearchEditView
import com.zenmetix.androidapp.view.msdropdownview.DropDownMenu
import com.zenmetix.androidapp.view.msdropdownview.view.DDMCategoriesView
import com.zenmetix.androidapp.view.msdropdownview.view.DDMDesignersView
import com.zenmetix.androidapp.view.msdropdownview.view.DDMFiltersView
import com.zenmetix.androidapp.view.msdropdownview.view.DDMOrderByView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zhy.view.flowlayout.TagFlowLayout

import java.text.DecimalFormat
import java.util.Locale

import q.rorbin.badgeview.Badge
import q.rorbin.badgeview.QBadgeView

import unnamed.ApiCallback
import unnamed.BagItem
import unnamed.BaseItemAdapter
import unnamed.CollectionSelectDialog
import unnamed.CollectionsType
import unnamed.ColorUtils
import unnamed.DesignerMenuDialog
import unnamed.TrackingParams
import unnamed.HomeMultiTypeAdapter
import unnamed.LoadingDialog
import unnamed.PermissionHelper
import unnamed.ProductBrowsePresenter
import unnamed.ProductListAdapter
import com.scwang.smartrefresh.layout.api.RefreshLayout
import unnamed.ResponseCallback
import unnamed.ScreenUtils
import unnamed.ShareData
import unnamed.ShareDialog2
import unnamed.ShareItemClickListener
import unnamed.TagFlowAdapter
import unnamed.UserApi
import unnamed.WebUrls
import unnamed.actionLabelBundle
import unnamed.bannerAction
import unnamed.AnalyticsEvents.logScreenView
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import unnamed.saveSearch
import unnamed.setOnSafeClickListener

/**
 * Acts as the presenter's view and the search bar's listener. It owns the list, header and
 * empty-state views that the presenter callbacks update.
 */
class ProductBrowseActivity : BaseActivity(), ProductBrowsePresenter.ProductBrowseView,
    SearchEditView.OnSearchListener {
    /**
     * Set only from the EXTRA_KEY_DESIGNER extra. When non-null, reloadProducts also loads the
     * designer header, the empty view offers "more" suggestions, and onResume logs a designer
     * screen name.
     */
    private var designer: DesignerBean? = null
    /**
     * Set only from the EXTRA_KEY_MERCHANT extra. It is used when no designer is set, to load the
     * store header and pick the merchant screen name.
     */
    private var merchant: MerchantBean? = null
    /**
     * The drop-down panels in tab order: categories, designers, filters, sort. This order must
     * match getDropDownTitles, because both lists are handed to setMenuItems together.
     */
    private lateinit var popupViews: List<View>
    /**
     * When true, tapping a product returns it as JSON with RESULT_OK and closes the screen instead
     * of opening its detail page. The want button then only rebinds the cell.
     */
    private var selectMode = false

    /**
     * Offset of the page chosen in the page picker. loadMore adds it to the number of loaded
     * products, and appendPage compares filter.offset with it to decide whether to replace or
     * extend the list. reloadProducts resets it to 0.
     */
    private var pageOffset = 0
    /**
     * Number of suggested products requested for a designer's empty view. Each tap on the "more"
     * link grows it by 8.
     */
    private var suggestLimit = 0
    /**
     * Screen height in pixels, set in initViews. The bottom bar appears once the net scroll
     * distance exceeds twice this value.
     */
    private var scrollThreshold = 0
    /**
     * Height of the first laid-out RecyclerView child (the header row). The count label is placed
     * from it.
     */
    private var firstItemHeight = 0

    private var shareDialog: ShareDialog2? = null
    private var shareInfo: ShareData? = null
    private var saveSearchDialog: LoadingDialog? = null
    private var designerHelper: DesignerMenuDialog? = null

    private var searchEditView: SearchEditView? = null
    private var cartBadge: Badge? = null

    private var recyclerView: RecyclerView? = null
    private var headView: HeadDesignerDetailView? = null
    private var storeHeadView: HeadStoreDetailView? = null
    private var productCountView: TextView? = null
    private var saveSearchButton: TextView? = null
    private var bottomLayout: LinearLayout? = null
    private var dropDownMenu: DropDownMenu? = null
    private var productAdapter: HomeMultiTypeAdapter? = null
    private var refreshLayout: SmartRefreshLayout? = null
    private var filtersView: DDMFiltersView? = null
    private var orderByView: DDMOrderByView? = null

    private var emptyView: NestedScrollView? = null
    private var emptyCtaText: TextView? = null
    private var emptyActionView: TextView? = null
    private var emptyAction2View: TextView? = null
    private var suggestTagLayout: TagFlowLayout? = null
    private var emptyProductList: RecyclerView? = null

    /**
     * Backing list handed to HomeMultiTypeAdapter. It mixes ProductBean items (itemType 0) and
     * Banner items (itemType 1), so code checks itemType before casting.
     */
    private var products: MutableList<BagItem> = ArrayList<BagItem>()
    private val presenter: ProductBrowsePresenter = ProductBrowsePresenter(this)
    private var filter: FilterBean = FilterBean()
    /**
     * Product and banner ids already logged as impressions, each followed by ";", for example
     * "12;40;". reloadProducts empties it so a new result logs its impressions again.
     */
    private var loggedImpressionIds = ""
    /**
     * Banners from the last showBanners call. buildItemList inserts them only when there are at
     * least four.
     */
    private var banners: List<Banner> = listOf()

    /**
     * Registered in onCreate for the action equal to the package name. It handles two broadcasts:
     * a bag-count update, which changes the cart badge, and a country change, which updates the
     * flag and rebinds the list.
     */
    private val orderBagReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT")
                && cartBadge != null
            ) {
                // The extra is known to exist here. The current bag count is used only if the
                // extra is not stored as an int.
                val count = intent.getIntExtra(
                    "com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT",
                    ZenmeTixApp.instance().orderBag.count
                )
                // A positive count shows the number. Zero or a negative count hides the badge.
                if (count > 0) {
                    runOnUiThread { cartBadge!!.setBadgeNumber(count) }
                } else {
                    runOnUiThread { cartBadge!!.hide(true) }
                }
            } else if (intent.hasExtra("com.zenmetix.android.extra.CHANGE_COUNTRY")) {
                // After a country change the search bar flag is refreshed and every cell is
                // rebound through notifyDataSetChanged.
                searchEditView!!.setCountryFlag(
                    ZenmeTixApp.instance().country.countryFlagUrl
                )
                productAdapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Moves the product count view along with the header while the header is visible,
     * and keeps it at the top once the header has scrolled off.
     */
    private val countScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        private var scrolledY = 0
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // scrolledY is the negated total vertical scroll, so it becomes more negative as the
            // list moves up. Example: firstItemHeight 300 and 120 px scrolled gives scrolledY -120
            // and offset 180, so the label sits at 180 and follows the header's bottom edge. After
            // 400 px the offset is -100, so the label is pinned at 0.
            scrolledY -= dy
            val offset = scrolledY + firstItemHeight
            if (offset < 0) {
                productCountView!!.setTranslationY(0f)
            } else {
                productCountView!!.setTranslationY((firstItemHeight + scrolledY).toFloat())
            }
        }
    }

    /**
     * Shows the bottom bar (save search, share, filter) once the list has been scrolled
     * further than twice the threshold.
     */
    private val impressionScrollListener: RecyclerView.OnScrollListener = object : RecyclerView.OnScrollListener() {
        private var scrolledY = 0
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Uses the absolute net scroll from where the listener started. Example: with a 2000
            // px screen the bar shows beyond 4000 px of scroll and hides again within 4000 px of
            // the start.
            scrolledY -= dy
            if (Math.abs(scrolledY) > scrollThreshold * 2) {
                bottomLayout!!.visibility = View.VISIBLE
            } else {
                bottomLayout!!.visibility = View.GONE
            }
        }
    }

    /**
     * FetchVisibleItemsListener reports the first visible adapter position. This listener maps
     * that position to a data item and logs one impression per id until the next reload.
     */
    private val logEventScroll: FetchVisibleItemsListener = object : FetchVisibleItemsListener(this) {
        override fun onItemVisible(firstVisibleItem: Int) {
            // Subtracts one for the header row at adapter position 0. The range check that follows
            // skips the header itself and positions past the data.
            val productIndex = firstVisibleItem - 1
            val postLegitimate = productIndex >= 0 && productIndex < productAdapter!!.data.size
            if (postLegitimate) {
                var isproduct: Boolean = true
                var id: String
                // itemType 0 is read as a ProductBean and logged with its pid. Any other type is
                // read as a Banner and logged with bidParams instead of productParams.
                if (productAdapter!!.getItem(productIndex).itemType == 0) {
                    id = (productAdapter!!.getItem(productIndex) as ProductBean).pid.toString()
                } else {
                    id = (productAdapter!!.getItem(productIndex) as Banner).id.toString()
                    isproduct = false
                }
                // Wrapping both sides in ";" makes the match exact. Example: with "12;" logged, id
                // 2 is tested as ";2;" against ";12;", finds no match, and is logged.
                if (!(";" + loggedImpressionIds).contains(";" + id + ";")) {
                    val map: Map<String, String>
                    if (isproduct) map = TrackingParams.productParams(
                        "product_impression", id,
                        "PLP",
                        "search",
                        System.currentTimeMillis().toString()
                    ) else map = TrackingParams.bidParams(
                        "banner_impression", id, "PLP",
                        "search",
                        System.currentTimeMillis().toString()
                    )
                    LogAgentService.sendLog(
                        this@ProductBrowseActivity,
                        map
                    )
                    loggedImpressionIds += "$id;"
                }
            }
        }
    }

    /**
     * Re-measures the header once the list has been laid out and moves the product count view
     * to the top of the first product row.
     */
    class PageCountLayoutListener(
        private val activity: ProductBrowseActivity
    ) : ViewTreeObserver.OnGlobalLayoutListener {
        /**
         * One-shot listener used when the store header's description is toggled. It measures the
         * header after the next layout pass and moves the count label to the top of the first row
         * below it.
         */
        override fun onGlobalLayout() {
            // Removes itself first, so it runs once per registration and not on every later layout
            // pass.
            activity.recyclerView!!.viewTreeObserver.removeOnGlobalLayoutListener(this)
            activity.firstItemHeight = activity.recyclerView!!.getChildAt(0).height
            // Child 1 is the first row under the header. It is null when nothing is laid out below
            // the header, and then the label keeps its position.
            if (activity.recyclerView!!.getChildAt(1) != null) {
                activity.productCountView!!.translationY =
                    activity.recyclerView!!.getChildAt(1).top.toFloat()
            }
        }
    }

    /**
     * LoadingDialog hands back the name the user typed, and saveSearchAction sends it.
     */
    private val saveSearchListener = LoadingDialog.Callback { s -> saveSearchAction(s) }

    /**
     * Sends the current search to UserApi under the given name. The progress HUD shown here is
     * dismissed by SaveSearchCallback on both success and failure.
     */
    private fun saveSearchAction(message: String?) {
        progressHud.show()
        // searchUrlPath is split at "?" into a path and a query string. parts[1] is read below, so
        // the URL is expected to contain a "?".
        val parts = filter.searchUrlPath().split("?")
        var path: String = parts[0]
        if (designer != null) {
            // For a designer search, each "shop" in the path is replaced with the lower-cased
            // designer name. Example: "/shop/women" with designer "Foo" becomes "/foo/women".
            val designerUrl = designer!!.name.lowercase(Locale.ROOT)
            path = path.replace("shop", designerUrl)
        }
        val cb: ResponseCallback<Any> =
            ResponseCallback<Any>(SaveSearchCallback(this, message))
        UserApi.saveSearch(
            message, path,
            parts[1],
            filter.hid, cb
        )
    }

    /**
     * Cart icon handler. A signed-out user goes to sign-in, and a signed-in user opens the order
     * bag.
     */
    private val orderBagClickListener: View.OnClickListener = View.OnClickListener {
        if (!ZenmeTixApp.instance().isLoggedIn()) {
            val intent: Intent = Intent(this@ProductBrowseActivity, SignInActivity::class.java)
            startActivity(intent)
        } else {
            val productIntent: Intent =
                Intent(this@ProductBrowseActivity, OrderBagActivity::class.java)
            startActivity(productIntent)
        }
    }

    private val shareClickListener: View.OnClickListener = View.OnClickListener {
        shareProduct()
    }

    private val countryClickListener: View.OnClickListener = View.OnClickListener {
        startActivityOfClass(CountrySettingActivity::class.java)
    }

    /**
     * Builds ShareData from the current filter: title from resources, URL and description from the
     * filter. The image is taken from the first list item's cover, only when the list is
     * non-empty.
     */
    private fun shareProduct() {
        shareInfo = ShareData()
        shareInfo!!.setTitle(resources.getString(R.string.browse_share_title))
        shareInfo!!.setUrl(filter.searchUrl())
        shareInfo!!.setDescription(filter.getDisplayString())
        if (products.isNotEmpty()) {
            shareInfo!!.setImageUrl((products[0] as ProductBean).cover)
        }
        shareDialog!!.setOnShareItemClickListener(ShareItemClickListener(this, shareInfo))
        shareDialog!!.show()
    }

    /**
     * Saving a search needs an account. A signed-out user goes to sign-in with request code 1;
     * otherwise the save dialog opens, prefilled with the filter's name or an empty string.
     */
    private fun promptSaveSearch() {
        if (!ZenmeTixApp.instance().isLoggedIn()) {
            val intent: Intent = Intent(this@ProductBrowseActivity, SignInActivity::class.java)
            startActivityForResult(intent, 1)
            return
        }
        var message: String? = ""
        if (filter.getName() != null && !filter.getName().isEmpty()) {
            message = filter.getName()
        }
        saveSearchDialog!!.showWithText(message)
    }

    /**
     * Opens the filter page with type 22 and request code 19. onActivityResult takes result code
     * 20 with a "search" JSON extra as the new filter.
     */
    private fun openSingleFragmentPage() {
        val intent: Intent =
            Intent(this@ProductBrowseActivity, SingleFragmentActivity::class.java)
        intent.putExtra("type", 22)
        startActivityForResult(intent, 19)
    }

    /**
     * Must run before initViews, because the drop-down views, header and adapter are built from
     * the filter, designer and products it sets.
     */
    private fun readIntentExtras() {
        val filterJson: String? = intent.getStringExtra("EXTRA_KEY_FILTER")
        if (filterJson != null) {
            // With no filter extra, the default FilterBean() stays in place. A non-empty search
            // term switches the sort to "-score".
            filter = Gson().fromJson(filterJson, FilterBean::class.java)
            if (!filter.getSearchTerm().isEmpty()) {
                filter.orderBy = "-score"
            }
        }
        val designerJson: String? = intent.getStringExtra("EXTRA_KEY_DESIGNER")
        if (designerJson != null) {
            designer = Gson().fromJson(designerJson, DesignerBean::class.java)
        }
        val merchantJson: String? = intent.getStringExtra("EXTRA_KEY_MERCHANT")
        if (merchantJson != null) {
            merchant = Gson().fromJson(merchantJson, MerchantBean::class.java)
        }
        val similarJson: String? = intent.getStringExtra("EXTRA_KEY_SIMILAR")
        // Gson returns null for a null JSON string, so a missing EXTRA_KEY_SIMILAR extra leaves
        // products empty. Otherwise the similar products fill the list before the adapter is
        // created.
        val similar: List<ProductBean>? =
            Gson().fromJson(similarJson, object : TypeToken<List<ProductBean>>() {}.type)
        if (similar != null && !similar.isEmpty()) {
            products.addAll(similar)
        }
        selectMode = intent.getBooleanExtra("select", false)
    }

    @SuppressLint("ResourceAsColor")
    private fun initViews() {
        searchEditView = findViewById<SearchEditView>(R.id.search_edit_view)
        searchEditView!!.setListener(this)
        searchEditView!!.setEditTextOnClickListener { _ ->
            SearchActivity.launch(
                this@ProductBrowseActivity
            )
        }

        searchEditView!!.setRightClickListener(orderBagClickListener)
        // The badge is attached to the cart icon inside the search bar. It starts from the app's
        // current bag count and is updated later by orderBagReceiver.
        val badge: Badge = QBadgeView(this).bindTarget(
            searchEditView!!.findViewById<View>(R.id.toolbar_search_cart)
        )
        cartBadge = badge
        cartBadge!!.setShowShadow(false)
        cartBadge!!.setBadgeTextSize(9f, true)
        cartBadge!!.setBadgeBackgroundColor(ColorUtils.getColor(R.color.badge_background))
        if (ZenmeTixApp.instance().orderBag.count > 0) {
            cartBadge!!.setBadgeNumber(ZenmeTixApp.instance().orderBag.count)
        }
        searchEditView!!.setCountryClickListener(countryClickListener)
            .setCountryFlag(ZenmeTixApp.instance().country.countryFlagUrl)
        searchEditView!!.setShowBackButton(true)

        // All three drop-down panels are created with the activity's filter. Each change handler
        // writes the new selection into it and calls reloadProducts.
        val categoriesView: DDMCategoriesView = DDMCategoriesView(this, filter)
        val designersView: DDMDesignersView = DDMDesignersView(this, filter)
        designersView.setOnChangeListener { designer -> onDesignerChanged(designer) }
        filtersView = DDMFiltersView(this, filter)

        categoriesView.setOnChangeListener{
            gender, category, subCategory -> onCategoryChanged(categoriesView, designersView, gender, category, subCategory)}
        // Copies nine fields from the panel's FilterBean into the activity's filter: prices,
        // discounts, duty, shipping, material, colour and sizes. Gender, category, designers, sort
        // and search term stay unchanged. The panel is then re-synced, the menu closed and the
        // list reloaded.
        filtersView!!.setOnChangeListener(object: DDMFiltersView.FilterChangeListener {
            override fun onFiltersApplied(filter: FilterBean) {
                this@ProductBrowseActivity.filter.maxPrice = filter.maxPrice
                this@ProductBrowseActivity.filter.minPrice = filter.minPrice
                this@ProductBrowseActivity.filter.minDiscount = filter.minDiscount
                this@ProductBrowseActivity.filter.maxDiscount = filter.maxDiscount
                this@ProductBrowseActivity.filter.isFreeDuty = filter.isFreeDuty
                this@ProductBrowseActivity.filter.isFreeShip = filter.isFreeShip
                this@ProductBrowseActivity.filter.material = filter.material
                this@ProductBrowseActivity.filter.colorName = filter.colorName
                this@ProductBrowseActivity.filter.sizes = filter.sizes
                filtersView!!.setFilterBean(this@ProductBrowseActivity.filter)
                dropDownMenu!!.close()
                reloadProducts()
            }
            override fun onSelectStores() {
                StoresFilterActivity.start(this@ProductBrowseActivity,
                                this@ProductBrowseActivity.filter.merchants,
                                this@ProductBrowseActivity.filter.gender,
                                this@ProductBrowseActivity.filter.category)
            }
        })
        orderByView = DDMOrderByView(this, filter)
        orderByView!!.setOnChangeListener{ s -> onOrderByChanged(s) }

        // Same order as getDropDownTitles; setMenuItems pairs titles and panels by index.
        popupViews = listOf(categoriesView, designersView, filtersView!!, orderByView!!)

        dropDownMenu = this.findViewById<DropDownMenu>(R.id.dropDownMenu)

        // The list, bottom bar, count label and empty view all live in this inflated layout, which
        // setMenuItems installs as the menu's content.
        val contentView: View = layoutInflater.inflate(R.layout.layout_product_browse_content, null)
        emptyView = contentView.findViewById<NestedScrollView>(R.id.emptyView)
        refreshLayout = contentView.findViewById<SmartRefreshLayout>(R.id.srl_product_browse)
        refreshLayout!!.setOnRefreshListener { refreshLayout -> onRefresh(refreshLayout) }
        recyclerView = contentView.findViewById<RecyclerView>(R.id.product_browse_recyclerview)
        bottomLayout = contentView.findViewById<LinearLayout>(R.id.lly_btm_view)
        saveSearchButton = contentView.findViewById<TextView>(R.id.btn_save_filter)
        saveSearchButton!!.setOnClickListener{ v -> onSaveSearchButtonClick(v) }
        val shareButton: TextView =
            contentView.findViewById<TextView>(R.id.action_lookviewto_share)
        shareButton.setOnClickListener(shareClickListener)
        val filterButton: TextView =
            contentView.findViewById<TextView>(R.id.action_lookviewto_filter)
        filterButton.setOnClickListener{ v -> onFilterButtonClick(v) }
        productCountView = contentView.findViewById<TextView>(R.id.tv_product_counts)
        productCountView!!.visibility = View.GONE

        // Two-column grid. The header added below is adapter position 0, ahead of products[0].
        val layoutManager: GridLayoutManager = GridLayoutManager(this, 2)
        recyclerView!!.layoutManager = layoutManager
        productAdapter = HomeMultiTypeAdapter(products)
        // Taps on the want button inside a cell go to onWantClick instead of onProductClick.
        productAdapter!!.addChildClickViewIds(R.id.list_item_prices_want)
        // The header is always added. showContent runs only for a designer search, and a filter
        // name sets the header message and the save button's label.
        headView = HeadDesignerDetailView(this)
        if (designer != null) {
            headView!!.showContent()
        }
        if (filter.getName() != null && !filter.getName().isEmpty()) {
            applySearchTitle(filter.getName())
        }
        headView!!.setActionClickListener(shareClickListener)
        headView!!.setSecondaryClickListener{ v -> onHeadSaveClick(v) }
        headView!!.setThirdClickListener{ v -> onHeadFilterClick(v) }
        productAdapter!!.addHeaderView(headView!!)
        recyclerView!!.adapter = productAdapter
        productAdapter!!.loadMoreModule.isEnableLoadMore = true
        productAdapter!!.loadMoreModule.setOnLoadMoreListener{ onLoadMore() }
        productAdapter!!.setOnItemClickListener{itemAdapter, view, position -> onProductClick(itemAdapter, view, position)}
        productAdapter!!.setOnItemChildClickListener{ itemAdapter, view, position -> onWantClick(itemAdapter, view, position) }
        if (!TextUtils.isEmpty(filter.getSearchTerm())) {
            searchEditView!!.getEditText().setText(filter.getSearchTerm())
        }
        dropDownMenu!!.setMenuItems(mutableListOf(*getDropDownTitles()), popupViews, contentView)

        saveSearchDialog = LoadingDialog(this, R.string.save_search_saving)
        saveSearchDialog!!.setCallback(saveSearchListener)
        shareDialog = ShareDialog2(this)
        recyclerView!!.addOnScrollListener(impressionScrollListener)
        // Set here, before any scroll can reach impressionScrollListener, which reads it.
        scrollThreshold = ScreenUtils.getScreenHeight(this)
        recyclerView!!.addOnScrollListener(logEventScroll)
        recyclerView!!.addOnScrollListener(countScrollListener)
        emptyCtaText = emptyView!!.findViewById<TextView>(R.id.tv_cta)
        emptyActionView = emptyView!!.findViewById<TextView>(R.id.tv_empty_action)
        emptyAction2View = emptyView!!.findViewById<TextView>(R.id.tv_empty_action_2)

        // The button's text acts as a mode switch. When it reads "search all" (set by showDesigner
        // for a designer that is not favorited), a tap calls triggerLike on the header, turns the
        // button into "clear filters" and hides the second button. Any other text closes the
        // screen.
        emptyActionView!!.setOnSafeClickListener { view ->
            if (emptyActionView!!.text == resources.getString(R.string.browse_empty_action_search_all)) {
                headView!!.triggerLike()
                emptyActionView!!.text = resources.getString(R.string.browse_empty_action_clear_filters)
                emptyAction2View!!.visibility = View.GONE
            } else {
                finish()
            }
        }
        emptyAction2View!!.setOnSafeClickListener { view -> finish() }

        val recommendNewLabel: TextView =
            emptyView!!.findViewById<TextView>(R.id.product_list_empty_cta_suggest_text)
        val recommendMoreLink: TextView =
            emptyView!!.findViewById<TextView>(R.id.product_list_empty_cta_suggest_more_button)
        // Each tap asks for 8 more suggestions: 8, then 16, then 24.
        recommendMoreLink.setOnSafeClickListener { view ->
            suggestLimit += 8
            presenter.loadPickProducts(suggestLimit)
        }
        suggestTagLayout = emptyView!!.findViewById<TagFlowLayout>(R.id.tag_flow_view)
        emptyProductList = emptyView!!.findViewById<RecyclerView>(R.id.related_recycle_view)

        // These are the defaults without a designer: one "clear filters" action and no "more"
        // suggestions. For a designer search, showDesigner later sets the actions and CTA text.
        if (designer == null) {
            emptyActionView!!.text = resources.getString(R.string.browse_empty_action_clear_filters)
            emptyAction2View!!.visibility = View.GONE
            emptyCtaText!!.text = resources.getString(R.string.browse_empty_cta)
            recommendNewLabel.visibility = View.GONE
            recommendMoreLink.visibility = View.GONE
        } else {
            recommendNewLabel.visibility = View.VISIBLE
            recommendMoreLink.visibility = View.VISIBLE
        }
    }

    /**
     * Works on the FilterBean passed in by the designers panel, not on the activity field of the
     * same name. It updates the tab text and reloads.
     */
    private fun onDesignerChanged(filter: FilterBean) {
        filter.designers = filter.getDesigners()
        dropDownMenu!!.setTabText(filter.displayDesignersTitle())
        dropDownMenu!!.close()
        reloadProducts()
    }

    /**
     * Writes the new gender and category into the shared filter and pushes it back to all three
     * panels, so the designer and filter lists match the new category, then reloads.
     */
    private fun onCategoryChanged(
        categoriesView: DDMCategoriesView,
        designersView: DDMDesignersView,
        gender: Gender?,
        category: String?,
        subCategory: String?
    ) {
        filter.gender = gender
        filter.category = category
        filter.subCategory = subCategory
        categoriesView.setFilterBean(filter)
        designersView.setFilterBean(filter)
        filtersView!!.setFilterBean(filter)
        dropDownMenu!!.setTabText(filter.displayMenuTitle())
        dropDownMenu!!.close()
        reloadProducts()
    }

    /**
     * s is the sort key. The tab shows its visible name from
     * FilterBean.prdSearchOrderByVisbleName.
     */
    private fun onOrderByChanged(s: String?) {
        filter.orderBy = s
        dropDownMenu!!.setTabText(FilterBean.prdSearchOrderByVisbleName(s))
        dropDownMenu!!.close()
        reloadProducts()
    }

    private fun onRefresh(refreshLayout: RefreshLayout) {
        reloadProducts()
    }

    private fun onSaveSearchButtonClick(view: View) {
        promptSaveSearch()
    }

    private fun onFilterButtonClick(view: View) {
        openSingleFragmentPage()
    }

    private fun onHeadSaveClick(view: View) {
        promptSaveSearch()
    }

    private fun onHeadFilterClick(view: View) {
        openSingleFragmentPage()
    }

    private fun onLoadMore() {
        loadMore()
    }

    /**
     * Both count-label handlers open the same page picker for the total product count.
     */
    private fun onPageCountClick(pidCount: Int, view: View) {
        showPagePicker(pidCount)
    }

    private fun onPageCountClickLater(pidCount: Int, view: View) {
        showPagePicker(pidCount)
    }

    /**
     * position indexes products. Products open the detail page and log a "product_click", or in
     * select mode are returned as JSON. Banners open URLParseActivity with their target and target
     * type, and log both an analytics banner action and a "banner_click" tracking event.
     */
    private fun onProductClick(itemAdapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        if (products[position].itemType == 0) {
            val product: ProductBean = products[position] as ProductBean
            if (selectMode) {
                setResult(RESULT_OK, Intent().putExtra("data", Gson().toJson(products[position])))
                finish()
            } else {
                ProductDetailActivity.launch(this, product, false)

                val map: Map<String, String> = TrackingParams.productParams(
                    "product_click", product.pid.toString(),
                    "PLP",
                    "search",
                    System.currentTimeMillis().toString()
                )
                LogAgentService.sendLog(this@ProductBrowseActivity, map)
            }
        } else if (products[position].itemType == 1) {
            val banner: Banner = products[position] as Banner
            val urlIntent: Intent =
                Intent(this@ProductBrowseActivity, URLParseActivity::class.java)
            urlIntent.putExtra("EXTRA_URL", banner.target)
            urlIntent.putExtra("EXTRA_TYPE", banner.target_type)
            startActivity(urlIntent)
            getAnalytics().bannerAction(banner.id, banner.page ?: "")

            val map: Map<String, String> = TrackingParams.productParams(
                "banner_click", banner.id.toString(),
                "PLP",
                "search",
                System.currentTimeMillis().toString()
            )
            LogAgentService.sendLog(this@ProductBrowseActivity, map)
        }
    }

    /**
     * The cell's item is written back into products, then the adapter row is refreshed. That row
     * is position + 1 when a header is present, because the header occupies adapter position 0.
     */
    private fun onWantClick(itemAdapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        if (productAdapter!!.data[position].itemType == 0) {
            val product: ProductBean =
                productAdapter!!.data[position] as ProductBean
            products[position] = product
            if (productAdapter!!.hasHeaderLayout()) {
                productAdapter!!.notifyItemChanged(position + 1)
            } else {
                productAdapter!!.notifyItemChanged(position)
            }
            if (selectMode) return

            // Only the want button opens the collection dialog, and only for a signed-in user;
            // others are sent to sign-in with request code 1.
            if (view.id == R.id.list_item_prices_want) {
                if (!ZenmeTixApp.instance().isLoggedIn()) {
                    val intent: Intent =
                        Intent(this@ProductBrowseActivity, SignInActivity::class.java)
                    startActivityForResult(intent, 1)
                    return
                }
                val selectDialog: CollectionSelectDialog =
                    CollectionSelectDialog(
                        this,
                        products[position],
                        true,
                        (products[position] as ProductBean).want,
                        CollectionsType.PRODUCT,
                        getAnalytics()
                    )
                selectDialog.show()
                // When the dialog returns, the like flag and the want flag are copied onto the
                // product and its row is refreshed, using the same header offset as above.
                selectDialog.setOnResultListener { isLiked: Boolean, want: Boolean ->
                    product.like = isLiked
                    products[position] = product
                    if (productAdapter!!.hasHeaderLayout()) {
                        productAdapter!!.notifyItemChanged(position + 1)
                    } else {
                        productAdapter!!.notifyItemChanged(position)
                    }
                    (products[position] as ProductBean).want = want
                }

                getAnalytics().logEvent(
                    "product_product",
                    actionLabelBundle("OpenWantMenu", "PrdSearch_PrdCardBellIcon")
                )
            }
        }
    }

    /**
     * Titles in popupViews order: category, designers, the fixed filter label, then sort.
     */
    private fun getDropDownTitles(): Array<String> {
        return arrayOf(
            filter.displayMenuTitle(),
            filter.displayDesignersTitle(),
            getString(R.string.drop_down_menu_filter),
            filter.displaySortTitle()
        )
    }

    /**
     * The search name becomes the header message, and the bottom button switches to the
     * save-search label.
     */
    private fun applySearchTitle(searchTerm: String) {
        headView!!.showMessage(searchTerm)
        saveSearchButton!!.text = resources.getString(R.string.save_search_button)
    }

    /**
     * Results and the empty view are mutually exclusive: the header is shown with results and
     * hidden with the empty view.
     */
    private fun showResults() {
        emptyView!!.visibility = View.GONE
        productAdapter!!.headerLayout?.visibility = View.VISIBLE
    }

    private fun showEmpty() {
        emptyView!!.visibility = View.VISIBLE
        productAdapter!!.headerLayout?.visibility = View.GONE
    }

    /**
     * Inserts the first four banners at fixed list positions, only when at least four exist. Each
     * insert shifts later products, so the indices step by 16. Example: 30 products give banner0
     * at 15 (after 15 products) and banner1 at 31 (after 30 products), 32 items in all. With fewer
     * than 15 products, or fewer than 4 banners, no banner is added.
     */
    private fun buildItemList(pList: List<ProductBean>): List<BagItem> {
        val result: MutableList<BagItem> = ArrayList()
        result.addAll(pList)
        if (banners.size >= 4) {
            if (pList.size >= 15) {
                result.add(15, banners[0])
            }
            if (pList.size >= 30) {
                result.add(31, banners[1])
            }
            if (pList.size >= 45) {
                result.add(47, banners[2])
            }
            if (pList.size >= 60) {
                result.add(63, banners[3])
            }
        }
        return result
    }

    private fun loadMore() {
        // The next offset is the number of loaded products (banners excluded) plus the picked
        // page's offset. Example: page 3 picked with amount 20 gives pageOffset 40; after 20
        // products arrive, the next request uses offset 60.
        filter.offset = (products.count { it.itemType == 0 } + pageOffset)
        presenter.loadProducts(filter)
    }

    /**
     * Starts a new result from offset 0 and clears the impression log. A filter with a similar pid
     * loads similar products, any other loads a normal search. The designer header, or else the
     * merchant header, is refetched alongside.
     */
    fun reloadProducts() {
        // Reset offset
        filter.offset = (0)
        pageOffset = 0
        progressHud.show()
        loggedImpressionIds = ""
        if (filter.getSimilarPid()  != 0) {
            presenter.loadSimilarProducts(filter)
        } else {
            presenter.loadProducts(filter)
        }
        if (designer != null) {
            presenter.loadDesigner(designer!!.getDurl() ?: "")
        } else if (merchant != null) presenter.loadMerchant(merchant!!.getMurl())
    }

    /**
     * The camera screen opens only after PermissionHelper has handled the CAMERA permission
     * request.
     */
    override fun onEmptyHook() {
        PermissionHelper.requestPermission(
            this,
            Manifest.permission.CAMERA
        ) { startActivity(Intent(this@ProductBrowseActivity, LivePreviewActivity::class.java)) }
    }

    /**
     * Page count is a ceiling division. Example: 45 products with amount 20 give 2 full pages plus
     * a remainder of 5, so 3 pages. filter.amount must be non-zero, and a total of 0 gives an
     * empty picker.
     */
    private fun showPagePicker(totalCount: Int) {
        var pageCount: Int = (totalCount / filter.amount)
        if (totalCount % filter.amount  != 0) {
            pageCount += 1
        }
        val pageOptionsItems: MutableList<String> = ArrayList()
        for (i in 1..pageCount) {
            pageOptionsItems.add(getResources().getString(R.string.browse_page_number, i))
        }
        val pvOptions =
            OptionsPickerBuilder(this) { option1, option2, option3, view ->
                onPageSelected(
                    pageOptionsItems,
                    option1,
                    option2,
                    option3,
                    view
                )
            }
                .setCancelText(getString(R.string.picker_title_sort_by)).setLineSpacingMultiplier(2f)
                .setSubmitText(getString(R.string.picker_done))
                .setSubmitColor(ContextCompat.getColor(this, R.color.option_highlight_background))
                .setCancelColor(Color.BLACK).setTextColorCenter(Color.BLACK)
        val pvOptions1 = pvOptions.build<String>()
        pvOptions1.setPicker(pageOptionsItems)
        pvOptions1.show()
    }

    /**
     * option1 is the zero-based row chosen in the picker. Example: row 2 with amount 20 sets
     * pageOffset and filter.offset to 40. Because both are equal, appendPage replaces the list
     * with page 3.
     */
    private fun onPageSelected(pages: List<String>, option1: Int, option2: Int, option3: Int, view: View?) {
        if (pages.size < option1) {
            return
        } // Update offset given page option
        pageOffset = (option1 * filter.amount)
        progressHud.show()
        filter.offset = (pageOffset)
        presenter.loadProducts(filter)
    }

    /**
     * Same one-shot measuring as PageCountLayoutListener. It is used after a header toggle or a
     * saved search has changed the header height.
     */
    private fun watchRecyclerLayout() {
        recyclerView!!.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recyclerView!!.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                firstItemHeight = recyclerView!!.getChildAt(0).height
                val topLayer: View? = recyclerView!!.getChildAt(1)
                if (topLayer != null) {
                    productCountView!!.translationY = topLayer.top.toFloat()
                }
            }
        })
    }

    /**
     * Second half of the first-page load: showFirstPage clears the list and asks for banners with
     * the page's products. Those products arrive here, are merged with the banners and added to
     * the list.
     */
    override fun showBanners(bList: List<Banner>, pList: List<ProductBean>) {
        banners = bList
        products.addAll(buildItemList(pList))
        productAdapter!!.notifyDataSetChanged()
        progressHud.dismiss()
    }

    /**
     * Ignores a repeated term, so setting the same text does not trigger a reload. A new term is
     * written to the filter and passed to the sort panel before reloading.
     */
    override fun onTextChanged(txt: String) {
        if (txt == filter.getSearchTerm()) {
            return
        }
        filter.setSearchTerm(txt)
        orderByView!!.setFilter(filter)
        reloadProducts()
    }

    @SuppressLint("SetTextI18n")
    override fun appendPage(pdts: List<ProductBean>, pidCount: Int, hasMore: Boolean) {
        if (filter.offset  == pageOffset) {
            progressHud.dismiss()
            products.clear()
        }
        products.addAll(buildItemList(pdts))
        productAdapter!!.notifyDataSetChanged()
        // loadMoreComplete allows further load-more calls, while loadMoreEnd stops them when the
        // presenter reports no more data.
        if (hasMore) productAdapter!!.loadMoreModule.loadMoreComplete() else productAdapter!!.loadMoreModule
            .loadMoreEnd()
        if (pidCount != 0) {
            // Page number derived from the request offset. Example: offset 40 with amount 20 shows
            // page 3, and the label reads like "1,234 products | page 3".
            val pageNumber: Int = filter.offset / filter.amount + 1
            productCountView!!.text = resources.getQuantityString(
                R.plurals.product_count, pidCount,
                DecimalFormat(",###").format(pidCount.toLong())
            ) +
                    " | " + resources.getString(R.string.browse_page_number, pageNumber)
            productCountView!!.setOnClickListener{ v -> onPageCountClick(pidCount, v) }
            productCountView!!.visibility = View.VISIBLE
        } else {
            productCountView!!.visibility = View.GONE
        }
    }

    /**
     * Back first closes an open drop-down panel and only then leaves the screen. onKeyUp applies
     * the same rule to the back key.
     */
    override fun onBackPressed() {
        if (dropDownMenu!!.isShowing) {
            dropDownMenu!!.close()
        } else {
            finish()
        }
    }

    /**
     * Fills the designer header. A description toggle re-measures the header so the count label
     * stays aligned.
     */
    override fun showDesigner(designer: DesignerBean) {
        headView!!.setDesigner(designer)
        headView!!.setListener(object : HeadDesignerDetailView.DetailListener {
                override fun onLoginRequired() {
                    val intent: Intent =
                        Intent(this@ProductBrowseActivity, SignInActivity::class.java)
                    startActivity(intent)
                }

                override fun onVisitShop(durl: String) {
                    WebViewOfBrowserActivity.launchWithTitle(
                        this@ProductBrowseActivity,
                        WebUrls.getDesignerUrl(durl)
                    )
                    getAnalytics().logEvent(
                        "product_product",
                        actionLabelBundle(
                            "OpenDesignerWebsite",
                            "DesignerPrdSearch_DesignerWebsite"
                        )
                    )
                }

                override fun onDescriptionToggled() {
                    watchRecyclerLayout()
                }
            })
        designerHelper = DesignerMenuDialog(this, designer.name)
        val headText: String
        // A favorited designer gets the "no results with filters" text and a single clear-filters
        // action. Any other designer gets two actions, "search all" and "clear filters", which the
        // emptyActionView handler switches between.
        if (designer.isFavorited) {
            emptyActionView!!.text = resources.getString(R.string.browse_empty_action_clear_filters)
            emptyAction2View!!.visibility = View.GONE
            headText = resources.getString(R.string.browse_empty_no_results_filtered)
        } else {
            emptyAction2View!!.visibility = View.VISIBLE
            emptyActionView!!.text = resources.getString(R.string.browse_empty_action_search_all)
            emptyAction2View!!.text = resources.getString(R.string.browse_empty_action_clear_filters)
            headText = resources.getString(R.string.browse_empty_no_results)
        }
        emptyCtaText!!.text = headText
    }

    /**
     * Request 1 with RESULT_OK applies the first extra present, in this order: search term,
     * designers, merchants. Request 19 with result 20 replaces the whole filter. Request 257 with
     * result 258 passes the selected stores to the filter panel. Request 3360 toasts and logs an
     * added collection.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == 1 && resultCode == RESULT_OK) {
            val searchTerm: String? = intent!!.getStringExtra("EXTRA_KEY_SEARCH_RESULT_WORDS")
            val designers: String? = intent.getStringExtra("EXTRA_KEY_SEARCH_RESULT_DESIGNER")
            val merchants: String? = intent.getStringExtra("EXTRA_KEY_SEARCH_RESULT_MERCHANT")
            if (searchTerm != null) {
                // A returned search term is set as the search text; only the designer and merchant
                // branches call reloadProducts here.
                searchEditView!!.getEditText().setText(searchTerm)
            } else if (designers != null) {
                filter.designers = designers
                reloadProducts()
            } else if (merchants != null) {
                filter.merchants = merchants
                reloadProducts()
            }
        }
        if (requestCode == 19 && resultCode == 20) {
            if (intent!!.hasExtra("search")) {
                val filterJson: String? = intent.getStringExtra("search")
                filter = Gson().fromJson(filterJson, FilterBean::class.java)
                reloadProducts()
            }
        }
        if (requestCode == 257
            && resultCode == 258) {
            val newMerchants: String?
                = intent!!.getStringExtra("EXTRA_KEY_SELETEDSTORES")
            filtersView!!.setNewSelectedStoresString(newMerchants)

        }
        if (requestCode == 3360
            && resultCode == RESULT_OK) {
            if (intent!!.hasExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME")) {
                val newCollectionName = intent.getStringExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME")
                val message: String = resources.getString(
                    R.string.added_to_list,
                    newCollectionName
                )
                ToastUtils.showShort(message)
                getAnalytics().logEvent(
                    "product_product",
                    actionLabelBundle("AddCollection", newCollectionName)
                )
            }
        }
    }

    /**
     * Order matters: extras before views, and views before the first load, because the load
     * callbacks use the adapter and views. The receiver registered here is removed in onDestroy.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_browse)
        readIntentExtras()
        initViews()
        reloadProducts()
        registerReceiver(orderBagReceiver, IntentFilter(packageName))
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(orderBagReceiver)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dropDownMenu!!.isShowing) {
                dropDownMenu!!.close()
            } else finish()
            return true
        } else {
            return super.onKeyUp(keyCode, event)
        }
    }

    /**
     * The screen name follows the context, checked in order: designer, then merchant, then a plain
     * search.
     */
    override fun onResume() {
        super.onResume()
        if (designer != null) {
            logScreenView(getAnalytics(), "designer_product_search_page")
        } else if (merchant != null) {
            logScreenView(getAnalytics(), "merchant_product_search_page")
        } else {
            logScreenView(getAnalytics(), "product_search_page")
        }
    }

    /**
     * Fills the empty view's suggestion list. Clicks look up the product by position in the
     * presenter's list, which holds the same items as the adapter's copy.
     */
    override fun showPickProducts(data: List<ProductBean>) {
        progressHud.dismiss()
        val adt: ProductListAdapter = ProductListAdapter(data.toMutableList())
        adt.setOnItemClickListener { adapter, view, position ->
            val p: ProductBean = data[position]
            ProductDetailActivity.launch(this@ProductBrowseActivity, p, false)
        }
        emptyProductList!!.adapter = adt
    }

    /**
     * Clears the list for a new result and shows the total product count.
     *
     * @param pdts products of the first page.
     * @param pidCount total count of products.
     */
    @SuppressLint("SetTextI18n")
    override fun showFirstPage(pdts: List<ProductBean>, pidCount: Int, hasMore: Boolean) {
        refreshLayout!!.finishRefresh()
        products.clear()
        productAdapter!!.notifyDataSetChanged()
        // Adapt product count text position to offset in recyclerView items
        if (productAdapter!!.headerLayoutCount > 0) {
            // The first child exists only when something is already laid out. On the first load it
            // is null and the label keeps its position.
            val firstChild: View? = recyclerView!!.getChildAt(0)
            if (firstChild != null) {
                // Place the product count view right below the header.
                firstItemHeight = firstChild.height
                productCountView!!.translationY = firstItemHeight.toFloat()
            }
        }
        if (pidCount != 0) {
            presenter.bindWantSizes(filter.gender.rawValue, pdts)
            presenter.loadBanners(filter.gender.rawValue, pdts)
            val pageNumber: Int = filter.offset / filter.amount + 1
            productCountView!!.text = resources.getQuantityString(
                R.plurals.product_count, pidCount,
                DecimalFormat(",###").format(pidCount.toLong())
            ) +
                    " | " + resources.getString(R.string.browse_page_number, pageNumber)
            productCountView!!.setOnClickListener{ v ->
                onPageCountClickLater(
                    pidCount,
                    v
                )
            }
            productCountView!!.visibility = View.VISIBLE
            showResults()
        } else {
            productCountView!!.visibility = View.GONE
            showEmpty()
            promptSaveSearchIfEmpty()
        }
        // Scroll to top of current list on new search result
        recyclerView!!.scrollToPosition(0)
    }

    /**
     * Loads content for the empty view. With a designer it loads picked products up to
     * suggestLimit; otherwise it loads picks by the filter's gender. Suggested tags are loaded in
     * both cases.
     */
    private fun promptSaveSearchIfEmpty() {
        if (designer != null) {
            presenter.loadPickProducts(suggestLimit)
        } else {
            presenter.loadPickProductsByGender(filter.gender.rawValue)
        }
        presenter.loadSuggestTags(designer?.name)
    }

    override fun showFavDesigners(favDesigners: List<*>) {
        val adt: TagFlowAdapter = TagFlowAdapter(designer != null, favDesigners)
        suggestTagLayout!!.adapter = adt
    }

    /**
     * Each reload builds a new store header. The previous one is removed first, so repeated loads
     * do not stack headers.
     */
    override fun showMerchant(store: MerchantBean) {
        val view: HeadStoreDetailView = HeadStoreDetailView(this)
        view.setMerchant(store)
        storeHeadView?.let { productAdapter!!.removeHeaderView(it) }
        storeHeadView = view
        productAdapter!!.addHeaderView(view)
        view.setListener(object : HeadStoreDetailView.StoreDetailListener {
            override fun onLoginRequired() {
                val intent: Intent =
                    Intent(this@ProductBrowseActivity, SignInActivity::class.java)
                startActivity(intent)
            }

            override fun onBrandClick(murl: String) {
                WebViewOfBrowserActivity.launchWithTitle(
                    this@ProductBrowseActivity,
                    WebUrls.getStoreLinkUrl(murl)
                )
                getAnalytics().logEvent(
                    "product_product",
                    actionLabelBundle(
                        "ToMerchant",
                        "StorePrdSearch_StoreSite"
                    )
                )
            }

            override fun onClosetClick(uname: String) {
                UserAccountActivity.startByUserName(
                    this@ProductBrowseActivity, uname
                )
                getAnalytics().logEvent(
                    "product_product",
                    actionLabelBundle(
                        "OpenUser",
                        "StorePrdSearch_StoreCloset"
                    )
                )
            }

            // Opens the store's offers page, type 2, using the murl of the merchant passed in the
            // launch intent.
            override fun onOffersClick() {
                val intent: Intent =
                    Intent(this@ProductBrowseActivity, SingleFragmentActivity::class.java)
                intent.putExtra("store", merchant!!.getMurl())
                intent.putExtra("type", 2)
                startActivity(intent)
                getAnalytics().logEvent(
                    "product_product",
                    actionLabelBundle(
                        "OpenStoreCloset",
                        "StorePrdSearch_StoreOffers"
                    )
                )
            }

            override fun onMerchantClick(merchant: MerchantBean) {
                StoreActivity.launch(this@ProductBrowseActivity, merchant)
            }

            override fun onLinkClick(url: String, source: Int) {
                WebViewOfStaticActivity.start(
                    this@ProductBrowseActivity, "",
                    WebUrls.getStoreInstructionUrl(url, source)
                )
                getAnalytics().logEvent(
                    "product_product",
                    actionLabelBundle(
                        "OpenStoreHandbook",
                        "StorePrdSearch_StoreHandBook"
                    )
                )
            }

            // A description toggle changes the header height, so the list is rebound and the count
            // label is re-placed after the next layout.
            override fun onDescriptionToggle() {
                productAdapter!!.notifyDataSetChanged()
                recyclerView!!.getViewTreeObserver().addOnGlobalLayoutListener(PageCountLayoutListener(this@ProductBrowseActivity))
            }
        })
    }

    override fun onSearchSubmit(txt: String) {
    }

    /**
     * Holds the activity and the name the search was saved under.
     */
    private class SaveSearchCallback(
        activity: ProductBrowseActivity, message: String?
    ) : ApiCallback<Any> {
        private val activity: ProductBrowseActivity
        private val message: String?

        init {
            this.activity = activity
            this.message = message
        }

        override fun onSuccess(res: Any) {
            // A hid of 0 means a new saved search: the name becomes the header title and the
            // header is re-measured. Otherwise only the header message is replaced.
            if (activity.filter.getHid() == 0) {
                activity.applySearchTitle(message!!)
                activity.watchRecyclerLayout()
            } else {
                activity.headView!!.setMessage(message)
            }
            activity.getAnalytics().saveSearch()
            activity.progressHud.dismiss()
            ToastUtils.showShort(R.string.save_search_saved)
        }

        override fun onFailure(code: Int, msg: String?) {
            activity.progressHud.dismiss()
        }
    }

    /**
     * Builds the launch intents. Each object is serialized to JSON under the extra key that
     * readIntentExtras reads.
     */
    companion object LAUNCHER {
        /** Callers that name the companion in lower case. */
        val launcher: LAUNCHER get() = this

        /**
         * Just set the filter and leave other fields set to `null`.
         */
        fun launch(context: Context, filter: FilterBean) {
            start(context, filter, null, null)
        }

        fun launchForDesigner(context: Context, filter: FilterBean, designer: DesignerBean) {
            start(context, filter, designer, null)
        }

        /**
         * Opens the browser with the filter and a preloaded list of products.
         */
        fun launchSimilar(
            context: Context,
            filter: FilterBean?,
            prodContent: List<ProductBean>?
        ) {
            // EXTRA_KEY_SIMILAR carries the products shown before the first load completes.
            val intent: Intent = Intent(context, ProductBrowseActivity::class.java)
            intent.putExtra("EXTRA_KEY_FILTER", Gson().toJson(filter))
            intent.putExtra("EXTRA_KEY_SIMILAR", Gson().toJson(prodContent))
            context.startActivity(intent)
        }

        fun start(
            context: Context,
            filter: FilterBean?,
            designer: DesignerBean? = null,
            merchant: MerchantBean? = null
        ) {
            // Designer and merchant extras are added only when non-null, so the activity leaves
            // those fields null otherwise.
            val intent: Intent = Intent(context, ProductBrowseActivity::class.java)
            intent.putExtra("EXTRA_KEY_FILTER", Gson().toJson(filter))
            if (designer != null) {
                intent.putExtra("EXTRA_KEY_DESIGNER", Gson().toJson(designer))
            }
            if (merchant != null) {
                intent.putExtra("EXTRA_KEY_MERCHANT", Gson().toJson(merchant))
            }
            context.startActivity(intent)
        }
    }
}
