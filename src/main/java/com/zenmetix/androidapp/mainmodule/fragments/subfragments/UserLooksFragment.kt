/*
 * Shows one user's looks as a paged vertical feed, switchable between published ("p"), draft ("d")
 * and scheduled ("s") lists and narrowed by designer or search-term filters. refreshLooks and
 * loadMore ask LooksPresenter for looks starting at loadedCount. The presenter answers through
 * showLooks, which replaces the list when loadedCount is 0, appends otherwise, and then sets
 * loadedCount to the list size. The shared looks list backs LookFeedAdapter, and row taps, long
 * presses, action sheets and a broadcast receiver all edit that list in place before notifying the
 * adapter. onCreateView binds views, registers the receiver, reads arguments, builds the UI and
 * loads, in that order, and onDestroy unregisters the receiver.
 */
package com.zenmetix.androidapp.mainmodule.fragments.subfragments

import unnamed.ImagePickerBaseActivity
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ResourceUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.alltools.utils.FetchVisibleItemsListener
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity
import com.zenmetix.androidapp.mainmodule.activities.CommonSearchActivity
import com.zenmetix.androidapp.mainmodule.activities.LookPhotoAddTagActivity
import com.zenmetix.androidapp.mainmodule.activities.MessagesActivity
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
import com.zenmetix.androidapp.service.LogAgentService
import com.zenmetix.androidapp.view.LookCircleView
import com.zenmetix.androidapp.view.LookPostProgressView
import com.zenmetix.androidapp.vo.LookEditorVo
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import unnamed.ColorUtils as AppColors
import unnamed.AppPrefs
import unnamed.BagItem
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import unnamed.BaseItemAdapter
import unnamed.CollectionSelectDialog
import unnamed.ContextLocaleUtil
import unnamed.CouponDataListener
import unnamed.Logger as DebugLog
import unnamed.IUserAccountFragmentListener
import com.chad.library.adapter.base.listener.OnItemChildLongClickListener
import unnamed.LookFeedAdapter
import unnamed.LooksPresenter
import unnamed.MediaType
import unnamed.MoreActionsSheet
import unnamed.PromptDialog
import com.scwang.smartrefresh.layout.api.RefreshLayout
import unnamed.ResponseCallback
import unnamed.SelectedFilterAdapter
import unnamed.ShareData
import unnamed.ShareDialog2
import unnamed.ShareHelper
import unnamed.ShareItemClickListener
import unnamed.StringNullSafety
import unnamed.TrackingParams
import unnamed.UserApi
import unnamed.actionLabelBundle

/**
 * Extends the image-picker base so that onPicked receives chosen photo paths, and implements
 * LooksView2 so the presenter can call back with loaded looks; several of those callbacks are left
 * empty here.
 */
