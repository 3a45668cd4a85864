/*
 * Lets the user pick stores for a product search filter and returns the picks to the calling
 * activity as one semicolon-joined string. The starting selection, gender and category arrive as
 * intent extras. Merchant names grouped by section come from MerchantApi, are sorted with
 * SECTION_COMPARATOR and flattened into header rows and store rows. selectedStores holds the
 * selection and is shared by reference with the chips adapter; every change to it is followed by
 * rebuildItemList, which regenerates the rows and their isSelected flags from it. A side index bar
 * jumps the main list to a section header.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.view.indexview.IndexLayout
import unnamed.AnalyticsEvents
import unnamed.ItemEntity
import unnamed.Logger
import unnamed.MerchantApi
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration
import unnamed.LabelUtils
import unnamed.SelectedStoresAdapter
import unnamed.StoresAdapter

class StoresFilterActivity : BaseActivity(), View.OnClickListener {
    /**
     * Replaced wholesale by rebuildItemList. The click handlers index into it by adapter position,
     * so it must stay the same list the stores adapter holds.
     */
    private var itemEntities: MutableList<ItemEntity> = ArrayList()
    private val storesAdapter = StoresAdapter(itemEntities)
    private var category: String? = ""
    private lateinit var indexLayout: IndexLayout
    private var sectionKeys: MutableList<String> = ArrayList()
    private var merchantNameGroups: Map<String, List<String>> = HashMap()
    /**
     * The chips adapter receives this very list, so in-place edits show after a notify call.
     * Reassigning it means the new list must also be handed to the adapter.
     */
    private var selectedStores: MutableList<String> = ArrayList()
    private lateinit var selectedMDAdapter: SelectedStoresAdapter
    private lateinit var selectedsRecyclerView: RecyclerView
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var cancelBtn: TextView
    private lateinit var doneBtn: TextView
    private var mGender: Gender? = null
    private lateinit var pinnedSectionItemDecoration: PinnedHeaderItemDecoration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_stores_filter)
        readIntentExtras()
        initViews()
    }

    private fun readIntentExtras() {
        val selectedStoresST = intent.getStringExtra(EXTRA_KEY_SELSTORES)
        val genderTxt = intent.getStringExtra(EXTRA_KEY_GENDER)
        category = intent.getStringExtra(EXTRA_KEY_CATEGORY)
        // Any value other than "m", including a missing extra, selects FEMALE.
        mGender = if (genderTxt != null && genderTxt == "m") {
            Gender.MALE
        } else {
            Gender.FEMALE
        }
        if (!TextUtils.isEmpty(selectedStoresST)) {
            // Splitting "A;B;" yields ["A", "B", ""], and the remove call drops that one empty
            // entry. An empty or missing extra keeps the empty default list.
            val storeList = selectedStoresST!!.split(";").toTypedArray().toMutableList()
            storeList.remove("")
            selectedStores = storeList
        }
    }

    private fun initViews() {
        val titleBar = findViewById<MSTitleBar>(R.id.title_bar)
        titleBar.bindDefaultBack()
        titleBar.setTitleResource(R.string.product_search_filters_store_title)
        selectedsRecyclerView = findViewById(R.id.rcv_selected_stores)
        selectedMDAdapter =
            SelectedStoresAdapter(R.layout.item_selected_store, selectedStores)
        selectedsRecyclerView.adapter = selectedMDAdapter
        // Tapping a chip removes that store by position. Rebuilding the rows then clears its
        // isSelected flag in the main list, and the strip hides once nothing is selected.
        selectedMDAdapter.setOnItemClickListener { adapter, _, viewPosition ->
            selectedStores.removeAt(
                viewPosition
            )
            adapter.notifyDataSetChanged()
            rebuildItemList()
            storesAdapter.setNewData(itemEntities)
            if (selectedStores.size > 0) {
                selectedsRecyclerView.setVisibility(View.VISIBLE)
            } else {
                selectedsRecyclerView.setVisibility(View.GONE)
            }
        }
        selectedsRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        mRecyclerView = findViewById(R.id.rcv_stores_main)
        cancelBtn = findViewById(R.id.tv_ddm_reset)
        cancelBtn.setOnClickListener(this)
        doneBtn = findViewById(R.id.tv_ddm_done)
        doneBtn.setOnClickListener(this)
        // Toggles a store by name in selectedStores. The isSelected assignment is followed by
        // rebuildItemList, which recreates every row with the flag read from selectedStores, so
        // that list decides what is shown.
        storesAdapter.setOnItemClickListener { _, _, viewPosition ->
            // 2 marks a store row, section headers are ignored
            if (itemEntities[viewPosition].itemType == 2) {
                if (!itemEntities[viewPosition].isSelected) {
                    selectedStores.add(itemEntities[viewPosition].merchantADesignerName)
                    itemEntities[viewPosition].isSelected = true
                } else {
                    selectedStores.remove(itemEntities[viewPosition].merchantADesignerName)
                    itemEntities[viewPosition].isSelected = false
                }
                rebuildItemList()
                storesAdapter.setNewData(itemEntities)
                storesAdapter.notifyDataSetChanged()
                if (selectedStores.size > 0) {
                    selectedsRecyclerView.setVisibility(View.VISIBLE)
                } else {
                    selectedsRecyclerView.setVisibility(View.GONE)
                }
                rebuildItemList()
                // The chips adapter shares selectedStores, so this notify is enough to show the
                // added or removed chip.
                selectedMDAdapter.notifyDataSetChanged()
            }
        }
        mRecyclerView.adapter = storesAdapter
        val manager = LinearLayoutManager(this)
        mRecyclerView.layoutManager = manager
        // Rows of item type 1, the section headers, stay pinned at the top while their section
        // scrolls.
        pinnedSectionItemDecoration = PinnedHeaderItemDecoration.Builder(1).create()
        mRecyclerView.addItemDecoration(pinnedSectionItemDecoration)
        if (selectedStores.size > 0) {
            selectedsRecyclerView.setVisibility(View.VISIBLE)
            selectedMDAdapter.notifyDataSetChanged()
        } else {
            selectedsRecyclerView.setVisibility(View.GONE)
        }
        // indexLayout must be assigned before the first rebuildItemList call below, because that
        // method pushes section keys to its index bar.
        indexLayout = findViewById(R.id.index_layout)
        indexLayout.setIndexBarHeightRatio(0.9f)
        // sectionKeys is still empty at this point; rebuildItemList supplies the real keys.
        indexLayout.getIndexBar().setIndexsList(sectionKeys)
        // -0x1 is the ARGB int 0xFFFFFFFF, opaque white.
        indexLayout.setCircleTextColor(-0x1)
        indexLayout.setCircleRadius(150f)
        indexLayout.setCirCleTextSize(70)
        indexLayout.setCircleColor(ContextCompat.getColor(this, R.color.color_red))
        // Scans the rows in order for the header whose sectionName matches the touched index entry
        // and scrolls it to the top with zero offset. If no header matches, the list stays where
        // it is.
        indexLayout.getIndexBar().setIndexChangeListener { indexName ->
            val itemCount = itemEntities.size
            for (index in 0 until itemCount) {
                // 1 marks a section header row
                if (itemEntities[index].itemType == 1
                    && itemEntities[index].sectionName == indexName
                ) {
                    manager.scrollToPositionWithOffset(index, 0)
                    return@setIndexChangeListener
                }
            }
        }
        // The groups are read synchronously first so the list fills at once; registerCallbacks
        // then requests further data.
        merchantNameGroups = MerchantApi.getMerchantNameGroups(category, mGender)
        rebuildItemList()
        registerCallbacks()
    }

    private fun rebuildItemList() {
        // Keys come from merchantNameGroups itself, so the !! lookup below finds each of them.
        sectionKeys = ArrayList(merchantNameGroups.keys)
        sectionKeys.sortWith(Comparator { o1: String, o2: String ->
            SECTION_COMPARATOR.compare(
                o1, o2
            )
        })
        val itemEntityList: MutableList<ItemEntity> = ArrayList()
        for (sectionKey in sectionKeys) {
            val merchantNames = merchantNameGroups[sectionKey]!!
            itemEntityList.add(ItemEntity(sectionKey))
            for (merchantName in merchantNames) {
                itemEntityList.add(ItemEntity(merchantName, selectedStores.contains(merchantName)))
            }
        }
        // The field and the adapter both point at the new list, so positions from click callbacks
        // index the rows on screen.
        itemEntities = itemEntityList
        storesAdapter.setNewData(itemEntityList)
        indexLayout.getIndexBar().setIndexsList(sectionKeys)
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen-view event each time the picker comes to the foreground.
        AnalyticsEvents.screenView(firebaseAnalytics, "product_search_store_filter_page")
        Logger.tag("StoresFilterActivity").debug("onResume: ")
    }

    private fun registerCallbacks() {
        // Each completion only calls rebuildItemList, which reads the current merchantNameGroups
        // and selectedStores.
        MerchantApi.fetchMerchantNameGroups(category, mGender) { rebuildItemList() }
        MerchantApi.fetchRecentMerchants { rebuildItemList() }
        MerchantApi.fetchFavoriteMerchants { rebuildItemList() }
    }

    override fun onClick(view: View) {
        val id = view.id
        if (id == R.id.tv_ddm_reset) {
            // A new list is created rather than the old one cleared, so it is passed to the chips
            // adapter with setNewData to keep both pointing at the same list.
            selectedStores = ArrayList()
            rebuildItemList()
            selectedsRecyclerView.setVisibility(View.GONE)
            selectedMDAdapter.setNewData(selectedStores)
        } else if (id == R.id.tv_ddm_done) {
            // Joins the selection with ";" and no trailing separator: ["A", "B"] gives "A;B", and
            // an empty selection gives an empty string.
            val sb = StringBuilder()
            for (index in selectedStores.indices) {
                sb.append(selectedStores[index])
                if (index != selectedStores.size - 1) {
                    sb.append(";")
                }
            }
            Logger.tag("StoresFilterActivity").debug("onClick: %s", sb.toString())
            // Result code 258 goes back to the caller that used start, which made the request with
            // code 257.
            setResult(258, Intent().putExtra(EXTRA_KEY_SELETEDSTORES, sb.toString()))
            finish()
        }
    }

    companion object {
        private const val EXTRA_KEY_GENDER = "EXTRA_KEY_GENDER"
        private const val EXTRA_KEY_CATEGORY = "EXTRA_KEY_CATEGORY"
        private const val EXTRA_KEY_SELSTORES = "EXTRA_KEY_SELSTORES"
        private const val EXTRA_KEY_SELETEDSTORES = "EXTRA_KEY_SELETEDSTORES"

        /**
         * Opens the picker for a result. storesST uses the same semicolon-joined form that the
         * done button returns.
         */
        fun start(ctx: Activity, storesST: String?, gender: Gender, category: String?) {
            val intent = Intent(ctx, StoresFilterActivity::class.java)
            intent.putExtra(EXTRA_KEY_SELSTORES, storesST)
            intent.putExtra(EXTRA_KEY_GENDER, gender.rawValue)
            intent.putExtra(EXTRA_KEY_CATEGORY, category)
            ctx.startActivityForResult(intent, 257)
        }

        // Keeps the RCNT and FAV sections first and the "#" and BLK sections last;
        // all other section keys are ordered alphabetically.
        internal val SECTION_COMPARATOR = Comparator { lhs: String, rhs: String ->
            if (lhs == LabelUtils.categoryLabel("RCNT") &&
                rhs == LabelUtils.categoryLabel("FAV")
            ) {
                // Together these cases give the full order FAV, RCNT, other keys alphabetically,
                // "#", BLK. For example, compare(RCNT, FAV) returns 1 here, while compare(FAV,
                // RCNT) falls through to the lhs check below and gives -1.
                return@Comparator 1
            }
            // Puts "#" before BLK. The reverse pair, compare("#", BLK), returns -1 through the rhs
            // check below.
            if (rhs == "#" && lhs == LabelUtils.categoryLabel("BLK")) {
                return@Comparator 1
            }
            if (lhs == LabelUtils.categoryLabel("RCNT") ||
                lhs == LabelUtils.categoryLabel("FAV") ||
                rhs == "#" ||
                rhs == LabelUtils.categoryLabel("BLK")
            ) {
                // Any remaining pair with a leading key on the left or a trailing key on the right
                // puts lhs first.
                return@Comparator -1
            }
            if (lhs == "#" || lhs == LabelUtils.categoryLabel("BLK") ||
                rhs == LabelUtils.categoryLabel("RCNT") ||
                rhs == LabelUtils.categoryLabel("FAV")
            ) {
                // Mirror of the previous rule: a trailing key on the left or a leading key on the
                // right puts rhs first.
                return@Comparator 1
            }
            // Plain String.compareTo orders by UTF-16 code units, so uppercase letters sort before
            // lowercase.
            lhs.compareTo(rhs)
        }
    }
}
