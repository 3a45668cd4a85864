/*
 * Shows a paged, vertically scrolling feed of looks and lists. A header row can hold a banner, a
 * horizontal strip of suggested users and a row of filter chips. reloadLooks resets paging and
 * asks LooksPresenter for banners, suggested users and the first feed page, and the LooksView2
 * overrides apply the results to the shared looks and users lists and their adapters. Taps on feed
 * rows open other screens or flip state locally and send the matching API call. The filter sheet,
 * the chip row, onActivityResult and load-more share state (filter, selectedFilters, feedTab,
 * feedOrder, offset, startCondition), and onCreateView must read arguments before setupViews
 * because setupViews reads isMyPost and starts the first load.
 */
package com.zenmetix.androidapp.mainmodule.fragments.subfragments

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.alltools.utils.FetchVisibleBannerListener
import com.zenmetix.androidapp.alltools.utils.FetchVisibleItemsListener
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity
import com.zenmetix.androidapp.mainmodule.activities.LookPhotoAddTagActivity
import com.zenmetix.androidapp.mainmodule.activities.MessagesActivity
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity
import com.zenmetix.androidapp.mainmodule.activities.UsersActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
import com.zenmetix.androidapp.mainmodule.fragments.LooksFragment
import com.zenmetix.androidapp.service.LogAgentService
import com.zenmetix.androidapp.view.LookCircleView
import com.zenmetix.androidapp.vo.LookEditorVo
import com.ms.banner.Banner
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.BagItem
import unnamed.BannerImageLoader
import unnamed.BaseItemAdapter
import unnamed.CollectionApi
import unnamed.CollectionSelectDialog
import unnamed.ContextLocaleUtil
import unnamed.CouponDataListener
import unnamed.DimensionUtils
import unnamed.AnalyticsEvents as FirebaseEvents
import unnamed.GestureTouchListener
import unnamed.ImagePickerBaseActivity
import unnamed.ItemLongClickListener
import unnamed.ItemSpacingDecoration
import unnamed.LookFeedAdapter
import unnamed.LooksPresenter
import unnamed.CollectionsType as MediaType
import unnamed.MoreActionsSheet
import unnamed.PreferenceManager
import com.scwang.smartrefresh.layout.api.RefreshLayout
import unnamed.ResponseCallback
import unnamed.ScrollTrackingListener
import unnamed.SelectedFilterAdapter
import unnamed.ShareData
import unnamed.ShareDialog2
import unnamed.ShareHelper
import unnamed.ShareItemClickListener
import unnamed.TrackingParams
import unnamed.UserApi
import unnamed.Who2UserAdapter

/**
 * Implements LooksPresenter.LooksView2 and hands itself to the presenter, so showFeed,
 * showBanners, showSuggestedUsers and showLookEditor are where loaded data is applied to the lists
 * and adapters.
 */
class CircleFragment : ImagePickerBaseActivity(), LooksPresenter.LooksView2 {
    private lateinit var parentView: View
    /**
     * A ViewStub can be inflated only once, so showEmptyView and hideEmptyView both inflate it on
     * first use and keep the result in emptyView.
     */
    private lateinit var stubView: ViewStub
    /**
     * reloadLooks makes this visible, and showFeed hides it only when it handles a first page
     * (offset 0).
     */
    private lateinit var pbloading: ProgressBar
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var btnFilter: TextView
    private lateinit var who2UserAdapter: Who2UserAdapter
    private lateinit var rvSelectedFilter: RecyclerView
    private lateinit var rcvLooks: RecyclerView
    private lateinit var adapter: LookFeedAdapter
    /**
     * Backing list handed to LookFeedAdapter in setupViews; it is changed in place and then
     * notified. An index here is one less than the adapter position while the users header is
     * present (isMyPost false).
     */
    private val looks: MutableList<BagItem> = ArrayList()
    private var emptyView: View? = null
    /**
     * Inflates the stub even when the goal is to hide it, so later calls only flip visibility.
     */
    private fun hideEmptyView() {
        if (emptyView == null) {
            emptyView = stubView.inflate()
        }
        emptyView?.visibility = View.GONE
    }
    /**
     * Count of feed items held so far, sent as the paging start. A value of 0 makes showFeed
     * replace the list instead of appending; reloadLooks and the filter sheet reset it.
     */
    private var offset = 0
    /**
     * Read from the arguments; defaults to false. When true no users header is added, so adapter
     * positions equal list indexes; otherwise each row notification adds 1.
     */
    private var isMyPost = false
    /**
     * Active filter sent on reloads and load-more. Its fields hold several values joined with ';',
     * which onActivityResult appends to and the chip row removes from.
     */
    private var filter: FilterBean = FilterBean()
    /**
     * Echoed back from the last showFeed and passed on the next request, so paging continues from
     * what the presenter reported.
     */
    private var startCondition = ""

    // The tab and order of the source picked in the filter sheet; null asks for the default feed.
    private var feedTab: String? = null
    /**
     * feedOrder is passed on as is even when null, while a null feedTab is replaced by "2" for my
     * posts or "1" otherwise in handleLoadMore and reloadLooks.
     */
    private var feedOrder: String? = null
    /**
     * Built with this instance as its view, so its results come back through the override methods
     * below.
     */
    private val looksPresenter = LooksPresenter(this)
    private val users: MutableList<UserBean> = ArrayList()
    private lateinit var searchKeywordView: LinearLayout
    /**
     * Labels shown as chips; the same list is handed to SelectedFilterAdapter, so adding or
     * removing here must be followed by a notify on that adapter.
     */
    private var selectedFilters: ArrayList<String> = ArrayList()

    private lateinit var moreActionsSheetOption: MoreActionsSheet
    private lateinit var staffActionsSheetOption: MoreActionsSheet
    /**
     * Built once; its data is set to the tapped look just before moreActionsSheetOption is shown,
     * and moreActionsListener reads the target from it.
     */
    private val lookOptionBean = SheetOptionBean<LookBeanVo>(3842)
    /**
     * Rebuilt on each long-press with one of two option sets, chosen by whether the look is
     * already an editor pick.
     */
    private lateinit var staffOptionBean: SheetOptionBean<LookBeanVo>
    private lateinit var shareDialog: ShareDialog2

    private lateinit var banner: Banner