class UserLooksFragment : ImagePickerBaseActivity(), LooksPresenter.LooksView2 {
    private lateinit var emptyView: LinearLayout
    private lateinit var parentView: View
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var rcvLooks: RecyclerView
    private lateinit var rvSelectedFilter: RecyclerView
    private lateinit var adapter: LookFeedAdapter
    private lateinit var postProgressView: LookPostProgressView
    private lateinit var selfActionsView: LinearLayout
    private lateinit var btnLooks: TextView
    private lateinit var btnDrafts: TextView
    private lateinit var btnScheduled: TextView
    private lateinit var btnShareLook: TextView
    private lateinit var btnSearch: ImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var moreActionsSheetOption: MoreActionsSheet
    private lateinit var staffActionsSheetOption: MoreActionsSheet
    private lateinit var staffOptionBean: SheetOptionBean<LookBeanVo>
    private lateinit var shareDialog: ShareDialog2
    /**
     * Set only when the NEED_SET_LISTENER argument is true, which create() sets and
     * createPublished() does not; it is used only on pull-to-refresh to reload the user's info.
     */
    private var userListener: IUserAccountFragmentListener? = null
    /**
     * Parsed from the arguments; while it is null, refreshLooks returns early and nothing loads.
     */
    private var user: UserBean? = null
    /**
     * Offset sent to the presenter; 0 marks a fresh load that showLooks treats as a replacement,
     * and after each page it equals looks.size.
     */
    private var loadedCount = 0
    /**
     * Texts of the filter chips; each entry was also appended to filter.designers or
     * filter.searchTerm, and removing a chip takes it out of both places.
     */
    private val selectedFilters: MutableList<String> = ArrayList()
    /**
     * Accumulated filter sent with every load; its designers and searchTerm fields hold ';'-joined
     * values.
     */
    private val filter = FilterBean()
    /**
     * Registered in onCreateView for an action equal to the package name and unregistered in
     * onDestroy; one intent may carry any of the three extras, and each is handled independently.
     */
    private val postReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_PROGRESS")) {
                postProgressView.updateFromIntent(intent)
                val progress = intent.getFloatExtra("com.zenmetix.android.extra.POST_LOOK_PROGRESS", 0f)
                // Only a progress of exactly 1 reloads the list; a value such as 0.5 just updates
                // the progress view.
                if (progress == 1f) {
                    refreshLooks()
                }
            }
            if (intent.hasExtra("com.zenmetix.android.extra.LOOK_BEAN")) {
                val s = intent.getStringExtra("com.zenmetix.android.extra.LOOK_BEAN")
                // The look is rebuilt from JSON, so finding it depends on how LookBeanVo defines
                // equality; when nothing matches, indexOf gives -1 and the list is left alone.
                val lookBeanVo = Gson().fromJson(s, LookBeanVo::class.java)
                val index = looks.indexOf(lookBeanVo)
                if (index >= 0) {
                    looks.removeAt(index)
                    adapter.notifyDataSetChanged()
                }
            }
            if (intent.hasExtra("com.zenmetix.android.extra.LOOK_CONFIRM_POST") && user != null) {
                // Finishes the host activity only when the account shown here is the logged-in
                // user's own.
                if (user!!.uid == ZenmeTixApp.getInstance().loginUser.uid) {
                    requireActivity().finish()
                }
            }
        }
    }
    private val clickListener =
        View.OnClickListener { v: View -> onButtonClick(v) }
    private val itemClickListener =
        CouponDataListener { adapter: BaseItemAdapter<*, *>, v: View, position: Int ->
            onItemChildClick(
                adapter, v, position
            )
        }
    private val itemLongClickListener =
        OnItemChildLongClickListener { adapter: BaseItemAdapter<*, *>, v: View, position: Int ->
            onItemLongClick(
                adapter, v, position
            )
        }
    /**
     * Acts on moreActionsOption.data, which onItemChildClick sets just before showing the sheet.
     * An option is chosen by comparing its text with the localized delete and hide strings, and
     * any other option does nothing. Both actions remove the row right away, without waiting for
     * the API response.
     */
    private val moreActionsCallback: MoreActionsSheet.OptionSheetListener =
        object : MoreActionsSheet.OptionSheetListener {
            override fun onCancel() {}
            override fun onOptionSelected(optionBean: SheetOptionBean.OptionBean) {
                val lookBeanVo = moreActionsOption.data
                val index = looks.indexOf(lookBeanVo)
                if (optionBean.txt == resources.getString(R.string.txt_look_sheet_action_delete)) {
                    UserApi.deleteLook(lookBeanVo.umid, ResponseCallback())
                    looks.removeAt(index)
                    adapter.notifyDataSetChanged()
                } else if (optionBean.txt == resources.getString(R.string.txt_look_sheet_action_hide)) {
                    UserApi.hideLook(lookBeanVo.umid, ResponseCallback())
                    looks.removeAt(index)
                    adapter.notifyDataSetChanged()
                }
            }
        }
    /**
     * Acts on staffOptionBean.data, which onItemLongClick rebuilds on each long press. Pick and
     * sort-top move the look to the head of the list. Unpick only clears the flag. Hide and remove
     * drop the row, and each action sends its own keyword to the presenter.
     */
    private val staffActionsCallback: MoreActionsSheet.OptionSheetListener =
        object : MoreActionsSheet.OptionSheetListener {
            override fun onCancel() {}
            override fun onOptionSelected(optionBean: SheetOptionBean.OptionBean) {
                val lookBeanVo = staffOptionBean.data
                val index = looks.indexOf(lookBeanVo)
                if (optionBean.txt == resources.getString(R.string.txt_look_sheet_action_staff_pick_pick_for_you)) {
                    presenter.setEditorAction(lookBeanVo.umid, "pick")
                    lookBeanVo.isEditorPick = true
                    // The changed-row notice uses the old index before the move; for index 4, the
                    // look goes to 0 and rows 0–3 shift down to 1–4.
                    adapter.notifyItemChanged(index)
                    looks.removeAt(index)
                    looks.add(0, lookBeanVo)
                    adapter.notifyItemMoved(index, 0)
                    rcvLooks.scrollToPosition(0)
                } else if (optionBean.txt == resources.getString(R.string.txt_look_sheet_action_staff_pick_unpick_from_you)) {
                    presenter.setEditorAction(lookBeanVo.umid, "unpick")
                    lookBeanVo.isEditorPick = false
                    adapter.notifyItemChanged(index)
                } else if (optionBean.txt == resources.getString(R.string.txt_look_sheet_action_staff_pick_hide)) {
                    presenter.setEditorAction(lookBeanVo.umid, "hide")
                    looks.removeAt(index)
                    adapter.notifyItemRemoved(index)
                } else if (optionBean.txt == resources.getString(R.string.txt_look_sheet_action_staff_pick_remove)) {
                    presenter.setEditorAction(lookBeanVo.umid, "rm")
                    looks.removeAt(index)
                    adapter.notifyItemRemoved(index)
                } else if (optionBean.txt == resources.getString(R.string.txt_look_sheet_action_staff_pick_sort_top)) {
                    presenter.setEditorAction(lookBeanVo.umid, "top")
                    looks.removeAt(index)
                    looks.add(0, lookBeanVo)
                    rcvLooks.scrollToPosition(0)
                    adapter.notifyItemMoved(index, 0)
                }
            }
        }
    /**
     * Built with this screen as its view, so its results come back through showLooks and the other
     * LooksView2 callbacks.
     */
    private val presenter = LooksPresenter(this)
    /**
     * The same list object is handed to LookFeedAdapter in initViews, and every change made here
     * is followed by an adapter notify call.
     */
    private val looks: MutableList<LookBeanVo> = ArrayList()
    /**
     * Holds the look whose own-actions sheet is open; the sheet is built once in initViews and
     * reused, with only its data replaced per tap.
     */
    private val moreActionsOption = SheetOptionBean<LookBeanVo>(3842)
    private var showProgress = false
    /**
     * Starts as "p", can be set to "p" or "d" by arguments, and is switched among "p", "d" and "s"
     * by the tab buttons.
     */
    private var publishedType = "p"
    /**
     * Resetting loadedCount before the null check makes the next showLooks replace rather than
     * append. Clearing impressionIds lets impressions be logged again for the reloaded rows. The
     * progress bar shown here is hidden by showLooks when the first page arrives.
     */
    private fun refreshLooks() {
        loadedCount = 0
        if (user == null) {
            return
        }
        impressionIds = ""
        progressBar.visibility = View.VISIBLE
        presenter.loadUserLooks(loadedCount, user!!.uid, publishedType, filter)
    }

    private fun showList() {
        emptyView.visibility = View.GONE
        rcvLooks.visibility = View.VISIBLE
    }

    /**
     * Each tab sets publishedType before updateTabs, because updateTabs styles the buttons from
     * that value, and then reloads from offset 0.
     */
    private fun onButtonClick(v: View) {
        if (v.id == R.id.btn_looks) {
            publishedType = "p"
            updateTabs()
            refreshLooks()
        } else if (v.id == R.id.btn_drafts) {
            publishedType = "d"
            updateTabs()
            refreshLooks()
        } else if (v.id == R.id.btn_schedule) {
            publishedType = "s"
            updateTabs()
            refreshLooks()
        } else if (v.id == R.id.btn_share_look) {
            // A logged-in user either resumes the saved draft JSON in the tag editor or, if none
            // is stored, goes through the picker, whose result arrives in onPicked. The analytics
            // event is logged in both cases, while logged-out users are sent to sign-in.
            if (ZenmeTixApp.getInstance().loginUser != null) {
                val lookEditorJsonStr =
                    AppPrefs.getInstance().getString("LOOK_DRAFT_BOX")
                if (lookEditorJsonStr.isEmpty()) {
                    requestPermissionsAndPick(9)
                } else {
                    val intentAdd = Intent(mContext, LookPhotoAddTagActivity::class.java)
                    intentAdd.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", lookEditorJsonStr)
                    startActivity(intentAdd)
                }
                firebaseAnalytics.logEvent(
                    "look_look",
                    actionLabelBundle("ClickToPost", "MeLooksPage")
                )
            } else {
                startActivity(Intent(mContext, SignInActivity::class.java))
            }
        } else if (v.id == R.id.btn_search) {
            // Request code 3335 is matched in onActivityResult, which reads the chosen filter from
            // the result.
            startActivityForResult(
                Intent(mContext, CommonSearchActivity::class.java)
                    .putExtra("com.zenmetix.android.extra.SEARCH_INTENT", "CLOSETPOST"), 3335
            )
        }
    }

    /**
     * Dispatches on the tapped child view's id; position indexes looks directly, and taps that
     * change state require a logged-in user.
     */
    private fun onItemChildClick(adapter: BaseItemAdapter<*, *>, v: View, position: Int) {
        val lookBeanVo = looks[position]
        when (v.id) {
            // Stores the look in moreActionsOption before showing the sheet, so that
            // moreActionsCallback knows which look to act on.
            R.id.img_look_user_close -> if (ZenmeTixApp.getInstance().isUserLogged) {
                moreActionsOption.data = lookBeanVo
                moreActionsSheetOption.show()
            } else {
                startActivity(Intent(mContext, SignInActivity::class.java))
            }
            R.id.img_looks_state_share -> if (ZenmeTixApp.getInstance().isUserLogged) {
                // Toggles privacy between "p" and "m" with a partial-payload rebind, then sends
                // the new value; for example, "p" becomes "m" and the row is notified with payload
                // "6".
                if (lookBeanVo.privacy == "p") {
                    lookBeanVo.privacy = "m"
                    adapter.notifyItemChanged(position, "6")
                } else {
                    lookBeanVo.privacy = "p"
                    adapter.notifyItemChanged(position, "7")
                }
                presenter.setPrivacy(lookBeanVo.umid, lookBeanVo.privacy)
            } else {
                startActivity(Intent(mContext, SignInActivity::class.java))
            }
            // The holder's tag carries the text of the tapped span. An "@" mention opens that
            // user's account with the "@" removed, so "@abc" opens "abc". A tap with no tag opens
            // the comments.
            R.id.android_layout_look_paragraph_holder -> {
                if (v.tag != null) {
                    val tag = v.tag.toString()
                    if (tag.startsWith("#")) {
                        TODO()
                    } else if (tag.startsWith("@")) {
                        val userName = tag.substring(1)
                        extracted(userName)
                    } else {
                        // If the tag starts with the localized "more" text, the look's
                        // messageLessSpanBuilder is cleared and the whole list is rebound.
                        val expandString = ContextLocaleUtil.setLocale(ZenmeTixApp.getInstance()).getString(
                            R.string.looks_message_more
                        )
                        if (tag.startsWith(expandString)) {
                            looks[position].messageLessSpanBuilder = null
                            adapter.notifyDataSetChanged()
                            return
                        }
                        // The comment label is rebuilt from the current commentCount, so the tag
                        // matches only when it was formatted from the same count; any other tag
                        // falls through to the user lookup below.
                        val commentString = ContextLocaleUtil.setLocale(ZenmeTixApp.getInstance()).getString(
                            R.string.txt_look_comment_txt, "" + lookBeanVo.commentCount
                        )
                        if (tag.startsWith(commentString)) {
                            openComments(lookBeanVo)
                            return
                        }
                        extracted(tag)
                    }
                } else {
                    openComments(lookBeanVo)
                }
            }
            // Marks the look as liked at once, then opens the collection dialog, whose listener
            // resets isLiked to the final selection. The UMediaBean requires lookBean.umid to
            // parse as an Int.
            R.id.txt_look_like -> {
                if (ZenmeTixApp.getInstance().isUserLogged) {
                    lookBeanVo.isLiked = true
                    adapter.notifyItemChanged(position)
                    val mediaBean = ItemListBean.UMediaBean(
                        lookBeanVo.lookBean.umid.toIntOrNull()!!,
                        lookBeanVo.lookBean.imageUrl,
                        lookBeanVo.lookBean.title,
                        lookBeanVo.userName,
                        lookBeanVo.lookBean.imageUrl,
                        lookBeanVo.lookBean.liked
                    )
                    val dialog = CollectionSelectDialog(
                        requireContext(),
                        mediaBean,
                        true,
                        false,
                        MediaType.UMEDIA,
                        firebaseAnalytics
                    )
                    // Only the first flag, whether the item is selected, is used; the second one
                    // is ignored.
                    dialog.setOnLikeChangedListener { isSelected: Boolean, _: Boolean ->
                        lookBeanVo.isLiked = isSelected
                        adapter.notifyItemChanged(position)
                    }
                    dialog.show()
                    firebaseAnalytics.logEvent(
                        "look_look",
                        actionLabelBundle("ClickToLike", "LooksFeedPage")
                    )
                } else {
                    startActivity(Intent(mContext, SignInActivity::class.java))
                }
            }
            R.id.img_look_share -> {
                // Sharing goes ahead only when lookBean.privacy is "p", and it uses the first
                // photo as the share image, so photos must not be empty. Other looks get a prompt
                // instead.
                if (lookBeanVo.lookBean.privacy == "p") {
                    val data = ShareData()
                    data.setTitle(ShareHelper.lookShareTitle(lookBeanVo.userName))
                    data.setDescription(lookBeanVo.lookBean.description)
                    data.setUrl(ShareHelper.lookShareUrl(lookBeanVo.userName, lookBeanVo.umid))
                    data.setImageUrl(lookBeanVo.photos[0].photoUrl)
                    // Climbs two parents from the tapped view to find the row's LookCircleView,
                    // whose curItem is passed to the share listener.
                    val contentView_ =
                        (v.parent.parent as ViewGroup).findViewById<View>(R.id.lpv_looks)
                    shareDialog.setShareListener(
                        ShareItemClickListener(
                            activity, data, (contentView_ as LookCircleView).curItem
                        )
                    )
                    shareDialog.show()
                } else {
                    val alertView = PromptDialog(mContext, "", resources.getString(R.string.msg_unshare))
                    alertView.setOnConfirmListener { alert: View -> dismissAlert(alertView, alert) }
                    alertView.show()
                }
                // This event is logged whether or not the share dialog opened.
                firebaseAnalytics.logEvent(
                    "look_look",
                    actionLabelBundle("ClickToShare", "LooksFeedPage")
                )
            }
            // Flips isFollowing at once and rebinds with a payload ("5" when following, "4" when
            // unfollowing), then sends the matching follow or unfollow call with the uid as a
            // string.
            R.id.txt_look_button_follow -> {
                if (ZenmeTixApp.getInstance().isUserLogged) {
                    if (!lookBeanVo.isFollowing) {
                        lookBeanVo.isFollowing = true
                        adapter.notifyItemChanged(position, "5")
                        UserApi.followUser("" + lookBeanVo.uid, "follow", ResponseCallback(null))
                    } else {
                        lookBeanVo.isFollowing = false
                        adapter.notifyItemChanged(position, "4")
                        UserApi.followUser("" + lookBeanVo.uid, "unfollow", ResponseCallback(null))
                    }
                } else {
                    startActivity(Intent(mContext, SignInActivity::class.java))
                }
            }
            else -> {}
        }
    }

    /**
     * Closes the prompt; the clicked view is not used.
     */
    private fun dismissAlert(alertView: PromptDialog, alert: View) {
        alertView.dismiss()
    }

    /**
     * Long clicks are registered only on the staff-pick icon, and only for a logged-in editor (see
     * initViews). A new sheet is built each time, with its option set chosen by isEditorPick.
     * Returning true consumes the long press.
     */
    private fun onItemLongClick(
        adapter: BaseItemAdapter<*, *>,
        view: View,
        position: Int
    ): Boolean {
        val lookBeanVo = looks[position]
        staffOptionBean =
            if (lookBeanVo.isEditorPick) SheetOptionBean(3844) else SheetOptionBean(
                3843
            )
        staffOptionBean.data = lookBeanVo
        staffActionsSheetOption = MoreActionsSheet(mContext, staffOptionBean)
        staffActionsSheetOption.setListener(staffActionsCallback)
        staffActionsSheetOption.show()
        return true
    }

    /**
     * Passes the look's inner lookBean, not the wrapper, as JSON to the messages screen, then logs
     * the open.
     */
    private fun openComments(lookBeanVo: LookBeanVo) {
        val intentMsg =
            Intent(context, MessagesActivity::class.java)
        intentMsg.putExtra("com.zenmetix.android.extra.LOOK_BEAN", Gson().toJson(lookBeanVo.lookBean))
        startActivity(intentMsg)
        firebaseAnalytics.logEvent(
            "look_look",
            actionLabelBundle("OpenComment", "LooksFeedPage")
        )
    }

    /**
     * Opens the account screen for the given name after passing it through notNull.
     */
    private fun extracted(span: String) {
        UserAccountActivity.start(mContext, StringNullSafety.notNull(span))
    }

    // init data
    private fun readArguments() {
        // create() serializes a null user as the JSON "null", which Gson reads back as null; a
        // missing or empty string leaves user null as well.
        val userJson = requireArguments().getString("com.zenmetix.android.extra.USER_BEAN")
        if (userJson != null && userJson.isNotEmpty()) {
            user = Gson().fromJson(userJson, UserBean::class.java)
        }
        if (requireArguments().getBoolean("com.zenmetix.android.extra.NEED_SET_LISTENER", false)) {
            // Requires the hosting context to implement IUserAccountFragmentListener whenever the
            // flag is set.
            userListener = mContext as IUserAccountFragmentListener
        }
        if (requireArguments().containsKey("com.zenmetix.android.extra.MY_LOOKS_IS_SHOW_PROGRESS")) {
            showProgress =
                requireArguments().getBoolean("com.zenmetix.android.extra.MY_LOOKS_IS_SHOW_PROGRESS", false)
        }
        if (requireArguments().containsKey("com.zenmetix.android.extra.POST_PUBLISHED_TYPE")) {
            // createPublished stores a flag: published looks ("p"), else drafts ("d").
            publishedType = if (requireArguments()
                .getBoolean("com.zenmetix.android.extra.POST_PUBLISHED_TYPE", true)) "p" else "d"
        }
    }

    /**
     * Must run after readArguments, because the self-actions row is shown only when the logged-in
     * uid equals user's uid. emptyView must already be bound, as it is in onCreateView.
     */
    private fun initViews() {
        refreshLayout = parentView.findViewById(R.id.refreshLayout)
        postProgressView = parentView.findViewById(R.id.lpp_progress_view)
        selfActionsView = parentView.findViewById(R.id.ll_self_actions)
        btnLooks = parentView.findViewById(R.id.btn_looks)
        btnLooks.setOnClickListener(clickListener)
        btnScheduled = parentView.findViewById(R.id.btn_schedule)
        btnScheduled.setOnClickListener(clickListener)
        btnDrafts = parentView.findViewById(R.id.btn_drafts)
        btnDrafts.setOnClickListener(clickListener)
        btnShareLook = parentView.findViewById(R.id.btn_share_look)
        btnShareLook.setOnClickListener(clickListener)
        btnSearch = parentView.findViewById(R.id.btn_search)
        btnSearch.setOnClickListener(clickListener)
        rvSelectedFilter = parentView.findViewById(R.id.rv_selected_filters)
        // Horizontal chip row backed by selectedFilters; tapping a chip removes that filter and
        // reloads.
        rvSelectedFilter.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        val filterAdapter =
            SelectedFilterAdapter(R.layout.item_search_filter_selected, selectedFilters)
        rvSelectedFilter.adapter = filterAdapter
        filterAdapter.setOnItemClickListener { adapter, view, position ->
            onFilterRemoved(adapter, view, position)
        }
        rcvLooks = parentView.findViewById(R.id.recycle_view)
        adapter = LookFeedAdapter(looks as MutableList<BagItem>)
        // Adds the staff-pick long press only for a logged-in editor, so other users never reach
        // onItemLongClick.
        if (ZenmeTixApp.getInstance().isUserLogged && ZenmeTixApp.getInstance().loginUser.isIseditor) {
            adapter.addChildLongClickViewIds(R.id.img_look_staff_pick)
        }
        adapter.addChildClickViewIds(
            R.id.txt_look_button_follow,
            R.id.img_look_user_close,
            R.id.img_looks_state_share,
            R.id.txt_look_like,
            R.id.img_look_share,
            R.id.android_layout_look_paragraph_holder
        )
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        rcvLooks.layoutManager = layoutManager
        rcvLooks.addOnScrollListener(GlideScrollListener())
        // Positions are read when the scroll state changes. When dragging starts, item 1 (if the
        // first visible item is 0) or the first visible item is notified with payload "0" on the
        // next loop. When scrolling stops, the same target gets payload "1" after 500 ms.
        rcvLooks.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
                val lastCompletelyVisibleItemPosition =
                    layoutManager.findFirstCompletelyVisibleItemPosition()
                DebugLog.log("位置——》" + lastCompletelyVisibleItemPosition)
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    val handler = Handler()
                    handler.post {
                        adapter.notifyItemChanged(
                            if (firstVisibleItemPosition == 0) 1 else firstVisibleItemPosition,
                            "0"
                        )
                    }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    val handler = Handler()
                    handler.postDelayed({
                        adapter.notifyItemChanged(
                            if (firstVisibleItemPosition == 0) 1 else firstVisibleItemPosition,
                            "1"
                        )
                    }, 500)
                }
            }
        })
        // Logs an impression for each look that becomes visible, once per look until the next
        // refresh.
        rcvLooks.addOnScrollListener(logEventScroll)
        // Returns false so the listener handles no flings, and the RecyclerView applies its normal
        // fling.
        rcvLooks.onFlingListener = NoFlingListener()
        adapter.setOnItemChildClickListener(itemClickListener)
        adapter.setOnItemChildLongClickListener(itemLongClickListener)
        // Auto load-more calls loadMore, which continues from loadedCount; showLooks ends or
        // completes each load-more round.
        adapter.loadMoreModule.isAutoLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener { loadMore() }
        rcvLooks.adapter = adapter
        refreshLayout.setOnRefreshListener { it: RefreshLayout -> onRefresh(it) }
        shareDialog = ShareDialog2(mContext, true)
        moreActionsSheetOption = MoreActionsSheet(mContext, moreActionsOption)
        moreActionsSheetOption.setListener(moreActionsCallback)
        // Owner actions (tabs and post button) appear only when the logged-in user is viewing
        // their own looks, and the tabs are styled only then.
        selfActionsView.visibility =
            if (ZenmeTixApp.getInstance().isUserLogged && ZenmeTixApp.getInstance().loginUser.uid == user?.uid) View.VISIBLE else View.GONE
        if (selfActionsView.visibility == View.VISIBLE) {
            updateTabs()
        }
        // When the argument asks for the post-progress view, it gets full width, wrap-content
        // height and zero margins.
        if (showProgress) {
            val params = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            )
            params.setMargins(0, 0, 0, 0)
            postProgressView.layoutParams = params
        }
        val imgEmpty = emptyView.findViewById<ImageView>(R.id.base_empty_img)
        imgEmpty.setImageResource(R.drawable.ic_empty_looks)
        val txtEmpty = emptyView.findViewById<TextView>(R.id.base_empty_txt)
        txtEmpty.text = mContext.resources.getString(R.string.empty_user_look_list, "Posts")
        val carParty = emptyView.findViewById<TextView>(R.id.car_party)
        carParty.visibility = View.GONE
    }

    /**
     * designers is checked before searchTerm, and the check is a substring match. A field equal to
     * the value is cleared. Otherwise the value is removed with removeSemicolonItem, so with
     * designers "A;B", removing "B" passes ("A;B", "B"). The chip is then dropped, the row is
     * hidden when empty, and the looks reload.
     */
    private fun onFilterRemoved(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        val value = selectedFilters[position]
        if (filter.designers.contains(value)) {
            filter.designers =
                if (filter.designers == value) "" else CollectionActivity.removeSemicolonItem(filter.designers, value)
        } else if (filter.searchTerm.contains(value)) {
            filter.searchTerm =
                if (filter.searchTerm == value) "" else CollectionActivity.removeSemicolonItem(
                    filter.searchTerm,
                    value
                )
        }
        selectedFilters.removeAt(position)
        adapter.notifyItemRemoved(position)
        if (selectedFilters.isEmpty()) {
            rvSelectedFilter.visibility = View.GONE
        }
        refreshLooks()
    }

    /**
     * Asks for the page after the looks already loaded; user must be non-null here.
     */
    private fun loadMore() {
        presenter.loadUserLooks(loadedCount, user!!.uid, publishedType, filter)
    }

    /**
     * Reloads the looks and, when a listener was attached through create(), the user info too.
     */
    private fun onRefresh(it: RefreshLayout) {
        refreshLooks()
        if (userListener != null) {
            userListener!!.refreshUserInfo()
        }
    }

    private fun showEmpty() {
        emptyView.visibility = View.VISIBLE
        rcvLooks.visibility = View.GONE
    }

    /**
     * The selected tab gets white text on the red rounded background, and the other two get black
     * text with no background; any other type leaves the buttons unchanged.
     */
    private fun updateTabs() {
        if (publishedType == "p") {
            btnLooks.setTextColor(AppColors.getColor(R.color.whiteColor))
            btnLooks.background = ResourceUtils.getDrawable(R.drawable.bg_red_round_corner)
            btnDrafts.setTextColor(AppColors.getColor(R.color.blackColor))
            btnDrafts.background = null
            btnScheduled.setTextColor(AppColors.getColor(R.color.blackColor))
            btnScheduled.background = null
        } else if (publishedType == "d") {
            btnDrafts.setTextColor(AppColors.getColor(R.color.whiteColor))
            btnDrafts.background = ResourceUtils.getDrawable(R.drawable.bg_red_round_corner)
            btnLooks.setTextColor(AppColors.getColor(R.color.blackColor))
            btnLooks.background = null
            btnScheduled.setTextColor(AppColors.getColor(R.color.blackColor))
            btnScheduled.background = null
        } else if (publishedType == "s") {
            btnDrafts.setTextColor(AppColors.getColor(R.color.blackColor))
            btnDrafts.background = null
            btnLooks.setTextColor(AppColors.getColor(R.color.blackColor))
            btnLooks.background = null
            btnScheduled.setTextColor(AppColors.getColor(R.color.whiteColor))
            btnScheduled.background = ResourceUtils.getDrawable(R.drawable.bg_red_round_corner)
        }
    }

    /**
     * Updates every look by that author, since one user can have several rows, then hands the same
     * list back to the adapter.
     */
    fun updateFollowState(uid: Int, isFollowing: Boolean) {
        for (item in looks) {
            if (item.uid == uid) {
                item.isFollowing = isFollowing
            }
        }
        adapter.setNewData(looks as MutableList<BagItem>)
    }

    /**
     * Presenter callback that opens the tag editor with the given editor state as JSON.
     */
    override fun showLookEditor(look: LookEditorVo) {
        val intentPost = Intent(activity, LookPhotoAddTagActivity::class.java)
        intentPost.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", Gson().toJson(look))
        startActivity(intentPost)
    }

    /**
     * Handles only the search result from request 3335 with RESULT_OK, and reads the FILTER extra,
     * so data must be present. designers wins when both fields are set. Each value is appended
     * with ';', so designers "A" plus "B" gives "A;B" and adds the chip "B". The chip row is then
     * shown and the looks reload.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3335 && resultCode == Activity.RESULT_OK) {
            val gson = Gson()
            val filterBean = gson.fromJson(
                data!!.getStringExtra("com.zenmetix.android.extra.FILTER"),
                FilterBean::class.java
            )
            if (filterBean.designers.isNotEmpty()) {
                selectedFilters.add(filterBean.designers)
                filter.designers =
                    if (filter.designers.isEmpty()) filterBean.designers else filter.designers + ";" + filterBean.designers
            } else if (filterBean.searchTerm.isNotEmpty()) {
                selectedFilters.add(filterBean.searchTerm)
                filter.searchTerm =
                    if (filter.searchTerm.isEmpty()) filterBean.searchTerm else filter.searchTerm + ";" + filterBean.searchTerm
            }
            rvSelectedFilter.visibility = View.VISIBLE
            rvSelectedFilter.adapter!!.notifyDataSetChanged()
            refreshLooks()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent.
        parentView = View.inflate(mContext, R.layout.fragment_user_looks, null)
        // emptyView and progressBar are bound before readArguments and the first refreshLooks,
        // which shows the progress bar.
        emptyView = parentView.findViewById(R.id.emptyView)
        progressBar = parentView.findViewById(R.id.pb_loading)
        // The receiver listens for an action named after the package, is not exported, and stays
        // registered until onDestroy.
        ContextCompat.registerReceiver(
            mContext,
            postReceiver,
            IntentFilter(mContext.packageName),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // Arguments must be read before initViews and the first load, because both depend on user
        // and publishedType.
        readArguments()
        initViews()
        refreshLooks()
        return parentView
    }

    /**
     * Pauses image requests while the list is dragging or settling and resumes them when idle.
     */
    private class GlideScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> Glide.with(recyclerView).resumeRequests()
                RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> Glide.with(
                    recyclerView
                ).pauseRequests()

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mContext.unregisterReceiver(postReceiver)
    }

    /**
     * 加载获取的一条条look
     */
    override fun showLooks(looks: List<LookBeanVo>) {
        // A first page (loadedCount 0) clears the old rows, ends pull-to-refresh, hides the
        // progress bar and picks the list or empty view. Any empty page ends load-more. The page
        // is then appended and loadedCount set to the new size: 20 rows give 20, the next request
        // starts at 20, and an empty page leaves it unchanged.
        if (loadedCount == 0) {
            this.looks.clear()
            refreshLayout.finishRefresh()
            progressBar.visibility = View.GONE
            if (looks.isNotEmpty()) {
                showList()
            } else {
                showEmpty()
            }
        }
        if (looks.isEmpty()) {
            adapter.loadMoreModule.loadMoreEnd(true)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        this.looks.addAll(looks)
        loadedCount = this.looks.size
        adapter.notifyDataSetChanged()
        // After the full rebind, row 0 also gets payload "1", the same payload the scroll listener
        // sends when scrolling stops.
        adapter.notifyItemChanged(0, "1")
    }

    /**
     * Reloads on becoming visible only when nothing is loaded and the user has a positive uid.
     */
    override fun onVisible() {
        super.onVisible()
        if (looks.size == 0 && user != null && user!!.uid > 0) {
            refreshLooks()
        }
    }

    /**
     * Passes the picked photo paths to the tag editor to start a new look.
     */
    override fun onPicked(result: ArrayList<String>) {
        val intentPost =
            Intent(activity, LookPhotoAddTagActivity::class.java)
        intentPost.putStringArrayListExtra(
            "com.zenmetix.android.extra.LOOK_PHOTO_PATHS",
            result
        )
        startActivity(intentPost)
    }

    /**
     * These LooksView2 callbacks are not used by this screen and do nothing.
     */
    override fun showLookDetail(look: LookBeanVo) {
    }

    override fun showSuggestedUsers(users: List<UserBean>) {
    }

    override fun showFeed(userMedias: List<BagItem>, startCondition: String) {
    }

    override fun showBanners(newBanners: List<Banner>) {
    }

    // umids already logged as impressions, each followed by ';'
    private var impressionIds = ""
    /**
     * Skips positions outside adapter.data and then reads looks at that position. The leading ';'
     * makes the check match whole ids: with "12;34;", the check string ";12;34;" contains ";34;",
     * so 34 is skipped, while ";3;" is not found, so 3 is logged and "3;" appended.
     */
    private val logEventScroll: FetchVisibleItemsListener =
        object : FetchVisibleItemsListener(this) {
            override fun onItemVisible(position: Int) {
                val inList = position >= 0 && position < adapter.data.size
                if (inList) {
                    val umId = looks[position].umid
                    if (!";$impressionIds".contains(";$umId;")) {
                        val event = TrackingParams.postParams(
                            "postcard_impression", umId, "community",
                            "CommunityMain", System.currentTimeMillis().toString()
                        )
                        LogAgentService.sendLog(mContext, event)
                        impressionIds = "$impressionIds$umId;"
                    }
                }
            }
        }

    /**
     * Always returns false, leaving every fling to the RecyclerView's default handling.
     */
    private class NoFlingListener : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            return false
        }
    }

    /**
     * create() builds the account version with the listener flag set. createPublished() instead
     * sets the published and progress-view flags, which readArguments turns into publishedType "p"
     * or "d" and showProgress.
     */
    companion object Factory {
        // init new instance
        fun create(user: UserBean?): UserLooksFragment {
            val fragment = UserLooksFragment()
            val args = Bundle()
            // The user is serialized even when null, which readArguments reads back as no user.
            args.putString("com.zenmetix.android.extra.USER_BEAN", Gson().toJson(user))
            args.putBoolean("com.zenmetix.android.extra.NEED_SET_LISTENER", true)
            fragment.arguments = args
            return fragment
        }

        fun createPublished(
            user: UserBean?,
            isPublished: Boolean,
            isShowProgressView: Boolean
        ): UserLooksFragment {
            val fragment = UserLooksFragment()
            val args = Bundle()
            args.putString("com.zenmetix.android.extra.USER_BEAN", Gson().toJson(user))
            args.putBoolean("com.zenmetix.android.extra.POST_PUBLISHED_TYPE", isPublished)
            args.putBoolean("com.zenmetix.android.extra.MY_LOOKS_IS_SHOW_PROGRESS", isShowProgressView)
            fragment.arguments = args
            return fragment
        }
    }
}
