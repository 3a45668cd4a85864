/*
 * Shows the designers for the gender and category passed in the "p" extra, grouped under letter
 * headers, with a favorites group and a blocked group, and a side index bar for jumping to a
 * group. onCreate reads that map into params, requests the list, and then builds the views. When
 * the request succeeds, each designer is placed into designerItems and also into favoriteItems or
 * blockedItems if its name appears in the "favs" or "blocks" JSON; showAllDesigners then merges
 * these lists into displayItems. Typing in the search box regroups the designers whose names
 * match. Every rebuild recomputes indexPositions and then indexKeys for the bar. Tapping a
 * designer, pressing the keyboard search key, or clicking the go_to_search view opens
 * ProductBrowseActivity with a FilterBean as JSON, using request code 291.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.mainmodule.entitys.MerchantDesignerListEntity
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.view.indexview.IndexLayout
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.BaseItemAdapter
import unnamed.DesignerListAdapter
import unnamed.DividerDecoration
import unnamed.MerchantApi
import unnamed.ResponseCallback

/**
 * The activity is the click listener for the three filter labels and for the title bar's center
 * text, and handles them in onClick.
 */
class DesignersActivity : BaseActivity(), android.view.View.OnClickListener {
    private lateinit var titleBar: MSTitleBar
    private lateinit var editText: EditText
    private lateinit var clearButton: ImageView
    private lateinit var genderLabel: TextView
    private lateinit var categoryLabel: TextView
    private lateinit var tagLabel: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var indexLayout: IndexLayout
    private lateinit var adapter: DesignerListAdapter
    /**
     * Parsed from the "p" extra in readParams. The keys read are "gender", "c" and "t" for
     * filtering, and "gender_" and "c_" for display text. It must be set before loadDesigners or
     * initViews runs.
     */
    private lateinit var params: MutableMap<String, String>
    /**
     * Only rebuildIndexPositions uses it, as a running adapter position.
     */
    private var positionCounter = 0
    /**
     * favoriteItems and blockedItems each get a header row (type 1) in initViews. A size above 1
     * therefore means the group holds at least one designer row (type 3).
     */
    private  val favoriteItems: ArrayList<MerchantDesignerListEntity> = ArrayList<MerchantDesignerListEntity>()
    private  val designerItems: ArrayList<MerchantDesignerListEntity> = ArrayList<MerchantDesignerListEntity>()
    private  val blockedItems: ArrayList<MerchantDesignerListEntity> = ArrayList<MerchantDesignerListEntity>()
    /**
     * Passed to the adapter in initViews and refilled in place by showAllDesigners, so it always
     * holds the unfiltered list.
     */
    private  val displayItems: ArrayList<MerchantDesignerListEntity> = ArrayList<MerchantDesignerListEntity>()
    /**
     * Raw JSON text of the response's "favs" and "blocks" values. A designer is matched against
     * them by substring search in loadDesigners.
     */
    private var favoritesJson = ""
    private var blocksJson = ""
    /**
     * Maps each header label to its adapter position in the list currently shown. The index bar's
     * entries and the scroll targets both come from it.
     */
    private val indexPositions: MutableMap<String, Int> = HashMap<String, Int>()
    /**
     * The order in which letter groups are read from the response. Response keys not in this list
     * are ignored.
     */
    private  val indexLetters: ArrayList<String> = arrayListOf("A",
        "B",
        "C",
        "D",
        "E",
        "F",
        "G",
        "H",
        "I",
        "J",
        "K",
        "L",
        "M",
        "N",
        "O",
        "P",
        "Q",
        "R",
        "S",
        "T",
        "U",
        "V",
        "W",
        "X",
        "Y",
        "Z",
        "#")
    /**
     * Header labels in the order the index bar shows them, rebuilt by refreshIndexBar.
     */
    private val indexKeys: ArrayList<String> = ArrayList<String>()
    /**
     * Used only in filterDesigners: header label to the matching designers under it.
     */
    private val designersByLetter: MutableMap<String?, MutableList<DesignerBean?>?> =
        HashMap<String?, MutableList<DesignerBean?>?>()
    private var searchText = ""
    private fun onDesignerItemClick(v: BaseItemAdapter<*, *>, view: View?, position: Int) {
        // View type 3 is a designer row; index headers (type 1) are not clickable
        if (adapter.getItemViewType(position) == 3) {
            val intent: Intent = Intent(this, ProductBrowseActivity::class.java)
            val filterBean: FilterBean = FilterBean()
            filterBean.setSizes("ANY")
            filterBean.setCategory(params["c"])
            val o: Any? = params["gender"]
            // Any gender value other than the female raw value, including a missing one, is sent
            // as MALE.
            filterBean.setGender(if ((o == Gender.FEMALE.rawValue)) Gender.FEMALE else Gender.MALE)
            // Only a one-character "t" is used as a subcategory. A missing key is skipped.
            if (params["t"]?.length == 1) {
                filterBean.setSubCategory(params["t"])
            }
            filterBean.setDesigners(((v.data[position] as MerchantDesignerListEntity).data as DesignerBean).name)
            intent.putExtra("EXTRA_KEY_FILTER", Gson().toJson(filterBean))
            intent.putExtra("select", true)
            startActivityForResult(intent, 291)
        }
    }

