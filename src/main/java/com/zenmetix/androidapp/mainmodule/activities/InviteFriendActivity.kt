/*
 * Shows the user's invitations as a paged list, together with a share text, social share buttons
 * and an email invite field. The InvitedInfoLoader is built with this activity as its view.
 * onCreate binds the views and asks for the first page, and results come back through
 * showInvitedInfo. Each later page is requested from onLoadMore, using the number of entries
 * already held as the offset. invitedList is owned here and handed to InvitedAdapter, so it is
 * changed in place and the adapter is then told to redraw. Once the share link is appended to the
 * share text, that text feeds both the clipboard copy and every share target.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.ToastUtils
import com.facebook.share.widget.ShareDialog
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.Invited
import com.zenmetix.androidapp.mainmodule.bean.InvitedInfo
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.view.MSTitleBar

import unnamed.AnalyticsEvents
import unnamed.BaseItemAdapter
import unnamed.CouponDataListener
import unnamed.FacebookShareHelper
import unnamed.InstagramShareHelper
import unnamed.InvitedAdapter
import unnamed.InvitedInfoLoader
import unnamed.InvitedInfoView
import unnamed.ItemClickListener
import com.chad.library.adapter.base.listener.OnLoadMoreListener
import unnamed.PinterestShareHelper
import unnamed.StringNullSafety
import unnamed.ShareData
import unnamed.TwitterShareHelper
import unnamed.WeChatShareHelper
import unnamed.WeiboShareHelper
import unnamed.contentTypeBundle

class InviteFriendActivity : BaseActivity(), View.OnClickListener, InvitedInfoView,
    ItemClickListener,
    CouponDataListener,
    OnLoadMoreListener {

    private lateinit var titleBar: MSTitleBar
    private lateinit var etYourFriendMail: EditText
    private lateinit var tvShareDes: TextView
    private lateinit var recyclerView: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: InvitedAdapter
    /**
     * Number of entries in invitedList after the last result; it is the offset for the next page,
     * and while it is 0 it marks that nothing has been loaded yet.
     */
    private var invitedCount:Int = 0
    private val invitedList:MutableList<Invited> = ArrayList()
    /**
     * Entries asked for per request; after a first page of 60 entries, the next request passes 60
     * as the offset.
     */
    private val pageSize = 60
    /**
     * Created at construction with this activity as its view, so loaded pages arrive in
     * showInvitedInfo.
     */
    private val inviteePresenter: InvitedInfoLoader = InvitedInfoLoader(this)

    private fun initViews() {

        titleBar = findViewById(R.id.v_title_bar)

        titleBar.setTitleResource(R.string.invite_friends_title)
        titleBar.bindDefaultBack()

        etYourFriendMail = findViewById(R.id.et_friend_email)

        tvShareDes = findViewById(R.id.tv_share_des)

        findViewById<TextView>(R.id.tv_copy_link).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_share_facebook).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_share_twitter).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_share_pinterest).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_share_we_chat).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_share_ins).setOnClickListener(this)

        findViewById<ImageView>(R.id.iv_share_sina).setOnClickListener(this)

        findViewById<TextView>(R.id.send_invite).setOnClickListener(this)

        recyclerView = findViewById(R.id.recycle_view)

        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = linearLayoutManager
        adapter = InvitedAdapter(invitedList)

        recyclerView.adapter = adapter
        // Only taps on tv_invite_send inside a row reach onItemChildClick; taps elsewhere on the
        // row go to onItemClick.
        adapter.addChildClickViewIds(R.id.tv_invite_send)
        adapter.setOnItemChildClickListener(this)
        adapter.setOnItemClickListener(this)
        // The load-more module calls onLoadMore when the list end is reached, until
        // showInvitedInfo signals loadMoreEnd.
        adapter.loadMoreModule.isEnableLoadMore = true
        adapter.loadMoreModule.setOnLoadMoreListener(this)

    }

    /**
     * Resends the invite only for a row with no invitee_uname, using its email and the standard
     * invite message, then flags the row as sent and redraws through the adapter passed in.
     */
    override fun onItemChildClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        val invited = invitedList[position]
        if(TextUtils.isEmpty(invited.invitee_uname)){
            inviteePresenter.submitValues(invited.invitee_email, resources.getString(R.string.msg_invite_des))
            invited.isSend = true
            adapter.notifyDataSetChanged()
        }
    }

    override fun showInvitedInfo(data: InvitedInfo) {

        // Both views are shown first and are hidden again below only when the very first result is
        // empty.
        findViewById<View>(R.id.layout_empty).visibility = View.VISIBLE
        recyclerView.visibility = View.VISIBLE
        // The share link is appended to the share text only while invitedCount is 0, so later
        // pages leave the text alone.
        var invitees = data.invitees

        //初始化分享内容
        if(invitedCount == 0) tvShareDes.text = "${tvShareDes.text}${data.share_link}"

        // A null or empty page hides the list if nothing was held yet, and otherwise tells the
        // load-more footer there is no more data; a non-empty page re-arms it with
        // loadMoreComplete.
        if(invitees == null || invitees.isEmpty()){
            if(invitedCount == 0){
                hideEmptyView()
            }else{
                adapter.loadMoreModule.loadMoreEnd()
            }

        }else{
            adapter.loadMoreModule.loadMoreComplete()
        }


        if(invitees != null) invitedList.addAll(invitees)
        // The count comes from the whole list, not the page; for example, 60 held plus 25 new
        // gives 85 as the next offset.
        invitedCount = invitedList.size
        adapter.notifyDataSetChanged()

    }

    fun hideEmptyView() {
        findViewById<View>(R.id.layout_empty).visibility = View.GONE
        recyclerView.visibility = View.GONE
    }

    /**
     * Opens the account screen only for rows that carry an invitee_uname.
     */
    override fun onItemClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {

        val invited = invitedList[position]
        if(!TextUtils.isEmpty(invited.invitee_uname)) UserAccountActivity.startByUserName(this, StringNullSafety.nonNull(invited.invitee_uname))
    }

    /**
     * ShareData is built on every tap, including copy and email invite, which do not read it.
     */
    override fun onClick(v: View) {

        val shareData = ShareData()

        shareData.setTitle("")
        val linkStart = tvShareDes.text.indexOf("http")
        shareData.setUrl(if (linkStart < 0) "" else tvShareDes.text.subSequence(linkStart, tvShareDes.text.length).toString())
        shareData.setContent(tvShareDes.text.toString())
        shareData.setImageUrl("")

        when (v.id) {
            R.id.tv_copy_link -> {
                val clipboard = getSystemService("clipboard") as ClipboardManager
                // The whole share text, not just the link, goes to the clipboard.
                val clipData = ClipData.newPlainText("text", tvShareDes.text.toString())
                clipboard.setPrimaryClip(clipData)

                ToastUtils.showShort(getString(R.string.toast_copy))
            }
            R.id.iv_share_facebook -> {
                FacebookShareHelper.shareDialog(ShareDialog(this), shareData)
                // The share event is logged right after the helper returns, with the platform name
                // as its content type.
                firebaseAnalytics.logEvent("share", contentTypeBundle("FaceBook"))
            }
            R.id.iv_share_twitter -> {
                TwitterShareHelper.shareToTwitter(this, shareData)
                firebaseAnalytics.logEvent("share", contentTypeBundle("Twitter"))
            }
            R.id.iv_share_pinterest -> {
                PinterestShareHelper.shareToPinterest(this, shareData)
                firebaseAnalytics.logEvent("share", contentTypeBundle("Pinterest"))
            }
            R.id.iv_share_we_chat -> {
                WeChatShareHelper.shareToWeChat(this, shareData, false)
                firebaseAnalytics.logEvent("share", contentTypeBundle("WeChatFriends"))
            }
            R.id.iv_share_ins -> {
                InstagramShareHelper.share(this, shareData)
                firebaseAnalytics.logEvent("share", contentTypeBundle("Instagram"))
            }
            R.id.iv_share_sina -> {
                WeiboShareHelper.shareToWeibo(this, shareData)
                firebaseAnalytics.logEvent("share", contentTypeBundle("Weibo"))
            }

            R.id.send_invite -> {

                var sendemail:String = etYourFriendMail.text.toString()
                // Strips every character up to and including space from both ends, so an entry
                // made only of blanks or control characters counts as empty.
                sendemail = sendemail.trim { it <= ' ' }
                if(TextUtils.isEmpty(sendemail)){
                    ToastUtils.showShort(getString(R.string.info_invite_warn))
                }else{
                    val sUserBean:UserBean?
                    sUserBean = ZenmeTixApp.getInstance().getUserBean()
                    // The sender email is null when no user bean is held, and it is passed on as
                    // is.
                    val fromEmail = sUserBean?.email
                    inviteePresenter.submitValues(sendemail,fromEmail)
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)
        initViews()
        // initViews must run first because showInvitedInfo touches lateinit views; the first page
        // starts at offset 0.
        inviteePresenter.loadInvitedInfo(pageSize, 0)
    }

    override fun onLoadMore() {
        // Continues from the number of entries already held, so pages follow on without overlap as
        // long as the list only grows by loaded pages.
        inviteePresenter.loadInvitedInfo(pageSize, invitedCount)
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "invite_friends_page")
    }

}
