/*
 * Shows one kind of notice (follows, likes, comments, mentions, new looks, direct messages,
 * product alerts or designer alerts) in a pull-to-refresh list, using the notice type string
 * passed in the launch intent. onCreate reads that type and the unread count, sets the title, and
 * wires the list, refresh and load-more listeners before the first page loads. loadNotices
 * replaces the shared notices list and loadMoreNotices appends to it. The inner adapter then binds
 * each row as a product row or a social row depending on the type. A LoadSir empty screen, themed
 * per type, stands in when no notices are held.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.NoticeBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.view.MSTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import com.zenmetix.androidapp.mainmodule.callback.EmptyCallback
import unnamed.ImageLoadOptions
import unnamed.ImageLoader
import com.kingja.loadsir.core.LoadSir
import com.kingja.loadsir.core.LoadService
import unnamed.NoticeApi
import unnamed.ResponseCallback
import unnamed.TimeUtils

/**
 * Single screen for one notice type; noticesType is fixed in onCreate and the adapter, empty
 * screen, titles and click routing all branch on it.
 */
class NoticeListActivity : BaseActivity(), AdapterView.OnItemClickListener {

    private lateinit var titleBar: MSTitleBar
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var listView: ListView
    private lateinit var adapter: NoticeAdapter
    /**
     * Shown in the title bar and reused as the headline text of every product row; stays null for
     * a type that the title mapping in onCreate does not list.
     */
    private var title: String? = null
    /**
     * Rows at positions below this count get an unread badge; it comes from the launch intent and
     * drops to 0 once a refresh finds no new top notice.
     */
    private var unreadCount = 0
    /**
     * Wraps refreshLayout so the empty screen can be swapped in and out; it is only usable after
     * initLoadSir runs.
     */
    private lateinit var loadService: LoadService<*>

    /**
     * The same list instance is handed to NoticeAdapter, so it is changed in place and never
     * reassigned, or the adapter would keep showing a stale list.
     */
    private val notices: MutableList<NoticeBean> = ArrayList()
    /**
     * Starts as an empty string rather than null, so a missing extra falls into every "else"
     * branch: social rows, look-detail clicks and the default empty texts.
     */
    private var noticesType: String? = ""


