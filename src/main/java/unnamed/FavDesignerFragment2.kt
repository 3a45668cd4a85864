/*
 * Shows a user's favorite designers in a two-column list with pull-to-refresh and paged loading.
 * When that user is the signed-in one, it also shows a header of suggested designers as tappable
 * chips. The user arrives as JSON in the arguments and is parsed in onCreateView, before initViews
 * builds the views and starts the first load. FavDesignerPresenter fetches the data and calls back
 * through showDesigners and showSuggestions, which share the offset, page and pageSize counters
 * with the click handlers. A designer can be added from a chip or from the search result, or
 * removed after a confirm dialog; each change updates the list locally and tells the presenter.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.CommonSearchActivity
import com.zenmetix.androidapp.mainmodule.activities.LooksFragmentActivity
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity
import com.zenmetix.androidapp.mainmodule.bean.FavDesignerBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.view.NpaGridLayoutManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

class FavDesignerFragment2 : BaseFragment(), DesignerListView {
    /**
     * The presenter gets this fragment as its view, so its results come back through showDesigners
     * and showSuggestions.
     */
    private val presenter = FavDesignerPresenter(this)
    /**
     * Backing list handed to FavDesignerAdapter. It is changed in place and each change is
     * followed by an adapter notification, so the list and the adapter must stay in step.
     */
    private val designers = mutableListOf<FavDesignerBean>()
    /**
     * Backing list of the suggestion chips; showSuggestions and the chip selection handler change
     * it in place.
     */
    private val suggestDesigners = mutableListOf<FavDesignerBean>()
    /**
     * Shared payload of the option sheet. Callers set data to one designer name or a
     * semicolon-joined list before showing the sheet, and the option listener reads it back as a
     * String.
     */
    private val sheetOption = SheetOptionBean<String>(3849)
    private val childClickListener = CouponDataListener { baseAdapter, view, i ->
        onChildClick(baseAdapter, view, i)
    }
    /**
     * Opens product browsing filtered by the designer string in sheetOption.data. The option is
     * recognised by comparing its text with string resources, so an option whose text matches
     * neither string does nothing.
     */
    private val optionListener = object : MoreActionsSheet.OptionSheetListener {
        override fun onOptionSelected(option: SheetOptionBean.OptionBean) {
            val designer = sheetOption.data as String
            if (option.txt == resources.getString(R.string.fav_designer_option_unfollow)) {
                openProductBrowse(designer, FilterBean.prdSearchOrderKeys[2])
            } else if (option.txt == resources.getString(R.string.fav_designer_option_block)) {
                openProductBrowse(designer, FilterBean.prdSearchOrderKeys[6])
            }
        }

        override fun onCancel() {
        }
    }
    private lateinit var parentview: View
    private lateinit var emptyView: View
    private lateinit var pbloading: ProgressBar
    private lateinit var btnEmptySearch: TextView
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: FavDesignerAdapter
    private lateinit var suggestTagLayout: TagFlowLayout
    private lateinit var mTagAdapter: TagAdapter<FavDesignerBean?>
    private lateinit var optionDialog: MoreActionsSheet
    /**
     * True only when a user was parsed and its isSignUser flag is set. It decides whether the
     * suggestion header, the chips and the signed-in empty texts are built.
     */
    private var signUser = false
    private var user: UserBean? = null
    /**
     * Count of designers loaded so far, used as the start of the next page request. A value of 0
     * makes the next showDesigners call act as the first page.
     */
    private var offset = 0
    /**
     * Start of the suggestion page, moved forward by the previous pageSize before each further
     * request. Example: the first request is page 0 with size 5. Tapping more then asks for page 5
     * with size 5, and picking a chip after that asks for page 10 with size 1.
     */
    private var page = 0
    /**
     * Size of the last suggestion request: 5 for a full page, or 1 after a chip pick so that only
     * one replacement is fetched.
     */
    private var pageSize = 5
    /**
     * Both layouts are inflated without a parent. The arguments must be parsed before initViews,
     * because user and signUser decide which views are built and whether loading starts.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parentview = View.inflate(context(), R.layout.fragment_fav_designer, null)
        emptyView = View.inflate(context(), R.layout.view_empty, null)

        parseUserArgs()
        initViews()

        return parentview
    }

    /**
     * When the argument is missing or empty, user stays null and signUser stays false;
     * loadDesigners then only finishes the refresh.
     */
    private fun parseUserArgs() {
        val strUser = requireArguments().getString("com.zenmetix.android.extra.USER_BEAN")
        if (strUser != null && strUser.isNotEmpty()) {
            user = Gson().fromJson(strUser, UserBean::class.java)
            signUser = user!!.isSignUser
        }
    }

    /**
     * Binds every view and listener, then starts the first load. optionDialog is created after the
     * handlers that show it are bound; those handlers only run once this method has returned.
     */
    private fun initViews() {
        val btnShopAll: TextView
        val btnSearch: ImageView

        pbloading = parentview.findViewById(R.id.pb_loading)
        btnShopAll = parentview.findViewById(R.id.btn_shop_all)
        btnSearch = parentview.findViewById(R.id.btn_search)
        btnEmptySearch = parentview.findViewById(R.id.btn_empty_search)

        // Shop all puts every loaded designer name into the sheet payload, joined by semicolons;
        // names A and B give "A;B".
        ViewClickBinder.bind(btnShopAll, false) {
            sheetOption.data = designers.joinToString(";") { designerBean: FavDesignerBean -> designerBean.name }
            optionDialog.show()
        }
        // The search screen's result comes back in onActivityResult under request code 3336.
        ViewClickBinder.bind(btnSearch, false) {
            startActivityForResult(Intent(context(), CommonSearchActivity::class.java)
                    .putExtra("com.zenmetix.android.extra.SEARCH_INTENT", "FAVDESIGNER"), 3336)
        }
        // The empty-state search button reuses the search button's click handler.
        ViewClickBinder.bind(btnEmptySearch, false) { btnSearch.performClick() }

        refreshLayout = parentview.findViewById(R.id.refreshLayout)
        recyclerView = parentview.findViewById(R.id.recycle_view)

        recyclerView.layoutManager = NpaGridLayoutManager(context(), 2)
        adapter = FavDesignerAdapter(designers)

        // Only a signed-in user gets the suggestion block, added as the adapter's single header;
        // headerCount relies on this to shift adapter positions.
        if (signUser) {
            val suggestDesignerFooter = View.inflate(context(), R.layout.view_fav_designer_suggest, null)
            val btnSuggestMore: TextView

            suggestTagLayout = suggestDesignerFooter.findViewById(R.id.tag_flow_view)
            btnSuggestMore = suggestDesignerFooter.findViewById(R.id.tv_suggest_more)

            adapter.addHeaderView(suggestDesignerFooter)
            // Loads the next full page of suggestions, moving page past the previous request.
            ViewClickBinder.bind(btnSuggestMore, false) {
                page += pageSize
                pageSize = 5
                presenter.fetchSuggestions(page, pageSize)
            }

            // Tapping a chip follows that designer: it moves from the suggestions into the list,
            // and one new suggestion is fetched to take its place.
            mTagAdapter = object : TagAdapter<FavDesignerBean?>(suggestDesigners) {
                override fun onSelected(position: Int, view: View) {
                    super.onSelected(position, view)
                    val f = suggestDesigners[position]
                    f.isFavDesigner = true
                    suggestDesigners.removeAt(position)
                    // With an empty list, the item goes through showDesigners so that, with
                    // offset reset to 0, its first-page branch removes the empty view.
                    val hasDesigners = designers.isNotEmpty()
                    if (hasDesigners) {
                        designers.add(f)
                        // Adapter positions include the header, so the new last item sits at the
                        // list index plus one here.
                        adapter.notifyItemInserted(designers.size - 1 + headerCount())
                    } else {
                        pbloading.visibility = View.VISIBLE
                        offset = 0
                        showDesigners(listOf(f))
                    }
                    presenter.updateFavDesigner(true, f.name)
                    // Advancing by the previous size and asking for one item makes showSuggestions
                    // append rather than replace, because a one-item list keeps the current chips.
                    page += pageSize
                    pageSize = 1
                    presenter.fetchSuggestions(page, pageSize)
                }

                // Each chip is the root of the inflated item layout, cast to TextView and showing
                // the designer name.
                override fun getView(parent: FlowLayout, position: Int, f: FavDesignerBean?): View {
                    val v = View.inflate(parent.context, R.layout.item_fav_designer_chip, null)
                    val chipTV = v as TextView
                    chipTV.text = f?.name
                    return chipTV
                }
            }
            suggestTagLayout.adapter = mTagAdapter
        } else {
            // Without a signed-in user, the head section of the layout is hidden.
            parentview.findViewById<ConstraintLayout>(R.id.layout_head).visibility = View.GONE
        }
        recyclerView.adapter = adapter

        refreshLayout.setOnRefreshListener { onRefreshRequested(it) }
        // Load-more continues from the current offset.
        adapter.loadMoreModule.setOnLoadMoreListener { onLoadMoreRequested() }
        // Only these two child views of an item report clicks to childClickListener.
        adapter.addChildClickViewIds(R.id.iv_fav_designer, R.id.tv_designer_name)
        adapter.setOnItemChildClickListener(childClickListener)
        optionDialog = MoreActionsSheet(context(), sheetOption)
        optionDialog.setOptionListener(optionListener)

        emptyView.findViewById<ImageView>(R.id.iv_empty_icon).setImageResource(R.drawable.img_empty_fav_designers)
        // The empty texts and the empty action depend on signUser: a signed-in user is sent to
        // search, anyone else to the looks screen.
        emptyView.findViewById<TextView>(R.id.tv_data_empty).text =
            if (signUser) context().resources.getString(R.string.fav_designers_empty_title_mine)
            else context().resources.getString(R.string.fav_designers_empty_title_other, "Favorite Designers")
        if (signUser) {
            emptyView.findViewById<TextView>(R.id.tv_cta).text = context().resources.getString(R.string.fav_designers_empty_tip)
        }

        val btnEmptyAction = emptyView.findViewById<TextView>(R.id.tv_empty_action)
        btnEmptyAction.text = context().resources.getString(if (signUser) R.string.fav_designers_empty_action_signed else R.string.fav_designers_empty_action_signin)
        ViewClickBinder.bind(btnEmptyAction, false) {
            if (signUser)
                startActivityForResult(Intent(context(), CommonSearchActivity::class.java)
                        .putExtra("com.zenmetix.android.extra.SEARCH_INTENT", "FAVDESIGNER"), 3336)
            else
                LooksFragmentActivity.LAUNCHER.launch(context())
        }

        loadDesigners()
    }

    /**
     * Resetting offset makes the next showDesigners call clear and replace the list. Suggestions
     * are reloaded with the current page and pageSize, which a refresh does not reset.
     */
    private fun loadDesigners() {
        offset = 0
        if (user == null) {
            refreshLayout.finishRefresh()
            return
        }
        pbloading.visibility = View.VISIBLE
        presenter.fetchDesigners(user!!.uid, offset)
        if (signUser) {
            presenter.fetchSuggestions(page, pageSize)
        }
    }

    private fun onRefreshRequested(refreshLayout: RefreshLayout) {
        loadDesigners()
    }

    /**
     * Requests the page that starts after the designers already shown.
     */
    private fun onLoadMoreRequested() {
        presenter.fetchDesigners(user!!.uid, offset)
    }

    /**
     * Number of header views in the adapter; an adapter position equals the list index plus this
     * value.
     */
    private fun headerCount(): Int = if (signUser) 1 else 0

    private fun hideEmptyState() {
        adapter.removeEmptyView()
        btnEmptySearch.visibility = View.GONE
    }

    private fun showEmptyState() {
        adapter.setEmptyView(emptyView)
        btnEmptySearch.visibility = View.VISIBLE
    }

    /**
     * The position i is used directly as an index into designers.
     */
    private fun onChildClick(baseAdapter: BaseItemAdapter<*, *>, view: View, i: Int) {
        val designerBean = designers[i]
        when (view.id) {
            R.id.iv_fav_designer -> {
                val deleteConfirm = PromptDialog(context(),
                        context().resources.getString(R.string.fav_designer_unfollow_title),
                        context().resources.getString(R.string.fav_designer_unfollow_message, designerBean.name))
                // On confirm, the designer at the captured index i is removed and the dialog
                // closes.
                deleteConfirm.setConfirmListener { onDeleteConfirmed(i, designerBean, baseAdapter, deleteConfirm, it) }
                deleteConfirm.show()
            }
            R.id.tv_designer_name -> {
                sheetOption.data = designerBean.name
                optionDialog.show()
            }
        }
    }

    /**
     * Removes the designer locally, tells the presenter to unfollow, then notifies the adapter at
     * i plus the header count. Emptying the list brings back the empty state.
     */
    private fun onDeleteConfirmed(i: Int, designerBean: FavDesignerBean, baseAdapter: BaseItemAdapter<*, *>, confirm: PromptDialog, view: View) {
        designers.removeAt(i)
        presenter.updateFavDesigner(false, designerBean.name)
        baseAdapter.notifyItemRemoved(i + headerCount())
        if (designers.isEmpty()) {
            showEmptyState()
        }
        confirm.dismiss()
    }

    /**
     * Wraps the designer string and the sort key in a FilterBean and launches product browsing
     * with it.
     */
    private fun openProductBrowse(designers: String, orderBy: String) {
        val map: MutableMap<String, Any?> = HashMap()
        map["designers"] = designers
        map["orderby"] = orderBy
        val filterBean = FilterBean(map)
        ProductBrowseActivity.LAUNCHER.launch(context(), filterBean)
    }

    /**
     * Handles each page from the presenter. The first page after a reload clears the list and
     * toggles the empty state. Every page is then appended and advances offset by its size.
     * Example: pages of 20 and then 0 items move offset from 0 to 20 and then end loading more.
     */
    override fun showDesigners(list: List<FavDesignerBean>) {
        // offset 0 means this is the first page after a (re)load
        if (offset == 0) {
            designers.clear()
            refreshLayout.finishRefresh()
            pbloading.visibility = View.GONE
            if (list.isEmpty()) {
                showEmptyState()
            } else {
                hideEmptyState()
            }
        }
        // An empty page marks the end of loading more; any other page completes the current
        // load-more.
        if (list.isEmpty()) {
            adapter.loadMoreModule.loadMoreEnd(true)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        designers.addAll(list)
        offset += list.size
        // A full refresh is used rather than a range insert, since the first page may have cleared
        // the list.
        adapter.notifyDataSetChanged()
    }

    override fun showSuggestions(list: List<FavDesignerBean>) {
        // a single item only replaces a picked suggestion; anything else is a new page
        if (list.size != 1) {
            suggestDesigners.clear()
        }
        suggestDesigners.addAll(list)
        // The chip layout redraws from suggestDesigners.
        mTagAdapter.notifyDataChanged()
    }

    /**
     * Handles the search result. A non-empty designer name from the returned FilterBean JSON is
     * added as a followed designer, the same way a picked chip is added.
     */
    public override fun onActivityResult(requestCode: Int, resultcode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultcode, data)
        // Only request 3336 with RESULT_OK is handled here; other results reach only the base
        // class.
        if (requestCode == 3336 && Activity.RESULT_OK == resultcode) {
            val filterBean = Gson().fromJson(data!!.getStringExtra("com.zenmetix.android.extra.FILTER"), FilterBean::class.java)
            val designer = filterBean.designers
            if (designer.isNotEmpty()) {
                val hasDesigners = designers.isNotEmpty()
                if (hasDesigners) {
                    designers.add(FavDesignerBean(designer, "", "", true))
                    adapter.notifyItemInserted(designers.size - 1 + headerCount())
                } else {
                    // With an empty list, passing through showDesigners with offset reset to 0
                    // hides the empty state and the loading bar.
                    pbloading.visibility = View.VISIBLE
                    offset = 0
                    showDesigners(listOf(FavDesignerBean(designer, "", "", true)))
                }
                presenter.updateFavDesigner(true, designer)
            }
        }
    }

    companion object {
        /**
         * Serializes the user to JSON under the same argument key that parseUserArgs reads.
         */
        fun newInstance(user: UserBean): FavDesignerFragment2 {
            val fragment = FavDesignerFragment2()
            val args = Bundle()
            args.putString("com.zenmetix.android.extra.USER_BEAN", Gson().toJson(user))
            fragment.arguments = args
            return fragment
        }
    }
}
