/*
 * Runs a search screen. A keyword from the intent or from the search box goes through
 * SearchRequester, and the returned list of typed sections is drawn as titled chip flows and lists
 * stacked in llContent. The extra stored in searchType picks the hint and decides what a tap does.
 * In picker modes such as POSTTAG2 or COMMUNITYHOME the tapped item is written into a result
 * intent and the screen finishes; in other modes another screen opens. Nested adapters read
 * searchType, tagVo, searchQuery and the designer, merchant and product lists back from the
 * activity, so performSearch must fill those before a tap. An IME search on plain text goes to
 * fetchFilter instead, which opens product browsing when the reply has any filter field.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.ViewTreeObserver
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.kaopiz.kprogresshud.KProgressHUD
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.BlogBean
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.CommunityType
import com.zenmetix.androidapp.mainmodule.bean.CouponBean
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.LinkCodeUrl
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean.SearchBean
import com.zenmetix.androidapp.mainmodule.bean.SearchUser
import com.zenmetix.androidapp.view.looksview.TagVo
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.net.URL
import java.util.Locale

import unnamed.ActivityCommonSearchBinding
import unnamed.actionLabelBundle
import unnamed.AnalyticsEvents
import unnamed.BagItem
import unnamed.BaseItemAdapter
import unnamed.BlogAdapter
import unnamed.CouponAdapter
import unnamed.CouponCopiedDialog
import unnamed.DateUtils
import unnamed.DensityUtils
import unnamed.HomeMultiTypeAdapter
import unnamed.Logger
import unnamed.PermissionHelper
import unnamed.ProductMiniAdapter
import unnamed.SearchHighlighter
import unnamed.SearchRequester
import unnamed.SearchUserAdapter
import unnamed.ShareData
import unnamed.ShareDialog2
import unnamed.ShareHelper
import unnamed.ShareItemClickListener
import unnamed.ToastUtils2
import unnamed.UrlConfig
import unnamed.CollectionSelectDialog
import unnamed.CollectionsType
import unnamed.backgroundColor
import unnamed.onClick
import unnamed.onFocusChange
import unnamed.textColor

/**
 * Holds state shared by the search callback and the nested adapter classes, which keep a reference
 * to this activity and read its fields when a chip or row is tapped.
 */
class CommonSearchActivity : BaseActivity() {
    /**视图绑定类**/
    private lateinit var binding: ActivityCommonSearchBinding

    /**加载框**/
    private lateinit var mLoadingDialog: KProgressHUD
    /**
     * Filled in initViews. Coupon rows copy their code into it before showing the copied dialog.
     */
    private lateinit var myClipboard: ClipboardManager
    /**
     * Focus state of the search box, set by the focus listener. The text watcher only searches
     * non-empty text while this is true, so text changes made while the box is unfocused start no
     * request.
     */
    private var editFocused = false
    /**
     * Products of the last rendered product section. Each product section replaces it, and the
     * want handler repoints it at the tapped section's data. WantStateCallback then writes into it
     * by adapter position, so the two must refer to the same list.
     */
    lateinit var mProductBeans: MutableList<ProductBean>
    /**
     * Designers of the latest designers section. DesignerTagAdapter indexes it by chip position,
     * which lines up because the chip names are mapped from this same list in the same order.
     */
    lateinit var designerBeans: MutableList<DesignerBean>
    /**
     * Merchants of the latest non-empty merchants section. MerchantTagAdapter indexes it by chip
     * position. It stays unset until such a section arrives.
     */
    lateinit var merchantBeans: List<MerchantBean>
    /**
     * Camera entry row, built once in initViews. A NAVI5 render with an empty box adds it back
     * after removeAllViews has detached it. The text watcher hides it while the box has text.
     */
    private lateinit var scanView: TextView

    /**
     * Sends both search and filter requests. Results come back through callbacks that update views
     * directly.
     */
    private val searchRequester = SearchRequester()
    /**
     * Keyword from the SEARCH extra, searched once in onCreate.
     */
    private var initialKeyword: String = ""
    /**
     * Mode read from the SEARCH_INTENT extra. It falls back to NAVI5, which selects the product
     * hint and the scan row.
     */
    private var searchType: String = "NAVI5"
    /**
     * Filled from the TAG extra only in POSTTAG2 mode. Tap handlers set its type, icon, label and
     * detail and return it as JSON. Those handlers need it non-null, which requires a non-empty
     * TAG extra.
     */
    private var tagVo: TagVo? = null
    /**
     * Text used to highlight matches in chips and adapters. Only the text watcher sets it, so it
     * is still empty while the initial keyword's results render.
     */
    private var searchQuery: String = ""

