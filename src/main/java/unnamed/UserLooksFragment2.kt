/*
 * Displays one user's looks and collections as a paged vertical feed under a loyalty header, and
 * lets the viewer like, share, comment on, follow, lock or edit items. The user arrives as JSON in
 * the arguments, is parsed before the views are built, and its username and uid drive the first
 * requests made at the end of initViews. ClosetHomePresenter answers through the callback methods:
 * onItemsLoaded fills userMedias, which the adapter shares, and onHomeTabLoaded fills the header.
 * Because the header sits at adapter position 0, every row notification uses the data index plus
 * one. Most toggles change local state and redraw the row before the server request goes out.
 */
package unnamed

import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity
import com.zenmetix.androidapp.mainmodule.activities.InviteFriendActivity
import com.zenmetix.androidapp.mainmodule.activities.LookPhotoAddTagActivity
import com.zenmetix.androidapp.mainmodule.activities.LooksFragmentActivity
import com.zenmetix.androidapp.mainmodule.activities.MessagesActivity
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfStaticActivity
import com.zenmetix.androidapp.mainmodule.bean.ClosetHome
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
import com.zenmetix.androidapp.view.LookCircleView
import com.zenmetix.androidapp.vo.LookEditorVo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.math.BigDecimal
import java.util.ArrayList

/**
 * Shows a user's looks and collections in a vertical feed with a loyalty header,
 * staff-only action sheets, privacy toggles, sharing and paged loading.
 */
class UserLooksFragment2 : BaseFragment(), ClosetHomePresenter.ClosetHomeCallback {

    private lateinit var parentView: View
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: LookFeedAdapter
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var stubView: ViewStub
    private var emptyView: View? = null
    private lateinit var loadingProgress: ProgressBar

    private var currentUser: UserBean? = null
    /**
     * Backing list handed to the adapter by reference, so changing it and then calling a notify
     * method is how rows change; the click listeners read it by data index.
     */
    private val userMedias: MutableList<BagItem> = ArrayList()
    /**
     * Offset for the next page request. Zero also marks the next response as a fresh first page,
     * which clears the list in onItemsLoaded.
     */
    private var loadedCount = 0
    /**
     * Paging cursor returned with the last page and sent back with the next request; it is reset
     * to empty on refresh.
     */
    private var lastStartCondition = ""

    private lateinit var shareDialog: ShareDialog2
    private val presenter = ClosetHomePresenter(this)

    private lateinit var moreActionsSheetOption: MoreActionsSheet
    /**
     * One bean reused for every normal action sheet; its data is replaced with the tapped look
     * just before the sheet is shown, and moreActionsListener reads it back from there.
     */
    private val moreActionsOptionBean = SheetOptionBean<LookBeanVo>(3842)

    private lateinit var staffActionsSheetOption: MoreActionsSheet
    /**
     * Assigned anew on each staff long-click, so staffActionsListener always acts on the look that
     * opened the latest staff sheet.
     */
    private lateinit var staffOptionBean: SheetOptionBean<LookBeanVo>

    // Header views
    private lateinit var headerView: View
    /**
     * Background of the header's points card, recoloured per loyalty level in onHomeTabLoaded.
     */
    private lateinit var layoutLoyaltyBg: GradientDrawable
    private lateinit var progressView: ProgressBar
    private lateinit var tvPercent: TextView
    private lateinit var tvTowardsLevel: TextView
    private lateinit var tvLevelTitle: TextView
    private lateinit var tvLevel: TextView
    private lateinit var tvActionTitle: TextView
    private lateinit var tvAction: TextView

    /**
     * parseArguments must run before initViews, because initViews ends by calling loadMedias,
     * which dereferences currentUser with !!.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        parentView = View.inflate(mContext, R.layout.fragment_closet_home, null)
        stubView = parentView.findViewById(R.id.emptyView)
        loadingProgress = parentView.findViewById(R.id.pb_loading)
        parseArguments()
        initViews()
        return parentView
    }

    /**
     * A missing or empty argument leaves currentUser null. The first load and the load-more
     * listener both need it non-null.
     */
    private fun parseArguments() {
        requireArguments().getString("com.zenmetix.android.extra.USER_BEAN")?.let {
            if (it.isNotEmpty()) {
                currentUser = Gson().fromJson(it, UserBean::class.java)
            }
        }
    }

