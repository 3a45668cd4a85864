/*
 * Lets the user build a tag for a look, either as free text typed into the search bar or by
 * picking a product from search results, and returns it to the caller as JSON. onCreate reads the
 * incoming TagVo, wires the views, then runs a first product search. Typing asks the server for
 * keyword hints. Picking a hint, an editor action, Enter or a filter change runs searchProducts,
 * which sends the text, an offset and queryParams to LookApi. Each successful reply rebuilds the
 * grid, copies the server's searchKeys back into queryParams and the search bar, and redraws the
 * filter buttons. The right button or a product click fills tagVo, sets the result and finishes.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.mainmodule.bean.HintForTagKeywordBean
import com.zenmetix.androidapp.mainmodule.bean.HintForTagProductBean
import com.zenmetix.androidapp.mainmodule.entitys.LookBuildTagPrdResultEntity
import com.zenmetix.androidapp.view.looksview.TagVo
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.ActivityUtils as KeyboardHelper
import unnamed.KeywordAdapter
import unnamed.LookApi
import unnamed.LookBuildAdapter
import com.bigkoo.pickerview.builder.OptionsPickerBuilder
import unnamed.ResourceUtils
import unnamed.ResponseCallback
import unnamed.ShopConfigRepository

/**
 * 搭配创作 - 添加标签
 */
class LookBuildTagActivity : BaseActivity() {
    
    /**
     * Its text is sent as the keyword with every product search and becomes the title and brand of
     * a custom tag. mergeServerParams may overwrite it with the server's "keywords" value.
     */
    private lateinit var searchBar: EditText
    private lateinit var rightButton: TextView
    private lateinit var genderButton: TextView // 性别按钮
    private lateinit var categoryButton: TextView // 分类按钮
    private lateinit var subCategoryButton: TextView // 细分类按钮
    private lateinit var designerButton: TextView // 设计者按钮
    private lateinit var merchantButton: TextView // 供应商按钮
    private lateinit var colorButton: TextView // 颜色按钮

    private lateinit var keywordsRecyclerView: RecyclerView
    private lateinit var productsRecyclerView: RecyclerView
    private lateinit var keywordAdapter: KeywordAdapter
    private lateinit var prdResultAdapter: LookBuildAdapter // 商品查询结果(数据)
    /**
     * Parsed from the TAG extra and changed in place before it is returned. It stays null when
     * that extra is an empty string.
     */
    private var tagVo: TagVo? = null

    /**
     * The last successful product reply. Its othersOffset sets the next request's offset, and
     * rebuildProductList reads its collection and others lists.
     */
    private var hintProduct: HintForTagProductBean = HintForTagProductBean() // 商品提示
    private val keywords = mutableListOf<HintForTagKeywordBean.KeywordBean>() // 关键字提示
    /**
     * A flat list shared by prdResultAdapter and the span lookup. It holds header rows built from
     * strings and product rows, in the order rebuildProductList adds them.
     */
    private val prdResults =
        mutableListOf<LookBuildTagPrdResultEntity>() // 商品查询结果(源)
    /**
     * These values must equal the literal keys that QueryParamMap presets, because the inner class
     * does not use these fields.
     */
    private val keywordsParamKey = "keywords" // 列表查询的参数key(关键字)
    private val genderParamKey = "gender" // 列表查询的参数key(性别)
    private val categoryParamKey = "category" // 列表查询的参数key(分类)
    private val subCategoriesParamKey = "subcategories" // 列表查询的参数key(细分类)
    private val designersParamKey = "designers" // 列表查询的参数key(设计者)
    private val merchantsParamKey = "merchants" // 列表查询的参数key(供应商)
    private val colorsParamKey = "colors" // 列表查询的参数key(颜色)
    /**
     * The current filter state. Every key starts as "", which means no filter, so the !! reads in
     * updateFilterButtons and buildSubCategoryKeys find a value.
     */
    private val queryParams = QueryParamMap()

    private val spanCount = 4 // 列数
    /**
     * Mirrors keywordsRecyclerView's visibility. fetchKeywordHints only sends a request while this
     * is true, that is, while the search bar has focus.
     */
    private var keywordsVisible = true // 是否显示关键字提示列表

