/*
 * Shows a two-column staggered feed of looks and collections, topped by a header that holds a
 * banner carousel, a row of suggested users, a post button and a filter button. onCreateView
 * builds the views in initViews and then calls refreshData, which asks LooksPresenter for banners,
 * suggested users and the first page. The presenter answers through the LooksView2 callbacks
 * showBanners, showSuggestedUsers and showFeed. The items and users lists back FeedAdapter and
 * Who2UserAdapter and are edited in place, so follow, like and staff actions change local state at
 * once and fire API calls without waiting for replies. Paging state lives in loadedCount, feedTab,
 * feedOrder and startCondition, which every later loadFeed call reuses.
 */
package com.zenmetix.androidapp.mainmodule.fragments.subfragments

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.alltools.utils.FetchVisibleItemsListener
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity
import com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity
import com.zenmetix.androidapp.mainmodule.activities.LookPhotoAddTagActivity
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity
import com.zenmetix.androidapp.mainmodule.activities.UsersActivity
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
import com.zenmetix.androidapp.mainmodule.fragments.LooksFragment
import com.zenmetix.androidapp.service.LogAgentService
import com.zenmetix.androidapp.vo.LookEditorVo
import com.ms.banner.Banner
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner as BannerBean
import unnamed.actionLabelBundle
import unnamed.AnalyticsEvents
import unnamed.BagItem
import unnamed.BannerViewHolder
import unnamed.BaseItemAdapter
import unnamed.CollectionSelectDialog
import unnamed.FeedAdapter
import unnamed.ImagePickerBaseActivity
import unnamed.ItemChildClickListener
import unnamed.ItemClickListener
import unnamed.ItemLongClickListener
import unnamed.LooksPresenter
import unnamed.CollectionsType as MediaType
import unnamed.MoreActionsSheet
import unnamed.PreferenceManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import unnamed.ResponseCallback
import unnamed.ScrollTracker
import unnamed.TrackingParams
import unnamed.UserApi
import unnamed.WebUrls
import unnamed.Who2UserAdapter

/**
 * Acts as the LooksView2 for its own LooksPresenter. initViews must run after parentView is
 * inflated, because it looks up the refresh layout, the list and the scroll-top button inside
 * parentView.
 */
class LookWaterfallFlowFragment : ImagePickerBaseActivity(), LooksPresenter.LooksView2 {
    private lateinit var parentView: View
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rcvLooks: RecyclerView
    private lateinit var adapter: FeedAdapter
    private lateinit var who2UserAdapter: Who2UserAdapter
    private lateinit var moreActionsSheetOption: MoreActionsSheet
    private lateinit var banner: Banner
    /**
     * Header button whose text is set to the label of the filter option last picked.
     */
    private lateinit var btnFilter: TextView

    // filter sheet options
    private lateinit var filterSheetDialog: MoreActionsSheet

    // staff actions
    private lateinit var staffActionsSheetOption: MoreActionsSheet
    /**
     * Replaced on every long click with a new option set, chosen by whether the look is already an
     * editor pick. staffActionsCallback reads its data to know which look was pressed.
     */
    private lateinit var staffOptionBean: SheetOptionBean<LookBeanVo>

    /**
     * Offset for the next loadFeed call. showFeed sets it to items.size after each page, and a
     * value of 0 tells showFeed to clear the list first. For example, after a first page of 20
     * items the next onLoadMore asks for offset 20.
     */
    private var loadedCount = 0
    private val presenter = LooksPresenter(this)
    /**
     * The same list instance is handed to Who2UserAdapter in initViews, so it is cleared and
     * refilled rather than reassigned.
     */
    private val users = ArrayList<UserBean>()
    /**
     * Feed data shared with FeedAdapter. Click positions from the adapter index straight into this
     * list, and itemType 0 is cast to LookBeanVo while any other type is cast to CollectionBean.
     */
    private val items = ArrayList<BagItem>()

    /**
     * Holds the look whose more button was tapped. moreActionsCallback reads it back when an
     * option is chosen, so setData must run before the sheet is shown.
     */
    private val moreActionsOption = SheetOptionBean<LookBeanVo>(3842)
    private val filterOptionBean = SheetOptionBean<String>(3857)
    /**
     * Paging token taken from the last showFeed call and passed back on every later loadFeed, so
     * the next page continues from the previous one.
     */
    private var startCondition = ""