    private fun initViews() {
        refreshLayout = parentView.findViewById(R.id.refreshLayout)
        refreshLayout.setEnableRefresh(true)
        // Pull-to-refresh resets the paging state so that the response is treated as a first page
        // and replaces the list instead of being appended.
        refreshLayout.setOnRefreshListener {
            loadedCount = 0
            lastStartCondition = ""
            loadMedias()
        }

        recyclerView = parentView.findViewById(R.id.recycle_view)
        adapter = LookFeedAdapter(userMedias)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter

        // Long-press on the staff label is registered only for a logged-in editor; for other users
        // the long-click listener set below never fires.
        if (ZenmeTixApp.getInstance().isUserLogged && ZenmeTixApp.getInstance().loggedUser.isIseditor) {
            adapter.addChildLongClickViewIds(R.id.tv_staff)
        }
        adapter.addChildClickViewIds(
            R.id.tv_username_i,
            R.id.tv_follow_i,
            R.id.tv_more_i,
            R.id.tv_lock_i,
            R.id.iv_likes_type,
            R.id.tv_share,
            R.id.tv_comment,
            R.id.sdv_user_avatar,
            R.id.tv_username,
            R.id.tv_coll_name
        )
        adapter.setOnItemChildClickListener(itemClickListener)
        adapter.setOnItemChildLongClickListener(itemLongClickListener)

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val manager = recyclerView.layoutManager as LinearLayoutManager
                val firstVisible = manager.findFirstVisibleItemPosition()
                // The header takes position 0, so the first feed item is refreshed instead
                val position = if (firstVisible == 0) 1 else firstVisible
                // State 1 is SCROLL_STATE_DRAGGING and 0 is SCROLL_STATE_IDLE. Payload "0" goes
                // out as soon as a drag starts, and "1" goes out 500 ms after the list settles.
                // Both are posted, so they run after this callback returns.
                if (newState == 1) {
                    Handler().post {
                        adapter.notifyItemChanged(position, "0")
                    }
                }
                if (newState == 0) {
                    Handler().postDelayed({
                        adapter.notifyItemChanged(position, "1")
                    }, 500)
                }
            }
        })

        // Each further page asks for items from offset loadedCount with the saved cursor, the same
        // query loadMedias uses for the first page.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener {
            presenter.loadClosetItems(loadedCount, null, lastStartCondition, "4", uid = currentUser!!.uid)
        }

        // The same decoration instance goes to the touch listener, so both work from one spacing
        // object.
        val spaceItemDecoration = ItemSpacingDecoration()
        recyclerView.addItemDecoration(spaceItemDecoration)
        recyclerView.addOnItemTouchListener(GestureTouchListener(recyclerView, spaceItemDecoration))
        // Pauses Glide image loading while the list moves; see GlideScrollListener.
        recyclerView.addOnScrollListener(GlideScrollListener())

        shareDialog = ShareDialog2(mContext, true)

        moreActionsSheetOption = MoreActionsSheet(mContext, moreActionsOptionBean)
        moreActionsSheetOption.setOptionListener(moreActionsListener)

        // Header
        headerView = View.inflate(mContext, R.layout.header_closet_loyalty, null)
        val headerParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The 20-pixel bottom margin separates the header from the first feed item.
        headerParams.setMargins(0, 0, 0, 20)
        headerView.layoutParams = headerParams
        val constraintLayout = headerView.findViewById<ConstraintLayout>(R.id.cl_point)
        // The cast requires the card background in the layout to be a GradientDrawable; any other
        // drawable throws ClassCastException here.
        layoutLoyaltyBg = constraintLayout.background as GradientDrawable
        progressView = headerView.findViewById(R.id.progress_bar)
        tvPercent = headerView.findViewById(R.id.tv_percent)
        tvTowardsLevel = headerView.findViewById(R.id.tv_towards_level)
        tvLevelTitle = headerView.findViewById(R.id.tv_level_title)
        tvLevel = headerView.findViewById(R.id.tv_level)
        tvActionTitle = headerView.findViewById(R.id.tv_action_title)
        tvAction = headerView.findViewById(R.id.tv_action)

        headerView.findViewById<TextView>(R.id.tv_how_work).setOnClickListener {
            val intent = Intent(requireContext(), WebViewOfStaticActivity::class.java)
            intent.putExtra("EXTRA_KEY_STATIC_WEBVIEW_TITLE", getString(R.string.loyalty_how_work))
            intent.putExtra("EXTRA_KEY_STATIC_WEBVIEW_URL", WebUrls.getUserLoyaltyUrl())
            startActivity(intent)
        }

        tvLevelTitle.setOnClickListener {
            val intent = Intent(requireContext(), WebViewOfStaticActivity::class.java)
            intent.putExtra("EXTRA_KEY_STATIC_WEBVIEW_TITLE", getString(R.string.title_level))
            intent.putExtra("EXTRA_KEY_STATIC_WEBVIEW_URL", WebUrls.getLoyaltyUrl())
            startActivity(intent)
        }

        headerView.findViewById<RelativeLayout>(R.id.ll_invite).setOnClickListener {
            startActivityOfClass(InviteFriendActivity::class.java)
        }

        // Inserting the header at index 0 is what shifts every feed row down by one. Loading
        // starts only after all listeners and the header exist, so any response has views to fill.
        adapter.addHeaderView(headerView, 0)
        loadMedias()
    }

    /**
     * position indexes userMedias directly, while adapter notifications add one to skip the
     * header. itemType 0 is cast as a look and any other type as a collection.
     */
    private val itemClickListener = CouponDataListener { adapter, view, position ->
        val bagItem = userMedias[position]
        when (view.id) {
            R.id.tv_more_i -> {
                if (!ZenmeTixApp.getInstance().isUserLogged) {
                    startActivity(Intent(mContext, SignInActivity::class.java))
                } else if (bagItem.itemType == 0) {
                    moreActionsOptionBean.data = bagItem as LookBeanVo
                    moreActionsSheetOption.show()
                }
            }
            R.id.tv_lock_i -> {
                if (!ZenmeTixApp.getInstance().isUserLogged) {
                    startActivity(Intent(mContext, SignInActivity::class.java))
                } else {
                    if (bagItem.itemType == 0) {
                        val lookBean = bagItem as LookBeanVo
                        // Privacy flips between "p" and "m". The row is redrawn with payload "6"
                        // when it becomes "m" and with "7" when it becomes "p", and only then is
                        // the request sent, so the view never waits on the server.
                        if (lookBean.privacy == "p") {
                            lookBean.privacy = "m"
                            adapter.notifyItemChanged(position + 1, "6")
                        } else {
                            lookBean.privacy = "p"
                            adapter.notifyItemChanged(position + 1, "7")
                        }
                        presenter.updatePrivacy(lookBean.umid, lookBean.privacy)
                    } else {
                        val collectionBean = bagItem as CollectionBean
                        if (collectionBean.privacy == "p") {
                            collectionBean.privacy = "m"
                            adapter.notifyItemChanged(position + 1, "6")
                        } else {
                            collectionBean.privacy = "p"
                            adapter.notifyItemChanged(position + 1, "7")
                        }
                        // The boolean is true when the new privacy is "m". The response is
                        // discarded by NoOpCallback, so a failed request leaves the local toggle
                        // as it is.
                        CollectionApi.setPrivacy(
                            collectionBean.id.toString(),
                            collectionBean.privacy == "m",
                            ResponseCallback(NoOpCallback())
                        )
                    }
                }
            }
            R.id.tv_comment -> {
                if (bagItem.itemType == 0) {
                    openComments(bagItem as LookBeanVo)
                }
            }
            R.id.iv_likes_type -> {
                if (bagItem.itemType == 0) {
                    val lookBeanVo = bagItem as LookBeanVo
                    if (!ZenmeTixApp.getInstance().isUserLogged) {
                        startActivity(Intent(mContext, SignInActivity::class.java))
                    } else {
                        // The look's umid must parse as an Int; toIntOrNull()!! throws on any
                        // other value.
                        val dialog = CollectionSelectDialog(
                            requireContext(),
                            ItemListBean.UMediaBean(
                                lookBeanVo.lookBean.umid.toIntOrNull()!!,
                                lookBeanVo.lookBean.imageUrl,
                                lookBeanVo.lookBean.title,
                                lookBeanVo.userName,
                                lookBeanVo.lookBean.imageUrl,
                                lookBeanVo.lookBean.liked
                            ),
                            true,
                            false,
                            CollectionsType.UMEDIA,
                            firebaseAnalytics
                        )
                        // Once the dialog reports a result, the new liked state is stored on the
                        // item and the whole row is rebound.
                        dialog.setResultListener { liked, _ ->
                            bagItem.isLiked = liked
                            adapter.notifyItemChanged(position + 1)
                        }
                        dialog.show()
                        firebaseAnalytics.logEvent("look_look", actionLabelBundle("ClickToLike", "LooksFeedPage"))
                    }
                }
            }
            R.id.tv_share -> {
                if (bagItem.itemType == 0) {
                    val lookBeanVo = bagItem as LookBeanVo
                    val shareData = ShareData()
                    shareData.setTitle(ShareHelper.lookShareTitle(lookBeanVo.userName))
                    shareData.setDescription(lookBeanVo.lookBean.description)
                    shareData.setUrl(ShareHelper.lookShareUrl(lookBeanVo.userName, lookBeanVo.umid))
                    // The shared image is the look's first photo, so the look needs at least one
                    // photo.
                    shareData.setImageUrl(lookBeanVo.photos[0].photoUrl)
                    // The carousel is found two parents above the tapped view, which assumes that
                    // nesting in the row layout. Its curItem is handed to the share listener
                    // together with the share data.
                    val lookCircleView = (view.parent.parent as ViewGroup).findViewById<LookCircleView>(R.id.lpv_looks)
                    shareDialog.setShareListener(ShareItemClickListener(activity, shareData, lookCircleView.curItem))
                    shareDialog.show()
                    firebaseAnalytics.logEvent("look_look", actionLabelBundle("ClickToShare", "LooksFeedPage"))
                }
            }
            // Only collections respond here; the JSON of the whole CollectionBean is passed to
            // CollectionActivity.
            R.id.tv_username, R.id.tv_coll_name -> {
                if (bagItem.itemType == 1) {
                    val intent = Intent(mContext, CollectionActivity::class.java)
                    intent.putExtra("com.zenmetix.android.extra.COLLECTION", Gson().toJson(bagItem as CollectionBean))
                    startActivity(intent)
                }
            }
            R.id.tv_follow_i -> {
                if (!ZenmeTixApp.getInstance().isUserLogged) {
                    startActivity(Intent(mContext, SignInActivity::class.java))
                } else {
                    // Looks and collections keep the follow flag and the owner id in differently
                    // named fields, so both are read according to itemType.
                    val isFollowing = if (bagItem.itemType == 0) {
                        (bagItem as LookBeanVo).isFollowing
                    } else {
                        (bagItem as CollectionBean).following
                    }
                    val uid = if (bagItem.itemType == 0) {
                        (bagItem as LookBeanVo).uid
                    } else {
                        (bagItem as CollectionBean).userid
                    }
                    // Following works like privacy: flip the flag, redraw with payload "5" for
                    // follow or "4" for unfollow, then send the request. The uid is turned into a
                    // string by concatenation.
                    if (!isFollowing) {
                        if (bagItem.itemType == 0) {
                            (bagItem as LookBeanVo).isFollowing = true
                        } else {
                            (bagItem as CollectionBean).following = true
                        }
                        adapter.notifyItemChanged(position + 1, "5")
                        UserApi.followUser("" + uid, "follow", ResponseCallback(null))
                    } else {
                        if (bagItem.itemType == 0) {
                            (bagItem as LookBeanVo).isFollowing = false
                        } else {
                            (bagItem as CollectionBean).following = false
                        }
                        adapter.notifyItemChanged(position + 1, "4")
                        UserApi.followUser("" + uid, "unfollow", ResponseCallback(null))
                    }
                }
            }
            R.id.tv_username_i -> {
                val name = if (bagItem.itemType == 0) {
                    (bagItem as LookBeanVo).userName
                } else {
                    (bagItem as CollectionBean).lsuname
                }
                // The name must be non-null or !! throws.
                openUser(name!!)
            }
        }
    }

    /**
     * A long press on a collection returns false, so the event is not consumed. For a look, a
     * fresh staff sheet is built each time, and its option set depends on whether the look is
     * already an editor pick.
     */
    private val itemLongClickListener = OnItemChildLongClickListener { adapter, view, position ->
        val bagItem = userMedias[position]
        if (bagItem.itemType != 0) return@OnItemChildLongClickListener false
        val lookBeanVo = bagItem as LookBeanVo
        staffOptionBean = if (lookBeanVo.isEditorPick) {
            SheetOptionBean(3844)
        } else {
            SheetOptionBean(3843)
        }
        staffOptionBean.data = bagItem
        staffActionsSheetOption = MoreActionsSheet(mContext, staffOptionBean)
        staffActionsSheetOption.setOptionListener(staffActionsListener)
        staffActionsSheetOption.show()
        true
    }

    /**
     * The chosen option is identified by comparing its text with string resources, so the sheet's
     * option texts must match those resources exactly.
     */
    private val moreActionsListener = object : MoreActionsSheet.OptionSheetListener {
        override fun onOptionSelected(option: SheetOptionBean.OptionBean) {
            val data = moreActionsOptionBean.data
            // The look is found by equality through indexOf and not by a stored position, because
            // the list may have changed since the sheet opened.
            val position = userMedias.indexOf(data)
            if (option.txt == resources.getString(R.string.any_collection_item_edit_look)) {
                presenter.loadLookForEditor(data.umid)
            } else if (option.txt == resources.getString(R.string.any_you_share_item_delete_look)) {
                // Delete removes the item locally at once, without waiting for the server
                // response.
                UserApi.deleteLook(data.umid, ResponseCallback())
                userMedias.removeAt(position)
                adapter.notifyDataSetChanged()
            }
        }

        override fun onDismiss() {}
    }

    /**
     * Like the more-actions sheet, options are matched by their text. Every branch reports the
     * action through presenter.trackEvent before changing the list locally.
     */
    private val staffActionsListener = object : MoreActionsSheet.OptionSheetListener {
        override fun onOptionSelected(option: SheetOptionBean.OptionBean) {
            val data = staffOptionBean.data
            val position = userMedias.indexOf(data)
            when {
                // Pick flags the look, redraws it, then moves it to the front of the list. For
                // example, data index 4 is adapter position 5 and moves to adapter position 1,
                // just under the header, and scrolling to 0 brings the header into view.
                option.txt == resources.getString(R.string.pick_look_text) -> {
                    presenter.trackEvent(data.umid, "pick")
                    data.isEditorPick = true
                    adapter.notifyItemChanged(position + 1)
                    userMedias.removeAt(position)
                    userMedias.add(0, data)
                    adapter.notifyItemMoved(position + 1, 1)
                    recyclerView.scrollToPosition(0)
                }
                option.txt == resources.getString(R.string.unpick_look_text) -> {
                    presenter.trackEvent(data.umid, "unpick")
                    data.isEditorPick = false
                    adapter.notifyItemChanged(position + 1)
                }
                // Hide and remove behave the same here: both report their action and take the row
                // out locally.
                option.txt == resources.getString(R.string.hide_look_text) -> {
                    presenter.trackEvent(data.umid, "hide")
                    userMedias.removeAt(position)
                    adapter.notifyItemRemoved(position + 1)
                }
                option.txt == resources.getString(R.string.remove_look_text) -> {
                    presenter.trackEvent(data.umid, "rm")
                    userMedias.removeAt(position)
                    adapter.notifyItemRemoved(position + 1)
                }
                // Bump moves the look to the top like pick, but leaves its editor-pick flag
                // unchanged.
                option.txt == resources.getString(R.string.bump_look_text) -> {
                    presenter.trackEvent(data.umid, "top")
                    userMedias.removeAt(position)
                    userMedias.add(0, data)
                    recyclerView.scrollToPosition(0)
                    adapter.notifyItemMoved(position + 1, 1)
                }
            }
        }

        override fun onDismiss() {}
    }

    /**
     * Header data and the feed page are requested together. The spinner is hidden only when the
     * feed page arrives, in onItemsLoaded.
     */
    private fun loadMedias() {
        loadingProgress.visibility = View.VISIBLE
        presenter.loadHometab(currentUser!!.username)
        presenter.loadClosetItems(loadedCount, null, lastStartCondition, "4", uid = currentUser!!.uid)
    }

    /**
     * With loadedCount at 0 the response is a first page: the old list is cleared, the refresh and
     * spinner stop, and the empty view follows whether any items came back.
     */
    override fun onItemsLoaded(items: List<BagItem>, startCondition: String) {
        if (loadedCount == 0) {
            userMedias.clear()
            refreshLayout.finishRefresh()
            loadingProgress.visibility = View.GONE
            if (items.isNotEmpty()) {
                hideEmptyView()
            } else {
                showEmptyState()
            }
        }
        // An empty page ends paging; loadMoreEnd(true) also hides the load-more footer.
        if (items.isEmpty()) {
            adapter.loadMoreModule.loadMoreEnd(true)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        userMedias.addAll(items)
        // The next offset is the total count held. For example, 20 items, then 20 more, gives 40
        // for the third request.
        loadedCount = userMedias.size
        lastStartCondition = startCondition
        adapter.notifyDataSetChanged()
        // Sends the first feed row the same "1" payload that the scroll listener sends once the
        // list is idle.
        adapter.notifyItemChanged(1, "1")
    }

    /**
     * Answers loadLookForEditor from the edit-look option by opening the tag editor with the look
     * serialised to JSON.
     */
    override fun onEditorLoaded(editorVo: LookEditorVo) {
        val intent = Intent(activity, LookPhotoAddTagActivity::class.java)
        intent.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", Gson().toJson(editorVo))
        startActivity(intent)
    }

    /**
     * Runs with the response to loadHometab. Known level names each set a three-stop gradient on
     * the card, and any other name clears the colours.
     */
    override fun onHomeTabLoaded(closetHome: ClosetHome?) {
        val level = closetHome?.level
        if (level != null) {
            headerView.visibility = View.VISIBLE
            // Set loyalty card color
            val layerDrawable = layoutLoyaltyBg
            when (level.level) {
                "Silver" -> layerDrawable.colors = intArrayOf(
                    Color.parseColor("#BEC0C2"), Color.parseColor("#D9DEDEDE"), Color.parseColor("#BEC0C2")
                )
                "Gold" -> layerDrawable.colors = intArrayOf(
                    Color.parseColor("#A2790D"), Color.parseColor("#B8BB9B49"), Color.parseColor("#A2790D")
                )
                "Platinum" -> layerDrawable.colors = intArrayOf(
                    Color.parseColor("#70706F"), Color.parseColor("#DB919191"), Color.parseColor("#70706F")
                )
                "Bronze" -> layerDrawable.colors = intArrayOf(
                    Color.parseColor("#6A3805"), Color.parseColor("#8C6A3805"), Color.parseColor("#6A3805")
                )
                else -> layerDrawable.colors = intArrayOf()
            }
            // Both values are converted to Double so the division isn't integer division. The
            // result is rounded down to two places: 137 earned of a 500 goal gives 0.274, then
            // 0.27, and 27 is shown. A zero goal shows 0.
            val ratio = if (level.points_goal.toDouble() == 0.0) 0f else BigDecimal(level.points_earned.toDouble() / level.points_goal.toDouble())
                .setScale(2, BigDecimal.ROUND_DOWN).toFloat()
            // Progress expects 0 to 100 and is cut down to a whole number: a ratio of 0.27 gives
            // 27.
            progressView.progress = (ratio * 100).toInt()
            tvPercent.text = "${(ratio * 100).toInt()}%"
            tvTowardsLevel.text = mContext.resources.getString(R.string.all_towards_level, level.next_level)
            tvLevelTitle.text = mContext.resources.getString(R.string.popup_my_level_title, level.level)
            tvLevel.text = level.points_earned.toString() + " Pts"

            // closetHome cannot be null here, because level was read from it. Only the first
            // action is shown, and an empty list leaves the previous texts in place.
            val levelActions = closetHome!!.level_actions
            if (levelActions.isNotEmpty()) {
                tvActionTitle.text = levelActions[0].title
                tvAction.text = levelActions[0].cta
            }
        } else {
            // Without level data the whole loyalty header is hidden in the feed.
            headerView.visibility = View.GONE
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is cached. It is inflated even
     * just to hide it, so that later calls have a view to show.
     */
    private fun hideEmptyView() {
        if (emptyView == null) {
            emptyView = stubView.inflate()
            initEmptyView()
        }
        emptyView?.visibility = View.GONE
    }

    /**
     * Fills the empty state with the no-looks image and text. Its link opens LooksFragmentActivity
     * so the user can add a look.
     */
    private fun initEmptyView() {
        emptyView?.findViewById<ImageView>(R.id.ivEmptyBag)?.setImageResource(R.drawable.empty_collection)
        emptyView?.findViewById<TextView>(R.id.tvEmptyTitle)?.text =
            mContext.resources.getString(R.string.no_looks_yet)
        emptyView?.findViewById<TextView>(R.id.tvEmptyLinkToAddItem)?.let { textView ->
            textView.text = mContext.resources.getString(R.string.add_a_look)
            textView.onClick {
                LooksFragmentActivity.start(mContext)
            }
        }
    }

    /**
     * Uses the same lazy inflation as hideEmptyView, so whichever of the two runs first builds the
     * empty view.
     */
    private fun showEmptyState() {
        if (emptyView == null) {
            emptyView = stubView.inflate()
            initEmptyView()
        }
        emptyView?.visibility = View.VISIBLE
    }

    /**
     * Passes only the inner lookBean as JSON, not the whole view object, then logs the event.
     */
    private fun openComments(lookBeanVo: LookBeanVo) {
        val intent = Intent(context, MessagesActivity::class.java)
        intent.putExtra("com.zenmetix.android.extra.LOOK_BEAN", Gson().toJson(lookBeanVo.lookBean))
        startActivity(intent)
        firebaseAnalytics.logEvent("look_look", actionLabelBundle("OpenComment", "LooksFeedPage"))
    }

    private fun openUser(username: String) {
        UserAccountActivity.startForUser(mContext, username)
        firebaseAnalytics.logEvent("look_look", actionLabelBundle("OpenUser", "LooksFeedPage"))
    }

    /**
     * Callback that ignores both success and error; the collection privacy request uses it so that
     * no result changes the UI.
     */
    class NoOpCallback : ApiCallback<Any> {
        override fun onSuccess(data: Any?) {}
        override fun onError(errorCode: Int, message: String) {}
    }

    /**
     * Companion factory for creating the fragment with user data argument.
     */
    companion object {
        /**
         * Stores the user as JSON under the same key parseArguments reads. With a null user, Gson
         * writes the text "null", which parses back to null.
         */
        fun newInstance(userBean: UserBean?): UserLooksFragment2 {
            val fragment = UserLooksFragment2()
            val args = Bundle()
            args.putString("com.zenmetix.android.extra.USER_BEAN", Gson().toJson(userBean))
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Image requests resume only when the list is idle (0) and pause while dragging (1) or
     * settling (2).
     */
    class GlideScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                0 -> Glide.with(recyclerView).resumeRequests()
                1 -> Glide.with(recyclerView).pauseRequests()
                2 -> Glide.with(recyclerView).pauseRequests()
            }
        }
    }
}