    /**
     * Index-aligned with genderLabels: picker option i stores genderKeys[i]. For example, option 2
     * stores "m", and option 0 stores "", meaning unlimited.
     */
    private val genderKeys =
        listOf("", "f", "m", "k") // 性别的key
    private val genderLabels =
        listOf(
            ResourceUtils.getString(R.string.unlimited),
            ResourceUtils.getString(R.string.female),
            ResourceUtils.getString(R.string.male),
            ResourceUtils.getString(R.string.kids)
        )
    /**
     * Maps a stored gender key back to its label for genderButton. A key outside the map, for
     * example one set by the server, yields null text.
     */
    private val genderLabelMap = GenderLabelMap()

    /**
     * Index-aligned with categoryLabels in the same way. For example, option 3 stores "b".
     */
    private val categoryKeys =
        listOf("", "c", "s", "b", "a", "e", "h") // 分类的key
    private val categoryLabels =
        listOf(
            ResourceUtils.getString(R.string.unlimited),
            ResourceUtils.getString(R.string.clothing),
            ResourceUtils.getString(R.string.shoes),
            ResourceUtils.getString(R.string.bags),
            ResourceUtils.getString(R.string.accessories),
            ResourceUtils.getString(R.string.beauty),
            ResourceUtils.getString(R.string.home)
        )
    /**
     * Maps a stored category key back to its label for categoryButton.
     */
    private val categoryLabelMap = CategoryLabelMap()