    /**
     * Builds the views and the loading dialog, reads the mode before choosing the hint, then runs
     * the first search with the dialog shown, even when the keyword is empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCommonSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mLoadingDialog = KProgressHUD.create(this)
        mLoadingDialog.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
        initViews()

        // 获取 Firebase Analytics 实例
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)

        // Must run before the hint choice and the first search, because both read searchType.
        parseIntentExtras()

        // A missing SEARCH extra becomes an empty keyword, which still sends a request below.
        initialKeyword = intent.getStringExtra("SEARCH") ?: ""
        // NAVI5 gets the product hint; every other mode shares one generic hint.
        val placeholder = resources.getString(
            if (searchType == "NAVI5") R.string.search_hint_product
            else R.string.search_bar_other
        )
        binding.searchBar.editView.hint = placeholder
        if (initialKeyword.isNotEmpty()) {
            // The text watcher is only registered in onResume, so filling the box here does not
            // start a second search.
            binding.searchBar.editView.setText(initialKeyword)
        }
        // Passing true shows the loading dialog; performSearch's callback dismisses it when the
        // response arrives.
        performSearch(initialKeyword, true)
    }

    /**
     * Replaces the stored intent so later intent reads see the new extras. The mode and keyword
     * read in onCreate are not read again here.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    /**
     * Logs the screen view, then wires the search box, the clear button, back and add each time
     * the screen resumes.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsEvents.logScreen(firebaseAnalytics, "search_hint_page")

        binding.searchBar.editView.onFocusChange { _, hasFocus -> setEditFocused(hasFocus) }
        binding.searchBar.editView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Non-empty text searches without the loading dialog and only while the box has focus.
            // Clearing the box always runs an empty search and brings back the clear-free state
            // with the scan row shown.
            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    if (isEditFocused()) {
                        binding.searchBar.imgClear.visibility = View.VISIBLE
                        scanView.visibility = View.GONE
                        searchQuery = s.toString()
                        performSearch(s.toString(), false)
                    }
                } else {
                    searchQuery = ""
                    performSearch("", false)
                    binding.searchBar.imgClear.visibility = View.GONE
                    scanView.visibility = View.VISIBLE
                }
            }
        })
        // On the search key, text starting with http or ftp (any case) runs a full search with the
        // dialog; any other text asks for a filter. Returning true consumes every editor action,
        // not only IME_ACTION_SEARCH.
        binding.searchBar.editView.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val text = v.text.toString()
                val lowerCase = text.lowercase()
                if (lowerCase.startsWith("http") || lowerCase.startsWith("ftp")) {
                    performSearch(text, true)
                } else {
                    fetchFilter(text)
                }
            }
            true
        }
        binding.searchBar.btnBack.onClick {
            // Back first closes a visible loading dialog, so leaving while a request is pending
            // takes a second press.
            if (mLoadingDialog.isShowing) mLoadingDialog.dismiss() else finish()
        }
        binding.searchBar.imgClear.onClick { binding.searchBar.editView.text.clear() }
        binding.btnAdd.onClick {
            // Signed-in users open post creation with the box text passed as Clip_Has_Url;
            // everyone else is sent to sign in first.
            if (ZenmeTixApp.getInstance().isSignedIn()) {
                val intent = Intent(this@CommonSearchActivity, CreatePostActivity::class.java)
                intent.putExtra("Clip_Has_Url", binding.searchBar.editView.text.toString())
                startActivity(intent)
            } else {
                val signIntent = Intent(this@CommonSearchActivity, SignInActivity::class.java)
                startActivity(signIntent)
            }
        }
    }

    /**
     * 初始化剪贴板、数据列表与扫描入口
     */
    private fun initViews() {
        myClipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        designerBeans = ArrayList()
        mProductBeans = ArrayList()
        // Built once here and reused by every render, so its click handler and styling are set
        // only once.
        scanView = createScanView(this)
    }