    private val moreActionsListener: MoreActionsSheet.OptionSheetListener = object : MoreActionsSheet.OptionSheetListener {
        override fun onCancel() {

        }

        // Matches the option by its label against localized strings. The delete-look label asks
        // the presenter for the look's editor data (answered in showLookEditor); the delete label
        // sends the delete request and drops the row at once without waiting for the response.
        override fun onOptionClick(option: SheetOptionBean.OptionBean) {
            val look = lookOptionBean.data
            val index: Int = looks.indexOf(look)
            val txt = option.txt
            if (txt == resources.getString(R.string.string_item_delete_look)) {
                looksPresenter.loadLookEditor(look.umid)
            } else if (txt == resources.getString(R.string.string_item_delete)) {
                UserApi.deleteLook(look.umid, ResponseCallback())
                looks.removeAt(index)
                adapter.notifyDataSetChanged()
            }
        }

    }

    private val staffActionsListener: MoreActionsSheet.OptionSheetListener = object : MoreActionsSheet.OptionSheetListener {
        override fun onCancel() {

        }

        // Each branch sends the editor action by umid and updates the list locally. Pick marks the
        // look and moves it to the top; unpick only clears the mark; hide and delete remove the
        // row; pin-top moves it to index 0 and scrolls there.
        override fun onOptionClick(option: SheetOptionBean.OptionBean) {
            val look = staffOptionBean.data
            val index: Int = looks.indexOf(look)
            val txt = option.txt
            if (txt == resources.getString(R.string.string_editor_pick)) {
                looksPresenter.setEditorAction(look.umid, "pick")
                look.setEditorPick(true)
                adapter.notifyItemChanged(index)
                looks.removeAt(index)
                looks.add(0, look)
                rcvLooks.scrollToPosition(0)
            } else if (txt == resources.getString(R.string.string_editor_unpick)) {
                looksPresenter.setEditorAction(look.umid, "unpick")
                look.setEditorPick(false)
                adapter.notifyItemChanged(index)
            } else if (txt == resources.getString(R.string.string_editor_hide)) {
                looksPresenter.setEditorAction(look.umid, "hide")
                looks.removeAt(index)
                // List index plus the header count gives the adapter position; with the header row
                // present (count 1) and index 3, row 4 is removed.
                adapter.notifyItemRemoved(index + adapter.headerLayoutCount)
            } else if (txt == resources.getString(R.string.string_editor_delete)) {
                looksPresenter.setEditorAction(look.umid, "rm")
                looks.removeAt(index)
                adapter.notifyItemRemoved(index + adapter.headerLayoutCount)
            } else if (txt == resources.getString(R.string.string_editor_pin_top)) {
                looksPresenter.setEditorAction(look.umid, "top")
                // The look is moved to the front of the list before the scroll, so position 0
                // shows it once the adapter rebinds.
                looks.removeAt(index)
                looks.add(0, look)
                rcvLooks.scrollToPosition(0)
                adapter.notifyItemChanged(index)
            }
        }

    }

    /**
     * Avatar taps open the user's account. A follow tap on a user not yet followed needs a login;
     * it marks the user followed locally, refreshes the strip and then sends the follow request.
     */
    private val userItemClickListener: CouponDataListener = CouponDataListener { adapter, v, position ->
        val bean: UserBean = users[position]
        if (v.id == R.id.item_tv_avatar) {
            UserAccountActivity.launchWithUser(hostContext(), bean)
        }
        if (v.id == R.id.item_btn_follow && !bean.isFollow) {
            if (!ZenmeTixApp.getInstance().isUserLogged) {
                startActivity(Intent(hostContext(), SignInActivity::class.java))
                return@CouponDataListener
            }
            if (!bean.isFollow) {
                bean.isFollow = true
                adapter.notifyDataSetChanged()
                UserApi.follow("" + bean.uid, "follow", ResponseCallback(null))
                // Copies the new state to every entry with the same uid, so a user listed more
                // than once shows the same button state.
                for (item in users) {
                    if (item.uid == bean.uid) {
                        item.isFollow = bean.isFollow
                    }
                }
                who2UserAdapter.setNewData(users)
            }
        }
    }

    /**
     * Option set for the feed source sheet opened by the filter button.
     */
    private val filterOptionBean: SheetOptionBean<String> =
        SheetOptionBean(3857)
    private lateinit var filterSheetDialog: MoreActionsSheet


    private val filterSheetListener: MoreActionsSheet.OptionSheetListener =
        object : MoreActionsSheet.OptionSheetListener {
            override fun onCancel() {

            }

            // Each option sets offset to 0 first so showFeed() treats the result as a fresh first
            // page. The last two arguments select the source: "0","0" for posts, "0","1" for user
            // looks, "0","2" for editor looks, and "1","0" for user lists; later pages and reloads
            // ask for the same source. The active filter is not passed here.
            override fun onOptionClick(option: SheetOptionBean.OptionBean) {
                offset = 0
                val txt = option.txt
                if (txt == resources.getString(R.string.string_filter_post_looks)) {
                    feedTab = "0"
                    feedOrder = "0"
                    looksPresenter.loadFeed(
                        offset,
                        null,
                        startCondition,
                        "0",
                        "0"
                    )
                    btnFilter.text = resources.getString(R.string.string_filter_post_looks)
                } else if (txt == resources.getString(R.string.string_filter_user_looks)) {
                    feedTab = "0"
                    feedOrder = "1"
                    looksPresenter.loadFeed(
                        offset,
                        null,
                        startCondition,
                        "0",
                        "1"
                    )
                    btnFilter.text = resources.getString(R.string.string_filter_user_looks)
                } else if (txt == resources.getString(R.string.string_filter_editor_looks)) {
                    feedTab = "0"
                    feedOrder = "2"
                    looksPresenter.loadFeed(
                        offset,
                        null,
                        startCondition,
                        "0",
                        "2"
                    )
                    btnFilter.text = resources.getString(R.string.string_filter_editor_looks)
                } else if (txt == resources.getString(R.string.string_filter_user_lists)) {
                    feedTab = "1"
                    feedOrder = "0"
                    looksPresenter.loadFeed(
                        offset,
                        null,
                        startCondition,
                        "1",
                        "0"
                    )
                    btnFilter.text = resources.getString(R.string.string_filter_user_lists)
                }
            }

        }