    /**
     * Registers the empty-state service on refreshLayout, so refreshLayout must already be looked
     * up; onCreate calls this after findViewById for that reason.
     */
    private fun initLoadSir() {
        loadService = LoadSir.Builder().addCallback(EmptyCallback()).build()
                .register(refreshLayout) {
                    when (noticesType) {
                        "dm" -> startActivityOfClass(MyMessagesActivity::class.java)
                        "fs", "fn" -> if (!ZenmeTixApp.getInstance().isLoggedIn()) {
                            startActivity(Intent(this, SignInActivity::class.java))
                        } else {
                            UserAccountActivity.launcher.start(this, ZenmeTixApp.getInstance().getUser(), 3)
                        }
                        "pr", "po", "pb" -> ProductBrowseActivity.LAUNCHER.start(this, FilterBean())
                        else -> LooksFragmentActivity.launcher.start(this)
                    }
                }
                .setCallBack(EmptyCallback::class.java) { _, view ->
                    val emptyTitle: String
                    val emptyContext: String
                    val btnTitle: String
                    // Fills the EmptyCallback view's texts for the current type; "mc;mm" shares
                    // the comment texts, and any unlisted type falls back to the same comment
                    // texts.
                    when (noticesType) {
                        "ml" -> {
                            emptyTitle = getString(R.string.empty_updates_likes_data)
                            emptyContext = getString(R.string.empty_updates_likes_cta)
                            btnTitle = getString(R.string.empty_action_explore_community)
                        }
                        "mm", "mc", "mc;mm" -> {
                            emptyTitle = getString(R.string.empty_updates_comments_data)
                            emptyContext = getString(R.string.empty_updates_comments_cta)
                            btnTitle = getString(R.string.empty_action_explore_community)
                        }
                        "mn", "uf" -> {
                            emptyTitle = getString(R.string.empty_updates_follower_data)
                            emptyContext = getString(R.string.empty_updates_follower_cta)
                            btnTitle = getString(R.string.empty_action_explore_community)
                        }
                        "dm" -> {
                            emptyTitle = getString(R.string.empty_updates_message_data)
                            emptyContext = getString(R.string.empty_updates_message_cta)
                            btnTitle = getString(R.string.empty_updates_message_action)
                        }
                        "pr", "po", "pb" -> {
                            emptyTitle = getString(R.string.empty_updates_alert_data)
                            emptyContext = getString(R.string.empty_updates_alert_cta)
                            btnTitle = getString(R.string.empty_action_list_purchased)
                        }
                        "fs", "fn" -> {
                            emptyTitle = getString(R.string.empty_data_fav_designer)
                            emptyContext = getString(R.string.empty_cta_fav_designer)
                            btnTitle = getString(R.string.empty_action_add_designer)
                        }
                        else -> {
                            emptyTitle = getString(R.string.empty_updates_comments_data)
                            emptyContext = getString(R.string.empty_updates_comments_cta)
                            btnTitle = getString(R.string.empty_action_explore_community)
                        }
                    }
                    // These ids belong to the EmptyCallback layout, not to this activity's layout.
                    val ivIcon = view.findViewById<ImageView>(R.id.iv_empty_view_icon)
                    val tvTitle = view.findViewById<TextView>(R.id.tv_empty_view_title)
                    val tvContext = view.findViewById<TextView>(R.id.tv_empty_view_context)
                    val tvBtn = view.findViewById<TextView>(R.id.tv_empty_view_btn)

                    ivIcon.setImageResource(emptyIconRes)
                    tvTitle.text = emptyTitle
                    tvContext.text = emptyContext
                    tvBtn.text = btnTitle
                }
    }

    /**
     * Icon for the empty screen; "mm", "mc" and "mc;mm" are not listed here, so they get the
     * default no_look icon even though their texts are the comment ones.
     */
    private val emptyIconRes: Int
        get() = when (noticesType) {
            "ml" -> R.drawable.no_comment
            "mn" -> R.drawable.no_new_look
            "uf" -> R.drawable.no_follower
            "dm" -> R.drawable.im_empty_normal
            "pr" -> R.drawable.no_recommend
            "po" -> R.drawable.no_merchandise
            "pb" -> R.drawable.no_restock
            "fs" -> R.drawable.no_fs
            "fn" -> R.drawable.no_fman
            else -> R.drawable.no_look
        }

