/*
 * Shows one merchant's store page: a header with logo, name, rating and review count, and a pager
 * with a reviews tab and an offers tab. start serializes a MerchantBean to JSON in the intent.
 * onCreate first wires every view through initViews, then readIntentExtras parses that JSON, fills
 * the header and tabs, and requests fresh details by murl. A successful response replaces
 * storeBean and runs the same binding steps again. storeBean and the two tab lists are state
 * shared across these steps, and the lists are also read directly by the pager adapter.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager.widget.ViewPager
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.willy.ratingbar.ScaleRatingBar
import com.zenmetix.androidapp.R
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import unnamed.CouponListFragment
import unnamed.DarkModeManager
import unnamed.ImageLoader
import unnamed.MerchantApi
import unnamed.ResourceUtils
import unnamed.ResponseCallback
import unnamed.ShareData
import unnamed.ShareDialog2
import unnamed.ShareItemClickListener
import unnamed.StoreReviewsFragment
import unnamed.SystemBarUtils
import unnamed.WebUrls
import androidx.fragment.app.FragmentPagerAdapter

/**
 * Acts as the click handler for the header buttons and logo, the app bar offset listener, and the
 * receiver of review count updates from the reviews tab.
 */
class StoreActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener, View.OnClickListener,
    StoreReviewsFragment.ReviewCountListener {
    private lateinit var tabViewPager: ViewPager
    private lateinit var tabLayout: SlidingTabLayout
    /**
     * Index of the selected pager page, written by onPageSelected; populateTabs reads it so that
     * only the visible tab loads data.
     */
    private var currentTab = 0
    private lateinit var toolbar: Toolbar
    private lateinit var storePhotoView: ImageView
    private lateinit var tvStoreName: TextView
    private lateinit var storeOverallBar: ScaleRatingBar
    private lateinit var tvStoreOverall: TextView
    private lateinit var tvReviewCount: TextView
    private lateinit var btnReviewThisStore: TextView
    private lateinit var btnShopNow: TextView
    private lateinit var btnOpenOfficialCloset: TextView
    private lateinit var appBarLayout: AppBarLayout
    /**
     * Stays null until the intent JSON is parsed; the click handlers and onReviewCountChanged
     * dereference it with !!, so they expect it to be set by then.
     */
    private var storeBean: MerchantBean? = null
    private var totalScrollRange = 0
    private lateinit var shareDialog: ShareDialog2
    private lateinit var storeReviewsFragment: StoreReviewsFragment
    private lateinit var storeCouponsFragment: CouponListFragment
    /**
     * Parallel lists in which title i labels fragment i. The adapter holds these same instances,
     * so adding to them and calling notifyDataSetChanged is how tabs appear.
     */
    private val tabTitles = mutableListOf<String>()
    private val tabFragments = mutableListOf<Fragment>()
    private lateinit var tabsPagerAdapter: TabsPagerAdapter
    override fun applyWindowStyle() {
        SystemBarUtils.setLightStatusBar(this, !DarkModeManager.isDarkMode(this))
    }

    /**
     * Re-requests details using whatever murl the current bean holds.
     */
    override fun reloadStore() {
        fetchStoreDetails()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_shop_now -> {
                // Filters the shop listing by this merchant; for murl "acme" the path is
                // "/shop/?merchants=acme".
                val url = WebUrls.getEndpointUrl("/shop/?merchants=${storeBean!!.murl}")
                URLParseActivity.start(this, url, "")
            }
            R.id.btn_open_closet -> {
                UserAccountActivity.startByUserName(this, storeBean!!.closetuname)
            }
            R.id.img_store_logo -> {
                val murl = storeBean!!.murl
                val storeUrl = WebUrls.getStoreLinkUrl(murl)
                WebViewOfBrowserActivity.launch(this, storeUrl)
                AnalyticsEvents.toMerchant(getFirebaseAnalytics(),"storeicon_click","partnerstorecard","storepage")
            }
            R.id.btn_review_this_store -> {
                WriteStoreReviewActivity.start(this, storeBean)
            }
            // Builds share content from the current bean on every click and attaches a new
            // listener, so the dialog always shares the latest title, description and logo.
            R.id.btnShowInShareDialog -> {
                val url = WebUrls.getEndpointUrl("/shop/?merchants=${storeBean!!.murl}")
                val shareData = ShareData()
                shareData.setTitle(storeBean!!.name)
                shareData.setUrl(url)
                shareData.setDescription(storeBean!!.description)
                shareData.setImageUrl(storeBean!!.logo)
                shareDialog.setOnShareItemClickListener(ShareItemClickListener(this, shareData))
                shareDialog.show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_store)
        // initViews has to run before readIntentExtras, because binding and tab setup use its
        // lateinit views and adapter.
        initViews()
        readIntentExtras()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(getFirebaseAnalytics(), "user_closet_page")
    }

    /**
     * Called by the reviews fragment; it stores the new count on the bean so the bean matches the
     * label.
     */
    override fun onReviewCountChanged(reviewCount: Int) {
        storeBean!!.reviewCount = reviewCount
        tvReviewCount.text = ResourceUtils.format(ResourceUtils.getString(R.string.reviews_ph), reviewCount)
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {}
    private fun readIntentExtras() {
        val storeStr = intent.getStringExtra("com.zenmetix.android.extra.STORE")
        val storeName = intent.getStringExtra("com.zenmetix.android.extra.STORE_NAME")
        // With a non-empty extra, the page is drawn at once from the intent data and then
        // refreshed from the network, so the binding steps run twice.
        if (storeStr != null && storeStr.isNotEmpty()) {
            storeBean = Gson().fromJson(storeStr, MerchantBean::class.java)
            bindStoreViews()
            populateTabs()
            fetchStoreDetails()
        }
        if (storeStr == null && storeName != null && storeName.isNotEmpty()) {
            fetchStoreDetails()
        }
    }

    private fun fetchStoreDetails() {
        // Sends no request when there is no bean or its murl is null; an empty murl is skipped as
        // well.
        val murl = storeBean?.murl ?: return
        if (murl.isNotEmpty()) {
            MerchantApi.getMerchantDetail(
                murl,
                ResponseCallback(object : ApiCallback<MerchantBean?> {
                    override fun onSuccess(response: MerchantBean?) {
                        // A null response leaves the current display unchanged, and onFailure
                        // ignores errors the same way.
                        if (response == null) {
                            return
                        }
                        storeBean = response
                        bindStoreViews()
                        populateTabs()
                    }

                    override fun onFailure(errorCode: Int, msg: String) {}
                })
            )
        }
    }

    private fun populateTabs() {
        if (storeBean == null) {
            return
        }
        tabLayout.setVisibility(View.VISIBLE)
        // The title check keeps a second call, such as the one after the network refresh, from
        // adding duplicate tabs. Fragments made on the first call keep the bean they were created
        // with.
        if (!tabTitles.contains(ResourceUtils.getString(R.string.store_tab_reviews))) {
            storeReviewsFragment = StoreReviewsFragment.getInstanceForStorePage(storeBean!!)
            tabTitles.add(ResourceUtils.getString(R.string.store_tab_reviews))
            tabFragments.add(storeReviewsFragment)
        }
        if (!tabTitles.contains(ResourceUtils.getString(R.string.store_tab_offers))) {
            storeCouponsFragment = CouponListFragment.newInstance(storeBean!!)
            tabTitles.add(ResourceUtils.getString(R.string.store_tab_offers))
            tabFragments.add(storeCouponsFragment)
        }
        tabsPagerAdapter.notifyDataSetChanged()
        tabLayout.notifyDataSetChanged()
        // Loads only the selected tab. For example, with currentTab 1 the coupon list loads and
        // reviews wait until their page is selected.
        if (currentTab == 0) {
            storeReviewsFragment.loadData()
        } else if (currentTab == 1) {
            storeCouponsFragment.loadData()
        }
    }

    /**
     * Behavior flag 1 is FragmentPagerAdapter's resume-only-current mode, so only the visible
     * page's fragment is resumed.
     */
    private class TabsPagerAdapter(
        fm: FragmentManager,
        private val tabs: List<String>,
        private val fragments: List<Fragment>
    ) : FragmentPagerAdapter(fm, 1) {

        // Returns the fragment shown on the given page
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        /**
         * The count comes from the titles, so getItem relies on the fragment list being at least
         * as long.
         */
        override fun getCount(): Int {
            return tabs.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return tabs[position]
        }
    }


    private fun bindStoreViews() {
        if (storeBean == null) {
            return
        }
        ImageLoader.loadImage(this, storePhotoView, storeBean!!.logo)
        tvStoreName.text = storeBean!!.name
        // overall is scaled by 0.1: a value of 45 gives 4.5 stars and the text "4.5".
        storeOverallBar.rating = (storeBean!!.overall * 0.1).toFloat()
        tvStoreOverall.text = ResourceUtils.format("%.1f", storeBean!!.overall * 0.1)
        totalScrollRange = appBarLayout.totalScrollRange
    }

    private fun initViews() {
        toolbar = findViewById(R.id.tb_top_bar)
        toolbar.setNavigationOnClickListener { v: View? -> finish() }
        findViewById<View>(R.id.btnShowInShareDialog).setOnClickListener(this)
        storePhotoView = findViewById(R.id.img_store_logo)
        storePhotoView.setOnClickListener(this)
        tvStoreName = findViewById(R.id.tv_nav_title)
        storeOverallBar = findViewById(R.id.srb_store_overall_rating)
        tvStoreOverall = findViewById(R.id.tv_store_overall)
        tvReviewCount = findViewById(R.id.tv_store_review_count)
        btnReviewThisStore = findViewById(R.id.btn_review_this_store)
        btnReviewThisStore.setOnClickListener(this)
        btnShopNow = findViewById(R.id.btn_shop_now)
        btnShopNow.setOnClickListener(this)
        btnOpenOfficialCloset =
            findViewById(R.id.btn_open_closet)
        btnOpenOfficialCloset.setOnClickListener(this)
        tabLayout = findViewById(R.id.stl_layout)
        // Receives the same list instances that populateTabs later appends to, not copies.
        tabsPagerAdapter = TabsPagerAdapter(supportFragmentManager, tabTitles, tabFragments)
        tabViewPager = findViewById(R.id.vp_content)
        tabViewPager.adapter = tabsPagerAdapter
        tabLayout.setViewPager(tabViewPager)
        tabViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Each page switch records the index and asks that fragment to load; the cast expects
            // every tab fragment to extend BaseFragment.
            override fun onPageSelected(position: Int) {
                currentTab = position
                val fragment = tabFragments[position] as BaseFragment
                fragment.loadData()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        appBarLayout = findViewById(R.id.user_account_appbar)
        appBarLayout.addOnOffsetChangedListener(this)
        totalScrollRange = appBarLayout.totalScrollRange
        shareDialog = ShareDialog2(this)
    }

    companion object {
        /**
         * Gson turns a null store into the string "null". On the receiving side that parses back
         * to null, so no view binding, tabs or request happen.
         */
        fun start(context: Context, store: MerchantBean?) {
            val intent = Intent(context, StoreActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.STORE", Gson().toJson(store))
            context.startActivity(intent)
        }

        /**
         * Alias that forwards to start.
         */
        fun launch(context: Context, store: MerchantBean?) = start(context, store)
    }


}