    /**
     * Builds a new sheet on every tap from filterOptionBean and attaches filterSheetListener
     * before showing it.
     */
    private fun showFilterSheet(view: View) {
        filterSheetDialog = MoreActionsSheet(
            hostContext(),
            filterOptionBean
        )
        filterSheetDialog.setOptionListener(filterSheetListener)
        filterSheetDialog.show()
    }

    /**
     * position indexes looks directly. itemType 0 rows are cast to LookBeanVo and itemType 1 rows
     * to CollectionBean, so a row of another type with a type-specific action would fail the cast.
     */
    private val lookItemClickListener: CouponDataListener = CouponDataListener { adapter, view, position ->
        val look = looks[position]
        when (view.id) {
            // Needs a login; only looks (itemType 0) get the more sheet, and the look is stored in
            // lookOptionBean before showing it.
            R.id.tv_more -> if (!ZenmeTixApp.getInstance().isUserLogged) {
                startActivity(
                    Intent(
                        hostContext(),
                        SignInActivity::class.java
                    )
                )
                return@CouponDataListener
            } else {
                if (look.itemType == 0) {
                    lookOptionBean.data = look as LookBeanVo
                    moreActionsSheetOption.show()
                }
            }
            // Only list cards (itemType 1) react: the collection goes to CollectionActivity as
            // JSON, then a listcard_click log with the collection cid is sent.
            R.id.item_img_avatar, R.id.item_tv_avatar_name -> if (look.itemType == 1) {
                val bean = look as CollectionBean
                val collectionActivityIntent =
                    Intent(hostContext(), CollectionActivity::class.java)
                collectionActivityIntent.putExtra(
                    "com.zenmetix.android.extra.COLLECTION",
                    Gson().toJson(bean)
                )
                startActivity(collectionActivityIntent)

                // The current time in milliseconds is sent as a string with each tracking log.
                val params = TrackingParams.listParams(
                    "listcard_click",
                    bean.cid.toString(),
                    "community", "CommunityMain",
                    System.currentTimeMillis().toString()
                )
                LogAgentService.sendLog(hostContext(), params)
            }
            // The view's tag carries the tapped text and is checked in this order: "#" starts a
            // hashtag search, "@" opens the user named after it, the localized "more" text expands
            // the message, the comment count text opens comments, and anything else is taken as a
            // user name. No tag opens comments.
            R.id.item_tv_like -> {
                if (look.itemType == 0) {
                    val bean = (look as LookBeanVo)
                    if (view.tag != null) {
                        val tag = view.tag.toString()
                        // Replaces the search term with the whole tag, including the "#", then
                        // scrolls up and reloads from the first page.
                        if (tag.startsWith("#")) {
                            filter.setSearchTerm(tag)
                            scrollToTopAndReload()
                        } else if (tag.startsWith("@")) {
                            openUserAccount(tag.substring(1))
                        } else if (tag.startsWith(ContextLocaleUtil.setLocale(ZenmeTixApp.getInstance()).getString(R.string.looks_message_more))) {
                            bean.setMessageLessSpanBuilder(null)
                            adapter.notifyDataSetChanged()
                        } else if (tag.startsWith(
                                ContextLocaleUtil.setLocale(ZenmeTixApp.getInstance()).getString(
                                    R.string.what_people_say,
                                    "" + bean.commentCount
                                )
                            )
                        ) {
                            openComments(bean)
                        } else {
                            openUserAccount(tag)
                        }
                    } else {
                        openComments(bean)
                    }
                }
            }
            // Needs a login. The like goes through CollectionSelectDialog, and LikeResultHandler
            // updates the row when it returns a result.
            R.id.item_imgLike -> {
                if (look.itemType == 0) {
                    val bean = (look as LookBeanVo)
                    if (!ZenmeTixApp.getInstance().isUserLogged) {
                        startActivity(
                            Intent(
                                hostContext(),
                                SignInActivity::class.java
                            )
                        )
                        return@CouponDataListener
                    }
                    // lookBean.umid must parse as an Int; if it does not, toIntOrNull returns null
                    // and the !! throws.
                    val dialog = CollectionSelectDialog(
                        requireContext(),
                        ItemListBean.UMediaBean(
                            bean.lookBean.umid.toIntOrNull()!!,
                            bean.lookBean.imageUrl,
                            bean.lookBean.title,
                            bean.userName,
                            bean.lookBean.imageUrl,
                            bean.lookBean.liked
                        ),
                        true,
                        false,
                        MediaType.UMEDIA,
                        analytics()
                    )
                    dialog.setResultListener(LikeResultHandler(look, adapter, this@CircleFragment, position))
                    dialog.show()
                    analytics().logEvent(
                        "look_look",
                        AnalyticsEvents.actionLabelBundle("ClickToLike", "LooksFeedPage")
                    )
                }
            }
            // Builds share data from the look: title and URL from the user name and umid,
            // description from the look, and image from the first photo, so photos must not be
            // empty.
            R.id.item_imgShare -> if (look.itemType == 0) {
                val bean = look as LookBeanVo
                val shareData = ShareData()
                shareData.setTitle(ShareHelper.buildTitle(bean.userName))
                shareData.setDescription(bean.lookBean.description)
                shareData.setUrl(ShareHelper.buildUrl(bean.userName, bean.umid))
                shareData.setImageUrl((bean.photos[0] as LookBeanVo.LookPhotoVo).photoUrl)
                // Goes two parents up from the tapped view to the row and reads which photo
                // LookCircleView currently shows, so the share starts from that photo.
                val viewGroup = view.parent.parent as ViewGroup
                val lookCircleView = viewGroup.findViewById<View>(R.id.lpv_looks) as LookCircleView
                shareDialog.setShareListener(
                    ShareItemClickListener(
                        activity,
                        shareData,
                        lookCircleView.curItem
                    )
                )
                shareDialog.show()
                analytics().logEvent(
                    "look_look",
                    AnalyticsEvents.actionLabelBundle("ClickToShare", "LooksFeedPage")
                )
            }
            // Looks supply userName and lists supply lsuname; a null name makes the !! throw.
            R.id.item_tv_user_name -> {
                val userName = if (look.itemType == 0) {
                    (look as LookBeanVo).userName
                } else {
                    (look as CollectionBean).lsuname
                }
                openUserAccount(userName!!)
            }
            // Needs a login. Reads the follow state and user id from either row type, flips the
            // state locally and sends a follow or unfollow request for that uid.
            R.id.tv_op -> {
                if (!ZenmeTixApp.getInstance().isUserLogged) {
                    startActivity(
                        Intent(
                            hostContext(),
                            SignInActivity::class.java
                        )
                    )
                    return@CouponDataListener
                }
                val followed = if (look.itemType == 0) {
                    (look as LookBeanVo).isFollowing()
                } else {
                    (look as CollectionBean).following
                }
                val uid = if (look.itemType == 0) {
                    (look as LookBeanVo).uid
                } else {
                    (look as CollectionBean).userid
                }
                if (!followed) {
                    if (look.itemType == 0) {
                        (look as LookBeanVo).setFollowing(true)
                    } else {
                        (look as CollectionBean).following = true
                    }
                    // Payload "5" after following and "4" after unfollowing let the adapter do a
                    // partial rebind; with the header present, list index 2 is adapter row 3.
                    adapter.notifyItemChanged(if (isMyPost) position else position + 1, "5")
                    UserApi.follow("" + uid, "follow", ResponseCallback(null))
                } else {
                    if (look.itemType == 0) {
                        (look as LookBeanVo).setFollowing(false)
                    } else {
                        (look as CollectionBean).following = false
                    }
                    adapter.notifyItemChanged(if (isMyPost) position else position + 1, "4")
                    UserApi.follow("" + uid, "unfollow", ResponseCallback(null))
                }
            }
            // Needs a login. Privacy flips between "p" and "m", and any other value becomes "p".
            // Payload "6" marks a switch to "m" and "7" a switch to "p". Looks save through the
            // presenter and lists through CollectionApi.
            R.id.item_imgPrivacy -> {
                if (!ZenmeTixApp.getInstance().isUserLogged) {
                    startActivity(
                        Intent(
                            hostContext(),
                            SignInActivity::class.java
                        )
                    )
                    return@CouponDataListener
                }
                if (look.itemType == 0) {
                    val bean = (look as LookBeanVo)
                    if (bean.privacy == "p") {
                        bean.privacy = "m"
                        adapter.notifyItemChanged(
                            if (isMyPost) position else position + 1,
                            "6"
                        )
                    } else {
                        bean.privacy = "p"
                        adapter.notifyItemChanged(
                            if (isMyPost) position else position + 1,
                            "7"
                        )
                    }
                    looksPresenter.setPrivacy(bean.umid, bean.privacy)
                } else {
                    val collectionBean = look as CollectionBean
                    if (collectionBean.privacy == "p") {
                        collectionBean.privacy = "m"
                        adapter.notifyItemChanged(
                            if (isMyPost) position else position + 1,
                            "6"
                        )
                    } else {
                        collectionBean.privacy = "p"
                        adapter.notifyItemChanged(
                            if (isMyPost) position else position + 1,
                            "7"
                        )
                    }
                    // The collection request sends a boolean that is true when the new privacy is
                    // "m".
                    CollectionApi.updatePrivacy(
                        collectionBean.id.toString(),
                        collectionBean.privacy == "m", ResponseCallback(ActionCallback())
                    )
                }
            }
            else -> {
            }
        }
    }

