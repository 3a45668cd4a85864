/*
 * Shows one look in detail. A header view holds the look and its comment box, with like, share,
 * comment and follow actions, and below it is a paged feed of related items loaded through
 * LooksPresenter. onCreate builds the views, reads the look's JSON from the intent, asks the
 * presenter for its detail, and then loads feed page 0 and the comments; the presenter answers
 * through showLookDetail and showFeed. The state shared across methods is singleLook, the looks
 * list that backs the adapter, and the pageIndex/startCondition pair used for paging. The comment
 * box's hint and tag, together with isReply and replyTarget, decide what the send button posts.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.ChildCommentBean
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.CommentBean
import com.zenmetix.androidapp.mainmodule.bean.CommentsReturned
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean
import com.zenmetix.androidapp.mainmodule.bean.LookBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
import com.zenmetix.androidapp.view.HeadLookDetailView
import com.zenmetix.androidapp.view.LookCircleView
import com.zenmetix.androidapp.vo.LookEditorVo
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import de.hdodenhof.circleimageview.CircleImageView

import unnamed.ActionDialog
import unnamed.ActivityUtils
import unnamed.ApiCallback
import unnamed.BagItem
import unnamed.BaseItemAdapter
import unnamed.CollectionsType as CollectItemType
import unnamed.CollectionApi
import unnamed.CommentApi
import unnamed.ContextLocaleUtil
import unnamed.DimensionUtils
import unnamed.AnalyticsEvents
import unnamed.LookFeedAdapter
import unnamed.LooksPresenter
import unnamed.Logger
import unnamed.MoreActionsSheet
import unnamed.ResponseCallback
import unnamed.ResponseCallback2
import unnamed.ShareDialog2
import unnamed.ShareData
import unnamed.ShareHelper
import unnamed.ShareItemClickListener
import unnamed.ToastUtils2
import unnamed.UserApi
import unnamed.CollectionSelectDialog
import unnamed.actionLabelBundle
import unnamed.setOnSafeClickListener as setSafeClickListener
import unnamed.setTextColor
import unnamed.toDisplayTime

class LookDetailActivity : BaseActivity(), LooksPresenter.LooksView2 {

    private lateinit var rcvLooks: RecyclerView
    /**
     * Backing list for the adapter, which is built on this same list in initViews. Code that
     * mutates it must then notify the adapter. It is created in onCreate before initViews runs.
     */
    private lateinit var looks: MutableList<BagItem>
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var btnFunction: ImageView
    private lateinit var btnBack: ImageView
    private lateinit var ivLike: ImageView
    private lateinit var ivShare: ImageView
    private lateinit var ivComment: ImageView
    private lateinit var headLookDetailView: HeadLookDetailView
    private lateinit var adapter: LookFeedAdapter
    /**
     * Offset for the next feed request. refreshLooks resets it to 0, and showFeed sets it to the
     * list size after each page. A value of 0 also tells showFeed to clear the old items.
     */
    private var pageIndex = 0
    private lateinit var shareDialog: ShareDialog2

    private lateinit var etComment: EditText
    private lateinit var addComment: TextView
    /**
     * Id passed to postComment when an edited reply is resent. startReplyToComment sets it and
     * startComment zeroes it.
     */
    private var replyTarget: Int = 0
    /**
     * When an existing comment is edited, this picks postComment (reply) over postLookComment
     * (top-level comment).
     */
    private var isReply: Boolean = false

    /**
     * Presenter bound to this activity as its view. Its loads come back through the LooksView2
     * callbacks near the end of the class.
     */
    private val lookPresenter = LooksPresenter(this)
    /**
     * Paging cursor returned with each feed page in showFeed and passed back unchanged in the next
     * loadFeed call.
     */
    private var startCondition = ""

    /**
     * First built from the intent JSON, then replaced by the presenter's result in showLookDetail.
     * Most header click handlers read it, so it must be set before refreshLooks runs.
     */
    private lateinit var singleLook: LookBeanVo
    private lateinit var moreActionsSheetOption: MoreActionsSheet
    private lateinit var lookTitle: TextView
    private lateinit var avatar: CircleImageView
    /**
     * Shared with MoreActionsSheet in initViews. onItemChildClick stores the tapped look in data
     * before showing the sheet, and moreActionsListener reads it back.
     */
    private val selectedLookHolder: SheetOptionBean<LookBeanVo> = SheetOptionBean(3842)

    /**
     * Identifies the chosen option by comparing its text with the localized edit and delete
     * strings, so the sheet's labels must match those resources.
     */
    private val moreActionsListener = object : MoreActionsSheet.OptionSheetListener {
        override fun onOptionClick(option: SheetOptionBean.OptionBean) {

            val look = selectedLookHolder.data
            // Found by equality in the feed list. The item was stored in the holder from that same
            // list.
            val position = looks.indexOf(look)
            if (option.txt == resources.getString(R.string.edit)) {

                lookPresenter.loadLookEditor(look.umid)
            } else if (option.txt == resources.getString(R.string.delete)) {

                // The delete request is sent and the row is removed locally at once, without
                // waiting for the server's answer.
                UserApi.deleteLook(look.umid, ResponseCallback())
                looks.removeAt(position)
                adapter.notifyDataSetChanged()
            }
        }

        override fun onCancel() {}
    }

    /**
     * One listener shared by the toolbar buttons and the header view. It routes every click to
     * handleClick by view id.
     */
    private val clickListener: View.OnClickListener = View.OnClickListener {

        handleClick(it)
    }

    /**
     * Safe to call repeatedly; it only dismisses the indicator when it is showing.
     */
    private fun hideLoading() {

        if (progressHud.isShowing()) {
            progressHud.dismiss()
        }
    }

    /**
     * Handles clicks on the toolbar and the header, always acting on singleLook rather than on a
     * feed item.
     */
    private fun handleClick(view: View) {

        when (view.id) {

            R.id.iv_back -> {
                finish()
            }
            R.id.iv_avatar, R.id.look_author_nickname, R.id.tvLookAuthor -> {
                openUserProfile(singleLook.userName)
            }
            // Like requires sign-in. The collectible kind is taken from whichever of lookBean,
            // collection or blog is non-null, checked in that order; if none is set, the type
            // stays NONE and the item is a bare Any.
            R.id.iv_like -> {

                if (!ZenmeTixApp.getInstance().isUserLogged()) {
                    startActivity(Intent(this, SignInActivity::class.java))
                    return
                }
                var itemType = CollectItemType.NONE
                var collectItem: Any = Any()
                when {

                    singleLook.lookBean != null -> {
                        itemType = CollectItemType.UMEDIA
                        // The look's umid string must parse as an Int here, otherwise the !!
                        // throws.
                        collectItem = ItemListBean.UMediaBean(
                            singleLook.lookBean.umid?.toIntOrNull()!!, singleLook.lookBean.imageUrl, singleLook.lookBean.title, singleLook.userName,
                            singleLook.lookBean.imageUrl, singleLook.lookBean.liked)
                    }
                    singleLook.collection != null -> {
                        itemType = CollectItemType.PRODUCT
                        collectItem = ProductBean(singleLook.collection.id)
                    }
                    singleLook.blog != null -> {

                        itemType = CollectItemType.PAGE
                        collectItem = ItemListBean.PageBean(singleLook.blog.bid, "${singleLook.blog.title}",
                            "${singleLook.blog.bannerUrl}", "${singleLook.blog.targetHtml}", "${singleLook.blog.bannerUrl}",
                            if (singleLook.blog.isLikes) 1 else 0, "")
                    }
                }

                val selectDialog = CollectionSelectDialog(this, collectItem,  true, false, itemType, firebaseAnalytics)

                with(selectDialog) {
                    // The dialog reports whether the item ended up liked; both the flag and the
                    // header icon follow that result.
                    setOnLikeChangedListener({ addOrRemove, collectionRenamed ->

                        singleLook.isLiked = addOrRemove
                        ivLike.setImageResource(if (addOrRemove) R.drawable.ic_liked_active else R.drawable.ic_liked)
                    })
                    show()
                }

                // The analytics event is logged as soon as the dialog opens, whatever the user
                // then picks.
                val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                val bundle = actionLabelBundle("OpenUserActionPopup", "PrdSearch_PrdCardHeartIcon")
                mFirebaseAnalytics.logEvent("look_look", bundle)
            }
            // Builds share data from the look. The image is the first photo, so photos must not be
            // empty.
            R.id.iv_share -> {
                val shareData = ShareData()
                shareData.setTitle(ShareHelper.lookShareTitle(singleLook.userName))
                shareData.setDescription(singleLook.lookBean.description)
                shareData.setUrl(ShareHelper.lookShareUrl(singleLook.userName, singleLook.umid))
                shareData.setImageUrl((singleLook.photos[0] as LookBeanVo.LookPhotoVo).photoUrl)
                val item = ShareItemClickListener(this@LookDetailActivity, shareData)
                shareDialog.setOnShareItemClickListener(item)
                shareDialog.show()
            }
            R.id.tvComment -> {
                openComments(singleLook)
            }
            // The popup offers unfollow or follow depending on the current follow state, and its
            // choice is handled in onMenuItemClick.
            R.id.iv_functions -> {

                val popup = PopupMenu(this, btnFunction)
                if (singleLook.isFollowing) {
                    MenuInflater(this).inflate(R.menu.menu_look_is_following, popup.menu)
                } else {
                    MenuInflater(this).inflate(R.menu.menu_look_not_follow, popup.menu)
                }
                popup.setOnMenuItemClickListener {
                    onMenuItemClick(it) }
                popup.show()
            }
            R.id.add2Bag -> {
                openAddToCollection(singleLook)
            }
            R.id.iv_comment, R.id.tv_look_message -> {

                // The tag holds a hashtag, a mention, the comment count label or a user name
                if (view.tag != null) {

                    // Dispatch by prefix: for example, a tag "#tag" opens the hashtag feed for
                    // "tag", and "@name" opens the profile of "name".
                    val atText = view.tag.toString()
                    if (atText.startsWith("#")) {
                        LooksFragmentActivity.startWithHashTag(this, atText.substring(1))
                        return
                    } else if (atText.startsWith("@")) {
                        openUserProfile(atText.substring(1))
                        return
                    } else {

                        // Rebuilds the localized comment-count label from the current count. A tag
                        // starting with that label opens the comments, and any other tag is
                        // treated as a user name.
                        val commentCount = ContextLocaleUtil.setLocale(ZenmeTixApp.getInstance()).getString(R.string.com_zenmetix_androidapp_view_look_comments, "${singleLook.commentCount}")
                        if (atText.startsWith(commentCount)) {
                            openComments(singleLook)
                            return
                        }
                        openUserProfile(atText)
                    }
                } else {
                    openComments(singleLook)
                }
            }
            else -> {}
        }
    }

    /**
     * Follow and unfollow update singleLook and the header's follow button immediately, without
     * waiting for the request to finish. The method always returns true, so every item counts as
     * handled.
     */
    private fun onMenuItemClick(item: MenuItem): Boolean {

        when (item.itemId) {

            R.id.menu_not_follow -> {
                if (ZenmeTixApp.getInstance().isUserLogged()) {
                    UserApi.followUser("${singleLook.uid}", "follow", ResponseCallback(null))
                    singleLook.isFollowing = true
                    headLookDetailView.findViewById<TextView>(R.id.look_author_follow).visibility = View.GONE
                } else {
                    startActivity(Intent(this, SignInActivity::class.java))
                }
            }
            R.id.menu_following -> {
                if (ZenmeTixApp.getInstance().isUserLogged()) {

                    UserApi.followUser("${singleLook.uid}", "unfollow", ResponseCallback(null))
                    singleLook.isFollowing = false
                    headLookDetailView.findViewById<TextView>(R.id.look_author_follow).visibility = View.VISIBLE
                } else {

                    startActivity(Intent(this, SignInActivity::class.java))
                }
            }
            R.id.menu_send_message -> {
                if (ZenmeTixApp.getInstance().isUserLogged()) {
                    // Opens a message dialog whose type is "pm", addressed to the author's uid.
                    showReplyDialog("pm", singleLook.uid)
                } else {
                    startActivity(Intent(this, SignInActivity::class.java))
                }
            }
        }
        return true
    }

    /**
     * Starts from an empty PageBean and fills in the look's title, first photo and link. It is
     * passed as JSON to the collection picker, and request code 3360 is the one onActivityResult
     * checks.
     */
    private fun openAddToCollection(vo: LookBeanVo) {

        val req = ItemListBean.PageBean(0, "", "", "", "", 0, "")
        req.title = vo.title
        req.cover = (vo.photos[0] as LookBeanVo.LookPhotoVo).photoUrl
        req.link = vo.lookUrl
        val intent = Intent(this, AddItem2CollectionActivity::class.java)
        intent.putExtra("com.zenmetix.android.extra.COLLECTION_ITEM_PAGE", Gson().toJson(req))
        startActivityForResult(intent, 3360)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = actionLabelBundle("OpenCollectionList", "LookDetailPage")
        mFirebaseAnalytics.logEvent("look_look", bundle)
    }

    /**
     * Sends only the inner lookBean, serialized as JSON, to the comments screen.
     */
    private fun openComments(vo: LookBeanVo) {
        val intent = Intent(this, MessagesActivity::class.java)
        intent.putExtra("com.zenmetix.android.extra.LOOK_BEAN", Gson().toJson(vo.lookBean))
        startActivity(intent)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = actionLabelBundle("OpenComment", "LookDetailPage")
        mFirebaseAnalytics.logEvent("look_look", bundle)
    }

    /**
     * Every profile opened from this screen is logged with the same action and page labels.
     */
    private fun openUserProfile(userName: String) {

        UserAccountActivity.startWithUserName(this, userName)
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        val bundle = actionLabelBundle("OpenUser", "LookDetailPage")
        mFirebaseAnalytics.logEvent("look_look", bundle)
    }

    /**
     * A missing or empty extra leaves singleLook unset, and nothing else happens here.
     */
    private fun loadLookFromIntent() {

        val intent: Intent = intent
        val json: String? = intent.getStringExtra("com.zenmetix.android.extra.LOOK_BEAN")

        if (json != null && json.length != 0) {

            val look: LookBean = Gson().fromJson(json, LookBean::class.java)
            singleLook = LookBeanVo(look, false)
            Logger.log("Single Look->$singleLook")
            // lookTitle is assigned in initViews, so this must run after it.
            lookTitle.text = getString(R.string.look, singleLook.userName)
            // The presenter answers in showLookDetail, which replaces singleLook with the full
            // detail.
            lookPresenter.loadLookDetail(singleLook.umid)
        }
    }

    /**
     * Posts with type "cm" under the given id. The indicator is hidden on both outcomes, but
     * unlike postLookComment the comment list is not reloaded here.
     */
    private fun postComment(atID: Int, content: String) {

        showLoading()
        CommentApi.addComment(atID.toString(), content, "cm", ResponseCallback(object : ApiCallback<ApiResponseBean<CommentBean>> {

            override fun onFailure(i: Int, msg: String?) {
                hideLoading()
            }

            override fun onSuccess(jsonObject: ApiResponseBean<CommentBean>) {
                hideLoading()
            }
        }))
    }

    /**
     * Posts a top-level comment of type "um" on the look. On success the comments are reloaded,
     * and reloadComments also hides the indicator.
     */
    private fun postLookComment(content: String) {

        showLoading()
        CommentApi.addComment(singleLook.umid, content, "um", ResponseCallback(object : ApiCallback<ApiResponseBean<CommentBean>> {

            override fun onFailure(i: Int, msg: String?) {
                hideLoading()
                Logger.log(msg.toString())
            }

            override fun onSuccess(jsonObject: ApiResponseBean<CommentBean>) {
                reloadComments()
                hideLoading()
            }
        }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 3360) {
            if (resultCode == Activity.RESULT_OK) {
                // For request 3360 with RESULT_OK, the returned intent is expected to be non-null.
                // The toast appears only if the picker reported a collection name.
                if (data!!.hasExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME")) {
                    // show toast
                    val collectionName: String? = data.getStringExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME")
                    val message: String = resources.getString(R.string.com_zenmetix_androidapp_view_look_add_to_list_tips, collectionName)
                    ToastUtils.showShort(message)
                    val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
                    val bundle = actionLabelBundle("AddCollection", collectionName)
                    mFirebaseAnalytics.logEvent("look_look", bundle)
                }
            }
        }
    }

    private fun refreshLikeIcon() {

        ivLike.setImageResource(if (singleLook.isLiked) R.drawable.ic_liked_active else R.drawable.ic_liked)
    }

    /**
     * Called once from onCreate after looks exists. The adapter needs the list, the header must be
     * added before it is wired, and the like, comment and share icons are looked up inside the
     * header view.
     */
    private fun initViews() {

        refreshLayout = findViewById(R.id.refreshLayout)
        rcvLooks = findViewById(R.id.recycle_view)

        adapter = LookFeedAdapter(looks)

        rcvLooks.apply {
            addOnScrollListener(
                    object: RecyclerView.OnScrollListener() {

                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)

                            // The list must use a LinearLayoutManager for this cast to succeed.
                            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                            val firstItemIndex: Int = layoutManager.findFirstVisibleItemPosition()

                            // When dragging starts, the first visible row gets payload "0" on the
                            // next loop pass. Row 0 is the header, so index 0 is moved to row 1:
                            // first visible 0 gives row 1, and first visible 4 gives row 4.
                            if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                                val handler = Handler()
                                handler.post {
                                    this@LookDetailActivity.adapter.notifyItemChanged(if (firstItemIndex == 0) firstItemIndex + 1 else firstItemIndex, "0")
                                }
                            }

                            // When scrolling stops, the same row gets payload "1" after 500 ms.
                            // The index is the one captured when the state changed.
                            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                                val handler = Handler()
                                handler.postDelayed({
                                    this@LookDetailActivity.adapter.notifyItemChanged(if (firstItemIndex == 0) firstItemIndex + 1 else firstItemIndex, "1")
                                }, 500)
                            }
                        } })

        }
        // These ids make the adapter report taps on them to onItemChildClick, with the item's
        // position in looks.
        adapter.apply {

            addChildClickViewIds(R.id.look_author_avatar, R.id.look_author_follow, R.id.ivLookOptions, R.id.ivLookPrivacy,
                    R.id.iv_like, R.id.iv_share, R.id.iv_comment, R.id.iv_search, R.id.llWhoLikesThisLook)
            setOnItemChildClickListener { adapter, view, position ->
                onItemChildClick(adapter, view, position) }
            setOnItemClickListener { adapter, view, position ->
                onItemClick(adapter, view, position) }
            // When the end of the list is reached, loadMore fetches the next page, and showFeed
            // ends or completes loading.
            loadMoreModule.isAutoLoadMore = true
            loadMoreModule.setOnLoadMoreListener { loadMore() }
        }

        // The header receives clickListener, so its internal views route into handleClick.
        headLookDetailView = HeadLookDetailView(this, clickListener)
        adapter.addHeaderView(headLookDetailView)
        rcvLooks.adapter = adapter

        with(refreshLayout) {
            setEnableRefresh(true)

            setOnRefreshListener({
                refreshLooks()
            })
        }

        btnBack = findViewById(R.id.iv_back)
        btnBack.setOnClickListener(clickListener)

        btnFunction = findViewById(R.id.iv_functions)
        btnFunction.setOnClickListener(clickListener)

        // These icons live inside the header, so the header must be created before they are looked
        // up.
        ivLike = headLookDetailView.findViewById(R.id.iv_like)
        ivLike.setOnClickListener(clickListener)

        ivComment = headLookDetailView.findViewById(R.id.iv_comment)
        ivComment.setOnClickListener(clickListener)

        ivShare = headLookDetailView.findViewById(R.id.iv_share)
        ivShare.setOnClickListener(clickListener)

        shareDialog = ShareDialog2(this)
        moreActionsSheetOption = MoreActionsSheet(this, selectedLookHolder)
        moreActionsSheetOption.setOptionSheetListener(moreActionsListener)

        lookTitle = findViewById(R.id.your_look_text)
        // This view is expected to be a CircleImageView; the cast fails otherwise.
        avatar = findViewById<ImageView>(R.id.look_author_avatar) as CircleImageView

        // Shows the signed-in user's icon next to the comment box, or the launcher icon when no
        // one is signed in.
        if (ZenmeTixApp.getInstance().isUserLogged()) {

            val avatarUrl = ZenmeTixApp.getInstance().getUser().icon
            Glide.with(this)
                .load(avatarUrl)
                .into(avatar)
        } else {

            val defaultAvatarId: Int = R.mipmap.ic_launcher
            avatar.setImageDrawable(ContextCompat.getDrawable(this, defaultAvatarId))
        }

        etComment = findViewById(R.id.please_talk_here_text)
        addComment = findViewById(R.id.tv_add_comment)

        // The send label is enabled and highlighted only while the box holds at least one
        // character.
        etComment.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(editable: Editable?) {

                if (editable!!.length > 0) {

                    setTextColor(addComment, ContextCompat.getColor(this@LookDetailActivity, R.color.colorPrimary))
                    addComment.setEnabled(true)
                } else {
                    setTextColor(addComment, ContextCompat.getColor(this@LookDetailActivity, R.color.gray))
                    addComment.setEnabled(false)
                }
            }

            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        // What the send button does depends on the hint. With the edit hint, the old comment whose
        // id is in the tag is deleted and the new text is posted, either as a look comment or
        // under replyTarget. With the default hint, a new look comment is posted. The delete and
        // the post run as separate requests.
        addComment.setSafeClickListener { _ ->
                    if (ZenmeTixApp.getInstance().isUserLogged()) {

                        val hit = etComment.hint

                        if (hit == getString(R.string.tv_comment_text_50)) {

                            // Editing an existing comment: remove it and post the new text
                            if (!isReply) {
                                deleteComment(etComment.tag as Int)
                                postLookComment(etComment.text.toString())
                            } else {
                                deleteComment(etComment.tag as Int)
                                postComment(replyTarget, etComment.text.toString())
                            }
                        } else if (hit == getString(R.string.please_talk_here_text)) {
                            postLookComment(etComment.text.toString())
                        }

                        // A hint containing either marker string is treated as a reply. The tag
                        // then supplies the target id, and the reply is sent with type "cm".
                        if (etComment.hint.contains("\u56de\u590d\u7ed9") or etComment.hint.contains("Reply to")) {
                            replyToComment(etComment.tag.toString(), etComment.text.toString(), "cm")
                        }

                        // Resets the box to its default state, so the next send is a plain look
                        // comment.
                        etComment.setHint(getString(R.string.please_talk_here_text))
                        etComment.setText("")

                        ActivityUtils.hideSoftInput(this)

                    } else {

                        startActivity(Intent(this, SignInActivity::class.java))
                    }
                }
    }

    /**
     * position indexes looks. Adapter rows are shifted by one for the header, so every notify uses
     * position + 1. Items of type 0 are cast to LookBeanVo, and other types are cast to
     * CollectionBean.
     */
    private fun onItemChildClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {

        val userBagItem = looks[position]
        when (view.id) {

            R.id.iv_like -> {

                if (userBagItem.itemType == 0) {
                    if (!ZenmeTixApp.getInstance().isUserLogged()) {
                        startActivity(Intent(this, SignInActivity::class.java))
                        return
                    }

                    with(userBagItem as LookBeanVo) {
                        // The row is marked liked and redrawn before the dialog opens. The
                        // dialog's callback then sets the real result, with payload "2" when the
                        // item was added and "3" when it was removed.
                        this.isLiked = true
                        adapter.notifyItemChanged(position + 1, "2")
                        val itemType = CollectItemType.UMEDIA
                        val collectItem = ItemListBean.UMediaBean(this.lookBean.umid?.toIntOrNull()!!,
                                this.lookBean.imageUrl, this.lookBean.title, this.userName, this.lookBean.imageUrl, this.lookBean.liked)
                        val selectDialog = CollectionSelectDialog(this@LookDetailActivity, collectItem, true, false, itemType, firebaseAnalytics)
                        selectDialog.setOnLikeChangedListener({ addOrRemove, collectionRenamed ->
                            this.isLiked = addOrRemove
                            adapter.notifyItemChanged(position + 1, if (addOrRemove) "2" else "3")
                        })
                        selectDialog.show()

                        firebaseAnalytics.logEvent("look_look", actionLabelBundle("ClickToLike", "LooksFeedPage"))
                    }
                }
            }
            R.id.iv_share -> {

                if (userBagItem.itemType == 0) {

                    val lookVo = userBagItem as LookBeanVo
                    val shareData = ShareData()
                    shareData.setTitle(ShareHelper.lookShareTitle(lookVo.userName))
                    shareData.setDescription(lookVo.lookBean.description)
                    shareData.setUrl(ShareHelper.lookShareUrl(lookVo.userName, lookVo.umid))
                    shareData.setImageUrl((lookVo.photos[0] as LookBeanVo.LookPhotoVo).photoUrl)

                    // The carousel is found two levels up from the tapped icon, so the share can
                    // use the currently shown photo.
                    val root: ViewGroup = (view.parent.parent as ViewGroup)
                    val bannerView: LookCircleView = root.findViewById<LookCircleView>(R.id.lpv_looks)
                    val item = ShareItemClickListener(this@LookDetailActivity, shareData, bannerView.curItem)
                    shareDialog.setOnShareItemClickListener(item)
                    shareDialog.show()

                    firebaseAnalytics.logEvent("look_look", actionLabelBundle("ClickToShare", "LooksFeedPage"))
                }
            }
            R.id.iv_comment -> {

                if (userBagItem.itemType == 0) {
                    val look = userBagItem as LookBeanVo
                    val intent = Intent(this, MessagesActivity::class.java)
                    intent.putExtra("com.zenmetix.android.extra.LOOK_BEAN", Gson().toJson(look.lookBean))
                    startActivity(intent)
                    firebaseAnalytics.logEvent("look_look", actionLabelBundle("OpenComment", "LooksFeedPage"))
                }
            }
            R.id.ivLookPrivacy -> {

                if (!ZenmeTixApp.getInstance().isUserLogged()) {
                    startActivity(Intent(this, SignInActivity::class.java))
                    return
                }

                if (userBagItem.itemType == 0) {
                    val look = (userBagItem as LookBeanVo)

                    // Privacy flips between "p" and "m". The row is redrawn first with payload "6"
                    // or "7", and the server is told afterwards.
                    if (look.privacy == "p") {

                        look.privacy = "m"
                        adapter.notifyItemChanged(position + 1, "6")
                    } else {
                        look.privacy = "p"
                        adapter.notifyItemChanged(position + 1, "7")
                    }
                    lookPresenter.setPrivacy(look.umid, look.privacy)
                } else {
                    val collection = (userBagItem as CollectionBean)
                    if (collection.privacy == "p") {
                        collection.privacy = "m"
                        adapter.notifyItemChanged(position + 1, "6")
                    } else {
                        collection.privacy = "p"
                        adapter.notifyItemChanged(position + 1, "7")
                    }
                    // For collections the server takes a boolean, which is true when the new
                    // privacy is "m".
                    CollectionApi.setCollectionPrivacy(collection.id.toString(), collection.privacy == "m", ResponseCallback(null))
                }
            }
            R.id.ivLookOptions -> {

                if (!ZenmeTixApp.getInstance().isUserLogged()) {
                    startActivity(Intent(this, SignInActivity::class.java))
                    return
                }

                if (userBagItem.itemType == 0) {
                    val look = (userBagItem as LookBeanVo)
                    // The sheet's listener reads this look back when an option is chosen.
                    selectedLookHolder.data = look
                    moreActionsSheetOption.show()
                }
            }
            R.id.iv_search, R.id.llWhoLikesThisLook -> {

                if (userBagItem.itemType == 1) {

                    val intent = Intent(this, CollectionActivity::class.java)
                    intent.putExtra("com.zenmetix.android.extra.COLLECTION", Gson().toJson(userBagItem as CollectionBean))
                    startActivity(intent)
                }
            }
            R.id.look_author_avatar -> {

                // For collections the author name comes from lsuname, which must not be null.
                val author: String = if (userBagItem.itemType == 0) (userBagItem as LookBeanVo).userName else (userBagItem as CollectionBean).lsuname!!
                openUserProfile(author)
            }
            R.id.look_author_follow -> {

                if (!ZenmeTixApp.getInstance().isUserLogged()) {
                    startActivity(Intent(this, SignInActivity::class.java))
                    return
                }

                // Reads the current follow state and the author id from either item kind, flips
                // the flag locally, redraws the row with payload "4", and then sends the matching
                // follow or unfollow request.
                var following = false
                var uid = 0

                if (userBagItem.itemType == 0) {
                    val lookBean = (userBagItem as LookBeanVo)
                    following = lookBean.isFollowing
                    uid = lookBean.uid

                } else {
                    val collection = (userBagItem as CollectionBean)
                    following = collection.following
                    uid = collection.userid
                }

                if (!following) {

                    if (userBagItem.itemType == 0) {
                        (userBagItem as LookBeanVo).isFollowing = true
                    } else {
                        (userBagItem as CollectionBean).following = true
                    }

                    adapter.notifyItemChanged(position + 1, "4")
                    UserApi.followUser("$uid", "follow", ResponseCallback(null))
                } else {

                    if (userBagItem.itemType == 0) {
                        (userBagItem as LookBeanVo).isFollowing = false
                    } else {
                        (userBagItem as CollectionBean).following = false
                    }

                    adapter.notifyItemChanged(position + 1, "4")
                    UserApi.followUser("$uid", "unfollow", ResponseCallback(null))
                }
            }
            else -> {}
        }
    }

    /**
     * A tapped look opens another instance of this screen for that look. Taps on other item types
     * are ignored.
     */
    private fun onItemClick(group: BaseItemAdapter<*, *>, view: View, position: Int) {

        val userBagItem = looks[position]
        if (userBagItem.itemType == 0) {

            val lookBean = (userBagItem as LookBeanVo)
            val intent = Intent(this, LookDetailActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.LOOK_BEAN", Gson().toJson(lookBean.lookBean))
            startActivity(intent)
        }
    }

    /**
     * For example, with umid "123" the identity is "um123", and after two pages of 10 items the
     * offset is 20.
     */
    private fun loadMore() {
        this.lookPresenter.loadFeed(pageIndex, null, startCondition, "3", identity = "um" + singleLook.umid)
    }

    /**
     * Starts again from page 0 and reloads the comments. showFeed clears the list because
     * pageIndex is 0, and the indicator is hidden when those loads succeed.
     */
    private fun refreshLooks() {
        showLoading()
        pageIndex = 0
        lookPresenter.loadFeed(pageIndex, null, startCondition, "3", identity = "um" + singleLook.umid)
        reloadComments()
    }

    private fun dismissDialog(di: DialogInterface, which: Int) {
        di.dismiss()
    }

    /**
     * Sends the dialog's text as a message of the given type to targetId. Success shows a toast,
     * and errors are ignored.
     */
    private fun submitDialogInput(typ: String, targetId: Int, editText: EditText, activity: LookDetailActivity, di: DialogInterface, which: Int) {
        UserApi.sendMessage(typ, targetId, editText.text.toString(), object : ResponseCallback2<JsonObject> {
            override fun onComplete() {}
            override fun onNext(data: JsonObject) {
                ToastUtils2.success(activity, activity.getString(R.string.success)).show()
            }

            override fun onError(e: Throwable) {}
        })
    }

    private fun showLoading() {
        if (!progressHud.isShowing()) {
            progressHud.show()
        }
    }

    /**
     * The id comes from the comment box's tag when an edit is sent.
     */
    fun deleteComment(commentID: Int) {
        showLoading()
        // The indicator is hidden when the delete fails, or after it succeeds and comments are reloaded.
        CommentApi.deleteComment(commentID, ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onFailure(i: Int, msg: String?) {
                hideLoading()
            }
            override fun onSuccess(data: JsonObject) {
                reloadComments()
                hideLoading()
            }
        }))
    }

    /**
     * Prepares the comment box for a reply. The tag holds commentID, and replyTarget holds
     * targetID for the send button. An editable reply is prefilled with the edit hint so that
     * sending replaces it; otherwise the hint shows text as the person being replied to.
     */
    fun startReplyToComment(text: String, commentID: Int, targetID: Int, editable: Boolean) {
        isReply = true
        replyTarget = targetID
        etComment.setTag(commentID)
        if (editable) {
            etComment.requestFocus()
            etComment.setText(text)
            etComment.setSelectAllOnFocus(true)
            etComment.hint = getString(R.string.tv_comment_text_50)
        } else {
            etComment.requestFocus()
            etComment.hint = getString(R.string.com_zenmetix_androidapp_view_look_text_reply_to_user, text)
        }
    }

    /**
     * The same as startReplyToComment, but it marks a top-level comment, so an edit is resent with
     * postLookComment.
     */
    fun startComment(text: String, commentID: Int, editable: Boolean) {
        isReply = false
        etComment.setTag(commentID)
        replyTarget = 0
        if (editable) {
            etComment.requestFocus()
            etComment.setText(text)
            etComment.setSelectAllOnFocus(true)
            etComment.hint = getString(R.string.tv_comment_text_50)
        } else {
            etComment.requestFocus()
            etComment.hint = getString(R.string.com_zenmetix_androidapp_view_look_text_reply_to_user, text)
        }
    }

    /**
     * Loads the replies under tid and maps each one to a ChildCommentBean, storing rootId as pid
     * and formatting the creation time. success runs only when the request succeeds; on error
     * nothing is called.
     */
    fun fetchChildComments(tid: String, success: (List<ChildCommentBean>) -> Unit) {
        CommentApi.getComments(0, tid, "cm", object : ResponseCallback2<CommentsReturned> {
            override fun onNext(vo: CommentsReturned) {
                val children: MutableList<ChildCommentBean> = ArrayList<ChildCommentBean>()
                for (cm in vo.comments) {
                    val cmc = ChildCommentBean()
                    cmc.cid = cm.cid
                    cmc.pid = cm.rootId
                    cmc.txt = cm.txt
                    cmc.commented = cm.commented
                    cmc.supports = cm.supports
                    cmc.lsuid = cm.lsuid
                    cmc.lsuname = cm.lsuname
                    cmc.lsuicon = cm.lsuicon
                    cmc.time = cm.createDateTime.toDisplayTime()
                    children.add(cmc)
                }
                success(children)
            }

            override fun onComplete() {}
            override fun onError(e: Throwable) {}
        })
    }

    /**
     * Loads the first page of the look's comments into the header and hides the indicator. On
     * error the indicator is left as it is.
     */
    fun reloadComments() {
        CommentApi.getComments(0, singleLook.umid, "um", object : ResponseCallback2<CommentsReturned> {
            override fun onNext(vo: CommentsReturned) {
                headLookDetailView.setComments(vo)
                hideLoading()
            }

            override fun onComplete() {}
            override fun onError(e: Throwable) {}
        })
    }

    /**
     * Posts reply text of type typ under tid; only success is logged.
     */
    fun replyToComment(tid: String, reply: String, typ: String) {
        CommentApi.addComment(tid, reply, typ, ResponseCallback(object : ApiCallback<ApiResponseBean<CommentBean>> {
            override fun onFailure(i: Int, msg: String?) {}
            override fun onSuccess(data: ApiResponseBean<CommentBean>) {
                Logger.log("\u56de\u590d\u6210\u529f!$data")
            }
        }))
    }

    /**
     * Sends the support request without a callback, so nothing on screen changes here.
     */
    fun supportComment(tid: Int) {
        CommentApi.supportComment(tid)
    }

    fun unsupportComment(cid: Int) {
        CommentApi.unsupportComment(cid)
    }

    /**
     * Opens the action dialog for a child comment, with both the parent's id and the child's id.
     */
    fun showChildCommentActions(commentId: Int, childId: Int, txt: String, editable: Boolean, deletable: Boolean) {
        ActionDialog(this, commentId, childId, txt, editable, deletable).show()
    }

    fun showCommentActions(commentId: Int, txt: String, editable: Boolean, deletable: Boolean) {
        ActionDialog(this, commentId, txt, editable, deletable).show()
    }

    /**
     * Builds the message dialog in code: a bold title and an input, with cancel and send buttons.
     * The layout params are applied after show(), and the same params object is used for both
     * views.
     */
    fun showReplyDialog(typ: String, targetId: Int) {
        val layout = LinearLayout(this)
        layout.setOrientation(LinearLayout.VERTICAL)
        val inputTitle = TextView(this)
        inputTitle.setTextSize(12f)
        setTextColor(inputTitle, -0x1000000)
        inputTitle.setTypeface(Typeface.DEFAULT_BOLD)
        inputTitle.text = getText(R.string.message_reply_title_tip)
        layout.addView(inputTitle)
        val editText = EditText(this)
        editText.hint = getString(R.string.tv_compose)
        layout.addView(editText)
        val act = this
        AlertDialog.Builder(act)
                .setTitle("")
                .setView(layout)
                .setNegativeButton(getText(R.string.cancel)) { di, which -> dismissDialog(di, which) }
                .setPositiveButton(getText(R.string.view_home_title), DialogInterface.OnClickListener { di, which ->
                    submitDialogInput(typ, targetId, editText, act, di, which)
                }).show()
        val lp = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        lp.setMarginStart(DimensionUtils.dp2px(10f))
        lp.setMarginEnd(DimensionUtils.dp2px(10f))
        inputTitle.setLayoutParams(lp)
        lp.topMargin = DimensionUtils.dp2px(10f)
        editText.setLayoutParams(lp)
    }

    /**
     * Wraps the base context through ContextLocaleUtil so this screen's resources use its locale.
     */
    override fun attachBaseContext(newBase: Context) {
        val context = ContextLocaleUtil.setLocale(newBase)
        super.attachBaseContext(context)
    }

    /**
     * For page 0 the old items are cleared and the pull-to-refresh is finished. An empty page ends
     * load-more; otherwise load-more is marked complete. The offset then becomes the new list
     * size, and row 1 gets payload "1".
     */
    override fun showFeed(userMedias: List<BagItem>, startCondition: String) {

        if (pageIndex == 0) {
            looks.clear()
            refreshLayout.finishRefresh()
        }

        if (userMedias.isEmpty()) {
            adapter.loadMoreModule.loadMoreEnd(true)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }

        looks.addAll(userMedias)
        pageIndex = looks.size
        this.startCondition = startCondition
        adapter.notifyDataSetChanged()
        adapter.notifyItemChanged(1, "1")
        hideLoading()
    }

    /**
     * Replaces the look built from the intent with the full detail, redraws the header and syncs
     * the like icon.
     */
    override fun showLookDetail(look: LookBeanVo) {
        singleLook = look
        headLookDetailView.setLook(look)
        refreshLikeIcon()
    }

    /**
     * The remaining LooksView2 callbacks have empty bodies in this screen.
     */
    override fun showLookEditor(look: LookEditorVo) {}
    override fun showSuggestedUsers(users: List<UserBean>) {}
    override fun showBanners(banners: List<Banner>) {}
    override fun showLooks(looks: List<LookBeanVo>) {}
    /**
     * The order matters: the list must exist before initViews, the views before
     * loadLookFromIntent, and singleLook before refreshLooks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_detail)
        looks = ArrayList()
        initViews()
        loadLookFromIntent()
        refreshLooks()
    }

    /**
     * A screen view is logged each time the activity resumes, not only on first creation.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsEvents.logScreenView(firebaseAnalytics, "look_detail_page")
    }
}
