/*
 * Shows a user's saved searches in a paged list with pull-to-refresh and load-more. onCreateView
 * reads the user from the arguments, builds the views and listeners, then loads the first page. A
 * refresh resets pageOffset to 0 and clears the list; load-more sets pageOffset to the number of
 * items already loaded, and every fetch appends to the list it shares with the adapter. Tapping a
 * row opens product browsing. The child views toggle privacy or open a sheet for share, rename and
 * delete; a rename finishes in SavedSearchRenameCallback, which reaches back into pbloading,
 * savedSearches and adapter.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.LooksFragmentActivity
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.SavedSearchBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout

class SavedSearchesFragment : BaseFragment() {
    private lateinit var parentView: View
    private lateinit var smartRefreshLayout: SmartRefreshLayout
    internal lateinit var pbloading: ProgressBar
    private lateinit var recyclerView: RecyclerView
    /**
     * The adapter is built on this same list in initViews, so rows appear by adding here and then
     * notifying the adapter.
     */
    internal val savedSearches: MutableList<SavedSearchBean> = ArrayList()
    internal lateinit var adapter: SavedSearchAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var shareDialog: ShareDialog2

    /**
     * One option holder is reused for every row; its data is set to the tapped saved search just
     * before the sheet opens.
     */
    private val optionBean = SheetOptionBean<SavedSearchBean>(3856)
    private lateinit var moreActionsSheetOption: MoreActionsSheet

    /**
     * Stays 0 unless the arguments carry a user.
     */
    private var userId = 0
    /**
     * 0 marks a first page or a refresh, and otherwise equals the number of items already loaded.
     * The next request uses it as the server offset.
     */
    private var pageOffset = 0

    /**
     * Picks the empty-state texts and the target of the empty-state button.
     */
    private var isSignUser = false
    private var shareContent: ShareData? = null
    private lateinit var loadingDialog: LoadingDialog
    private lateinit var emptyView: LinearLayout

    private fun showRecyclerView() {
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * Clears the list before fetching so the first page does not land after stale rows; notifying
     * at once keeps the adapter from drawing items that are no longer in the list.
     */
    private fun reloadData() {
        pbloading.visibility = View.VISIBLE
        pageOffset = 0
        savedSearches.clear()
        adapter.notifyDataSetChanged()
        loadSavedSearches()
    }

    private fun initViews() {
        smartRefreshLayout = parentView.findViewById(R.id.srl_searched_browse)
        pbloading = parentView.findViewById(R.id.pb_loading)
        recyclerView = parentView.findViewById(R.id.saved_search_recyclerview)

        // The adapter gets the same list object, not a copy.
        adapter = SavedSearchAdapter(savedSearches)
        // These two ids are what onItemChildClick tells apart.
        adapter.addChildClickViewIds(R.id.view_privacy, R.id.view_more_options)

        recyclerView.adapter = adapter
        linearLayoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = linearLayoutManager

        smartRefreshLayout.setOnRefreshListener { onRefreshRequested(it) }

        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMoreRequested() }

        moreActionsSheetOption = MoreActionsSheet(mContext, optionBean)
        moreActionsSheetOption.setListener(sheetListener)

        adapter.setOnItemChildClickListener { adapter, view, position ->
            onItemChildClick(
                adapter,
                view,
                position
            )
        }

        adapter.setOnItemClickListener { adapter, view, position -> onItemClick(adapter, view, position) }
        shareDialog = ShareDialog2(mContext)
        loadingDialog = LoadingDialog(mContext, R.string.saved_search_name)

        // Signed users get a fixed message, and other users get a formatted hint with "Saved
        // Searches" filled in.
        emptyView.findViewById<TextView>(R.id.tv_empty_hint).text = if (isSignUser) {
            mContext.resources.getString(R.string.save_searches_list_empty)
        } else {
            mContext.resources.getString(
                R.string.user_profile_myself_empty_hint,
                "Saved Searches"
            )
        }
        if (isSignUser) {
            emptyView.findViewById<TextView>(R.id.tv_empty_title).text =
                mContext.resources.getString(R.string.save_searches_list_empty_title)
        }
        val btShop = emptyView.findViewById<TextView>(R.id.bt_shop)
        btShop.text = mContext.resources.getString(
            if (isSignUser) {
                R.string.empty_my_post_bt_des
            } else {
                R.string.empty_bt_look_des
            }
        )
        // Signed users start a product browse with an empty FilterBean, and other users go to the
        // looks screen.
        btShop.setOnSingleClickListener {
            if (isSignUser) {
                ProductBrowseActivity.LAUNCHER.launch(
                    mContext,
                    FilterBean()
                )
            } else {
                LooksFragmentActivity.LAUNCHER.launch(mContext)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        parentView = View.inflate(mContext, R.layout.fragment_saved_searches, null)
        // The empty view is looked up and the arguments are read before initViews, because
        // initViews sets the empty texts from isSignUser.
        emptyView = parentView.findViewById(R.id.emptyView)
        readArguments()
        initViews()
        reloadData()
        return parentView
    }

    private fun onRefreshRequested(refreshEvent: RefreshLayout) {
        reloadData()
    }

    /**
     * Continues from the current size rather than counting pages.
     */
    private fun onLoadMoreRequested() {
        updatePageCount()
    }

    private fun onItemChildClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        // A signed-out user is only sent to sign in, and nothing in the list changes.
        if (!ZenmeTixApp.getInstance().isLogin()) {
            startActivity(
                Intent(
                    mContext,
                    SignInActivity::class.java
                )
            )
            return
        }
        // position is used as an index into savedSearches, which relies on the adapter showing
        // that same list.
        val followFans = savedSearches[position]
        val viewId = view.id
        // Toggles privacy: "p" becomes "m", and any other value becomes "p". The row is redrawn
        // with the new value as payload before the server request is sent.
        if (viewId == R.id.view_privacy) {
            if (followFans.privacy == "p") {
                followFans.privacy = "m"
                adapter.notifyItemChanged(position, "m")
            } else {
                followFans.privacy = "p"
                adapter.notifyItemChanged(position, "p")
            }
            UserApi.updateSavedSearchPrivacy(
                followFans.hid.toString(),
                followFans.privacy,
                ResponseCallback(null)
            )
        } else if (viewId == R.id.view_more_options) {
            // The sheet listener reads the target saved search back from optionBean.data.
            optionBean.data = followFans
            moreActionsSheetOption.show()
        }
    }

    private fun onItemClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        val activity = requireActivity()
        // Opens product browsing with the tapped search's filter, then logs the click.
        ProductBrowseActivity.LAUNCHER.start(activity, savedSearches[position].filter)
        analytics.logEvent(
            "shop_category",
            actionLabelBundle(
                "OpenSearchPage",
                "ShopPage_SavedSearchClick"
            )
        )
    }

    private fun updatePageCount() {
        // After two full pages of 20, for example, the size is 40, so the next request starts at
        // offset 40.
        pageOffset = savedSearches.size
        loadSavedSearches()
    }

    private val sheetListener =
        object : MoreActionsSheet.OptionSheetListener {
            override fun onCancel() {}
            // Chooses the action by comparing the option's text with string resources, so an
            // option whose text matches none of the three does nothing.
            override fun onOptionClick(option: SheetOptionBean.OptionBean) {
                // The saved search the sheet was opened for, not the tapped option
                val savedSearch = optionBean.data as SavedSearchBean
                val optionTxt = option.txt
                if (optionTxt == resources.getString(R.string.share_search)) {
                    shareContent = ShareData()
                    // The share title joins the current user's username and the search name with "
                    // | ".
                    shareContent!!.setTitle("${ZenmeTixApp.getInstance().getUser().username} | ${savedSearch.name}")
                    shareContent!!.setUrl(savedSearch.filter!!.searchUrl())
                    shareContent!!.setContent(savedSearch.filter!!.displayString)
                    shareContent!!.setImageUrl("")
                    shareDialog.setShareItemClickListener(ShareItemClickListener(requireActivity(), shareContent))
                    shareDialog.show()
                } else if (optionTxt == resources.getString(R.string.rename_saved_search)) {
                    // The dialog opens already filled with the current name, and confirming sends
                    // whatever text was entered.
                    loadingDialog.setDefaultText(savedSearch.name)
                    loadingDialog.setOnConfirmListener { input ->
                        renameSavedSearch(
                            this@SavedSearchesFragment,
                            savedSearch,
                            input
                        )
                    }
                    loadingDialog.show()
                } else if (optionTxt == resources.getString(R.string.delete_saved_search)) {
                    // The delete request is sent and the row is removed at once, without waiting
                    // for the result.
                    UserApi.deleteSavedSearch(savedSearch.hid.toString(), ResponseCallback())
                    // The adapter removes it from the list it shares with savedSearches; removing
                    // the last row also drops the load-more row, so it redraws the whole list then.
                    adapter.remove(savedSearch)
                }
            }

            private fun renameSavedSearch(
                savedSearchesFragment: SavedSearchesFragment,
                savedSearch: SavedSearchBean,
                input: String
            ) {
                // The progress bar shown here is hidden by SavedSearchRenameCallback on success or
                // failure; only success writes the new name to the bean.
                savedSearchesFragment.pbloading.visibility = View.VISIBLE
                UserApi.updateSavedSearch(
                    input,
                    savedSearch.link,
                    savedSearch.query,
                    savedSearch.hid,
                    ResponseCallback(
                        SavedSearchRenameCallback(
                            savedSearch,
                            input,
                            savedSearchesFragment
                        )
                    )
                )
            }
        }

    private fun readArguments() {
        val userBeanJson = requireArguments().getString("com.zenmetix.android.extra.USER_BEAN")
        // A missing or empty string leaves userId at 0 and isSignUser false. newInstance(null)
        // stores the JSON "null", which Gson reads back as null, so the defaults stay in that case
        // too.
        if (userBeanJson != null && userBeanJson.isNotEmpty()) {
            val user = Gson().fromJson(userBeanJson, UserBean::class.java)
            if (user != null) {
                this.userId = user.uid
                this.isSignUser = user.isSignUser
            }
        }
    }

    /**
     * Fetches one page from pageOffset; a failure hides the progress bar, ends the refresh or
     * load-more indicator, and leaves the list as it was.
     */
    private fun loadSavedSearches() {
        UserApi.getSavedSearches(
            userId,
            pageOffset,
            ResponseCallback<List<SavedSearchBean>>(object :
                ApiCallback<List<SavedSearchBean>> {
                override fun onFailure(code: Int, message: String) {
                    pbloading.visibility = View.GONE
                    // pageOffset tells a first load or refresh apart from a load-more, so the
                    // matching indicator is the one stopped.
                    if (pageOffset == 0) {
                        smartRefreshLayout.finishRefresh()
                    } else {
                        adapter.loadMoreModule.loadMoreFail()
                    }
                }

                override fun onSuccess(savedSearchList: List<SavedSearchBean>) {
                    // The empty or list view is chosen only from the first page; later pages never
                    // switch it.
                    if (pageOffset == 0) {
                        smartRefreshLayout.finishRefresh()
                        if (savedSearchList.isEmpty()) {
                            showEmptyView()
                        } else {
                            showRecyclerView()
                        }
                    }
                    // Appended after that check, so a first page fills the list that reloadData
                    // just cleared.
                    savedSearches.addAll(savedSearchList)
                    pbloading.visibility = View.GONE
                    adapter.notifyDataSetChanged()
                    // A full page of 20 means more results may follow
                    if (savedSearchList.size == 20) {
                        adapter.loadMoreModule.loadMoreComplete()
                    } else {
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                }
            })
        )
    }

    private fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }

    companion object {
        /**
         * Stores the user as JSON under the key that readArguments reads back.
         */
        fun newInstance(user: UserBean?): SavedSearchesFragment {
            val fragment = SavedSearchesFragment()
            val bundle = Bundle()
            val json = Gson().toJson(user)
            bundle.putString("com.zenmetix.android.extra.USER_BEAN", json)
            fragment.arguments = bundle
            return fragment
        }
    }
}