    /**
     * Registered only for editors (see setupViews). Returning true consumes the long-press for
     * looks; list rows return false and get no sheet.
     */
    private val lookItemLongClickListener: ItemLongClickListener =
        ItemLongClickListener { _, _, position ->
            val look = looks[position]
            if (look.itemType == 0) {
                // An editor pick gets the option set containing unpick, and other looks the set
                // containing pick, so staffActionsListener sees labels that fit the look's state.
                staffOptionBean = if ((look as LookBeanVo).isEditorPick()) {
                    SheetOptionBean<LookBeanVo>(3844)
                } else {
                    SheetOptionBean<LookBeanVo>(3843)
                }
                staffOptionBean.data = look
                staffActionsSheetOption = MoreActionsSheet(
                    hostContext(),
                    staffOptionBean
                )
                staffActionsSheetOption.setOptionListener(staffActionsListener)
                staffActionsSheetOption.show()
                return@ItemLongClickListener true
            }
            false
        }

    /**
     * Response handler for collection privacy updates; both success and failure are ignored, so
     * the local toggle stays as it is.
     */
    private class ActionCallback : ApiCallback<Any> {
        override fun onSuccess(`object`: Any) {

        }

        override fun onFailure(errorCode: Int, errorMsg: String) {}
    }


    /**
     * Sends the look's underlying bean as JSON to MessagesActivity, then logs an OpenComment
     * event.
     */
    private fun openComments(lookBean: LookBeanVo) {
        val commentsIntent = Intent(context, MessagesActivity::class.java)
        commentsIntent.putExtra(
            "com.zenmetix.android.extra.LOOK_BEAN",
            Gson().toJson(lookBean.getLookBean())
        )
        startActivity(commentsIntent)
        analytics().logEvent(
            "look_look",
            AnalyticsEvents.actionLabelBundle("OpenComment", "LooksFeedPage")
        )
    }

    /**
     * typeId is put as a Byte, so the receiving side has to read it with the byte getter to find
     * it.
     */
    private fun openUserList() {
        val intent = Intent(hostContext(), UsersActivity::class.java)
        intent.putExtra("typeId", 3.toByte())
        startActivity(intent)
        analytics().logEvent(
            "look_look",
            AnalyticsEvents.actionLabelBundle("OpenUserList", "LooksWaterfallPage")
        )
    }

    private fun openUserAccount(userName: String) {
        UserAccountActivity.launchWithUsername(hostContext(), userName)
        analytics().logEvent(
            "look_look",
            AnalyticsEvents.actionLabelBundle("OpenUser", "LooksFeedPage")
        )
    }


    /**
     * Returns early when there are no arguments, leaving the defaults. A hash tag sets the search
     * term and adds a chip; a non-empty FILTER JSON then replaces the whole filter object, so it
     * overrides the hash tag's search term, though that chip stays.
     */
    private fun readArguments() {
        if (getArguments() == null) {
            return
        }
        val searchTerm: String? = requireArguments().getString("com.zenmetix.android.extra.HASH_TAG")
        if (searchTerm != null) {
            filter.setSearchTerm(searchTerm)
            selectedFilters.add(searchTerm)
        }
        val jsonFilter: String? = requireArguments().getString("com.zenmetix.android.extra.FILTER")
        if (jsonFilter != null && !jsonFilter.isEmpty()) {
            filter = Gson().fromJson(jsonFilter, FilterBean::class.java)
            populateSelectedFilters(filter)
        }
        // Bundle.getBoolean returns false when the key is missing.
        isMyPost = requireArguments().getBoolean("com.zenmetix.android.extra.IS_MY_POST")
    }