    private fun onSearchAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            val intent: Intent = Intent(this, ProductBrowseActivity::class.java)
            val filterBean: FilterBean = FilterBean()
            filterBean.setSizes("ANY")
            filterBean.setCategory(params["c"])
            val o: Any? = params["gender"]
            filterBean.setGender(if ((o == Gender.FEMALE.rawValue)) Gender.FEMALE else Gender.MALE)
            if (params["t"]?.length == 1) {
                filterBean.setSubCategory(params["t"])
            }
            // The search term sent is the trimmed box text. The category, gender and subcategory
            // are built as in onDesignerItemClick.
            val query: String = editText.text.toString()
            // Strips leading and trailing characters up to and including the space character
            var trimmedStart = 0
            var trimmedEnd = query.length - 1
            // False while skipping from the front, true once a non-blank character is found and
            // trimming moves to the back. For example, "  Gucci " gives start 2 and end 6, so the
            // term is "Gucci". An all-blank text ends with start past end, which gives an empty
            // term.
            var trimming = false
            while (trimmedStart <= trimmedEnd) {
                val value = if (trimming) query[trimmedEnd].code else query[trimmedStart].code
                val isBlank = value <= 32
                if (!trimming) {
                    if (!isBlank) {
                        trimming = true
                    } else {
                        ++trimmedStart
                    }
                } else {
                    if (!isBlank) break
                    --trimmedEnd
                }
            }
            filterBean.setSearchTerm(query.subSequence(trimmedStart, (trimmedEnd + 1)).toString())
            intent.putExtra("EXTRA_KEY_FILTER", Gson().toJson(filterBean))
            intent.putExtra("select", true)
            startActivityForResult(intent, 291)
            return true
        } else {
            // Other editor actions are not consumed, so the default handling still runs.
            return false
        }
    }

    /**
     * The text watcher sees the empty text, hides this button and shows the full list again.
     */
    private fun onClearClick(v: android.view.View?) {
        editText.setText("")
    }

    /**
     * Order of the full list: favorites, then the letter groups, then blocked.
     */
    private fun showAllDesigners() {
        displayItems.clear()
        // Each group already holds its header, so it is shown only when it has designers
        if (favoriteItems.size > 1) {
            displayItems.addAll(favoriteItems)
        }
        // Letter groups are added without a size check because designerItems holds only headers
        // that have designers under them.
        displayItems.addAll(designerItems)
        if (blockedItems.size > 1) {
            displayItems.addAll(blockedItems)
        }
        adapter.setItems(displayItems)
        adapter.notifyDataSetChanged()
        rebuildIndexPositions(displayItems)
        refreshIndexBar()
    }

    private fun filterDesigners(key: String) {
        designersByLetter.clear()
        displayItems.clear()
        // Favorites and blocked go first here only so that their headers are found while scanning.
        // The final order comes from indexKeys below.
        if (favoriteItems.size > 1) {
            displayItems.addAll(favoriteItems)
        }
        if (blockedItems.size > 1) {
            displayItems.addAll(blockedItems)
        }
        displayItems.addAll(designerItems)
        var currentLetter: String = ""
        // Relies on every group in displayItems starting with its header. A designer row before
        // any header would make the !! lookup throw. A favorited or blocked designer can match
        // twice: once in its own group and once in its letter group.
        for (entity: MerchantDesignerListEntity in displayItems) {
            if (entity.itemType == 3) {
                val designer: DesignerBean = entity.data as DesignerBean
                val name: String = designer.name.toLowerCase()
                if (name.contains(key.toLowerCase())) {
                    designersByLetter[currentLetter]!!.add(designer)
                }
            } else {
                // Starting a fresh list for each header means a label that appears twice keeps
                // only the designers after its last header.
                currentLetter = entity.data as String
                designersByLetter[currentLetter] = ArrayList<DesignerBean?>()
            }
        }
        val list: ArrayList<MerchantDesignerListEntity> = ArrayList<MerchantDesignerListEntity>()
        // Group order and membership come from indexKeys, rebuilt here from the headers in
        // displayItems, so each of them is a key of designersByLetter.
        rebuildIndexPositions(displayItems)
        refreshIndexBar()
        for (letter: String? in indexKeys) {
            val designers: MutableList<DesignerBean?> = designersByLetter[letter]!!
            // Groups with no matches are left out, header included, so no header is shown without
            // designers under it.
            if (designers.size == 0) continue
            list.add(MerchantDesignerListEntity(1, letter!!))
            for (designer: DesignerBean? in designers) {
                list.add(MerchantDesignerListEntity(3, designer!!))
            }
        }
        adapter.setItems(list)
        adapter.notifyDataSetChanged()
        // The index is rebuilt again from the filtered list, so the bar offers only the groups
        // that remain, at their new positions.
        rebuildIndexPositions(list)
        refreshIndexBar()
    }

    private fun loadDesigners() {
        // Designers are fetched for params "gender" and "c". The three lists are only appended to,
        // never cleared, so this is called once, from onCreate.
        MerchantApi.getDesigners(params["gender"], params["c"], ResponseCallback(object : ApiCallback<JsonObject> {
            // A failure shows its message; the list then stays empty
            override fun onFailure(status: Int, message: String?) {
                Toast.makeText(this@DesignersActivity, message, Toast.LENGTH_SHORT).show()
            }
            public override fun onSuccess(data: JsonObject) {
                // Without a "designers" object, no designers are added, and showAllDesigners still
                // runs.
                if (data.has("designers")) {
                    favoritesJson = data.get("favs").toString()
                    blocksJson = data.get("blocks").toString()
                    val designersJson: JsonObject = data.getAsJsonObject("designers")
                    for (letterKey: String in indexLetters) {
                        if (designersJson.has(letterKey)) {
                            // A header is added only for letters present in the response. Each
                            // designer row wraps the same DesignerBean that the favorites or
                            // blocked row also wraps.
                            designerItems.add(MerchantDesignerListEntity(1, letterKey))
                            for (designerJson: JsonElement in designersJson.getAsJsonArray(letterKey)) {
                                val designer: DesignerBean = Gson().fromJson(designerJson.toString(), DesignerBean::class.java)
                                // The name with its quotes is looked up in the raw JSON text. For
                                // favs ["Acne","Gucci"], "Gucci" matches but "Gucc" does not,
                                // because the closing quote must follow.
                                if (favoritesJson.contains("\"" + designer.name + "\"")) {
                                    designer.setFavorited(true)
                                    favoriteItems.add(MerchantDesignerListEntity(3, designer))
                                }
                                if (blocksJson.contains("\"" + designer.name + "\"")) {
                                    designer.setBlocked(true)
                                    blockedItems.add(MerchantDesignerListEntity(3, designer))
                                }
                                designerItems.add(MerchantDesignerListEntity(3, designer))
                            }
                        }
                    }
                }
                showAllDesigners()
            }
        }))
    }

    private fun refreshIndexBar() {
        indexKeys.clear()
        // The keys come from indexPositions, so every entry on the bar has a position to scroll
        // to.
        indexKeys.addAll(indexPositions.keys)
        indexKeys.sortWith(object : Comparator<String?> {
            override fun compare(o1: String?, o2: String?): Int {
                // Plain String order puts "#" before "A", and the localized favorite and block
                // labels may sort anywhere. That is why these three labels are moved afterwards.
                return o1!!.compareTo(o2!!)
            }
        })
        // Favorites go first, then letters, then "#", and blocked designers last
        if (indexKeys.remove(getString(R.string.tv_favorite))) {
            indexKeys.add(0, getString(R.string.tv_favorite))
        }
        if (indexKeys.remove("#")) {
            indexKeys.add("#")
        }
        if (indexKeys.remove(getString(R.string.tv_block))) {
            indexKeys.add(getString(R.string.tv_block))
        }
        indexLayout.indexBar.setIndexsList(indexKeys)
        indexLayout.indexBar.postInvalidate()
        // Every call registers the listener again with the current bar list.
        indexLayout.indexBar.setIndexChangeListener { indexName -> scrollToIndex(indexName) }
    }

    private fun scrollToIndex(indexName: String) {
        // Offset 0 puts the header row at the top of the list. The name must be a key of
        // indexPositions, or the !! throws.
        layoutManager.scrollToPositionWithOffset(indexPositions[indexName]!!, 0)
    }

    private fun rebuildIndexPositions(items: List<MerchantDesignerListEntity>) {
        // Headers and designer rows each take one position. For example, [favorites header,
        // designer, designer, "A" header, designer] maps favorites to 0 and "A" to 3. If a label
        // repeats, the later position replaces the earlier one.
        indexPositions.clear()
        positionCounter = 0
        for (item: MerchantDesignerListEntity in items) {
            if (item.itemType == 1) {
                indexPositions[item.data.toString()] = positionCounter++
            } else {
                positionCounter++
            }
        }
    }

    private fun readParams() {
        val json: String? = getIntent().getStringExtra("p")
        // The cast is unchecked. Values are treated as strings only when they are read later.
        params = Gson().fromJson<MutableMap<*, *>?>(json, MutableMap::class.java) as MutableMap<String, String>
    }

    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setTitleResource(R.string.caption_designer)
            .bindDefaultBack()
            .setCenterTextWithListener(R.string.label_search_designers, this)
            .setCenterTextColor(getResources().getColor(R.color.silver_05))
        genderLabel = findViewById(R.id.tv1)
        categoryLabel = findViewById(R.id.tv2)
        tagLabel = findViewById(R.id.tv3)
        // The labels show the display text "gender_" and "c_". The tag label stays hidden unless
        // "t" is non-empty.
        genderLabel.setText(params["gender_"])
        categoryLabel.setText(params["c_"])
        if (!TextUtils.isEmpty(params["t"])) {
            tagLabel.setText(params["t"])
            tagLabel.setVisibility(View.VISIBLE)
        }
        genderLabel.setOnClickListener(this)
        categoryLabel.setOnClickListener(this)
        tagLabel.setOnClickListener(this)
        val favoritesTitle: String = getString(R.string.tv_favorite)
        // These headers must stay the first items of their lists, because showAllDesigners and
        // filterDesigners test size > 1.
        favoriteItems.add(MerchantDesignerListEntity(1, favoritesTitle))
        val blockedTitle: String = getString(R.string.tv_block)
        blockedItems.add(MerchantDesignerListEntity(1, blockedTitle))
        recyclerView = findViewById(R.id.recycle_view)
        adapter = DesignerListAdapter(displayItems)
        layoutManager = LinearLayoutManager(this)
        recyclerView.setLayoutManager(layoutManager)
        recyclerView.setAdapter(adapter)
        val decoration: RecyclerView.ItemDecoration = DividerDecoration.Builder(1).build()
        recyclerView.addItemDecoration(decoration)
        indexLayout = findViewById(R.id.index_layout)
        indexLayout.setIndexBarHeightRatio(0.7f)
        // The bar starts with the full A–Z and "#" list. Later it is replaced by the labels found
        // in the loaded list.
        indexLayout.indexBar.setIndexsList(indexLetters)
        // -0x1 is the ARGB int 0xFFFFFFFF, opaque white.
        indexLayout.setCircleTextColor(-0x1)
        indexLayout.setCircleRadius(70f)
        indexLayout.setCirCleTextSize(60)
        indexLayout.setCircleColor(ContextCompat.getColor(this, R.color.picker_color))
        adapter.setOnItemClickListener { itemAdapter, view, position ->
            onDesignerItemClick(itemAdapter, view, position)
        }
        editText = findViewById(R.id.edit_view)
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // clearButton is assigned after this watcher is added. The watcher only runs on
                // later text changes, when clearButton is already set.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    clearButton.setVisibility(View.GONE)
                } else {
                    clearButton.setVisibility(View.VISIBLE)
                }
                search(editText.getText().toString())
            }

            override fun afterTextChanged(s: Editable) {
            }
        })
        editText.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                return onSearchAction(v, actionId, event)
            }
        })
        clearButton = findViewById(R.id.img_clear)
        clearButton.setOnClickListener(object : android.view.View.OnClickListener {
            override fun onClick(v: android.view.View?) {
                onClearClick(v)
            }
        })
    }

    /**
     * Called on every text change. An empty text brings back the full list, and any other text
     * filters by a case-insensitive substring of the name.
     */
    fun search(txt: String) {
        adapter.setKeyword(txt)
        this.searchText = txt
        if (TextUtils.isEmpty(txt)) {
            showAllDesigners()
        } else {
            filterDesigners(txt)
        }
    }

    override fun onClick(view: android.view.View) {
        when (view.getId()) {
            // Tapping any of the three filter labels closes this screen.
            R.id.tv1, R.id.tv2, R.id.tv3 -> {
                finish()
            }

            R.id.go_to_search -> {
                val intent: Intent = Intent(this, ProductBrowseActivity::class.java)
                val filterBean: FilterBean = FilterBean()
                // Unlike the other launch paths, this one sends "t" as the search term rather than
                // as a subcategory, and it sets no sizes.
                filterBean.setGender(if ((params["gender"] == Gender.FEMALE.rawValue)) Gender.FEMALE else Gender.MALE)
                filterBean.setCategory(params["c"])
                filterBean.setSearchTerm(params["t"])
                intent.putExtra("EXTRA_KEY_FILTER", Gson().toJson(filterBean))
                intent.putExtra("select", true)
                startActivityForResult(intent, 291)
            }

            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_designers)
        // params must be read first, because loadDesigners and initViews both read it.
        readParams()
        loadDesigners()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "designers_page")
    }

    companion object
}