    /**
     * 执行搜索
     */
    fun performSearch(keyword: String, showsAlert: Boolean) {
        // 只有显式指定需要显示加载框，且当前没有显示时才显示
        if (showsAlert) {
            // Not shown again if already visible, so overlapping searches share one dialog.
            if (!mLoadingDialog.isShowing) {
                mLoadingDialog.show()
            }
        }

        // 进行新搜索前隐藏底部栏
        binding.llBottom.visibility = View.GONE

        // Only non-empty keywords are logged, lowercased with the default locale, as the analytics
        // search event.
        if (keyword.isNotEmpty()) {
            // 转成小写
            val bundle = Bundle().apply {
                putString("search_term", keyword.lowercase(Locale.getDefault()))
            }
            firebaseAnalytics.logEvent("search", bundle)
        }

        // 重置所有数据源
        designerBeans = ArrayList()
        // Both lists are reset before the request. Until the callback refills them, designer chips
        // still on screen hit the isNotEmpty fallbacks in DesignerTagAdapter.
        mProductBeans = ArrayList()

        // 发起搜索请求
        searchRequester.search(searchType, keyword) { response ->
            binding.llContent.removeAllViews()
            // The response is either a list of sections or a String. Views are cleared first, so
            // each response replaces the previous render.
            when (response) {
                is List<*> -> {
                    /**
                     * 是一个列表逻辑
                     */
                    val result = response as List<SearchBean>
                    // An empty list only shows a toast and leaves the content area blank.
                    if (result.isEmpty()) {
                        ToastUtils2.makeText(this, getString(R.string.popular_list_empty)).show()
                    } else {
                        // 如果是 NAVI5 且输入框为空，则添加 scanView
                        if (searchType == "NAVI5") {
                            // The scan row heads NAVI5 results only when the box is empty at
                            // render time.
                            if (binding.searchBar.editView.text.toString().isEmpty()) {
                                binding.llContent.addView(scanView)
                            }
                        }
                        // 处理结果数据
                        for (item in result) {
                            // Sections are drawn in the order received, and types not matched here
                            // are skipped. Each flow's row cap comes from the section's maxLines,
                            // defaulting to 1.
                            when (item.type) {
                                "typs" -> {
                                    binding.llContent.addView(createSectionTitleView(getString(R.string.types)))
                                    // A typs section must carry a non-null typs list.
                                    val typesFlowLayout = createCommunityTypeFlow(item.typs!!)
                                    binding.llContent.addView(typesFlowLayout)
                                    // Caps the flow at maxLines rows of 35dp once it has been laid
                                    // out; for example, maxLines 2 allows up to 70dp.
                                    limitFlowHeight(typesFlowLayout, item.maxLines ?: 1)
                                }
                                "collections" -> {
                                    binding.llContent.addView(createSectionTitleView(getString(R.string.more_item_user_lists)))
                                    // The collections flow gets no height cap, so every chip stays
                                    // visible.
                                    val collectionFlowLayout = createCollectionFlow(item.collections!!)
                                    binding.llContent.addView(collectionFlowLayout)
                                }
                                "urls" -> {
                                    // A urls section without a list is skipped entirely. Its title
                                    // comes straight from the server, with an empty title when it
                                    // is null.
                                    if (item.urls != null) {
                                        binding.llContent.addView(createSectionTitleView(item.title ?: ""))
                                        val linkFlowLayout = createLinkFlow(item.urls!!)
                                        binding.llContent.addView(linkFlowLayout)
                                        limitFlowHeight(linkFlowLayout, item.maxLines ?: 1)
                                    }
                                }
                                "offers" -> {
                                    binding.llContent.addView(createSectionTitleView(getString(R.string.offers)))
                                    // An offers section must carry a non-null offers list.
                                    binding.llContent.addView(createCouponRecyclerView(item.offers!!))
                                }
                                "users" -> {
                                    if (item.users != null) {
                                        binding.llContent.addView(createSectionTitleView(getString(R.string.search_section_title_users)))
                                        // Users render as a horizontal strip; a null list skips
                                        // the section.
                                        binding.llContent.addView(createUserRecyclerView(item.users!!))
                                    }
                                }
                                "products", "prdmini" -> {
                                    // Replaced by this section's list. The want handler points
                                    // mProductBeans at the tapped section's list before indexing
                                    // it by adapter position.
                                    mProductBeans = item.products as MutableList<ProductBean>
                                    // The section title is mapped through resolveSectionTitle
                                    // rather than shown as received.
                                    binding.llContent.addView(createSectionTitleView(resolveSectionTitle(item.title)))
                                    // The type is passed on so prdmini gets four-column mini cards
                                    // and products gets the two-column home layout.
                                    binding.llContent.addView(createProductRecyclerView(item.products!!, item.type!!))
                                }
                                "merchants" -> {
                                    // Requires a non-null merchants list; an empty one adds
                                    // nothing and leaves merchantBeans as it was.
                                    if ((item.merchants?.size)!! > 0) {
                                        // Kept so a chip position maps back to the full merchant,
                                        // whose name must be non-null to build the chip list.
                                        merchantBeans = item.merchants!!
                                        binding.llContent.addView(createSectionTitleView(getString(R.string.search_section_title_stores)))
                                        val merchantsFlowLayout = createMerchantFlow(item.merchants!!.map { it.name!! })
                                        binding.llContent.addView(merchantsFlowLayout)
                                        limitFlowHeight(merchantsFlowLayout, item.maxLines ?: 1)
                                    }
                                }
                                "designers" -> {
                                    if ((item.designers?.size)!! > 0) {
                                        // Kept for the same position lookup as merchants. Every
                                        // designer name must be non-null.
                                        designerBeans = item.designers as MutableList<DesignerBean>
                                        binding.llContent.addView(createSectionTitleView(getString(R.string.search_section_title_designers)))
                                        val designerFlowLayout = createDesignerFlow(item.designers!!.map { it.name!! })
                                        binding.llContent.addView(designerFlowLayout)
                                        limitFlowHeight(designerFlowLayout, item.maxLines ?: 1)
                                    }
                                }
                                "hashtags" -> {
                                    binding.llContent.addView(createSectionTitleView(getString(R.string.search_section_title_hashtags)))
                                    // Chip text is the hashtag with a leading #, and
                                    // HashtagTagAdapter returns that prefixed text on tap.
                                    val hashtagFlowLayout = createHashtagFlow(item.hashtags!!.map { "#$it" })
                                    binding.llContent.addView(hashtagFlowLayout)
                                    limitFlowHeight(hashtagFlowLayout, item.maxLines ?: 1)
                                }
                                "keywords" -> {
                                    if (item.keywords != null) {
                                        binding.llContent.addView(createSectionTitleView(getString(R.string.search_section_title_keywords)))
                                        // Applies the row cap to the flow right after it is added.
                                        binding.llContent.addView(createKeywordFlow(item.keywords!!).also {
                                            limitFlowHeight(it, item.maxLines ?: 1)
                                        })
                                    }
                                }
                                "savepage" -> {
                                    // 关键词是链接时显示其域名，否则显示关键词本身
                                    val lowerText = keyword.lowercase()
                                    // A link keyword shows only its host on the save bar. If URL
                                    // parsing fails or yields no host, the raw keyword is shown.
                                    if (lowerText.startsWith("http") || lowerText.startsWith("ftp")) {
                                        val url = runCatching { URL(keyword) }.getOrNull()
                                        binding.tvSave.text = getString(R.string.search_save, url?.host ?: keyword)
                                    } else {
                                        binding.tvSave.text = getString(R.string.search_save, keyword)
                                    }
                                    // The save bar appears only when a savepage section arrives.
                                    // Each new search hides it first.
                                    binding.llBottom.visibility = View.VISIBLE
                                }
                                "blogs" -> {
                                    binding.llContent.addView(createSectionTitleView(getString(R.string.blogs)))
                                    binding.llContent.addView(createBlogRecyclerView(item.blogs!!))
                                }
                            }
                        }
                    }
                }
                else -> {
                    // Any non-list response hides the save bar.
                    if (binding.llBottom.visibility == View.VISIBLE) {
                        binding.llBottom.visibility = View.GONE
                    }
                    if (response is String) {
                        if (response.startsWith("error")) {
                            // "error" is five characters, and substring(6) also drops one
                            // separator, so "error:Timeout" shows "Timeout" as the alert title.
                            showErrorAlert(response.substring(6))
                        } else if (response.startsWith("redirect")) {
                            // "redirect" is eight characters, and substring(9) drops one separator
                            // before the URL. The screen opens the URL and finishes; any other
                            // string is ignored.
                            openUrl(response.substring(9))
                            finish()
                        }
                    }
                }
            }
            Logger.log("执行了本方法")
            // 搜索完成后，若加载框仍在显示且页面未销毁则关闭加载框
            if (mLoadingDialog.isShowing && isAlive()) {
                mLoadingDialog.dismiss()
            }
        }
    }