    /**
     * Adds one chip per non-empty field in a fixed order. A field holding "a;b" becomes a single
     * chip "a;b", not two.
     */
    private fun populateSelectedFilters(filterBean: FilterBean) {
        for (value: String? in listOf(
            filterBean.designers,
            filterBean.userNames,
            filterBean.searchTerm,
            filterBean.hashtags,
            filterBean.types
        )) {
            if (value == null || value.isEmpty()) {
                continue
            }
            // The "p"/"l" mapping applies to any field, so a search term that is exactly "p" is
            // also shown as "Post".
            if (value == "p") {
                selectedFilters.add("Post")
            } else if (value == "l") {
                selectedFilters.add("List")
            } else {
                selectedFilters.add(value)
            }
        }
    }

    private val onPostClick: View.OnClickListener =
        View.OnClickListener { v -> handlePostClick(v) }


    /**
     * Logs a card impression the first time each item is seen after a reload. position - 1 turns
     * the adapter position into a list index, assuming one header row, and positions outside the
     * list are skipped.
     */
    private val logEventScroll: FetchVisibleItemsListener = object : FetchVisibleItemsListener(this@CircleFragment) {
        override fun onItemVisible(position: Int) {
            val realPosition = position - 1

            if (!(realPosition >= 0 && realPosition < adapter.data.size)) {
                return
            }

            var isPost = true
            val item = adapter.getItem(realPosition)
            val objIds: String =
                if (item.itemType == 0) {
                    (item as LookBeanVo).umid
                } else {
                    isPost = false
                    (item as CollectionBean).cid.toString()
                }

            // Ids are stored followed by ';'. After items 7 and 9 are logged the string is "7;9;",
            // and a second sighting of 7 stops here.
            if (loggedImpressions.contains("$objIds;")) {
                return
            }

            val params =
                if (isPost) TrackingParams.postParams(
                    "postcard_impression",
                    objIds,
                    "community", "CommunityMain", System.currentTimeMillis().toString()
                )
                else TrackingParams.listParams(
                    "listcard_impression",
                    objIds,
                    "community", "CommunityMain", System.currentTimeMillis().toString()
                )
            LogAgentService.sendLog(hostContext(), params)

            loggedImpressions += "$objIds;"
        }
    }

    // ids already reported, each followed by ';'
    private var loggedImpressions = ""

    /**
     * Needs userInfo. With no saved draft it asks the base class to request permissions and pick
     * images (the picked paths arrive in onPicked); with a draft it opens the editor on it.
     * Logged-out users go to sign-in.
     */
    private fun handlePostClick(v: View) {
        if (ZenmeTixApp.getInstance().userInfo != null) {
            // The draft is stored as JSON text under LOOK_DRAFT_BOX and is passed to the editor
            // unchanged.
            val lookEditorJsonStr = PreferenceManager.getInstance().getString("LOOK_DRAFT_BOX")
            if (lookEditorJsonStr.isEmpty()) {
                requestPermissionsAndPick(9)
            } else {
                val intent = Intent(hostContext(), LookPhotoAddTagActivity::class.java)
                intent.putExtra(
                    "com.zenmetix.android.extra.POST_LOOK_EDITOR_VO",
                    lookEditorJsonStr
                )
                startActivity(intent)
            }
            analytics().logEvent(
                "look_look",
                AnalyticsEvents.actionLabelBundle("ClickToPost", "LooksFeedPage")
            )
        } else {
            startActivity(Intent(hostContext(), SignInActivity::class.java))
        }
    }

    /**
     * On a first page (offset 0) it clears the old items, ends the pull-to-refresh, hides the
     * spinner and shows or hides the empty view.
     */
    override fun showFeed(looks: List<BagItem>, startCondition: String) {
        if (offset == 0) {
            this.looks.clear()
            refreshLayout.finishRefresh()
            pbloading.visibility = View.GONE
            if (!looks.isEmpty()) {
                hideEmptyView()
            } else {
                showEmptyView()
            }
        }
        // An empty page ends load-more, and a non-empty one lets it fire again.
        if (looks.isEmpty()) {
            adapter.loadMoreModule.loadMoreEnd(true)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }
        this.looks.addAll(looks)
        // offset becomes the total held: a first page of 20 gives 20, and a second page of 20
        // gives 40 for the next request.
        offset = this.looks.size
        this.startCondition = startCondition
        adapter.notifyDataSetChanged()
        // Payload "1" goes to the first data row: adapter row 1 behind the users header, or row 0
        // without it.
        adapter.notifyItemChanged(if (isMyPost) 0 else 1, "1")
    }

    override fun showLooks(looks: List<LookBeanVo>) {

    }

    override fun showLookDetail(look: LookBeanVo) {

    }

    /**
     * Result of loadLookEditor from the more sheet; the editor data goes to
     * LookPhotoAddTagActivity as JSON.
     */
    override fun showLookEditor(look: LookEditorVo) {
        val intent = Intent(activity, LookPhotoAddTagActivity::class.java)
        intent.putExtra(
            "com.zenmetix.android.extra.POST_LOOK_EDITOR_VO",
            Gson().toJson(look)
        )
        startActivity(intent)
    }

    /**
     * Fills the existing list in place, because who2UserAdapter was built on this same list
     * object.
     */
    override fun showSuggestedUsers(users: List<UserBean>) {
        this.users.clear()
        this.users.addAll(users)
        who2UserAdapter.notifyDataSetChanged()
    }

