/*
 * Shows the shop screen as a pull-to-refresh grid of category, designer and merchant tiles for one
 * gender. The tiles come from a shared config held by ShopConfigRepository. onCreateView loads the
 * section titles, wires the adapter, span lookup and click handler in initViews, then calls
 * loadConfig. loadConfig fetches the config when it has not been loaded, then applyGenderMenus
 * picks the menu for the current gender and buildItems flattens it into the items list. The span
 * lookup and click handler both index that same items field, so it must be replaced only together
 * with adapter.setList, as buildItems does.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import com.zenmetix.androidapp.R
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity
import com.zenmetix.androidapp.mainmodule.activities.ShopChildActivity
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity
import com.zenmetix.androidapp.mainmodule.activities.StoreActivity
import com.zenmetix.androidapp.mainmodule.bean.ConfigBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.mainmodule.entitys.ShopHotCateEntity
import com.zenmetix.androidapp.mainmodule.entitys.ShopHotMdEntity
import com.zenmetix.androidapp.mainmodule.entitys.ShopMainCateEntity
import com.zenmetix.androidapp.mainmodule.entitys.ShopTitleEntity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

class ShopFragment : BaseFragment() {

    companion object Factory {
        fun create(): ShopFragment = ShopFragment()
    }

    // Views
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: ShopAdapter
    /**
     * Filled in onCreateView before any build; buildItems always reads index 0 and reads 1 to 3
     * only when their sections are non-empty, so the string array needs four entries once all
     * sections appear.
     */
    private lateinit var sectionTitles: Array<String>

    // Config data
    private var configBean: ConfigBean? = null
    private var selectedMenu: ConfigBean.ShopMenu? = null
    /**
     * Twelve divides by 2, 3 and 4, so half, third and quarter spans are whole numbers: a span of
     * 4 gives three tiles per row and a span of 3 gives four.
     */
    private val columns = 12

    // Grid data (refreshed per gender)
    private var mainMenus: List<ConfigBean.ShopMenu.MainMenu> = mutableListOf()
    private var hotMenus: List<ConfigBean.ShopMenu.HotMenu> = mutableListOf()
    private var hotDesigners: List<ConfigBean.HotDesignerMerchantBean> = mutableListOf()
    private var preOwnedMenus: List<ConfigBean.ShopMenu.MainMenu> = mutableListOf()
    private var hotMerchants: List<ConfigBean.HotDesignerMerchantBean> = mutableListOf()
    private var items: MutableList<BagItem> = mutableListOf()

    /**
     * Starts as FEMALE until setGender changes it; it picks the menu and decides tile widths, the
     * flash tile and click routes.
     */
    private var gender: Gender = Gender.FEMALE

    /**
     * Copies the section lists from the config menu whose gender matches; if several match, the
     * last one wins, and if none match, the lists keep their earlier values.
     */
    private fun applyGenderMenus() {
        configBean?.let { config ->
            if (config.shopShopMenus.isEmpty()) return@let
            for (menu in config.shopShopMenus) {
                if (menu.gender == gender) {
                    selectedMenu = menu
                    mainMenus = menu.mainMenus
                    hotMenus = menu.hotMenus
                    preOwnedMenus = menu.preOwnedMenus
                    hotDesigners = menu.hotDesigners
                    hotMerchants = menu.hotMerchants
                }
            }
        }
        buildItems()
    }

    private fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerv_shop)
        // Built on the first, empty list; every later list reaches the adapter through setList in
        // buildItems.
        adapter = ShopAdapter(items)
        adapter.addChildClickViewIds(R.id.btn_share)
        recyclerView.setAdapter(adapter)

        refreshLayout = view.findViewById(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener(refreshListener)

        val layoutManager = GridLayoutManager(activity, columns)
        // Column span of each item type on the grid
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // Widths in the 12-column grid: type 0 fills the row; type 1 takes 4 columns for
            // FEMALE and MALE and 6 otherwise; types 2, 3 and 6 take 3; anything else fills the
            // row.
            override fun getSpanSize(position: Int): Int {
                return when (items[position].itemType) {
                    0 -> columns
                    1 -> {
                        if (gender == Gender.FEMALE || gender == Gender.MALE) {
                            // Treats every type-1 row as a ShopMainCateEntity; another class with
                            // that type would throw ClassCastException here.
                            val item = items[position] as ShopMainCateEntity
                            val name = item.mainMenu.category
                            if (name == "c" || name == "b") columns / 3 else columns / 3
                        } else {
                            columns / 2
                        }
                    }
                    3 -> columns / 4
                    2 -> columns / 4
                    6 -> columns / 4
                    else -> columns
                }
            }
        })
        recyclerView.setLayoutManager(layoutManager)

        adapter.setOnItemClickListener { _, _, position ->
            val item = items[position]
            when (item.itemType) {
                1 -> {
                    val cateItem = items[position] as ShopMainCateEntity
                    // KIDS and NONE tiles, and the flash tile with category "l", open the product
                    // browser directly; other main tiles open the child category screen.
                    if (gender == Gender.KIDS || gender == Gender.NONE || cateItem.mainMenu.category == "l") {
                        val filter = FilterBean()
                        if (cateItem.mainMenu.category == "l") {
                            // The flash tile sorts by this key and sets no gender; other direct
                            // tiles filter by the menu's own gender.
                            filter.orderBy = "-betterprice_time"
                        } else {
                            filter.gender = Gender.newGender(cateItem.mainMenu.gender)
                        }
                        ProductBrowseActivity.launch(requireActivity(), filter)
                        analytics().logEvent("shop_category", actionLabelBundle("OpenSearchPage-" + filter.gender.words, "ShopPage_KidsGenderClick"))
                    } else {
                        ShopChildActivity.start(requireActivity(), gender, cateItem.mainMenu)
                        analytics().logEvent("shop_category", actionLabelBundle("OpenSubCatePage-" + cateItem.mainMenu.name, "ShopPage_CateClick"))
                    }
                }
                2 -> {
                    val cateItem = items[position] as ShopHotCateEntity
                    val filter = FilterBean()
                    filter.gender = gender
                    filter.category = cateItem.hotMenu.category
                    filter.subCategory = cateItem.hotMenu.subcategory
                    ProductBrowseActivity.launch(requireActivity(), filter)
                    analytics().logEvent("shop_category", actionLabelBundle("OpenSearchPage-" + filter.subCategory, "ShopPage_HotCateClick"))
                }
                3 -> {
                    // Pre-owned rows are built as ShopMainCateEntity in buildItems, so the cast
                    // matches them.
                    val cateItem = items[position] as ShopMainCateEntity
                    val filter = FilterBean()
                    filter.gender = gender
                    filter.category = cateItem.mainMenu.category
                    // Adds condition "u" so the browser lists only pre-owned goods of that
                    // category for the current gender.
                    filter.condition = "u"
                    ProductBrowseActivity.launch(requireActivity(), filter)
                    analytics().logEvent("shop_category", actionLabelBundle("OpenSearchPage-Preowned-" + filter.category, "ShopPage_PreownedCateClick"))
                }
                6 -> {
                    val item6 = items[position] as ShopHotMdEntity
                    if (item6.more) {
                        if (position == items.size - 1) {
                            startActivity(Intent(context, SingleFragmentActivity::class.java).putExtra("type", 8))
                            analytics().logEvent("shop_category", actionLabelBundle("OpenDesignersPage", "ShopPage_MoreDeisgnerClick"))
                        } else {
                            startActivity(Intent(context, SingleFragmentActivity::class.java).putExtra("type", 9))
                            analytics().logEvent("shop_category", actionLabelBundle("OpenMerchantsPage", "ShopPage_MoreMerchantClick"))
                        }
                    } else {
                        val designer = item6.designerAMerchant.designer
                        val merchant = item6.designerAMerchant.merchant
                        // A designer takes priority over a merchant; a tile with neither does
                        // nothing.
                        if (designer != null) {
                            val filter = FilterBean()
                            filter.gender = gender
                            filter.designers = designer.name
                            ProductBrowseActivity.launchForDesigner(requireContext(), filter, designer)
                            analytics().logEvent("shop_category", actionLabelBundle("OpenDesignerPage-" + filter.designers, "ShopPage_HotDeisgnerClick"))
                        } else if (merchant != null) {
                            StoreActivity.start(requireActivity(), merchant)
                            analytics().logEvent("shop_category", actionLabelBundle("OpenMerchantPage-" + merchant.name, "ShopPage_HotMerchantClick"))
                        }
                    }
                }
            }
        }
    }

    private val refreshListener = OnRefreshListener { job -> onRefresh(job) }

    private fun onRefresh(refreshEvent: RefreshLayout) {
        ShopConfigRepository.fetchConfig(RefreshCallback(this))
        // Closes the spinner after a fixed 1000 ms delay without waiting for the fetch; the grid
        // updates later when the callback's onComplete runs.
        refreshEvent.finishRefresh(1000)
    }

    /**
     * Keeps a reference to the fragment and ignores the result string; completion only triggers a
     * reload from the repository.
     */
    private class RefreshCallback(private val shop: ShopFragment) : ActionCallback {
        override fun onResult(str: String) {}

        override fun onComplete() {
            shop.loadConfig()
        }
    }

    /**
     * Row order: main tiles, the flash tile, the hot-category title and tiles, designers,
     * pre-owned tiles, then merchants. The designer and merchant sections each end with a closing
     * tile.
     */
    private fun buildItems() {
        // Each build makes a new list and hands it to the adapter through setList, so the span lookup
        // and click handler, which index this field, match what is shown.
        items = ArrayList()
        for (mainMenu in mainMenus) {
            items.add(ShopMainCateEntity(mainMenu))
        }
        // Only FEMALE and MALE get the synthetic flash tile; its category "l" is what the click
        // handler checks.
        if (gender == Gender.FEMALE || gender == Gender.MALE) {
            val flash = ConfigBean.ShopMenu.MainMenu()
            flash.category = "l"
            items.add(ShopMainCateEntity(flash))
        }
        // This title is added even when hotMenus is empty, unlike the other section titles.
        items.add(ShopTitleEntity(sectionTitles[0]))
        for (hotMenu in hotMenus) {
            items.add(ShopHotCateEntity(hotMenu))
        }
        if (hotDesigners.isNotEmpty()) {
            items.add(ShopTitleEntity(sectionTitles[1]))
            for (hotDesigner in hotDesigners) {
                items.add(ShopHotMdEntity(hotDesigner))
            }
            // Built with no designer or merchant, so it serves as the section's closing tile.
            items.add(ShopHotMdEntity())
        }
        if (preOwnedMenus.isNotEmpty()) {
            items.add(ShopTitleEntity(sectionTitles[2]))
            for (preOwned in preOwnedMenus) {
                val entity = ShopMainCateEntity(preOwned)
                // Marks these rows apart from the main category tiles, which use the same class.
                entity.isPreOwnedCate = true
                items.add(entity)
            }
        }
        if (hotMerchants.isNotEmpty()) {
            items.add(ShopTitleEntity(sectionTitles[3]))
            for (hotMerchant in hotMerchants) {
                items.add(ShopHotMdEntity(hotMerchant))
            }
            items.add(ShopHotMdEntity())
        }
        adapter.setList(items)
    }

    /**
     * Reads the cached config first; if the repository reports it as not loaded, fetches it and
     * reads it again in onComplete before rebuilding.
     */
    private fun loadConfig() {
        configBean = ShopConfigRepository.getInstance().config2
        if (!ShopConfigRepository.isConfigLoaded()) {
            ShopConfigRepository.fetchConfig(object : ActionCallback {
                override fun onResult(str: String) {}

                override fun onComplete() {
                    configBean = ShopConfigRepository.getInstance().config2
                    applyGenderMenus()
                }
            })
        } else {
            applyGenderMenus()
        }
    }

    /**
     * Before onCreateView only stores the value; once the view is made the grid is rebuilt for it.
     */
    fun setGender(gender: Gender) {
        this.gender = gender
        // Before onCreateView, adapter and sectionTitles are unset lateinit fields, so a rebuild
        // would throw; onCreateView runs loadConfig itself with the stored gender.
        if (view != null) loadConfig()
    }

    /**
     * The shown gender as the main screen counts it: 0 women, 1 men, 2 kids, -1 any other.
     */
    fun getGenderIndex(): Int = when (gender) {
        Gender.FEMALE -> 0
        Gender.MALE -> 1
        Gender.KIDS -> 2
        else -> -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_shop, container, false)
        // Must come before loadConfig, because buildItems reads these titles.
        sectionTitles = requireContext().resources.getStringArray(R.array.shops_section_titles)
        initViews(root)
        loadConfig()
        return root
    }

}