    /**
     * 解析意图
     */
    private fun parseIntentExtras() {
        // A missing extra falls back to NAVI5, the same value as the field's initial one.
        searchType = intent.getStringExtra("com.zenmetix.android.extra.SEARCH_INTENT") ?: "NAVI5"
        // Only POSTTAG2 reads the tag. The TAG extra must be present, and an empty string leaves
        // tagVo null.
        if (searchType == "POSTTAG2") {
            val data = intent.getStringExtra("com.zenmetix.android.extra.TAG")
            if (data!!.isNotEmpty()) {
                // The tag arrives as JSON and is parsed with Gson.
                tagVo = Gson().fromJson(data, TagVo::class.java)
            }
        }
    }

    /**
     * 根据关键词获取筛选条件，有结果时打开商品浏览页
     */
    private fun fetchFilter(keyword: String) {
        // Shown only if not already visible. It is dismissed at the end of the callback whatever
        // the outcome.
        if (!mLoadingDialog.isShowing) mLoadingDialog.show()

        searchRequester.requestFilter(keyword) { jsonObject ->
            if (jsonObject != null) {
                // Expects a filter object whose six fields can all be read as strings. The
                // server's subcategories and keywords keys become subcategory and txt in
                // FilterBean.
                val filterObject = jsonObject.get("filter").asJsonObject
                if (filterObject != null) {
                    val filterMap = mapOf(
                        "designers" to filterObject.get("designers").asString,
                        "merchants" to filterObject.get("merchants").asString,
                        "colors" to filterObject.get("colors").asString,
                        "category" to filterObject.get("category").asString,
                        "subcategory" to filterObject.get("subcategories").asString,
                        "txt" to filterObject.get("keywords").asString
                    )
                    val bean = FilterBean(filterMap)
                    // Opens browsing only when at least one of designers, merchants, color,
                    // category or subcategory is set. A result with only a keyword opens nothing.
                    if (bean.designers != null || bean.merchants != null || bean.colorName != null ||
                        bean.category != null || bean.subCategory != null
                    ) {
                        ProductBrowseActivity.start(this, bean)
                    }
                }
            }
            // Reached for both null and non-null replies.
            if (mLoadingDialog.isShowing) mLoadingDialog.dismiss()
        }
    }

    /**
     * Hands the URL to URLParseActivity with an empty EXTRA_TYPE; callers decide whether to finish
     * afterwards.
     */
    private fun openUrl(url: String) {
        val intent = Intent(this@CommonSearchActivity, URLParseActivity::class.java)
        intent.putExtra("EXTRA_URL", url)
        intent.putExtra("EXTRA_TYPE", "")
        startActivity(intent)
    }