    /**
     * Reconfigures and restarts the banner each time banners arrive. A click routes by the
     * banner's target and target type, sends an analytics event (an empty page name when page is
     * null) and a banner_click log.
     */
    override fun showBanners(banners: List<com.zenmetix.androidapp.mainmodule.bean2vo.Banner>) {
        banner.setBannerStyle(0)
            .setPages(banners, BannerImageLoader(0))
            .setOnBannerClickListener { list, position ->
                val banner: com.zenmetix.androidapp.mainmodule.bean2vo.Banner =
                    banners[position]
                URLParseActivity.route(
                    getActivity(),
                    banner.target,
                    banner.target_type
                )
                FirebaseEvents.bannerAction(
                    analytics(), banner.id,
                    banner.page ?: ""
                )
                val params = TrackingParams.bidParams(
                    "banner_click",
                    banner.id.toString(),
                    "community", "CommunityMain",
                    System.currentTimeMillis().toString()
                )
                LogAgentService.sendLog(hostContext(), params)
            }
            .start()

        // Banner impressions share loggedImpressions with card impressions, so each banner id is
        // logged once per reload.
        banner.setOnPageChangeListener(object : FetchVisibleBannerListener(this@CircleFragment) {
            override fun onBannerVisible(position: Int) {
                val id = banners[position].id
                if (loggedImpressions.contains("$id;")) {
                    return
                }
                val params =
                    TrackingParams.bidParams(
                        "banner_impression",
                        id.toString(),
                        "community", "CommunityMain", System.currentTimeMillis().toString()
                    )
                LogAgentService.sendLog(hostContext(), params)
                loggedImpressions += "$id;"
            }
        })
    }

    /**
     * Callback given to CollectionSelectDialog. It keeps the fragment rather than a copy of
     * isMyPost, so the header offset is read when the result arrives.
     */
    private class LikeResultHandler constructor(
        private val look: BagItem,
        private val itemAdapter: BaseItemAdapter<*, *>,
        private val fragment: CircleFragment,
        private val position: Int
    ) : (Boolean, Boolean) -> Unit {
        override fun invoke(checked: Boolean, savedToCollection: Boolean) {
            (look as LookBeanVo).setLiked(checked)
            itemAdapter.notifyItemChanged(if (fragment.isMyPost) position else position + 1)
        }
    }