    /**
     * Loads the first page (20 items, offset 0) and replaces the whole list; it serves both the
     * first load and every pull-to-refresh.
     */
    private fun loadNotices() {
        NoticeApi.getNotices(20, 0, noticesType, ResponseCallback(object : ApiCallback<List<NoticeBean>> {
            override fun onSuccess(objectList: List<NoticeBean>) {
                // 在前端就把未读的变为已读
                if (notices.size > 0 && objectList.isNotEmpty()) {
                    // If the newest notice is the same as before the refresh, nothing new arrived,
                    // so all badges clear. On the very first load the list is empty, so the count
                    // from the intent is kept: opened with 3, rows 0 to 2 show badges until a
                    // later refresh.
                    if (notices[0].nid == objectList[0].nid) {
                        unreadCount = 0
                    }
                }
                // Cleared and refilled in place because the adapter holds this exact list.
                notices.clear()
                notices.addAll(objectList)
                adapter.notifyDataSetChanged()
                refreshLayout.finishRefresh()
                // An empty first page swaps in the themed empty screen; any data swaps it back
                // out.
                if (notices.size == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
            }

            // A failed refresh keeps whatever is already shown and only shows the empty screen
            // when nothing was ever loaded.
            override fun onError(code: Int, message: String?) {
                refreshLayout.finishRefresh(false)
                if (notices.size == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                }
            }
        }))
    }

    /**
     * Order matters: the intent is read before the title and adapter use noticesType, and
     * refreshLayout is found before initLoadSir registers on it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_as_notice_list)

        titleBar = findViewById(R.id.v_title_bar)
        titleBar.bindDefaultBack()

        // The same key is written by start() in the companion object; if it is absent, noticesType
        // stays "".
        if (null != intent.getStringExtra("com.zenmetix.android.extra.NOTICES_TYPE")) {
            noticesType = intent.getStringExtra("com.zenmetix.android.extra.NOTICES_TYPE")
        }
        // Defaults to 0, so no badges are shown unless the caller passes a count.
        unreadCount = intent.getIntExtra("com.zenmetix.android.extra.NOTICES_NOTREADCOUNT", 0)

        // Types not named here leave title null, which shows a blank title bar and blank
        // product-row headlines.
        when (noticesType) {
            "uf" -> title = getString(R.string.ns_follow_title)
            "ml" -> title = getString(R.string.title_notices_like_look)
            "mm", "mc", "mc;mm" -> title = getString(R.string.title_notices_comment_look)
            "mn" -> title = getString(R.string.ns_look_new_empty_title)
            "pr" -> title = getString(R.string.title_notices_product_recommend)
            "po" -> title = getString(R.string.title_notices_product_on_sale)
            "pb" -> title = getString(R.string.title_notices_product_restock)
            "dm" -> title = getString(R.string.ns_message_title)
            "fn" -> title = getString(R.string.ns_favorite_new_title)
            "fs" -> title = getString(R.string.ns_favorite_stock_title)
        }
        titleBar.setTitle(title)
        listView = findViewById(R.id.ls_notice_list)
        // Passing notices itself, not a copy, is what lets notifyDataSetChanged show the list
        // changes made in loadNotices and loadMoreNotices.
        adapter = NoticeAdapter(notices)
        listView.adapter = adapter
        listView.setOnItemClickListener(this)

        // Pull-down reloads the first page and pull-up fetches the next one.
        refreshLayout = findViewById(R.id.srl_notice_list)
        refreshLayout.setOnRefreshListener { refreshLayout -> loadNotices() }
        refreshLayout.setOnLoadMoreListener { refreshLayout -> loadMoreNotices() }
        //Initialization data
        loadNotices()
        // The first request's callback uses loadService, and this registration happens in the same
        // onCreate call.
        initLoadSir()
    }

    /**
     * Reads the notice straight from notices because the adapter's getItem returns null; position
     * lines up with notices because the list has no header rows.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
        val mNoticeBean: NoticeBean = notices[position]
        // Routes by the screen's type, not the notice's own typ: follows open the follower's
        // profile, product and designer alerts open the product, messages open the conversation,
        // and the rest open the look.
        when (noticesType) {
            "uf" -> {
                UserAccountActivity.launcher.startWithUsername(this, mNoticeBean.follower.username)
            }
            "pr", "po", "pb", "fs", "fn" -> {
                ProductDetailActivity.start(this, mNoticeBean.productBean, false)
            }
            "dm" -> {
                val bean = mNoticeBean.commentBean
                ConversationActivity.LAUNCHER.start(this, bean.targetid, bean.lsuname, bean.lsuid)
            }
            else -> {
                // The look is passed as a JSON string under the LOOK_BEAN extra, so the receiver
                // must parse it back with the same bean class.
                val intent = Intent(this, LookDetailActivity::class.java)
                intent.putExtra("com.zenmetix.android.extra.LOOK_BEAN", Gson().toJson(mNoticeBean.lookBean))
                startActivity(intent)
            }
        }
    }

    /**
     * Binds a product alert row using the view-holder pattern: a recycled row brings its cached
     * holder in its tag, so findViewById runs only when a row is first inflated.
     */
    private fun bindProductView(position: Int, convertView: View?, mNoticeBean: NoticeBean): View {
        var view = convertView
        val holder: NoticeProductViewHolder
        if (view == null) {
            holder = NoticeProductViewHolder()
            // Inflated with no parent, so the root's layout params from the XML are not applied.
            view = LayoutInflater.from(applicationContext).inflate(R.layout.view_ms_notice_pronofity, null)
            holder.cover = view.findViewById(R.id.iv_view_ms_notice_pronofity_cover) as ImageView
            holder.newBadge = view.findViewById(R.id.iv_view_ms_notice_pronofity_newbadge) as ImageView
            holder.time = view.findViewById(R.id.tv_view_ms_notice_pronofity_time) as TextView
            holder.title = view.findViewById(R.id.tv_view_ms_notice_pronofity_title) as TextView
            holder.productName = view.findViewById(R.id.tv_view_ms_notice_pronofity_productname) as TextView
            holder.designer = view.findViewById(R.id.tv_view_ms_notice_pronofity_designer) as TextView
            holder.price = view.findViewById(R.id.tv_view_ms_notice_pronofity_price) as TextView
            holder.merchant = view.findViewById(R.id.tv_view_ms_notice_pronofity_merchant) as TextView
            holder.sizes = view.findViewById(R.id.tv_view_ms_notice_pronofity_size) as TextView
            view.tag = holder
        } else {
            // The cast holds because the row kind depends only on noticesType, which never changes
            // for this activity, so recycled rows are always product rows here.
            holder = view.tag as NoticeProductViewHolder
        }
        // Both branches set visibility because a recycled row keeps the badge state of the notice
        // it last showed; with unreadCount 2, rows 0 and 1 show it and row 2 does not.
        if (position < unreadCount) {
            holder.newBadge.visibility = View.VISIBLE
        } else {
            holder.newBadge.visibility = View.GONE
        }
        // Every product row shows the same headline, the screen title.
        holder.title.text = title
        // The stored time is multiplied by 1000 before formatting, so a createDatetime of 90 is
        // passed on as 90000.
        holder.time.text = TimeUtils.formatTime(mNoticeBean.createDatetime * 1000)
        holder.productName.text = mNoticeBean.productBean.name
        holder.designer.text = mNoticeBean.productBean.designer
        holder.price.text = mNoticeBean.productDisplayPrice
        holder.merchant.text = mNoticeBean.merchant
        holder.sizes.text = mNoticeBean.sizes

        // Glide ties the load to the ImageView, so a recycled row's earlier cover request is
        // replaced by this one.
        Glide.with(applicationContext).load(mNoticeBean.productBean.cover)
                .apply(ImageLoadOptions.defaultOptions())
                .into(holder.cover)
        return view!!
    }

    /**
     * Binds a social row: a headline naming the acting user (and the look owner when there is
     * one), the time, an unread badge, the actor's avatar and VIP icon, and either the look's
     * image or a hint text.
     */
    @SuppressLint("StringFormatMatches", "NewApi")
    private fun bindSocialView(position: Int, convertView: View?, mNoticeBean: NoticeBean): View {
        var view = convertView
        val holder: NoticeSocialViewHolder
        if (view == null) {
            holder = NoticeSocialViewHolder()
            view = LayoutInflater.from(applicationContext).inflate(R.layout.view_ms_notice_socital, null)
            holder.avatar = view.findViewById(R.id.civ_avatar_view_ms_notice_socital) as ImageView
            holder.vipIcon = view.findViewById(R.id.iv_vip_view_ms_notice_socital) as ImageView
            holder.unreadBadge = view.findViewById(R.id.iv_view_ms_notice_pronofity_newbadge) as ImageView
            holder.content = view.findViewById(R.id.tv_content_view_ms_notice_socital) as TextView
            holder.time = view.findViewById(R.id.tv_view_ms_notice_socital_time) as TextView
            holder.hintView = view.findViewById(R.id.tv_hint_view_ms_notice_host_view) as TextView
            holder.lookImage = view.findViewById(R.id.iv_view_ms_notice_host_view) as ImageView
            view.tag = holder
        } else {
            holder = view.tag as NoticeSocialViewHolder
        }
        // Follows and messages have no look to preview, so the hint text is shown in place of the
        // image; only "dm" sets the hint's text here.
        if (mNoticeBean.typ == "uf" || mNoticeBean.typ == "dm") {
            holder.lookImage.visibility = View.GONE
            holder.hintView.visibility = View.VISIBLE
            if (mNoticeBean.typ == "dm") {
                holder.hintView.setText(R.string.dm_text)
            }
        } else {
            holder.lookImage.visibility = View.VISIBLE
            holder.hintView.visibility = View.GONE
        }
        // Same rule as product rows: the first unreadCount positions show the badge, and
        // visibility is reset for recycled rows.
        if (position < unreadCount) {
            holder.unreadBadge.visibility = View.VISIBLE
        } else {
            holder.unreadBadge.visibility = View.GONE
        }
        holder.time.text = TimeUtils.formatTime(mNoticeBean.createDatetime * 1000)

        // bean ends up as the acting user (blue name, avatar, VIP icon) and topicUser as the
        // look's owner (black name); both start as blank UserBean objects.
        var mainUser = ZenmeTixApp.getInstance().getUser()
        var bean = UserBean()
        var topicUser = UserBean()
        var ssb = SpannableStringBuilder()

        // Switches on the notice's own typ, not noticesType. Any other typ leaves ssb empty and
        // bean blank.
        when (mNoticeBean.typ) {
            "mn" -> {
                // The owner is both actor and topic here, and the official and star flags are
                // copied onto the owner object from the look.
                topicUser = mNoticeBean.owner
                with(topicUser) {
                    isIsofficial = mNoticeBean.lookBean.isLsofficial
                    isIsmstar = mNoticeBean.lookBean.isLsmstar
                }
                val content = String.format(resources.getString(R.string.ns_look_post), topicUser.username)
                ssb = SpannableStringBuilder(content)
                bean = topicUser
            }
            "ml" -> {
                // The liker acts on the signed-in user's look, so the current user is the topic.
                bean = mNoticeBean.liker
                topicUser = mainUser
                val content = String.format(resources.getString(R.string.ns_like_look), bean.username)
                ssb = SpannableStringBuilder(content)
            }
            "uf" -> {
                // Only the follower is named; topicUser stays a blank UserBean.
                bean = mNoticeBean.follower
                val content = String.format(resources.getString(R.string.ns_follow), bean.username)
                ssb = SpannableStringBuilder(content)
            }
            "mc", "mm" -> {
                // Both users are rebuilt from the comment and look fields, so the == checks below
                // compare objects built here against the signed-in user through UserBean.equals.
                bean.uid = mNoticeBean.lsuid
                bean.username = mNoticeBean.commentBean.lsuname
                bean.icon = mNoticeBean.commentBean.lsuicon
                bean.isIsofficial = mNoticeBean.commentBean.lsofficial
                bean.isIsmstar = mNoticeBean.commentBean.isLsmstar()

                topicUser.uid = mNoticeBean.lookBean.userid
                topicUser.username = mNoticeBean.lookBean.uname
                topicUser.icon = mNoticeBean.lookBean.lsicon
                topicUser.isIsofficial = mNoticeBean.lookBean.isLsofficial
                topicUser.isIsmstar = mNoticeBean.lookBean.isLsmstar

                // Three phrasings per kind: a comment or mention on my look, the owner commenting
                // on their own look, or someone on another user's look, which names both users.
                if (mNoticeBean.typ == "mc" && mainUser == topicUser) {
                    val content = String.format(resources.getString(R.string.ns_comment_me), bean.username)
                    ssb = SpannableStringBuilder(content)
                } else if (mNoticeBean.typ == "mc" && topicUser == bean) {
                    val content = String.format(resources.getString(R.string.ns_me_comment), bean.username)
                    ssb = SpannableStringBuilder(content)
                } else if (mNoticeBean.typ == "mc") {
                    val content = String.format(resources.getString(R.string.ns_comment), bean.username, topicUser.username)
                    ssb = SpannableStringBuilder(content)
                } else if (mNoticeBean.typ == "mm" && mainUser == topicUser) {
                    var content = String.format(resources.getString(R.string.ns_at_me), bean.username)
                    ssb = SpannableStringBuilder(content)
                } else if (mNoticeBean.typ == "mm" && topicUser == bean) {
                    var content = String.format(resources.getString(R.string.ns_me_at), bean.username)
                    ssb = SpannableStringBuilder(content)
                } else if (mNoticeBean.typ == "mm") {
                    var content = String.format(resources.getString(R.string.ns_at), bean.username, topicUser.username)
                    ssb = SpannableStringBuilder(content)
                }
            }
            "dm" -> {
                // For a message the commenter fields give the sender, and the headline is the
                // sender's name with the message text below it.
                bean.uid = mNoticeBean.lsuid
                bean.username = mNoticeBean.commentBean.lsuname
                bean.icon = mNoticeBean.commentBean.lsuicon
                bean.isIsofficial = mNoticeBean.commentBean.lsofficial
                bean.isIsmstar = mNoticeBean.commentBean.isLsmstar()
                ssb = SpannableStringBuilder(bean.username)
                // trimIndent drops the blank first and last lines and the common indent, leaving a
                // newline then the text: for sender u1 and text hi, the content reads "u1\nhi"
                // with "\nhi" bold.
                val dmContent = "\n    \n    ${mNoticeBean.commentBean.txt}\n    ".trimIndent()
                ssb.append(dmContent, StyleSpan(Typeface.BOLD), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }

        // The snapshot is taken before any look description or comment is appended, so the name
        // search covers only the headline (and, for "dm", the message already appended).
        val conten = ssb.toString()
        val topicUserName = topicUser.username
        val mainUserName = bean.username
        // Only the first occurrence of each name is styled, since indexOf returns the earliest
        // match.
        if (null != topicUserName && conten.contains(topicUserName)) {
            val start = conten.indexOf(topicUserName)
            ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(view!!.context, R.color.black)),
                    start, start + topicUserName.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            ssb.setSpan(StyleSpan(Typeface.BOLD),
                    start, start + topicUserName.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        if (null != mainUserName && conten.contains(mainUserName)) {
            val start = conten.indexOf(mainUserName)
            ssb.setSpan(ForegroundColorSpan(ContextCompat.getColor(view!!.context, R.color.blue_style_link_color)),
                    start, start + mainUserName.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            ssb.setSpan(StyleSpan(Typeface.BOLD),
                    start, start + mainUserName.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        //bind host look
        if (mNoticeBean.lookBean != null) {
            // Rows without a look skip the preview load and add no body text.
            ImageLoader.loadImage(view!!.context, holder.lookImage, mNoticeBean.lookBean.imageUrl)
            // Comment and mention rows add the comment text in bold; other rows add the look's
            // description.
            if (mNoticeBean.typ == "mc" || mNoticeBean.typ == "mm") {
                ssb.append(mNoticeBean.commentBean.txt, StyleSpan(Typeface.BOLD), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            } else {
                ssb.append(mNoticeBean.lookBean.description, StyleSpan(Typeface.BOLD), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        }
        // Set after all spans and appends, because the builder keeps changing until this point.
        holder.content.text = ssb
        // The VIP icon and avatar always follow bean, the acting user, never topicUser.
        holder.vipIcon.setImageResource(bean.userVIPIcon)
        ImageLoader.loadAvatar(view!!.context, holder.avatar, bean.icon)

        return view
    }

    /**
     * Adds the next page to the end of the shared list, leaving loaded rows in place.
     */
    private fun loadMoreNotices() {
        // The offset is the count already loaded, so pages follow on with 20 per request. A short
        // page (fewer than 20 items) ends paging, and a full page lets the next one load.
        NoticeApi.getNotices(20, notices.size, noticesType, ResponseCallback(object : ApiCallback<List<NoticeBean>> {
            override fun onSuccess(objectList: List<NoticeBean>) {
                // Appended rather than replaced, so positions of rows already shown, and their
                // badges, stay the same.
                notices.addAll(objectList)
                adapter.notifyDataSetChanged()
                if (objectList.size < 20) {
                    refreshLayout.finishLoadMoreWithNoMoreData()
                } else {
                    refreshLayout.finishLoadMore()
                }
                // Only reaches the empty state if the list was empty and the page came back empty
                // too.
                if (notices.size == 0) {
                    loadService.showCallback(EmptyCallback::class.java)
                } else {
                    loadService.showSuccess()
                }
            }

            // A failed page leaves the list as it was and marks the load-more as failed so it can
            // be tried again.
            override fun onError(code: Int, message: String?) {
                refreshLayout.finishLoadMore(false)
            }
        }))
    }

    /**
     * Thin adapter over the shared notices list; row binding is delegated to the activity's bind
     * methods.
     */
    private inner class NoticeAdapter(private val notices: List<NoticeBean>) : BaseAdapter() {

        override fun getCount(): Int {
            return notices.size
        }

        /**
         * No item objects or ids are exposed, so click handling reads notices by position.
         */
        override fun getItem(i: Int): Any? {
            return null
        }

        override fun getItemId(i: Int): Long {
            return 0
        }

        /**
         * Picks the row kind from noticesType for the whole screen, so one ListView never mixes
         * row kinds.
         */
        override fun getView(position: Int, convertView: View?, viewGroup: ViewGroup): View {
            val mNoticeBean = notices[position]
            var view: View

            // The five product and designer alert types use the product layout; all other types,
            // including "", use the social layout.
            if (noticesType == "fn" || noticesType == "fs" || noticesType == "pr" || noticesType == "po" || noticesType == "pb") {
                //bind product view
                view = bindProductView(position, convertView, mNoticeBean)
            } else {
                //bind social view
                view = bindSocialView(position, convertView, mNoticeBean)
            }
            return view
        }

    }

    /**
     * Cached child views of one product row, stored in the row's tag.
     */
    private class NoticeProductViewHolder {
        internal lateinit var newBadge: ImageView
        internal lateinit var cover: ImageView
        lateinit var time: TextView
        lateinit var title: TextView
        lateinit var designer: TextView
        lateinit var productName: TextView
        lateinit var price: TextView
        lateinit var merchant: TextView
        lateinit var sizes: TextView
    }

    /**
     * Cached child views of one social row, stored in the row's tag.
     */
    private class NoticeSocialViewHolder {
        internal lateinit var unreadBadge: ImageView
        internal lateinit var avatar: ImageView
        internal lateinit var vipIcon: ImageView
        lateinit var content: TextView
        lateinit var time: TextView
        lateinit var hintView: TextView
        lateinit var lookImage: ImageView
    }

    /**
     * Logs the page-view event each time the screen comes to the foreground, not only on first
     * creation.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsEvents.logEvent(firebaseAnalytics,"update_detail_page")
    }

    companion object {
        /**
         * Builds the launch intent with the two extras onCreate reads; noReadCount becomes
         * unreadCount and sets how many top rows are badged.
         */
        fun start(ctx: Context, noticesType: String?, noReadCount: Int) {
            val intent = Intent(ctx, NoticeListActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.NOTICES_TYPE", noticesType)
            intent.putExtra("com.zenmetix.android.extra.NOTICES_NOTREADCOUNT", noReadCount)
            ctx.startActivity(intent)
        }
    }

}
