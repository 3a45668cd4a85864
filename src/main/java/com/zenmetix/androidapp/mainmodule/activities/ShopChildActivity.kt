/*
 * Shows the subcategories of one shop menu as a three-column grid and opens a product listing for
 * the tapped cell. The caller passes a gender and a serialized menu through start. populateData
 * decodes them into the shared filter, asks ShopConfigRepository for the subcategory keys and
 * rebuilds dataMaps. The adapter displays dataMaps, and onItemClick reads it back by position.
 * When the repository's subcategories are not yet loaded, onCreate runs populateData again once
 * the fetch completes.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.ConfigBean
import com.zenmetix.androidapp.mainmodule.bean.ConfigBean.ShopMenu.MainMenu
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.ActionCallback
import unnamed.AnalyticsEvents
import unnamed.LocaleUtils
import unnamed.ShopConfigRepository
import unnamed.SubCategoryAdapter

class ShopChildActivity : BaseActivity() {
    private lateinit var mTitleBar: MSTitleBar
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mMainMenu: ConfigBean.ShopMenu.MainMenu
    private lateinit var adapter: SubCategoryAdapter
    private lateinit var dataMaps: MutableList<Map<String, String>>
    private val filter = FilterBean()
    private var subCategories: List<String> = ArrayList()

    companion object {
        // The menu travels as a Gson JSON string and the gender as its raw value; populateData
        // reads both back under the same two extra keys, so the key strings must match exactly in
        // both places.
        fun start(ctx: Context, gender: Gender, mainMenu: MainMenu?) {
            val intent = Intent(ctx, ShopChildActivity::class.java)
            val mainMenuJson = Gson().toJson(mainMenu)
            intent.putExtra("EXTRA_KEY_GENDER", gender.rawValue)
            intent.putExtra("ExTRA_KEY_MAINCATE", mainMenuJson)
            ctx.startActivity(intent)
        }
    }

    private fun populateData() {
        // Compares the gender extra against the male raw value: only an exact match gives MALE,
        // while any other value or a missing extra gives FEMALE.
        filter.gender = when (Gender.MALE.rawValue) {
            intent.getStringExtra("EXTRA_KEY_GENDER") -> Gender.MALE
            else -> Gender.FEMALE
        }
        val mainMenuJson = intent.getStringExtra("ExTRA_KEY_MAINCATE")
        mMainMenu = Gson().fromJson(mainMenuJson, MainMenu::class.java)
        filter.category = mMainMenu.getCategory()
        subCategories = ShopConfigRepository.fetchSubKeysFormAllSubs(filter.gender, filter.getCategory())

        mTitleBar.setTitle(ShopConfigRepository.getParentTitle(filter.gender, filter.getCategory()))

        // Cleared first because populateData can run twice, once in onCreate and again after the
        // subcategory fetch, and would otherwise duplicate every cell.
        dataMaps.clear()
        // The range is inclusive, so the loop runs once more than there are keys: pass 0 builds
        // the leading All entry and pass i uses key i-1. With two keys this yields three entries,
        // and the sale cell below makes four.
        for (i in 0..subCategories.size) {
            val subText = resources.getString(R.string.menu_all_) + ShopConfigRepository.getParentDisplayName(filter.gender, filter.getCategory())
            // The icon of the leading "All ..." entry is keyed by the second word of the menu name,
            // or by the name itself when it is one word
            var imgUrl = mMainMenu.getSubcategoriesIcons()["All " + mMainMenu.getName().split(" ".toRegex()).take(2).last()]

            if (i != 0) {
                val subCategoryKey = subCategories[i - 1]
                imgUrl = mMainMenu.getSubcategoriesIcons()[subCategoryKey]
                dataMaps.add(mapOf(
                        "subcate" to ShopConfigRepository.getSubCategoryDisplayName(filter.gender, filter.getCategory(), subCategoryKey),
                        "icon" to LocaleUtils.getImageBaseUrl() + imgUrl))
            } else {
                dataMaps.add(mapOf("subcate" to subText,
                        "icon" to LocaleUtils.getImageBaseUrl() + imgUrl))
            }
        }
        // The sale cell is always last and has no icon; onItemClick recognises it by this subcate
        // text, not by position.
        dataMaps.add(mapOf("subcate" to "sale"))
        adapter.updateData(dataMaps)
        adapter.notifyDataSetChanged()
    }

    private fun initViews() {
        mTitleBar = findViewById(R.id.titlebar_shop_child)
        mTitleBar.bindDefaultBack()
        mRecyclerView = findViewById(R.id.recyclerv_shop_child)
        // The adapter holds the dataMaps list created in onCreate, so that list must exist before
        // this runs.
        adapter = SubCategoryAdapter(dataMaps)
        val layoutManager = GridLayoutManager(this, 3)
        // Every cell spans one of the three columns, so cells fill rows three at a time.
        layoutManager.spanSizeLookup = SingleSpanLookup()
        mRecyclerView.layoutManager = layoutManager
        mRecyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> onItemClick(position) }
    }

    private fun onItemClick(position: Int) {
        // A fresh filter is built per click so the screen's own filter is left unchanged.
        val clickFilter = FilterBean()
        clickFilter.gender = filter.gender
        clickFilter.category = filter.category
        // The sale cell orders by that field with no subcategory; position 0, the All cell, keeps
        // the whole category; any other cell narrows to the subcate text of its entry.
        if (dataMaps[position]["subcate"] == "sale") {
            clickFilter.setOrderBy("-betterprice_time")
        } else if (position != 0) {
            clickFilter.subCategory = dataMaps[position]["subcate"]
        }
        ProductBrowseActivity.start(this, clickFilter)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_child)
        // Order matters: dataMaps must exist before initViews hands it to the adapter, and the
        // views must exist before populateData sets the title and refreshes the adapter.
        dataMaps = ArrayList()
        initViews()
        populateData()
        // The first populateData pass has already run without the fetched subcategories, so the
        // completion callback runs it again to rebuild the grid.
        if (!ShopConfigRepository.isAllSubsLoaded()) {
            ShopConfigRepository.fetchAllSubs(object : ActionCallback {
                override fun onResult(result: String) {}
                override fun onComplete() {
                    populateData()
                }
            })
        }
    }

    class SingleSpanLookup : SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return 1
        }
    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning to this screen counts as another view.
        AnalyticsEvents.screenView(firebaseAnalytics, "menu_subcategories_page")
    }
}