    /**
     * The tab and order of the feed picked in the filter sheet, which later pages and refreshes ask
     * for too. The default feed is tab "0" with no order.
     */
    private var feedTab = "0"
    private var feedOrder: String? = null

    companion object {
        fun newInstance(): LookWaterfallFlowFragment = LookWaterfallFlowFragment()
    }

    /**
     * Resets the offset so the next showFeed replaces the list instead of appending to it. The
     * current filter tab and order are kept, so pull-to-refresh reloads the same filtered feed.
     */
    private fun refreshData() {
        loadedCount = 0
        presenter.loadBanners()
        presenter.loadSuggestedUsers()
        presenter.loadFeed(loadedCount, null, startCondition, feedTab, feedOrder)
    }

    /**
     * Handles taps in the suggested-users row: the avatar opens that user's account. Follow only
     * acts on a user not yet followed: signed-in users get the flag set and the row redrawn at
     * once, then the request is sent and updateFollowState syncs the feed. Guests are sent to
     * sign-in instead.
     */
    private val onUserChildClickListener = ItemChildClickListener { itemAdapter, view, position ->
        val userBean = users[position]
        if (view.id == R.id.iv_user_avatar) {
            UserAccountActivity.launcher.start(appContext(), userBean)
        }
        if (view.id == R.id.btn_follow && !userBean.isFollow) {
            if (ZenmeTixApp.getInstance().isUserLogged) {
                if (!userBean.isFollow) {
                    userBean.isFollow = true
                    itemAdapter.notifyDataSetChanged()
                    // API call
                    UserApi.updateFollow("" + userBean.uid, "follow", ResponseCallback<Any?>(null))
                    updateFollowState(userBean.uid, userBean.isFollow)
                }
            } else startActivity(Intent(appContext(), SignInActivity::class.java))
        }
    }

    private fun openUserAccount(userName: String) {
        UserAccountActivity.launcher.openUser(appContext(), userName)
        getAnalytics().logEvent("look_look", actionLabelBundle("OpenUser", "LooksWaterfallPage"))
    }
    /**
     * Keeps both lists consistent after a follow. Every feed item by this uid, whether a look
     * (uid) or a collection (userid), gets the new follow flag, and then the matching suggested
     * user does too. Both adapters are then given their lists again to redraw.
     */
    private fun updateFollowState(uid: Int, following: Boolean) {
        run {
            for (bagItemBean in items) {
                val userId = if (bagItemBean.itemType == 0) (bagItemBean as LookBeanVo).uid else (bagItemBean as CollectionBean).userid
                if (userId == uid) {
                    if (bagItemBean.itemType == 0) (bagItemBean as LookBeanVo).isFollowing = following else (bagItemBean as CollectionBean).following =
                        following
                }
            }
        }
        adapter.setNewData(items)
        // Check follow status
        var isFollow: Boolean
        for (person in users) {
            if (person.uid == uid) {
                isFollow = following
                person.isFollow = isFollow
            }
        }
        who2UserAdapter.setNewData(users)
    }
    private val moreActionsCallback: MoreActionsSheet.OptionSheetListener = object : MoreActionsSheet.OptionSheetListener {
        override fun onCancel() {}
        // Report and remove are told apart by comparing the option text with string resources.
        // Remove sends the delete request and drops the look locally without waiting for the
        // response.
        override fun onOptionClick(option: SheetOptionBean.OptionBean) {

            val mediaBean = moreActionsOption.data
            val pos = items.indexOf(mediaBean)
            if (option.txt == getString(R.string.report)) {
                presenter.reportLook(mediaBean.umid)
            } else if (option.txt == getString(R.string.remove)) {
                UserApi.deleteLook(mediaBean.umid, ResponseCallback<Any?>())
                items.removeAt(pos)
                adapter.notifyDataSetChanged()
                getAnalytics().logEvent("look_look", actionLabelBundle("ClickToDelete", "LooksWaterfallPage"))
            }
        }
    }

    private val backToTopListener = View.OnClickListener {
        onPostClick(it)
    }