    /**
     * 初始化组件
     */
    private fun bindViews() {
        // Must run after setContentView, because every view here is looked up with findViewById.
        searchBar = findViewById(R.id.et_search_bar)
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            // Fires on every edit, including setText from a keyword click or from
            // mergeServerParams. fetchKeywordHints drops the request unless the hint list is
            // visible.
            override fun afterTextChanged(s: Editable) {
                fetchKeywordHints()
            }
        })
        // Focus shows the hint list and losing focus hides it, so each clearFocus call below also
        // hides the hints.
        searchBar.onFocusChangeListener =
            View.OnFocusChangeListener { v, hasFocus ->
                setKeywordsVisible(hasFocus)
            }
        // An editor action with non-empty text clears focus, which hides the hints, and then
        // starts a new search from offset 0. Returning false lets the default editor handling
        // continue.
        searchBar.setOnEditorActionListener { v, actionId, event ->
            if (v.text.toString().isNotEmpty()) {
                searchBar.clearFocus()
                searchProducts(true)
            }
            false
        }
        rightButton = findViewById(R.id.tv_right)
        rightButton.setOnClickListener {
            submitTagResult()
        }
        genderButton = findViewById<TextView>(R.id.btn_change_gender).apply {
            setOnClickListener {
                showGenderPicker()
            }
        }
        categoryButton = findViewById<TextView>(R.id.btn_change_category).apply {
            setOnClickListener {
                showCategoryPicker()
            }
        }
        subCategoryButton =
            findViewById<TextView>(R.id.btn_change_subcategory).apply {
                setOnClickListener {
                    showSubCategoryPicker()
                }
            }
        // The designer, merchant and colour buttons act as removable chips. A tap clears that
        // filter, hides the chip and searches again from offset 0.
        designerButton = findViewById<TextView>(R.id.btn_change_designer).apply {
            setOnClickListener {
                queryParams[designersParamKey] = ""
                designerButton.visibility = View.GONE // 隐藏
                searchProducts(true)
            }
        }
        merchantButton = findViewById<TextView>(R.id.btn_change_merchant).apply {
            setOnClickListener {
                queryParams[merchantsParamKey] = ""
                merchantButton.visibility = View.GONE
                searchProducts(true)
            }
        }
        colorButton = findViewById<TextView>(R.id.btn_change_color).apply {
            setOnClickListener {
                queryParams[colorsParamKey] = ""
                colorButton.visibility = View.GONE
                searchProducts(true)
            }
        }
        keywordsRecyclerView =
            findViewById<RecyclerView>(R.id.rcv_look_build_tag_keywords).apply {
                // Seeds the placeholder row before the adapter is created, so the list starts with
                // that single entry.
                setDefaultKeyword()
                keywordAdapter = KeywordAdapter(keywords).apply {
                    addChildClickViewIds(R.id.lilt_keyword_text_view)
                }
                adapter = keywordAdapter
                layoutManager = LinearLayoutManager(this@LookBuildTagActivity)
                // A click on the placeholder is ignored by comparing its text with the placeholder
                // string. A real keyword with the same text would be ignored too.
                keywordAdapter.setOnItemChildClickListener { adapter, view, position ->
                    if (position > keywords.size) return@setOnItemChildClickListener
                    if (keywords[position].name == view.context.resources.getString(
                            R.string.showcase_main_search_no_search_context
                        )
                    ) return@setOnItemChildClickListener

                    // Hiding the list before setText makes the TextWatcher skip the hint request
                    // that setText would otherwise trigger.
                    setKeywordsVisible(false) // 隐藏列表
                    searchBar.clearFocus() // 清除焦点
                    searchBar.setText(keywords[position].name)
                    KeyboardHelper.hideKeyboard(view) // 收起键盘

                    searchProducts(true)
                }
            }
        productsRecyclerView =
            findViewById<RecyclerView>(R.id.rcv_look_build_tag_prds).apply {
                prdResultAdapter = LookBuildAdapter(prdResults)
                // Turns the tag into a product tag, returns both the tag JSON and the product JSON
                // under two extras, then finishes. Header rows carry no product and are ignored.
                prdResultAdapter.setOnItemClickListener { adapter, view, position ->
                    val product = prdResults[position].product
                    product ?: return@setOnItemClickListener

                    // categoryId 2 marks a product tag, matching the 1/2 note in submitTagResult.
                    // The other numbers are fixed values written as they stand.
                    tagVo!!.categoryId = 2 // 商品标签
                    tagVo!!.productId = 20
                    tagVo!!.title = product.designerDetail!!.name
                    tagVo!!.price = resources.getString(R.string.price)
                    tagVo!!.link = "${product.pid}"
                    tagVo!!.index = 7
                    tagVo!!.type =
                        R.drawable.shape_circle_tag_brand_background
                    // The label puts the designer and the display price on separate lines.
                    tagVo!!.label =
                        product.designer + " \n " + product.tagDisplayPrice
                    val result = Gson().toJson(tagVo)
                    val prdResult = Gson().toJson(product)
                    setResult(
                        RESULT_OK,
                        Intent().putExtra(
                            "com.zenmetix.android.extra.TAG", result
                        ).putExtra("com.zenmetix.android.extra.PRODUCT", prdResult)
                    )
                    finish()
                }
                adapter = prdResultAdapter
                val gridLayoutManager = GridLayoutManager(
                    this@LookBuildTagActivity, spanCount
                )
                // 标题占满一行，商品每行4个
                gridLayoutManager.setSpanSizeLookup(object :
                    GridLayoutManager.SpanSizeLookup() {
                    // Rows with itemType 0 span all 4 columns. Other rows span spanCount / 4 = 1
                    // column, so four products fit in a row.
                    override fun getSpanSize(position: Int): Int =
                        if (prdResults[position].itemType == 0) spanCount
                        else spanCount / 4
                })
                layoutManager = gridLayoutManager
            }
    }

    /**
     * 设置默认关键字
     */
    private fun setDefaultKeyword() {
        // Clearing and re-adding keeps the placeholder as the first row. fetchKeywordHints relies
        // on this to reset the list before it appends results.
        keywords.clear()
        val keyword = HintForTagKeywordBean.KeywordBean()
        keyword.name =
            resources.getString(R.string.showcase_main_search_no_search_context)
        keywords.add(keyword)
    }

    /**
     * 设置关键字列表是否可见
     */
    private fun setKeywordsVisible(visible: Boolean) {
        // Keeps the flag and the view's visibility in step, so fetchKeywordHints can check the
        // flag alone.
        keywordsVisible = if (visible) {
            keywordsRecyclerView.visibility = View.VISIBLE
            true
        } else {
            keywordsRecyclerView.visibility = View.GONE
            false
        }
    }

    /**
     * 提交标签
     */
    private fun submitTagResult() {
        // With empty text nothing happens and the activity stays open.
        if (searchBar.text.toString().isNotEmpty()) {
            // Marks a custom tag. Title and brand both take the typed text, and all other fields
            // keep the values from the incoming tag.
            tagVo!!.categoryId = 1 // 1 自定义标签 2 商品标签
            tagVo!!.productId = 10
            tagVo!!.title = searchBar.text.toString()
            tagVo!!.brand = searchBar.text.toString()
            val tagVoString = Gson().toJson(tagVo)
            setResult(
                RESULT_OK,
                Intent().putExtra(
                    "com.zenmetix.android.extra.TAG",
                    tagVoString
                )
            )
            finish()
        }
    }

    /**
     * Sends the current text to the server. On success the list becomes the placeholder plus the
     * returned keywords, and null keywords leave only the placeholder. On failure the list is left
     * unchanged.
     */
    private fun fetchKeywordHints() {
        if (keywordsVisible) {
            LookApi.searchTagKeywords(
                searchBar.text.toString(),
                ResponseCallback(object : ApiCallback<HintForTagKeywordBean> {
                    override fun onSuccess(returned: HintForTagKeywordBean) {
                        setDefaultKeyword()
                        returned.keywords?.let { keywords.addAll(it) }
                        keywordAdapter.notifyDataSetChanged()
                    }

                    override fun onFailure(code: Int, msg: String) {

                    }
                }))
        }
    }

    /**
     * 搜索商品列表
     */
    private fun searchProducts(newQuery: Boolean) {
        // This local variable hides the keywords field. It is the search text, not the hint list.
        val keywords = searchBar.text.toString()
        // A new query, or a zero offset, resets the offset to 0 and shows the progress HUD.
        // Otherwise the offset comes from the last reply. For example, othersOffset 40 with
        // newQuery false requests offset 40 without the HUD and appends the rows.
        var offset = hintProduct.othersOffset
        if (offset == 0 || newQuery) {
            offset = 0
            progressHud.show()
        }
        LookApi.searchTagProducts(keywords, offset, queryParams,
            ResponseCallback(object : ApiCallback<HintForTagProductBean> {
                override fun onSuccess(returned: HintForTagProductBean) {
                    // The HUD is dismissed on both success and failure.
                    progressHud?.dismiss()
                    hintProduct = returned

                    rebuildProductList(newQuery)

                    // The server's searchKeys are merged before the buttons are redrawn, so the
                    // buttons show the filters the server applied, not only the local picks.
                    val searchKeys = returned.prdReturned.searchKeys
                    mergeServerParams(searchKeys)
                    updateFilterButtons() // 更新筛选按钮的样式/数据
                }

                override fun onFailure(code: Int, msg: String) {
                    progressHud?.dismiss()
                }
            }))
    }

    /**
     * 读取传入的标签对象
     */
    private fun readTagFromIntent() {
        // The caller must supply the TAG extra. An empty string leaves tagVo null.
        val tagString =
            intent.getStringExtra("com.zenmetix.android.extra.TAG")!!
        if (tagString.isNotEmpty()) {
            tagVo = Gson().fromJson(tagString, TagVo::class.java)
        }
    }

    /**
     * 显示分类选择器
     */
    private fun showCategoryPicker() {
        // options1 indexes categoryKeys. For example, picking index 2 stores "s". The buttons are
        // then redrawn and a new search runs.
        val pvOptions = OptionsPickerBuilder(this, { options1, options2, options3, v ->
            queryParams[categoryParamKey] = categoryKeys[options1]
            updateFilterButtons()
            searchProducts(true)
        }).setCancelText(getString(R.string.cancel)).setLineSpacingMultiplier(2f).setSubmitText(
            getString(
                R.string.confirm
            )
        ).setSubmitColor(ContextCompat.getColor(this, R.color.themeColor))
            .setCancelColor(Color.BLACK).setTextColorCenter(Color.BLACK).build<Any>()
        pvOptions.setPicker(categoryLabels)
        pvOptions.show()
    }

    /**
     * 显示性别选择器
     */
    private fun showGenderPicker() {
        val pvOptions = OptionsPickerBuilder(this, { options1, options2, options3, v ->
            queryParams[genderParamKey] = genderKeys[options1]
            // Choosing unlimited also clears the sub-category, since the sub-category needs a
            // gender to be shown.
            if (options1 == 0) {
                queryParams[subCategoriesParamKey] = "" // 置空
            }
            updateFilterButtons()
            searchProducts(true)
        }).setCancelText(getString(R.string.cancel)).setLineSpacingMultiplier(2f).setSubmitText(
            getString(
                R.string.confirm
            )
        ).setSubmitColor(ContextCompat.getColor(this, R.color.themeColor))
            .setCancelColor(Color.BLACK).setTextColorCenter(Color.BLACK).build<Any>()
        pvOptions.setPicker(genderLabels)
        pvOptions.show()
    }

    /**
     * 显示细分类选择器
     */
    private fun showSubCategoryPicker() {
        val pvOptions = OptionsPickerBuilder(this, { options1, options2, options3, v ->
            queryParams[subCategoriesParamKey] = buildSubCategoryKeys()[options1]
            updateFilterButtons()
            searchProducts(true)
        }).setCancelText(getString(R.string.cancel)).setLineSpacingMultiplier(2f).setSubmitText(
            getString(
                R.string.confirm
            )
        ).setSubmitColor(ContextCompat.getColor(this, R.color.themeColor))
            .setCancelColor(Color.BLACK).setTextColorCenter(Color.BLACK).build<Any>()
        pvOptions.setPicker(buildSubCategoryLabels())
        pvOptions.show()
    }

    /**
     * Adds rows in a fixed order: an optional highlights header, the collection products, an
     * optional others header, then the others products. The headers appear only when both groups
     * are present. When isRefresh is false, rows are appended to the existing list.
     */
    private fun rebuildProductList(isRefresh: Boolean) {
        if (isRefresh) prdResults.clear()
        // 当商品构成既有collection，又有other时，显示头部collection
        if (hintProduct.isBothOtherAndCollection) {
            prdResults.add(
                LookBuildTagPrdResultEntity(resources.getString(R.string.showcase_ecommerce_highlights))
            )
        }
        for (index in 0 until hintProduct.prdReturned.collection.size) {
            prdResults.add(
                LookBuildTagPrdResultEntity(hintProduct.prdReturned.collection[index])
            )
        }
        // 当商品构成既有collection，又有other时，显示尾部others
        if (hintProduct.isBothOtherAndCollection) {
            prdResults.add(
                LookBuildTagPrdResultEntity(resources.getString(R.string.showcase_ecommerce_others))
            )
        }
        for (index in 0 until hintProduct.prdReturned.others.products.size) {
            prdResults.add(
                LookBuildTagPrdResultEntity(hintProduct.prdReturned.others.products[index])
            )
        }
        prdResultAdapter.notifyDataSetChanged()
    }

    /**
     * 根据当前参数取细分类的key列表
     */
    private fun buildSubCategoryKeys(): List<String> {
        val category = queryParams[categoryParamKey]
        var gender = queryParams[genderParamKey]!!
        // An empty gender falls back to "f" and an empty category to "c", so the lookup always
        // gets a concrete pair. For example, gender "" with category "s" looks up the keys for
        // "f"/"s".
        gender = if (gender.isEmpty()) "f" else gender
        var categoryIndex = if (category!!.isEmpty()) "c" else category
        return ArrayList(
            ShopConfigRepository.getSubCategoryKeys(
                Gender.newGender(gender), categoryIndex
            )
        )
    }

    /**
     * 根据当前参数取细分类的label列表
     */
    private fun buildSubCategoryLabels(): List<String> {
        val category = queryParams[categoryParamKey]
        var gender = queryParams[genderParamKey]!!
        // Repeats the fallbacks used in buildSubCategoryKeys, so each label lines up with the key
        // at the same index.
        gender = if (gender.isEmpty()) "f" else gender
        val categoryIndex = if (category!!.isEmpty()) "c" else category

        val subCategoryLabels = mutableListOf<String>()
        for (subCategory in buildSubCategoryKeys()) {
            subCategoryLabels.add(
                ShopConfigRepository.fetchSubCateDisplay(
                    Gender.newGender(gender), categoryIndex, subCategory
                )
            )
        }
        return subCategoryLabels
    }

    /**
     * 合并服务器参数到本地
     */
    private fun mergeServerParams(keyMaps: Map<String, String>) {
        // The "keywords" entry goes into the search bar, which fires the TextWatcher. Every other
        // entry is copied into queryParams, including keys that were not preset, and it overwrites
        // local picks.
        for (key in keyMaps.keys) {
            if (key == keywordsParamKey) {
                searchBar.setText(keyMaps[key])
            } else {
                queryParams[key] = keyMaps[key]
            }
        }
    }

    /**
     * 更新筛选按钮
     */
    private fun updateFilterButtons() {
        // Redraws every filter button from queryParams. It runs after each picker choice and after
        // each successful search.
        val category = queryParams[categoryParamKey]
        val gender = queryParams[genderParamKey]
        val subCategory = queryParams[subCategoriesParamKey]
        // 性别 gender
        genderButton.text = genderLabelMap[gender]
        // 分类 category
        categoryButton.text = categoryLabelMap[category]
        // 细分类 sub-category
        if (category!!.isNotEmpty() && gender!!.isNotEmpty()) {
            subCategoryButton.visibility = View.VISIBLE
        } else {
            subCategoryButton.visibility = View.GONE
        }
        // A matching key takes the label at the same index. No match, including "", gives index -1
        // and the generic categories text.
        val subCategoryIndex = buildSubCategoryKeys().indexOf(subCategory)
        if (subCategoryIndex > -1) {
            val subCategoryLabel =
                buildSubCategoryLabels()[subCategoryIndex]
            subCategoryButton.text = subCategoryLabel
        } else {
            subCategoryButton.setText(R.string.categories)
        }
        // 设计者 designer
        val designer = queryParams[designersParamKey]!!
        if (designer.isNotEmpty()) {
            designerButton.text = designer
            designerButton.visibility = View.VISIBLE
        } else {
            designerButton.setText(R.string.designer)
            designerButton.visibility = View.GONE
        }
        // 供应商 merchant
        val merchant = queryParams[merchantsParamKey]!!
        if (merchant.isNotEmpty()) {
            merchantButton.text = merchant
            merchantButton.visibility = View.VISIBLE
        } else {
            merchantButton.setText(R.string.merchant)
            merchantButton.visibility = View.GONE
        }

        // 颜色 color
        val color = queryParams[colorsParamKey]!!
        if (color.isNotEmpty()) {
            colorButton.text = color
            colorButton.visibility = View.VISIBLE
        } else {
            colorButton.setText(R.string.color)
            colorButton.visibility = View.GONE
        }

        // 重新布局
        findViewById<View>(R.id.ilb_filters_container_view).requestLayout()
    }

    /**
     * The order matters: the layout first, then the tag, then the views. Hints are hidden before
     * the first search, which starts with all filters empty.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_build_tag)
        readTagFromIntent()
        bindViews()
        setKeywordsVisible(false)
        searchProducts(true)
    }

    /**
     * 回车事件
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The hardware Enter key searches even when the text is empty, and the event still goes to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            searchProducts(true)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view on every resume, not only the first.
        AnalyticsEvents.screenView(
            firebaseAnalytics, "look_create_tag_page"
        )
    }

    /**
     * Values are nullable, so merged server values fit. The literal keys here must match the
     * ParamKey fields.
     */
    private class QueryParamMap : HashMap<String, String?>() {
        init {
            put("keywords", "")
            put("gender", "") // 性别key值
            put("category", "") // 分类key值
            put("subcategories", "") // 细分类key值
            put("designers", "") // 设计者name
            put("merchants", "") // 供应商name
            put("colors", "") // 颜色name
        }
    }

    /**
     * Must stay in step with genderKeys and genderLabels.
     */
    private class GenderLabelMap : HashMap<String, String>() {
        init {
            put("", ResourceUtils.getString(R.string.unlimited))
            put("f", ResourceUtils.getString(R.string.female))
            put("m", ResourceUtils.getString(R.string.male))
            put("k", ResourceUtils.getString(R.string.kids))
        }
    }

    /**
     * Must stay in step with categoryKeys and categoryLabels.
     */
    private class CategoryLabelMap : HashMap<String, String>() {
        init {
            put("", ResourceUtils.getString(R.string.unlimited))
            put("c", ResourceUtils.getString(R.string.clothing))
            put("s", ResourceUtils.getString(R.string.shoes))
            put("b", ResourceUtils.getString(R.string.bags))
            put("a", ResourceUtils.getString(R.string.accessories))
            put("e", ResourceUtils.getString(R.string.beauty))
            put("h", ResourceUtils.getString(R.string.home))
        }
    }
}