    /**
     * The first branch handles a result carrying EXTRA_KEY_ADDED_TO_COLLECTION_NAME by showing a
     * toast with the collection name and logging it; data must not be null when the result is OK,
     * or the !! throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3360
            && resultCode == Activity.RESULT_OK
        ) {
            if (data!!.hasExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME")) {
                val cname =
                    data.getStringExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME")
                val msg = resources.getString(R.string.look_add_to_list_tips, cname)
                ToastUtils.showShort(msg)
                analytics().logEvent(
                    "look_look",
                    AnalyticsEvents.actionLabelBundle("AddCollection", cname)
                )
            }
        }

        // Filter picker result: only the first non-empty field of the returned filter is merged,
        // in the order designers, userNames, searchTerm, hashtags, types.
        if (requestCode == 3413 && resultCode == Activity.RESULT_OK) {
            val jsonFilter = data!!.getStringExtra("com.zenmetix.android.extra.FILTER")
            val filterBean = Gson().fromJson(jsonFilter, FilterBean::class.java)
            // New values are appended with ';'. If designers is "A" and "B" comes back, designers
            // becomes "A;B" and a chip "B" is added.
            if (filterBean.designers.isNotEmpty()) {
                selectedFilters.add(filterBean.designers)
                filter.designers = if (filter.designers.isEmpty()) filterBean.designers else filter.designers + ";" + filterBean.designers
            } else if (filterBean.userNames.isNotEmpty()) {
                selectedFilters.add(filterBean.userNames)
                filter.userNames = if (filter.userNames.isEmpty()) filterBean.userNames else filter.userNames + ";" + filterBean.userNames
            } else if (filterBean.searchTerm.isNotEmpty()) {
                selectedFilters.add(filterBean.searchTerm)
                filter.setSearchTerm(if (filter.searchTerm.isEmpty()) filterBean.searchTerm else filter.searchTerm + ";" + filterBean.searchTerm)
            } else if (filterBean.hashtags.isNotEmpty()) {
                selectedFilters.add(filterBean.hashtags)
                filter.hashtags = if (filter.hashtags.isEmpty()) filterBean.hashtags else filter.hashtags + ";" + filterBean.hashtags
            } else if (filterBean.types.isNotEmpty()) {
                // Any types value other than "p" is labelled "List".
                selectedFilters.add(
                    if (filterBean.types == "p") "Post" else "List"
                )
                filter.types = if (filter.types.isEmpty()) filterBean.types else filter.types + ";" + filterBean.types
            }
            // The chip adapter shares selectedFilters, so it only needs a notify;
            // scrollToTopAndReload then adds the chip row as a header if needed and reloads.
            rvSelectedFilter.adapter!!.notifyDataSetChanged()

            scrollToTopAndReload()
        }
    }

    /**
     * The root is inflated without a parent, and the stub and spinner are found before setupViews
     * needs them.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentView = View.inflate(context, R.layout.fragment_circle, null)
        stubView = parentView.findViewById<View>(R.id.emptyView) as ViewStub
        pbloading = parentView.findViewById<View>(R.id.pb_loading) as ProgressBar
        // Must run before setupViews, which reads isMyPost and selectedFilters and starts the
        // first load.
        readArguments()
        setupViews()
        return parentView
    }

    /**
     * Builds the header (banner, search button, filter button, suggested users strip) and the feed
     * list, wires the listeners and dialogs, then starts the first load.
     */
    private fun setupViews() {
        val who2UsersView: View = View.inflate(hostContext(), R.layout.layout_users_list, null)
        (who2UsersView.findViewById<View>(R.id.tv_more) as TextView).setOnClickListener { openUserList() }
        banner = who2UsersView.findViewById<View>(R.id.banner) as Banner

        val btnSearch = who2UsersView.findViewById<ImageView>(R.id.btn_search)
        btnSearch.setImageResource(R.drawable.svg_anchor_home_search)
        btnSearch.setOnClickListener(LooksFragment.searchClickListener())

        btnFilter = who2UsersView.findViewById<View>(R.id.btn_filter) as TextView
        btnFilter.setOnClickListener { view -> showFilterSheet(view) }
        // This recycle_view comes from the header layout; the feed list below uses the same id but
        // is looked up in parentView, so the root used decides which view is found.
        val rv_users = who2UsersView.findViewById<View>(R.id.recycle_view) as RecyclerView
        who2UserAdapter = Who2UserAdapter(users)
        who2UserAdapter.addChildClickViewIds(R.id.item_tv_avatar, R.id.item_btn_follow)
        who2UserAdapter.setOnItemChildClickListener(userItemClickListener)
        val linearLayoutManager1 = LinearLayoutManager(hostContext())
        linearLayoutManager1.orientation = LinearLayoutManager.HORIZONTAL
        rv_users.layoutManager = linearLayoutManager1
        rv_users.adapter = who2UserAdapter

        refreshLayout = parentView.findViewById<View>(R.id.refreshLayout) as SmartRefreshLayout
        refreshLayout.setEnableRefresh(true)
        refreshLayout.setOnRefreshListener { refreshLayout -> handleRefresh(refreshLayout) }

        rcvLooks = parentView.findViewById<View>(R.id.recycle_view) as RecyclerView

        adapter = LookFeedAdapter(looks)

        // On drag start the first visible row gets payload "0" right away, and after scrolling
        // stops it gets payload "1" 500 ms later. The position is captured when the state changes,
        // not when the posted call runs.
        rcvLooks.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                val lm: LinearLayoutManager = recyclerView.getLayoutManager() as LinearLayoutManager

                val position = lm.findFirstVisibleItemPosition()

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Handler().post { markIdleItem(position) }
                }
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    Handler().postDelayed({ markSettledItem(position) }, 500)
                }
            }
            private fun markIdleItem(position: Int) {
                // Position 0 is mapped to 1, so with the header present the first visible row 0
                // (the header) sends the payload to the first card.
                val index = if (position == 0) 1 else position
                adapter.notifyItemChanged(index, "0")
            }

            private fun markSettledItem(position: Int) {
                val index = if (position == 0) 1 else position
                adapter.notifyItemChanged(index, "1")
            }
        })

        // Returning false from onFling tells RecyclerView the fling was not handled, so its own
        // fling handling runs.
        rcvLooks.onFlingListener = NoFlingListener()

        // Long-press on the image is only enabled for logged-in editors, which is what makes the
        // staff sheet reachable.
        if (ZenmeTixApp.getInstance().isUserLogged && ZenmeTixApp.getInstance().userInfo.isIseditor
        ) {
            adapter.addChildLongClickViewIds(R.id.item_ll_image)
        }
        adapter.addChildClickViewIds(
            R.id.item_tv_user_name, R.id.tv_op, R.id.tv_more, R.id.item_imgPrivacy,
            R.id.item_imgLike, R.id.item_imgShare, R.id.item_tv_like, R.id.item_imgOpenComment, R.id.item_img_avatar, R.id.item_tv_avatar_name
        )
        // The users header is added only outside my posts, which is where every position + 1
        // adjustment comes from.
        if (!isMyPost) {
            adapter.addHeaderView(who2UsersView, 0)
        }
        val linearLayoutManager2 = LinearLayoutManager(hostContext())
        linearLayoutManager2.orientation = LinearLayoutManager.VERTICAL
        rcvLooks.layoutManager = linearLayoutManager2
        adapter.setOnItemChildClickListener(lookItemClickListener)
        // Passes the long-click interface's method as the adapter's long-click callback.
        adapter.setOnItemChildLongClickListener(lookItemLongClickListener::onItemLongClick)
        rcvLooks.adapter = adapter

        // Load-more fetches the next page starting at offset, and showFeed reports the end of the
        // feed or completes the load.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener { handleLoadMore() }

        // The same decoration instance is given to GestureTouchListener.
        val itemSpacingDecoration = ItemSpacingDecoration()
        rcvLooks.addItemDecoration(itemSpacingDecoration)
        rcvLooks.addOnItemTouchListener(
            GestureTouchListener(
                rcvLooks,
                itemSpacingDecoration
            )
        )
        // The scroll listeners are independent; the Glide one pauses image requests while the list
        // moves.
        rcvLooks.addOnScrollListener(GlideScrollListener())
        rcvLooks.addOnScrollListener(ScrollTrackingListener())
        rcvLooks.addOnScrollListener(
            logEventScroll
        )
        // Built once; each share replaces its listener with one for the tapped look.
        shareDialog = ShareDialog2(hostContext(), true)

        moreActionsSheetOption = MoreActionsSheet(
            hostContext(),
            lookOptionBean
        )
        moreActionsSheetOption.setOptionListener(moreActionsListener)

        // Built here but attached as a header only when there are chips, in scrollToTopAndReload.
        searchKeywordView = buildSelectedFilterView()

        // First load; it also adds the chip row when the arguments produced chips.
        scrollToTopAndReload()


        parentView.findViewById<View>(R.id.iv_post)
            .setOnClickListener(onPostClick)
        parentView.findViewById<View>(R.id.iv_post)
            .visibility = View.VISIBLE
    }


    /**
     * Pull-to-refresh reloads everything; showFeed ends the refresh when the first page arrives.
     */
    private fun handleRefresh(refreshLayout: RefreshLayout) {
        reloadLooks()
    }

    /**
     * Continues with the current filter, startCondition and source; the header data is not
     * reloaded.
     */
    private fun handleLoadMore() {
        looksPresenter.loadFeed(
            offset,
            filter,
            startCondition,
            feedTab ?: if (isMyPost) "2" else "1",
            feedOrder
        )
    }

    /**
     * Same lazy inflation as hideEmptyView, but makes the view visible.
     */
    private fun showEmptyView() {
        if (emptyView == null) {
            emptyView = stubView.inflate()
        }
        emptyView?.visibility = View.VISIBLE
    }

    /**
     * Builds a horizontal chip list in a white LinearLayout so it can be added to the feed as a
     * header view.
     */
    private fun buildSelectedFilterView(): LinearLayout {
        rvSelectedFilter = RecyclerView(hostContext())
        rvSelectedFilter.layoutManager =
            LinearLayoutManager(hostContext(), LinearLayoutManager.HORIZONTAL, false)
        val llParam = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        llParam.setMargins(0, DimensionUtils.dpToPx(10F), 0, DimensionUtils.dpToPx(10F))
        rvSelectedFilter.layoutParams = llParam
        val adapter = SelectedFilterAdapter(
            R.layout.item_filter_selected,
            selectedFilters
        )
        rvSelectedFilter.adapter = adapter
        adapter.setOnItemClickListener { adapter, _, position ->
            val filterName = selectedFilters[position]

            // The first field that contains the chip text loses it: a single value is cleared,
            // otherwise the item is cut out of the ';' list. The checks run in the order
            // designers, userNames, searchTerm, hashtags, then Post and List.
            if (filter.designers.contains(filterName)) {
                filter.designers = if (filter.designers == filterName) "" else CollectionActivity.removeSemicolonItem(filter.designers, filterName)
            } else if (filter.userNames.contains(filterName)) {
                filter.userNames = if (filter.userNames == filterName) "" else CollectionActivity.removeSemicolonItem(filter.userNames, filterName)
            } else if (filter.searchTerm.contains(filterName)) {
                filter.setSearchTerm(if (filter.searchTerm == filterName) "" else CollectionActivity.removeSemicolonItem(filter.searchTerm, filterName))
            } else if (filter.hashtags.contains(filterName)) {
                filter.hashtags = if (filter.hashtags == filterName) "" else CollectionActivity.removeSemicolonItem(filter.hashtags, filterName)
            } else if (filterName == "Post" && filter.types.contains("p")
            ) {
                // With types "p;l", removing Post leaves "l"; with types "p" it leaves "".
                filter.types = if (filter.types == "p") "" else "l"
            } else if (filterName == "List" && filter.types.contains("l")
            ) {
                filter.types = if (filter.types == "l") "" else "p"
            }


            // The chip is dropped from the shared list and its row removed from the chip adapter.
            selectedFilters.removeAt(position)
            adapter.notifyItemRemoved(position)

            // When the last chip goes, the chip row header is removed, so scrollToTopAndReload can
            // add it again later.
            if (selectedFilters.isEmpty()) {
                this@CircleFragment.adapter.removeHeaderView(searchKeywordView)
            }

            // Reloads in place without scrolling to the top, unlike the hashtag and filter picker
            // paths.
            reloadLooks()
        }

        // A plain white container gives the chip list a parent that the feed adapter can hold as a
        // header.
        val linearLayout = LinearLayout(hostContext())
        linearLayout.setBackgroundColor(ContextCompat.getColor(hostContext(), R.color.white))

        linearLayout.addView(rvSelectedFilter)

        return linearLayout
    }

    /**
     * Used after a hashtag tap, after a filter picker result and on the first load; it makes sure
     * the chip row is shown when there are chips, then scrolls up and reloads.
     */
    private fun scrollToTopAndReload() {
        val isNotEmpty = !selectedFilters.isEmpty()

        if (isNotEmpty) {
            // The adapter keeps all headers in one header row, so a count of 1 means the users
            // header is there (only when isMyPost is false). The chip row is inserted after it
            // when it is not in the header row already.
            if (adapter.headerLayoutCount == 1 && searchKeywordView.parent == null) {
                adapter.addHeaderView(searchKeywordView, 1)
            }
        }

        rcvLooks.scrollToPosition(0)
        reloadLooks()
    }

    /**
     * offset 0 makes showFeed replace the list. Banners and suggested users are requested as well,
     * then the first feed page with the current filter and source.
     */
    private fun reloadLooks() {
        offset = 0
        // Clearing the log lets impressions be reported again after a reload.
        loggedImpressions = ""
        pbloading.visibility = View.VISIBLE

        looksPresenter.loadBanners()
        looksPresenter.loadSuggestedUsers()
        looksPresenter.loadFeed(
            offset,
            filter,
            startCondition,
            feedTab ?: if (isMyPost) "2" else "1",
            feedOrder
        )
    }

    /**
     * Restarts banner autoplay when the screen comes back, if it is not already running.
     */
    override fun onResume() {
        super.onResume()
        if (!banner.isStart()) {
            banner.startAutoPlay()
        }
    }

    /**
     * Stops autoplay while the screen is paused, if it is running.
     */
    override fun onPause() {
        super.onPause()
        if (banner.isStart()) {
            banner.stopAutoPlay()
        }
    }

    /**
     * Returns false so RecyclerView goes on with its normal fling.
     */
    private class NoFlingListener : RecyclerView.OnFlingListener() {
        override fun onFling(velocityX: Int, velocityY: Int): Boolean {
            return false
        }
    }

    /**
     * Glide image requests for the list are paused while it is dragged or settling and resumed
     * when it goes idle.
     */
    private class GlideScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            when (newState) {
                RecyclerView.SCROLL_STATE_IDLE -> {
                    Glide.with(recyclerView).resumeRequests()
                }
                RecyclerView.SCROLL_STATE_DRAGGING, RecyclerView.SCROLL_STATE_SETTLING -> {
                    Glide.with(recyclerView).pauseRequests()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Picked image paths go to the editor as a string list extra.
     */
    override fun onPicked(result: ArrayList<String>) {
        val intent = Intent(activity, LookPhotoAddTagActivity::class.java)
        intent.putStringArrayListExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS", result)
        startActivity(intent)
    }

    /**
     * Factories that set the arguments read by readArguments; newInstance sets none, so the
     * defaults apply.
     */
    companion object {
        fun newInstance(): CircleFragment {
            return CircleFragment()
        }

        /**
         * Puts only the IS_SHOW_UPLOAD flag in the arguments.
         */
        fun newUploadInstance(): CircleFragment {
            val fragment: CircleFragment = newInstance()
            val bundle = Bundle()
            bundle.putBoolean("com.zenmetix.android.extra.IS_SHOW_UPLOAD", true)
            fragment.setArguments(bundle)
            return fragment
        }

        /**
         * A null or empty JSON leaves the default filter, since readArguments only parses
         * non-empty text.
         */
        fun newWithFilter(filterBeanJson: String?): CircleFragment {
            val fragment: CircleFragment = newInstance()
            val bundle = Bundle()
            bundle.putString("com.zenmetix.android.extra.FILTER", filterBeanJson)
            fragment.setArguments(bundle)
            return fragment
        }

        /**
         * A null tag is skipped by readArguments, so no search term or chip is set.
         */
        fun newWithHashTag(hashTag: String?): CircleFragment {
            val fragment: CircleFragment = newInstance()
            val bundle = Bundle()
            bundle.putString("com.zenmetix.android.extra.HASH_TAG", hashTag)

            fragment.setArguments(bundle)
            return fragment
        }
    }
}
