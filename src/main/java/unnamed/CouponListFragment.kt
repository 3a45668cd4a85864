/*
 * Shows a pull-to-refresh, load-more list of coupons that comes from a store, a store name, or a
 * general feed filtered by search text and an exclusive toggle. loadCoupons reads the fragment
 * arguments to choose the source and asks CouponPresenter, which answers through onCouponsLoaded.
 * The coupons list is shared with CouponAdapter, so changing it and notifying the adapter updates
 * the screen. The page field links requests and replies: a reply while it is 0 replaces the list,
 * and any other reply is appended. onCreateView must run initViews before the first load, because
 * loading uses the views it sets up.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import com.zenmetix.androidapp.R
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.bean.CouponBean
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class CouponListFragment : BaseFragment(), ItemChildClickListener, CouponPresenter.CouponView {
    private lateinit var parentView: View
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: CouponAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var coupons: MutableList<CouponBean>
    private lateinit var headerGroup: Group
    /**
     * Set true only when a store-name argument is present but empty; the header then shows and
     * load-more pages through the general list.
     */
    private var headerVisible: Boolean = false
    private lateinit var shareDialog: ShareDialog2
    /**
     * Despite the name, this holds the number of coupons already shown and is sent to the
     * presenter as the paging value; 0 means the next reply replaces the list.
     */
    private var page: Int = 0

    private var exclusiveOnly: Boolean = false

    private lateinit var stubView: ViewStub
    private var emptyView: View? = null
    private var clipboardManager: ClipboardManager? = null
    private val presenter: CouponPresenter = CouponPresenter(this)
    private val pageSize: Int = 60
    private var searchText: String = ""


    /**
     * A ViewStub can be inflated only once, so the inflated view is cached and only its visibility
     * changes afterwards.
     */
    private fun hideEmptyView() {
        if (emptyView == null) {
            emptyView = stubView.inflate()
        }
        emptyView?.visibility = View.GONE
    }


    private fun openLandingPage(bean: CouponBean) {
        WebViewOfBrowserActivity.launch(requireContext(), bean.landingPageURL)
    }

    /**
     * Store JSON loads by the store's murl, a non-empty store name loads by name, and anything
     * else fetches the paged, filtered feed. This writes headerGroup, so initViews must have run
     * first.
     */
    private fun loadCoupons() {
        if (requireArguments().containsKey("com.zenmetix.android.extra.STORE") && requireArguments().getString(
                "com.zenmetix.android.extra.STORE"
            ) != null
        ) {
            // load store's coupons
            val store =
                Gson().fromJson(requireArguments().getString("com.zenmetix.android.extra.STORE"), MerchantBean::class.java)

            presenter.loadStoreCoupons(store.murl)
        } else if (requireArguments().containsKey("com.zenmetix.android.extra.STORE_NAME") && requireArguments().getString(
                "com.zenmetix.android.extra.STORE_NAME"
            ) != null
        ) {
            // load store's coupons by name
            val name = requireArguments().getString("com.zenmetix.android.extra.STORE_NAME")
            if (!TextUtils.isEmpty(name)) {
                presenter.loadStoreCoupons(name)
            } else {
                headerVisible = true
                presenter.fetchCoupons(pageSize, page, searchText, exclusiveOnly)
            }
        } else {
            presenter.fetchCoupons(pageSize, page, searchText, exclusiveOnly)
        }
        headerGroup.visibility = if (headerVisible) View.VISIBLE else View.GONE
    }

    /**
     * coupons is created here and handed to the adapter, so later clear and addAll calls on it
     * change what the list shows.
     */
    private fun initViews() {
        coupons = ArrayList()
        clipboardManager = getHostContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        headerGroup = parentView.findViewById<Group>(R.id.header_group)
        val searchEt = parentView.findViewById<EditText>(R.id.search_et)
        val exclusiveTv = parentView.findViewById<TextView>(R.id.exclusive_tv)

        refreshLayout = parentView.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
        refreshLayout.setOnRefreshListener { this.onRefresh(it) }


        recyclerView = parentView.findViewById<RecyclerView>(R.id.recycle_view)
        recyclerView.setFocusableInTouchMode(false)
        recyclerView.setBackgroundColor(Color.WHITE)
        recyclerView.setPadding(4, 0, 4, 10)

        adapter = CouponAdapter(coupons)
        adapter.addChildClickViewIds(R.id.btn_visit)
        adapter.addChildClickViewIds(R.id.btn_share)
        linearLayoutManager = LinearLayoutManager(getHostContext())
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL)
        recyclerView.setLayoutManager(linearLayoutManager)

        recyclerView.setAdapter(adapter)
        adapter.loadMoreModule().isEnableLoadMore = true
        adapter.loadMoreModule().setOnLoadMoreListener { this.loadMoreCoupons() }
        adapter.setOnItemChildClickListener(this)

        shareDialog = ShareDialog2(getHostContext())

        searchEt.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Each edit restarts at page 0, so the reply replaces the list instead of appending to
            // it.
            override fun afterTextChanged(s: Editable?) {
                searchText = s.toString()
                page = 0
                presenter.fetchCoupons(pageSize, page, searchText, exclusiveOnly)
            }

        })
        // The selected state becomes the exclusive filter, and paging restarts at 0.
        exclusiveTv.setOnSingleClickListener { v ->
            exclusiveTv.setSelected(!exclusiveTv.isSelected())
            exclusiveOnly = exclusiveTv.isSelected()
            page = 0
            presenter.fetchCoupons(pageSize, page, searchText, exclusiveOnly)
        }
    }

    private fun onRefresh(@Suppress("UNUSED_PARAMETER") event: RefreshLayout) {
        page = 0
        loadCoupons()
    }

    private fun loadMoreCoupons() {
        val args = requireArguments()
        // Store lists arrive in one request, so load-more ends at once unless the empty-name case
        // fell back to the general feed.
        if (!headerVisible && (args.getString("com.zenmetix.android.extra.STORE") != null ||
                    args.getString("com.zenmetix.android.extra.STORE_NAME") != null)
        ) {
            adapter.loadMoreModule().loadMoreEnd(true)
            return
        }
        presenter.fetchCoupons(pageSize, page, searchText, exclusiveOnly)
    }

    private fun showEmptyView() {
        if (emptyView == null) {
            emptyView = stubView.inflate()
        }
        emptyView?.visibility = View.VISIBLE
    }

    /**
     * position indexes coupons, which is the adapter's own list.
     */
    override fun onItemChildClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        val couponBean = coupons.get(position)
        val code = couponBean.code
        if (view.getId() == R.id.btn_visit) {
            var label = "shopnowbtn_click"
            // Without a code the landing page opens at once; with one, the code is copied and the
            // page opens 1000 ms later while the copied dialog shows.
            if (TextUtils.isEmpty(code)) {
                WebViewOfBrowserActivity.launch(requireContext(), couponBean.landingPageURL)
            } else {
                val clipData = ClipData.newPlainText("text", code)
                clipboardManager!!.setPrimaryClip(clipData)
                label = "shoptostorebtn_click"
                val dialog = CouponCopiedDialog(getHostContext(), couponBean)
                dialog.show()
                view.postDelayed({
                    // requireContext throws if the fragment was detached during the delay, so the
                    // page opens only while it is still added.
                    if (isAdded) {
                        openLandingPage(couponBean)
                    }
                }, 1000)
            }
            AnalyticsEvents.toMerchant(requireActivity(), label, "offercard", "offerpage")
        } else if (view.getId() == R.id.btn_share) {
            val shareData = ShareData()
            shareData.setTitle(couponBean.merchant.name)
            shareData.setUrl(ShareHelper.storeUrl(couponBean.merchant.name))
            shareData.setContent(couponBean.txt)
            shareData.setImageUrl(couponBean.merchant.logo)
            // The one dialog is reused, so its listener is replaced on each click to carry the
            // tapped coupon's data.
            shareDialog.setShareListener(
                ShareItemClickListener(
                    getActivity(),
                    shareData
                )
            )
            shareDialog.show()
        }
    }

    override fun onCouponsLoaded(data: List<CouponBean>) {
        // A page-0 reply replaces the list, ends the pull-to-refresh, and shows or hides the empty
        // view from this reply alone.
        if (page == 0) {
            coupons.clear()
            refreshLayout.finishRefresh()
            if (data.isNotEmpty()) {
                hideEmptyView()
            } else {
                showEmptyView()
            }
        }
        // An empty reply stops further load-more requests; any other reply lets the next scroll
        // ask again.
        if (data.isEmpty()) {
            adapter.loadMoreModule().loadMoreEnd(true)
        } else {
            adapter.loadMoreModule().loadMoreComplete()
        }
        // Example: a first reply of 60 coupons sets page to 60, and a second of 25 sets it to 85.
        coupons.addAll(data)
        // the next request continues after the items already loaded
        page = coupons.size
        adapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The stub lookup and initViews must come before loadCoupons, which uses headerGroup and,
        // once the reply arrives, the adapter and refresh layout.
        parentView = View.inflate(getHostContext(), R.layout.fragment_refresh_rv, null)
        stubView = parentView.findViewById<ViewStub>(R.id.emptyView)
        initViews()
        loadCoupons()
        return parentView
    }

    override fun onVisible() {
        super.onVisible()
        // Reloads only when nothing is shown, so a list that is already filled keeps its data when
        // the fragment becomes visible again.
        if (coupons.size == 0) {
            loadCoupons()
        }
    }

    companion object {
        /**
         * A null name is stored as null and leads to the general feed with the header hidden; an
         * empty name shows the header.
         */
        fun newInstance(storeName: String?): CouponListFragment {
            val fragment = CouponListFragment()
            val args = Bundle()
            args.putString("com.zenmetix.android.extra.STORE_NAME", storeName)
            fragment.setArguments(args)
            return fragment
        }

        /**
         * The store is stored as Gson JSON and parsed back into a MerchantBean in loadCoupons.
         */
        fun newInstance(store: MerchantBean?): CouponListFragment {
            val fragment = CouponListFragment()
            val args = Bundle()
            args.putString("com.zenmetix.android.extra.STORE", Gson().toJson(store))
            fragment.setArguments(args)
            return fragment
        }
    }
}