    // resumes a saved look draft if there is one, otherwise starts picking photos
    private fun onPostClick(view: View) {
        // A signed-in user with a saved draft in the LOOK_DRAFT_BOX preference goes straight to
        // the tag editor with that JSON. With no draft, photo picking starts instead. Guests are
        // sent to sign-in.
        if (ZenmeTixApp.getInstance().getUser() != null) {
            val lookEditorJsonStr: String = PreferenceManager.getInstance().getString("LOOK_DRAFT_BOX")
            if (lookEditorJsonStr.isEmpty()) {
                requestPermissionsAndPick(9)
            } else {
                val intent = Intent(appContext(), LookPhotoAddTagActivity::class.java)
                intent.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", lookEditorJsonStr)
                startActivity(intent)
            }
            getAnalytics().logEvent("look_look", actionLabelBundle("ClickToPost", "LooksWaterfallPage"))
        } else {
            startActivity(Intent(appContext(), SignInActivity::class.java))
        }
    }

    /**
     * Passes item taps to onItemClick. Child and long-click taps are routed the same way further
     * down.
     */
    private val onItemClickListener = ItemClickListener { itemAdapter, view, position ->
        onItemClick(itemAdapter, view, position)
    }

    /**
     * position is an index into items, with the header already excluded by the adapter. Follow
     * works like the suggested-users row, but reads the user id and follow flag from a look or a
     * collection depending on itemType.
     */
    private fun onItemChildClick(itemAdapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        val bagItem: BagItem = items[position]
        when (view.id) {
            R.id.btn_follow -> if (ZenmeTixApp.getInstance().isUserLogged) {
                var isFollow = false
                var userId = 0
                if (bagItem.itemType == 0) {
                    isFollow = (bagItem as LookBeanVo).isFollowing
                    userId = bagItem.uid
                } else {
                    isFollow = (bagItem as CollectionBean).following
                    userId = bagItem.userid
                }
                if (!isFollow) {
                    if (bagItem.itemType == 0) (bagItem as LookBeanVo).isFollowing = true else (bagItem as CollectionBean).following =
                        true
                    itemAdapter.notifyDataSetChanged()
                    // API call
                    UserApi.updateFollow("" + userId, "follow", ResponseCallback<Any?>(null))
                    updateFollowState(userId, true)
                }
            } else {
                startActivity(Intent(appContext(), SignInActivity::class.java))
            }
            // Like only applies to looks. The heart is set to liked at once, then
            // CollectionSelectDialog opens. Its result listener writes back the final liked state,
            // which can undo the optimistic change.
            R.id.btn_like -> {
                if (bagItem.itemType == 0) {
                    val looksBean = bagItem as LookBeanVo
                    if (!ZenmeTixApp.getInstance().isUserLogged) {
                        startActivity(Intent(appContext(), SignInActivity::class.java))
                    } else {
                        looksBean.setLiked(true)
                        // The +1 converts the list index to an adapter position, skipping the
                        // single header view added in initViews.
                        itemAdapter.notifyItemChanged(position + 1)
                        val collectionDialog = CollectionSelectDialog(
                            requireContext(),
                            ItemListBean.UMediaBean(
                                looksBean.lookBean.umid.toIntOrNull()!!,
                                looksBean.lookBean.imageUrl,
                                looksBean.lookBean.title,
                                looksBean.userName,
                                looksBean.lookBean.imageUrl,
                                looksBean.lookBean.liked
                            ),
                            true,
                            false,
                            MediaType.UMEDIA,
                            getAnalytics()
                        )
                        collectionDialog.setResultListener { liked: Boolean, _: Boolean ->
                            looksBean.setLiked(liked)
                            itemAdapter.notifyItemChanged(position + 1)
                        }
                        collectionDialog.show()
                        getAnalytics().logEvent("look_look", actionLabelBundle("OpenUserActionPopup", "LooksWaterfallPage"))
                    }
                }
            }
            // The more-actions sheet is built once in initViews. Only its data changes here, and
            // only for looks.
            R.id.btn_more -> {
                if (ZenmeTixApp.getInstance().isUserLogged) {
                    if (bagItem.itemType == 0) {
                        val looksBean = bagItem as LookBeanVo
                        moreActionsOption.setData(looksBean)
                        moreActionsSheetOption.show()
                    }
                } else {
                    startActivity(Intent(appContext(), SignInActivity::class.java))
                }
            }
            // Opens the author's account by user name, taken from userName on looks and lsuname on
            // collections.
            R.id.iv_look_avatar, R.id.txt_userAccount, R.id.iv_look_user_avatar -> {
                var userName: String? = ""
                if (bagItem.itemType == 0) {
                    userName = (bagItem as LookBeanVo).userName
                } else {
                    userName = (bagItem as CollectionBean).lsuname
                }
                openUserAccount(userName!!)
            }
        }
    }