    /**
     * Builds the camera row. A tap asks PermissionHelper for the camera permission and passes
     * OpenLivePreviewAction as the action.
     */
    private fun createScanView(cn: Context): TextView = TextView(cn).apply {
        layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        setPadding(DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f), DensityUtils.dpToPx(5f))
        gravity = Gravity.CENTER_VERTICAL
        // The icon gap comes from the dp_10 dimension, while the outer padding is 5dp on every
        // side.
        compoundDrawablePadding = baseContext.resources.getDimensionPixelSize(R.dimen.dp_10)
        textSize = 14f
        backgroundColor = ContextCompat.getColor(this@CommonSearchActivity, R.color.white)
        text = getText(R.string.scan_image_to_filter)
        textColor = ContextCompat.getColor(this@CommonSearchActivity, R.color.red_wine)
        setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.multi_media_fill, 0, 0, 0)
        onClick {
            PermissionHelper.requestPermission(
                this@CommonSearchActivity,
                "android.permission.CAMERA",
                R.string.need_camera_permission,
                OpenLivePreviewAction(this@CommonSearchActivity)
            )
        }
    }

    /**
     * Shared chip look for every flow. It is public so the nested adapters can build chips through
     * the activity.
     */
    fun createChipView(): TextView = TextView(this).apply {
        textColor = ContextCompat.getColor(this@CommonSearchActivity, R.color.red_wine)
        setPadding(DensityUtils.dpToPx(10f), DensityUtils.dpToPx(5f), DensityUtils.dpToPx(10f), DensityUtils.dpToPx(5f))
        background = ContextCompat.getDrawable(this@CommonSearchActivity, R.drawable.ripple_3dp_stroke_grey)
        textSize = 12f
    }

    private fun createHashtagFlow(tagList: List<String>): FlowLayout {
        val layout = inflateTagLayout()
        layout.adapter = HashtagTagAdapter(tagList, this)
        return layout
    }

    private fun createDesignerFlow(tag: List<String>): TagFlowLayout {
        val layout = inflateTagLayout()
        layout.adapter = DesignerTagAdapter(tag, this)
        return layout
    }

    private fun createMerchantFlow(tag: List<String>): TagFlowLayout {
        val layout = inflateTagLayout()
        layout.adapter = MerchantTagAdapter(tag, this)
        return layout
    }

    private fun createKeywordFlow(tag: List<String>): TagFlowLayout {
        val layout = inflateTagLayout()
        layout.adapter = KeywordTagAdapter(tag, this)
        return layout
    }

    /**
     * Inflated with no parent, so the layout root's own layout parameters are not applied. The
     * view is added with default parameters until limitFlowHeight sets them.
     */
    private fun inflateTagLayout(): TagFlowLayout =
        LayoutInflater.from(this).inflate(R.layout.tag_fl_common, null) as TagFlowLayout

    /**
     * Collection chips show each collection's name. Taps only act in POSTTAG2 mode.
     */
    private fun createCollectionFlow(collectionList: List<CollectionBean>): TagFlowLayout {
        val layout = inflateTagLayout()
        layout.adapter = CollectionTagAdapter(collectionList, this)
        return layout
    }

    private fun createCommunityTypeFlow(typeList: List<CommunityType>): TagFlowLayout {
        val layout = inflateTagLayout()
        layout.adapter = CommunityTypeTagAdapter(typeList, this)
        return layout
    }

    /**
     * Chips show each link's copy text. A tap opens its target, which must be non-null.
     */
    private fun createLinkFlow(e: List<LinkCodeUrl>): TagFlowLayout {
        val layout = inflateTagLayout()
        layout.adapter = object : TagAdapter<String>(e.map { it.copy }) {
            override fun onSelected(position: Int, view: View?) {
                super.onSelected(position, view)
                var targetUrl = e[position].target!!
                // Targets not starting with http, which also covers https, are joined onto
                // UrlConfig.baseUrl; a target of "/p" becomes baseUrl + "/p".
                if (!targetUrl.startsWith("http")) {
                    targetUrl = UrlConfig.baseUrl + targetUrl
                }
                val intent = Intent(this@CommonSearchActivity, URLParseActivity::class.java)
                intent.putExtra("EXTRA_URL", targetUrl)
                startActivity(intent)
            }
            override fun getView(parent: FlowLayout?, position: Int, t: String): View {
                val view = createChipView()
                // Highlights the part of the chip text that matches the current box text.
                view.text = SearchHighlighter.highlightMatch(this@CommonSearchActivity, t, searchQuery)
                return view
            }
        }
        return layout
    }

    /**
     * Vertical coupon list with two tappable child views per row, one to get the code and one to
     * share.
     */
    private fun createCouponRecyclerView(list: List<CouponBean>): RecyclerView {
        val tempRecyclerView = RecyclerView(this)
        val adapter = CouponAdapter(list)
        tempRecyclerView.layoutParams =
            LinearLayoutCompat.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = DensityUtils.dpToPx(5f)
            }
        tempRecyclerView.layoutManager = LinearLayoutManager(this)
        adapter.addChildClickViewIds(R.id.getCoupon)
        adapter.addChildClickViewIds(R.id.shareCoupon)
        adapter.setOnItemChildClickListener { itemAdapter, view, position ->
            val bean = itemAdapter.data[position] as CouponBean
            if (view.id == R.id.getCoupon) {
                // A coupon without a code opens its landing page. With a code, the code is copied
                // as plain text and a confirmation dialog shows.
                if (TextUtils.isEmpty(bean.code)) {
                    WebViewOfBrowserActivity.launch(this, bean.landingPageURL)
                } else {
                    myClipboard.setPrimaryClip(ClipData.newPlainText("text", bean.code))
                    val toastDialog = CouponCopiedDialog(this, bean)
                    toastDialog.show()
                }
            } else if (view.id == R.id.shareCoupon) {
                val shareDialog = ShareDialog2(this)
                // The share payload comes from the coupon's merchant: the name is the title and
                // the source of the share URL, the logo is the image, and the coupon text is the
                // content.
                ShareData().apply {
                    setTitle(bean.merchant.name)
                    setUrl(ShareHelper.storeShareUrl(bean.merchant.name))
                    setContent(bean.txt)
                    setImageUrl(bean.merchant.logo)
                }.also { shareData ->
                    shareDialog.setShareListener(ShareItemClickListener(this, shareData))
                    shareDialog.show()
                }
            }
        }
        tempRecyclerView.adapter = adapter
        return tempRecyclerView
    }

    /**
     * Blog rows react only in POSTTAG2, returning the tag with type 3 and the blog's bid as
     * detail. In other modes a tap does nothing.
     */
    private fun createBlogRecyclerView(blogBean: List<BlogBean>): RecyclerView {
        val tempRecyclerView = RecyclerView(this)
        tempRecyclerView.layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        tempRecyclerView.layoutManager = LinearLayoutManager(this)
        val adapter = BlogAdapter(R.layout.item_hashtag, blogBean)
        adapter.setOnItemClickListener { itemAdapter, _, position ->
            val bean = itemAdapter.data[position] as BlogBean
            if (searchType == "POSTTAG2") {
                tagVo!!.type = 3
                tagVo!!.icon = R.drawable.tag_tool_post
                tagVo!!.label = bean.title
                tagVo!!.detail = bean.bid.toString()
                val postBeanStr = Gson().toJson(tagVo)
                setResult(RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.TAG", postBeanStr))
                finish()
            }
        }
        tempRecyclerView.adapter = adapter
        return tempRecyclerView
    }

    private fun createProductRecyclerView(productBean: List<ProductBean>, type: String): RecyclerView {
        val productPricesRecyclerView = RecyclerView(this)
        // 边距参数只被构建，未设置到列表上
        val params = LinearLayoutCompat.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            setMarginStart(baseContext.resources.getDimensionPixelSize(R.dimen.dp_15))
            setMarginEnd(baseContext.resources.getDimensionPixelSize(R.dimen.dp_15))
        }
        // prdmini uses four grid columns; every other type uses two.
        val col = if (type == "prdmini") 4 else 2
        val layoutManager = GridLayoutManager(this, col)
        productPricesRecyclerView.layoutManager = layoutManager
        // The mini adapter also highlights searchQuery. The other branch casts the product list to
        // the home adapter's item type.
        val adapter: BaseItemAdapter<*, *> = if (type == "prdmini") {
            ProductMiniAdapter(productBean, searchQuery)
        } else {
            HomeMultiTypeAdapter(productBean as MutableList<BagItem>)
        }
        // Ignores taps while the data is empty. POSTTAG2 returns the tag (type 7, designer and
        // price on two lines) along with the whole product as JSON; other modes open the product
        // detail page.
        adapter.setOnItemClickListener { itemAdapter, _, position ->
            if (itemAdapter.data.isNotEmpty()) {
                val bean = itemAdapter.data[position] as ProductBean
                if (searchType == "POSTTAG2") {
                    tagVo!!.type = 7
                    tagVo!!.icon = R.drawable.tag_tool_prd
                    tagVo!!.label = bean.designer + " \n " + bean.tagDisplayPrice
                    tagVo!!.detail = bean.pid.toString()
                    val tagStr = Gson().toJson(tagVo)
                    val prdStr = Gson().toJson(bean)
                    setResult(
                        RESULT_OK,
                        Intent().putExtra("com.zenmetix.android.extra.TAG", tagStr)
                            .putExtra("com.zenmetix.android.extra.PRODUCT", prdStr)
                    )
                    finish()
                } else {
                    ProductDetailActivity.start(this, bean, false)
                }
            }
        }
        // Child taps are registered only outside POSTTAG2, so the want action is never handled in
        // tagging mode.
        if (searchType != "POSTTAG2") {
            adapter.addChildClickViewIds(R.id.want)
            adapter.setOnItemChildClickListener { itemAdapter, view, position ->
                val bean = itemAdapter.data[position] as ProductBean
                if (view.id == R.id.want) {
                    // Signed-out users are sent to sign in with request code 1 instead of opening
                    // the dialog.
                    if (ZenmeTixApp.getInstance().isSignedIn()) {
                        // Marks the product liked before the dialog opens, and points
                        // mProductBeans at the tapped section's list so the adapter position
                        // indexes the right product.
                        if (!bean.like) bean.like = true
                        mProductBeans = itemAdapter.data as MutableList<ProductBean>
                        itemAdapter.notifyItemChanged(position)
                        // The dialog gets the product and its current want flag. Its result goes
                        // to WantStateCallback with the same position and adapter, so the callback
                        // updates the row that was tapped.
                        val wantDialog = CollectionSelectDialog(
                            this,
                            mProductBeans[position],
                            true,
                            mProductBeans[position].want,
                            CollectionsType.PRODUCT,
                            firebaseAnalytics
                        )
                        wantDialog.show()
                        wantDialog.setOnResultListener(
                            WantStateCallback(bean, wantDialog, this@CommonSearchActivity, position, itemAdapter)
                        )
                        // Logged after the dialog is shown, for signed-in taps only.
                        firebaseAnalytics.logEvent(
                            "product_product",
                            actionLabelBundle("OpenWantMenu", "PrdSearch_PrdCardBellIcon")
                        )
                    } else {
                        startActivityForResult(Intent(this, SignInActivity::class.java), 1)
                    }
                } else {
                    // Only the want id is registered, so this branch is reached only for other
                    // child ids.
                    ProductDetailActivity.start(this, bean, false)
                }
            }
        }
        productPricesRecyclerView.adapter = adapter
        return productPricesRecyclerView
    }

    /**
     * Horizontal user strip with 15dp side margins; the adapter highlights searchQuery.
     */
    private fun createUserRecyclerView(list: List<SearchUser>): RecyclerView {
        val recyclerView = RecyclerView(this)
        val adapter = SearchUserAdapter(list, searchQuery)
        recyclerView.layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            setMarginStart(baseContext.resources.getDimensionPixelSize(R.dimen.dp_15))
            setMarginEnd(baseContext.resources.getDimensionPixelSize(R.dimen.dp_15))
        }
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        adapter.setOnItemClickListener { itemAdapter, _, position ->
            val bean = itemAdapter.data[position] as SearchUser
            // POSTTAG2 returns a tag (type 5, label @username, uid as detail). COMMUNITYHOME
            // returns a usernames filter. Any other mode opens the user's account page.
            when (searchType) {
                "POSTTAG2" -> {
                    tagVo!!.type = 5
                    tagVo!!.icon = R.drawable.tag_tool_people
                    tagVo!!.label = "@" + bean.username
                    tagVo!!.detail = bean.uid.toString()
                    val postBeanStr = Gson().toJson(tagVo)
                    setResult(RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.TAG", postBeanStr))
                    finish()
                }
                "COMMUNITYHOME" -> {
                    // 将筛选条件作为Intent的extra传递回上一个Activity，并结束当前Activity
                    val bean1 = FilterBean(mapOf("usernames" to bean.username))
                    // Filter results are serialized with DateUtils.toJson, the same as the other
                    // filter results in this class.
                    val beanStr = DateUtils.toJson(bean1)
                    setResult(RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.FILTER", beanStr))
                    finish()
                }
                else -> {
                    UserAccountActivity.startByUserName(this, bean.username)
                }
            }
        }
        recyclerView.adapter = adapter
        return recyclerView
    }

    /**
     * 按最大行数限制流式布局的高度
     */
    private fun limitFlowHeight(layout: FlowLayout, i: Int) {
        // Parameters are built up front with 15dp side margins and applied only after the first
        // layout.
        val params = LinearLayoutCompat.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            setMarginStart(baseContext.resources.getDimensionPixelSize(R.dimen.dp_15))
            setMarginEnd(baseContext.resources.getDimensionPixelSize(R.dimen.dp_15))
        }
        // Height is only known after layout, so the check waits for the first global layout. The
        // listener removes itself and runs once.
        layout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                layout.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val measuredHeight = layout.height
                // The cap is i rows of 35dp. If dpToPx(35f) gives 105 px and i is 2, a 300 px flow
                // is clipped to 210 px and a 150 px flow stays wrap-content.
                if (measuredHeight > i * DensityUtils.dpToPx(35f)) {
                    params.height = i * DensityUtils.dpToPx(35f)
                } else {
                    params.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                layout.layoutParams = params
            }
        })
    }

    /**
     * 创建分区标题
     */
    private fun createSectionTitleView(title: String): TextView {
        // Section headers get a 20dp top margin, 10dp padding and a 14sp wine-coloured label.
        return TextView(this).apply {
            layoutParams = LinearLayoutCompat.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
                topMargin = baseContext.resources.getDimensionPixelSize(R.dimen.dp_20)
            }
            val pad = baseContext.resources.getDimensionPixelSize(R.dimen.dp_10)
            setPadding(pad, pad, pad, pad)
            textColor = ContextCompat.getColor(this@CommonSearchActivity, R.color.red_wine)
            textSize = 14f
            text = title
        }
    }

    /**
     * The server message is the dialog title, with a single OK button that only closes it.
     */
    private fun showErrorAlert(message: String) {
        AlertDialog.Builder(this).apply {
            setTitle(message)
            setPositiveButton(getString(R.string.OK)) { dialog, _ -> dialog.dismiss() }
            // Not shown once the activity is finishing, for example right after a redirect.
            if (!isFinishing) show()
        }
    }

    /**
     * "Trending" gets its own string. "From My Lists", null and any other title all map to the
     * from-list string.
     */
    private fun resolveSectionTitle(title: String?): String =
        when (title) {
            "From My Lists" -> getString(R.string.search_section_title_from_list)
            "Trending" -> getString(R.string.search_section_title_trending)
            else -> getString(R.string.search_section_title_from_list)
        }

    /**
     * Used before dismissing the loading dialog from the search callback.
     */
    private fun isAlive(): Boolean = !isDestroyed && !isFinishing

    /**
     * In POSTTAG2, a tap returns the tag with type 4, the collection name as label and cid as
     * detail. In other modes taps only update the selection state.
     */
    class CollectionTagAdapter(private val list: List<CollectionBean>, private val activity: CommonSearchActivity) :
        TagAdapter<CollectionBean>(list) {
        override fun onSelected(position: Int, view: View?) {
            super.onSelected(position, view)
            if (activity.searchType == "POSTTAG2") {
                val bean = list[position]
                activity.tagVo!!.type = 4
                activity.tagVo!!.icon = R.drawable.tag_tool_collection
                activity.tagVo!!.label = bean.name
                activity.tagVo!!.detail = bean.cid.toString()
                val tagStr = Gson().toJson(activity.tagVo)
                activity.setResult(Activity.RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.TAG", tagStr))
                activity.finish()
            }
        }
        override fun getView(parent: FlowLayout?, position: Int, t: CollectionBean): View =
            activity.createChipView().apply {
                text = t.name
            }
    }

    /**
     * Only COMMUNITYHOME responds, returning a types filter built from the tapped type's value.
     * Chips show the type's name.
     */
    class CommunityTypeTagAdapter(private val list: List<CommunityType>, private val activity: CommonSearchActivity)
        : TagAdapter<CommunityType>(list) {
        override fun onSelected(position: Int, view: View?) {
            super.onSelected(position, view)
            when (activity.searchType) {
                "COMMUNITYHOME" -> {
                    val bean = FilterBean(mapOf("types" to list[position].value))
                    val beanStr = DateUtils.toJson(bean)
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.FILTER", beanStr))
                    activity.finish()
                }
            }
        }
        override fun getView(parent: FlowLayout?, position: Int, t: CommunityType): View =
            activity.createChipView().apply {
                text = t.name
            }
    }

    /**
     * Four filter modes return a designers filter. POSTTAG2 returns a type 1 tag. Any other mode
     * opens product browsing filtered by that designer.
     */
    class DesignerTagAdapter(private val list: List<String>, private val activity: CommonSearchActivity) :
        TagAdapter<String>(list) {
        override fun onSelected(position: Int, view: View?) {
            super.onSelected(position, view)
            when (activity.searchType) {
                "FAVDESIGNER", "LISTITEM", "COMMUNITYHOME", "CLOSETPOST" -> {
                    val bean = FilterBean(mapOf("designers" to list[position]))
                    val beanStr = DateUtils.toJson(bean)
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.FILTER", beanStr))
                    activity.finish()
                }
                "POSTTAG2" -> {
                    activity.tagVo!!.type = 1
                    activity.tagVo!!.icon = R.drawable.tag_tool_designer
                    // The label comes from designerBeans at the chip position, or is empty if that
                    // list is empty. detail keeps whatever tagVo already held.
                    activity.tagVo!!.label = if (activity.designerBeans.isNotEmpty()) activity.designerBeans[position].name else ""
                    val tagStr = Gson().toJson(activity.tagVo)
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.TAG", tagStr))
                    activity.finish()
                }
                else -> {
                    // Sends the filter along with the full designer as JSON, or an empty string
                    // while designerBeans is empty.
                    val bean = FilterBean(mapOf("designers" to list[position]))
                    val intent = Intent(activity, ProductBrowseActivity::class.java)
                    intent.putExtra("EXTRA_KEY_FILTER", DateUtils.toJson(bean))
                    intent.putExtra(
                        "EXTRA_KEY_DESIGNER",
                        if (activity.designerBeans.isNotEmpty()) DateUtils.toJson(activity.designerBeans[position]) else ""
                    )
                    activity.startActivity(intent)
                }
            }
        }
        override fun getView(parent: FlowLayout?, position: Int, t: String): View {
            return activity.createChipView().apply {
                text = SearchHighlighter.highlightMatch(activity, t, activity.searchQuery)
            }
        }
    }

    /**
     * Only the names are passed to TagAdapter. A tap opens the store for merchantBeans at the same
     * position in every mode.
     */
    class MerchantTagAdapter(list: List<String>, private val activity: CommonSearchActivity) : TagAdapter<String>(list) {
        override fun onSelected(position: Int, view: View?) {
            super.onSelected(position, view)
            val bean = activity.merchantBeans[position]
            StoreActivity.start(activity, bean)
        }
        override fun getView(parent: FlowLayout?, position: Int, t: String): View {
            return activity.createChipView().apply {
                text = SearchHighlighter.highlightMatch(activity, t, activity.searchQuery)
            }
        }
    }

    /**
     * Four modes return a txt filter with the keyword. Other modes run fetchFilter, which opens
     * browsing only if the server finds filter fields.
     */
    class KeywordTagAdapter(private val list: List<String>, private val activity: CommonSearchActivity) :
        TagAdapter<String>(list) {
        override fun onSelected(position: Int, view: View?) {
            super.onSelected(position, view)
            when (activity.searchType) {
                "COMMUNITYHOME", "CLOSETPOST", "CLOSETLIST", "LISTITEM" -> {
                    val bean = FilterBean(mapOf("txt" to list[position]))
                    val beanStr = DateUtils.toJson(bean)
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.FILTER", beanStr))
                    activity.finish()
                }
                else -> activity.fetchFilter(list.get(position))
            }
        }
        override fun getView(parent: FlowLayout?, position: Int, t: String): View {
            return activity.createChipView().apply {
                text = SearchHighlighter.highlightMatch(activity, t, activity.searchQuery)
            }
        }
    }

    /**
     * The list holds #-prefixed text, so tag labels and hashtags filters include the #. Outside
     * POSTTAG2 and COMMUNITYHOME a tap opens looks for that hashtag.
     */
    class HashtagTagAdapter(private val list: List<String>, private val activity: CommonSearchActivity) :
        TagAdapter<String>(list) {
        override fun onSelected(position: Int, view: View?) {
            super.onSelected(position, view)
            when (activity.searchType) {
                "POSTTAG2" -> {
                    activity.tagVo!!.type = 6
                    activity.tagVo!!.icon = R.drawable.tag_tool_hashtag
                    activity.tagVo!!.label = list[position]
                    val tagStr = Gson().toJson(activity.tagVo)
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.TAG", tagStr))
                    activity.finish()
                }
                "COMMUNITYHOME" -> {
                    val bean = FilterBean(mapOf("hashtags" to list[position]))
                    val beanStr = DateUtils.toJson(bean)
                    activity.setResult(Activity.RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.FILTER", beanStr))
                    activity.finish()
                }
                else -> {
                    LooksFragmentActivity.startWithHashTag(activity, list[position])
                }
            }
        }
        override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
            return activity.createChipView().apply {
                // Reads list[position], the same value TagAdapter passes as t.
                text = SearchHighlighter.highlightMatch(activity, list[position], activity.searchQuery)
            }
        }
    }

    /**
     * Read by the text watcher to decide whether typed text starts a search.
     */
    fun isEditFocused(): Boolean = editFocused

    /**
     * Called by the focus listener registered in onResume.
     */
    fun setEditFocused(editFocused: Boolean) {
        this.editFocused = editFocused
    }

    /**
     * Receives the like and want flags from the want dialog, copies them onto the product, stores
     * it in mProductBeans at the tapped position and redraws that row.
     */
    class WantStateCallback(
        private val bean: ProductBean,
        private val wantDialog: CollectionSelectDialog,
        private val activity: CommonSearchActivity,
        private val position: Int,
        private val adapter: BaseItemAdapter<*, *>
    ) : (Boolean, Boolean) -> Unit {
        override fun invoke(like: Boolean, want: Boolean) {
            // 更新bean的状态
            bean.like = like
            // A selected type 1 sets want to true, but the final assignment below sets it to the
            // callback's want argument, and that value is the one kept.
            if (wantDialog.getSelectedTypes().contains(1)) {
                bean.want = true
            }
            // 更新Bean数据
            activity.mProductBeans[position] = bean
            // 通知适配器刷新该条目
            adapter.notifyItemChanged(position)
            // 更新activity中的数据
            activity.mProductBeans[position].want = want
        }
    }

    /**
     * 打开实时预览
     */
    class OpenLivePreviewAction(private val activity: CommonSearchActivity) : () -> Unit {
        override fun invoke() = activity.startActivity(Intent(activity, LivePreviewActivity::class.java))
    }

    companion object
}