    /**
     * Only reached for editors, because initViews registers the long-click view only when the
     * signed-in user is an editor. A new sheet is built each time, offering the pick or unpick
     * option set according to isEditorPick. Returns true to consume the long click on looks and
     * false for collections.
     */
    private fun onItemLongClick(itemAdapter: BaseItemAdapter<*, *>, view: View, position: Int): Boolean {
        val `object` = items[position]
        if (`object`.itemType == 0) {
            val editorPick = (`object` as LookBeanVo).isEditorPick
            staffOptionBean =
                if (editorPick) SheetOptionBean(3844) else SheetOptionBean(
                    3843
                )
            staffOptionBean.data = `object`
            staffActionsSheetOption = MoreActionsSheet(appContext(), staffOptionBean)
            staffActionsSheetOption.addOptionListener(staffActionsCallback)
            staffActionsSheetOption.show()
            return true
        }
        return false
    }

    /**
     * Chooses a destination for a look in this order: an attached blog opens in the web view, then
     * an attached collection opens CollectionActivity with its JSON, and otherwise the look detail
     * opens. Collection items always open CollectionActivity.
     */
    private fun onItemClick(itemAdapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        val bagItem = items[position]
        if (bagItem.itemType == 0) {
            val looksBean = bagItem as LookBeanVo
            if (looksBean.blog != null) {
                // open the blog post
                WebViewOfBrowserActivity.launch(
                    requireContext(),
                    WebUrls.getBlogUrl(looksBean.blog.bid.toString()))
                getAnalytics().logEvent("look_look", actionLabelBundle("OpenBlog", "LooksWaterfallPage"))
            } else if (looksBean.collection != null) {
                val intent2Collection = Intent(context, CollectionActivity::class.java)
                intent2Collection.putExtra("com.zenmetix.android.extra.COLLECTION", Gson().toJson(looksBean.collection))
                appContext().startActivity(intent2Collection)
                getAnalytics().logEvent("look_look", actionLabelBundle("OpenCollection", "LooksWaterfallPage"))
            } else {
                val intent2Look = Intent(appContext(), LookDetailActivity::class.java)
                intent2Look.putExtra("com.zenmetix.android.extra.LOOK_BEAN", Gson().toJson(looksBean.lookBean))
                startActivity(intent2Look)
                getAnalytics().logEvent("look_look", actionLabelBundle("OpenLook", "LooksWaterfallPage"))
            }
        } else {
            val collectionBean = bagItem as CollectionBean
            val intent = Intent(context, CollectionActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.COLLECTION", Gson().toJson(collectionBean))
            appContext().startActivity(intent)
            getAnalytics().logEvent("look_look", actionLabelBundle("OpenCollection", "LooksWaterfallPage"))
        }
    }

    private val onItemChildClickListener = ItemChildClickListener { itemAdapter, view, position ->
        onItemChildClick(itemAdapter, view, position)
    }

    private val onItemLongClickListener = ItemLongClickListener { itemAdapter, view, position ->
        onItemLongClick(itemAdapter, view, position)
    }

    private val staffActionsCallback: MoreActionsSheet.OptionSheetListener = object : MoreActionsSheet.OptionSheetListener {
        override fun onCancel() {}
        // Staff actions update the server through updateLookStatus and change the list locally
        // without waiting. Adapter positions add headerLayoutCount to the list index. For example,
        // with one header, the look at index 5 is adapter position 6.
        override fun onOptionClick(option: SheetOptionBean.OptionBean) {
            val mediaBean = staffOptionBean.data
            val pos = items.indexOf(mediaBean)
            // Picking marks the look, redraws it, then moves it to the front. With pos 5 and one
            // header, notifyItemMoved goes from 6 to 1, and the list scrolls to the top to show
            // it.
            if (option.txt == getString(R.string.set_editor_choice)) {
                presenter.updateLookStatus(mediaBean.umid, "pick")
                mediaBean.setEditorPick(true)
                adapter.notifyItemChanged(pos + adapter.headerLayoutCount)
                items.removeAt(pos)
                items.add(0, mediaBean)
                adapter.notifyItemMoved(pos + adapter.headerLayoutCount, adapter.headerLayoutCount)
                rcvLooks.scrollToPosition(0)
            } else if (option.txt == getString(R.string.remove_editor_choice)) {
                presenter.updateLookStatus(mediaBean.umid, "unpick")
                mediaBean.setEditorPick(false)
                adapter.notifyItemChanged(pos + adapter.headerLayoutCount)
            } else if (option.txt == getString(R.string.hide_look)) {
                presenter.updateLookStatus(mediaBean.umid, "hide")
                items.removeAt(pos)
                adapter.notifyItemRemoved(pos + adapter.headerLayoutCount)
            } else if (option.txt == getString(R.string.remove_look)) {
                presenter.updateLookStatus(mediaBean.umid, "rm")
                items.removeAt(pos)
                adapter.notifyItemRemoved(pos + adapter.headerLayoutCount)
            } else if (option.txt == getString(R.string.pin_to_top)) {
                presenter.updateLookStatus(mediaBean.umid, "top")
                items.removeAt(pos)
                items.add(0, mediaBean)
                rcvLooks.scrollToPosition(0)
                adapter.notifyItemMoved(pos + adapter.headerLayoutCount, adapter.headerLayoutCount)
            }
        }
    }

    /**
     * Routes the tapped banner's target through URLParseActivity and logs the banner action, using
     * an empty page when the banner has none.
     */
    private fun onBannerClick(banners: List<BannerBean>, items: List<*>?, position: Int) {
        val banner = banners[position]
        URLParseActivity.launcher.route(activity, banner.target, banner.target_type)
        AnalyticsEvents.bannerAction(getAnalytics(), banner.id, banner.page?:"")
    }

    /**
     * Builds the header first, because it has to be added to FeedAdapter before the adapter is
     * attached to the list. The header's own horizontal RecyclerView shows the suggested users.
     */
    private fun initViews() {
        val headerBanner = View.inflate(appContext(), R.layout.recycler_header, null)
        val llWho2User: TextView = headerBanner.findViewById(R.id.btn_more)
        llWho2User.setOnClickListener(this::onUsersClick)
        banner = headerBanner.findViewById(R.id.banner)
        val postLook = headerBanner.findViewById<ImageView>(R.id.imageView37)
        postLook.setImageResource(R.drawable.camera)
        // The camera image in the header uses the listener supplied by LooksFragment, not this
        // class's onPostClick.
        postLook.setOnClickListener(LooksFragment.onPostClick())
        btnFilter = headerBanner.findViewById<TextView>(R.id.btn_filter)
        btnFilter!!.setOnClickListener(this::onFilterClick)
        val rcvUsers = headerBanner.findViewById<RecyclerView>(R.id.recycle_view)
        who2UserAdapter = Who2UserAdapter(users)
        who2UserAdapter.addChildClickViewIds(R.id.iv_user_avatar, R.id.btn_follow)
        who2UserAdapter.setOnItemChildClickListener(onUserChildClickListener)
        val linearLayoutManager = LinearLayoutManager(appContext())
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rcvUsers.layoutManager = linearLayoutManager
        rcvUsers.adapter = who2UserAdapter
        // setup recycler views
        refreshLayout = parentView.findViewById(R.id.refreshLayout)
        rcvLooks = parentView.findViewById(R.id.recycle_view)
        rcvLooks.setBackgroundColor(Color.WHITE)
        rcvLooks.setPadding(4, 0, 4, 0)
        adapter = FeedAdapter(items)
        // Long clicks on the look image, and with them the staff sheet, are enabled only for a
        // signed-in editor, as checked when the views are built.
        if (ZenmeTixApp.getInstance().isUserLogged && ZenmeTixApp.getInstance().getUser().isIseditor) {
            adapter.addChildLongClickViewIds(R.id.iv_look_image)
        }
        adapter.addChildClickViewIds(R.id.btn_follow, R.id.txt_userAccount, R.id.iv_look_user_avatar, R.id.btn_like, R.id.btn_more)
        adapter.addHeaderView(headerBanner)
        // Two columns, each laid out vertically.
        val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
        rcvLooks.layoutManager = staggeredGridLayoutManager
        adapter.setOnItemClickListener(onItemClickListener)
        adapter.setOnItemChildClickListener(onItemChildClickListener)
        adapter.setOnItemChildLongClickListener(onItemLongClickListener::onItemLongClick)
        // Scrolling near the end calls onLoadMore. showFeed later ends or completes the load-more
        // state.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener(this::onLoadMore)
        rcvLooks.adapter = adapter
        refreshLayout.setOnRefreshListener(this::onRefresh)

        // Both listeners stay attached for the life of the view. The first logs product
        // impressions for the looks that come into view.
        rcvLooks.addOnScrollListener(scrollImpressionListener)
        rcvLooks.addOnScrollListener(ScrollTracker())

        moreActionsSheetOption = MoreActionsSheet(appContext(), moreActionsOption)
        moreActionsSheetOption.addOptionListener(moreActionsCallback)
        // This button runs the same post-or-draft flow as onPostClick.
        parentView.findViewById<View>(R.id.btn_scroll_top).setOnClickListener(backToTopListener)
        parentView.findViewById<View>(R.id.btn_scroll_top).visibility = View.VISIBLE
    }

    private fun onUsersClick(it: View) {
        openUserList()
    }

    /**
     * A new filter sheet is built on each tap from the shared filterOptionBean.
     */
    private fun onFilterClick(v: View) {
        filterSheetDialog = MoreActionsSheet(appContext(), filterOptionBean)
        filterSheetDialog!!.addOptionListener(filterCallback)
        filterSheetDialog!!.show()
    }

    // filter sheet options
    private val filterCallback: MoreActionsSheet.OptionSheetListener = object : MoreActionsSheet.OptionSheetListener {
        override fun onCancel() {}
        override fun onOptionClick(option: SheetOptionBean.OptionBean) {
            // Resetting the offset makes showFeed treat the filtered result as a fresh list. Only
            // the editor-choice option sends "1" in the fourth argument. The fifth argument is
            // "0", "1" or "2" depending on the option picked; both are kept for later pages.
            loadedCount = 0
            if (option.txt == getString(R.string.following)) {
                feedTab = "0"
                feedOrder = "0"
                presenter.loadFeed(
                    loadedCount,
                    null,
                    startCondition,
                    "0",
                    "0"
                )
                // The button shows the picked filter so the user can see which feed is loaded.
                btnFilter.text = getString(R.string.following)
            } else if (option.txt == getString(R.string.hot)) {
                feedTab = "0"
                feedOrder = "1"
                presenter.loadFeed(
                    loadedCount,
                    null,
                    startCondition,
                    "0",
                    "1"
                )
                btnFilter.text = getString(R.string.hot)
            } else if (option.txt == getString(R.string.latest)) {
                feedTab = "0"
                feedOrder = "2"
                presenter.loadFeed(
                    loadedCount,
                    null,
                    startCondition,
                    "0",
                    "2"
                )
                btnFilter.text = getString(R.string.latest)
            } else if (option.txt == getString(R.string.editor_choice)) {
                feedTab = "1"
                feedOrder = "0"
                presenter.loadFeed(
                    loadedCount,
                    null,
                    startCondition,
                    "1",
                    "0"
                )
                btnFilter.text = getString(R.string.editor_choice)
            }
        }
    }

    /**
     * Asks for the next page using the offset, filter and paging token kept from earlier calls.
     */
    private fun onLoadMore() {
        presenter.loadFeed(loadedCount, null, startCondition, feedTab, feedOrder)
    }

    /**
     * Pull-to-refresh reloads banners, users and the first page. showFeed stops the refresh
     * indicator when that first page arrives.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        refreshData()
    }

    /**
     * When loadedCount is 0 the page replaces the list and the refresh indicator stops. Otherwise
     * it is appended. An empty page marks load-more as finished, and any other page completes the
     * current load. For example, 20 items plus a page of 10 gives loadedCount 30 for the next
     * request.
     */
    override fun showFeed(userMedias: List<BagItem>, startCondition: String) {
        if(loadedCount == 0) {
            items.clear()
            refreshLayout.finishRefresh()
        }
        if(userMedias.isEmpty()) {
            adapter.loadMoreModule.loadMoreEnd(true)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        items.addAll(userMedias)
        loadedCount = items.size
        this.startCondition = startCondition
        adapter.notifyDataSetChanged()
    }

    /**
     * Opens the full users list from the header's more button and logs the tap.
     */
    fun openUserList(){
        val intent = Intent(appContext(), UsersActivity::class.java)
        intent.putExtra("typeId",3.toByte())
        startActivity(intent)
        getAnalytics().logEvent("look_look", actionLabelBundle("OpenUserList", "LooksWaterfallPage"))
    }

    override fun showLooks(looks: List<LookBeanVo>) {
    }

    override fun showLookDetail(look: LookBeanVo) {
    }

    /**
     * Opens the tag editor with the look serialized to JSON, under the same extra key that
     * onPostClick uses for a saved draft.
     */
    override fun showLookEditor(look: LookEditorVo) {
        val intent = Intent(activity, LookPhotoAddTagActivity::class.java)
        intent.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", Gson().toJson(look))
        startActivity(intent)
    }

    /**
     * Replaces the contents of the list Who2UserAdapter was built with, then redraws the row.
     */
    override fun showSuggestedUsers(users: List<UserBean>) {
        this.users.clear()
        this.users.addAll(users)
        who2UserAdapter.notifyDataSetChanged()
    }

    /**
     * Each call sets new pages and a new click listener and starts the carousel. Taps go to
     * onBannerClick with the same banners list.
     */
    override fun showBanners(banners: List<BannerBean>) {
        this.banner.setBannerStyle(0)
            .setPages(banners, BannerViewHolder(0))
            .setOnBannerClickListener { items, position -> onBannerClick(banners, items, position) }
            .start()
    }

    /**
     * Views come before data: refreshData's results are written into adapters that initViews
     * creates.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        parentView = View.inflate(appContext(), R.layout.fragment_refresh_rv, null)
        // setup views
        initViews()
        // setup data
        refreshData()
        return parentView
    }

    /**
     * Stops the banner's auto-play while the screen is paused, and onResume restarts it. The
     * isStart check keeps each call from repeating when the state is already right.
     */
    override fun onPause() {
        super.onPause()
        if (banner.isStart) banner.stopAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        if (!banner.isStart) banner.startAutoPlay()
    }

    /**
     * Sends the picked photo paths to the tag editor as a string list.
     */
    override fun onPicked(result: ArrayList<String>) {
        val pathList: ArrayList<String> = result
        val intent = Intent(activity, LookPhotoAddTagActivity::class.java)
        intent.putStringArrayListExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS", pathList)
        startActivity(intent)
    }

    /**
     * Product ids already logged, each followed by ";". It is kept only for the life of this
     * instance, so ids are logged again after the fragment is recreated.
     */
    private var impressedProductIds = ""

    private val scrollImpressionListener = object : FetchVisibleItemsListener(this) {
        override fun onItemVisible(position: Int) {
            // Subtracts 1 for the header, so the header itself and any position past the data are
            // skipped by the range check.
            val visibleItemPosition = position - 1
            if (visibleItemPosition in 0 until adapter.data.size) {
                val bagItem: BagItem = adapter.getItem(visibleItemPosition)
                if (bagItem.itemType == 0) {
                    val looksBean = bagItem as LookBeanVo
                    // Logs at most the first three tagged products of a visible look. A look with
                    // five products logs three, and a look with two products logs both. Each id is
                    // sent once, then appended to impressedProductIds.
                    val impressCount = looksBean.getTaggedProducts()
                        .size.coerceAtMost(3)
                    val subset = looksBean.getTaggedProducts()
                        .subList(0, impressCount)
                    for (item in subset) {
                        if (!impressedProductIds.contains("${item.pid};")) {
                            val params = TrackingParams.productParams("product_impression", item.pid.toString(),"Community","",System.currentTimeMillis().toString())
                            LogAgentService.sendLog(appContext(), params)
                            impressedProductIds += "${item.pid};"
                        }
                    }
                }
            }
        }
    }

}
