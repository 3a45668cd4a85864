/*
 * Displays unread notice counts as badges on a list of update categories, plus a short coupon
 * list, with pull-to-refresh reloading both. onCreateView inflates the layout, registers a
 * sign-status receiver, and creates an empty NoticeCount and coupon list before initViews, which
 * finds the views and wires click handlers; it then starts loadNotices and loadCoupons. All badge
 * state lives in noticeCount, and every change to it is followed by rebindCounts, which redraws
 * each badge from that object. Opening a category passes its current count to NoticeListActivity
 * and then zeroes it locally. Signing in, whether reported by the receiver or by the sign-in
 * result, reloads notices and coupons.
 */
package com.zenmetix.androidapp.mainmodule.fragments

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.NoticeListActivity
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.CouponBean
import com.zenmetix.androidapp.mainmodule.bean.NoticeCount
import com.zenmetix.androidapp.view.MSTitleBar
import com.scwang.smartrefresh.layout.SmartRefreshLayout

import java.util.ArrayList

import unnamed.ApiCallback
import unnamed.AnalyticsEvents
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import unnamed.BaseItemAdapter
import unnamed.CouponAdapter
import unnamed.CouponCopiedDialog
import unnamed.NoticeApi
import com.scwang.smartrefresh.layout.api.RefreshLayout
import unnamed.ResponseCallback
import unnamed.ShareDialog2
import unnamed.ShareHelper
import unnamed.ShareData
import unnamed.ShareItemClickListener
import unnamed.UserApi
import unnamed.actionLabelBundle

/**
 * 推送信息Fragment
 */
class UpdatesFragment : BaseFragment() {

    //ModeSenses 标题栏
    private lateinit var mTitleBar: MSTitleBar
    /**
     * Inflated in onCreateView; every findViewById in initViews goes through it, so initViews must
     * run after inflation.
     */
    private lateinit var parentView: View
    //下拉刷新
    private lateinit var mSmartRefreshLayout: SmartRefreshLayout

    //最新商品信息条目数
    private lateinit var newArrivalsCountTextView: TextView
    //折扣商品通知条目数
    private lateinit var newSalesCountTextView: TextView
    //好价商品条目数
    private lateinit var betterPriceCountTextView: TextView
    //仅剩一件商品条目数
    private lateinit var oneLeftCountTextView: TextView
    //补货通知条目数
    private lateinit var backInStockCountTextView: TextView
    //新消息条目数
    private lateinit var newMessagesCountTextView: TextView
    //新关注者条目数
    private lateinit var newFollowersCountTextView: TextView
    //新人物信息条目数
    private lateinit var newLooksCountTextView: TextView
    //人物信息的点赞条目数
    private lateinit var lookLikesCountTextView: TextView
    //人物信息评论条目数
    private lateinit var lookCommentsCountTextView: TextView
    //优惠券条目数
    private lateinit var tvVoucherCount: TextView
    //数量信息集合
    private lateinit var noticeCount: NoticeCount

    //优惠券信息集合
    private lateinit var mCouponsBeans: MutableList<CouponBean>
    //优惠券适配器
    private lateinit var couponsAdapter: CouponAdapter
    //优惠券分享对话框
    private lateinit var shareDialog: ShareDialog2

    /**
     * 登录广播接收者 处理登录登出后一些事件
     */
    private val signStatusReceiver = object : BroadcastReceiver() {
        // The receiver is registered with an IntentFilter whose action is the package name, so
        // only broadcasts with that action arrive here.
        override fun onReceive(context: Context, intent: Intent) {
            // Only the presence of the extra is checked, not its value, so signing in and signing
            // out both trigger a full reload.
            if (intent.hasExtra("com.zenmetix.android.extra.SIGN_STATUS")) {
                // loadNotices picks its branch from the current login flag, so after a sign-out it
                // clears the badges instead of fetching.
                loadNotices()
                loadCoupons()
            }
        }
    }

    /**
     * 加载更新信息
     */
    private fun loadNotices() {
        // Both branches end with finishRefresh so a pull-to-refresh spinner stops whether the
        // request succeeds, fails or is skipped.
        if (ZenmeTixApp.getInstance().isUserLogged) {
            NoticeApi.fetchNoticeCount(ResponseCallback(object : ApiCallback<NoticeCount> {
                override fun onSuccess(result: NoticeCount) {
                    // The server object replaces the whole local one, so badges zeroed locally by
                    // opening a list or by clearNotices come back as the server reports them.
                    noticeCount = result
                    rebindCounts()
                    mSmartRefreshLayout.finishRefresh()
                }

                // On failure the previous counts stay on screen unchanged.
                override fun onError(code: Int, message: String?) {
                    mSmartRefreshLayout.finishRefresh()
                }
            }))
        } else {
            // A logged-out user gets every count zeroed locally without a network call.
            noticeCount.clearAll()
            rebindCounts()
            mSmartRefreshLayout.finishRefresh()
        }
    }

    /**
     * 加载优惠券
     */
    private fun loadCoupons() {
        // Unlike loadNotices, this never calls finishRefresh, so the spinner's end depends only on
        // the notice request.
        UserApi.getCoupons(5, 0, "", false, ResponseCallback(object : ApiCallback<ApiResponseBean<List<CouponBean>>> {
            override fun onSuccess(result: ApiResponseBean<List<CouponBean>>) {
                // A non-empty error string leaves both the coupon list and the total badge as they
                // were.
                if (result.error.isNotEmpty()) {
                    //TODO:暂不处理错误信息
                } else {
                    // toMutableList builds a new list, so the field is replaced rather than the
                    // old list being filled in place.
                    mCouponsBeans = result.coupons!!.toMutableList()
                    // The badge is capped as text: a total of 1500 shows "999+", while 999 shows
                    // "999".
                    if (result.total > 999) {
                        tvVoucherCount.text = "999+"
                    } else {
                        tvVoucherCount.text = result.total.toString()
                    }
                    // The adapter is handed the new list; before the first successful load it
                    // shows the empty list created in onCreateView.
                    couponsAdapter.setList(mCouponsBeans)
                }
            }

            // Failures are ignored, leaving the current coupons displayed.
            override fun onError(code: Int, message: String?) {
                //TODO:暂不处理错误信息
            }

        }))
    }

    /**
     * 初始化组件
     */
    private fun initViews() {
        /*********************标题栏*******************************/
        //标题栏
        mTitleBar = parentView.findViewById(R.id.v_title_bar)
        // The title bar is set up first: a title, a right-side action, a left clear icon and a
        // colour.
        mTitleBar.setTitleResource(R.string.main_updates)
        //标题栏 右侧操作按钮
        mTitleBar.setActionTextWithIcon(R.string.main_updates_notice).setActionClickListener {
            // Opens SingleFragmentActivity with type 6; the clicked view is not used.
            openSingleFragment(it)
        }
        //标题栏 左侧按钮 清零未读消息
        mTitleBar.setLeftIconClickListener(R.string.main_updates_clear) {
            // Clears only the badges on this screen; nothing is sent to the server.
            clearNotices(it)
        }
        //标题栏标题颜色
        mTitleBar.setCenterTextColor(resources.getColor(R.color.colorPrimary))

        /*********************列表*******************************/
        //下拉刷新
        mSmartRefreshLayout = parentView.findViewById(R.id.srl_notice)
        // Refresh starts both loads in parallel; the spinner stops when the notice request ends.
        mSmartRefreshLayout.setOnRefreshListener {
            onRefresh(it)
        }

        //新产品信息动态
        newArrivalsCountTextView = parentView.findViewById(R.id.tv_new_arrivals_count)
        // The five product rows (new arrivals through back in stock) open their lists without a
        // login check, unlike the social rows below.
        parentView.findViewById<View>(R.id.updates_product_new_arrival)
                .setOnClickListener {
                    openNewArrivals(it)
                }

        //新折扣信息动态
        newSalesCountTextView = parentView.findViewById(R.id.tv_new_sales_count)
        parentView.findViewById<View>(R.id.updates_product_new_sale)
                .setOnClickListener {
                    openNewSales(it)
                }

        //好价信息动态
        betterPriceCountTextView = parentView.findViewById(R.id.tv_better_price_count)
        parentView.findViewById<View>(R.id.updates_product_better_price)
                .setOnClickListener {
                    openBetterPrice(it)
                }

        //仅剩一件信息动态
        oneLeftCountTextView = parentView.findViewById(R.id.tv_one_left_count)
        parentView.findViewById<View>(R.id.updates_product_one_left)
                .setOnClickListener {
                    openOneLeft(it)
                }

        //补货信息动态
        backInStockCountTextView = parentView.findViewById(R.id.tv_back_in_stock_count)
        parentView.findViewById<View>(R.id.updates_back_in_stock)
                .setOnClickListener {
                    openBackInStock(it)
                }

        //新消息动态
        newMessagesCountTextView = parentView.findViewById(R.id.tv_direct_messages_count)
        // From here on, the social rows (messages, followers, looks, likes, comments) send a
        // logged-out user to sign-in instead of opening a list.
        parentView.findViewById<View>(R.id.updates_new_message)
                .setOnClickListener {
                    openNewMessages(it)
                }

        //新关注者动态
        newFollowersCountTextView = parentView.findViewById(R.id.tv_new_followers_count)
        parentView.findViewById<View>(R.id.updates_new_follower)
                .setOnClickListener {
                    openNewFollowers(it)
                }

        //新人物信息动态
        newLooksCountTextView = parentView.findViewById(R.id.tv_new_looks_count)
        parentView.findViewById<View>(R.id.updates_new_look)
                .setOnClickListener {
                    openNewLooks(it)
                }

        //人物信息的点赞信息动态
        lookLikesCountTextView = parentView.findViewById(R.id.tv_look_likes_count)
        parentView.findViewById<View>(R.id.updates_look_likes)
                .setOnClickListener {
                    openLookLikes(it)
                }

        //人物信息的评论信息动态
        lookCommentsCountTextView = parentView.findViewById(R.id.tv_look_comments_count)
        parentView.findViewById<View>(R.id.updates_look_comments)
                .setOnClickListener {
                    openLookComments(it)
                }

        //推送项优惠券 跳转到优惠券页面
        parentView.findViewById<TextView>(R.id.updates_coupons)
                .setOnClickListener {
                    // The coupon entry row and the list footer both lead to the same full coupon
                    // list.
                    onVoucherClick(it)
                }

        //优惠券信息数
        tvVoucherCount = parentView.findViewById(R.id.tv_voucher_count)

        //优惠券信息列表
        couponsAdapter = CouponAdapter(mCouponsBeans)
        // The footer is inflated without a parent and added to the adapter as a "load more" style
        // row.
        val couponsFooterLayout = View.inflate(mContext, R.layout.view_load_more_layout, null)
        couponsAdapter.addFooterView(couponsFooterLayout)
        // footerLayout is read after addFooterView so it refers to the added footer; the safe call
        // skips the listener if it is null.
        couponsAdapter.footerLayout?.setOnClickListener { onCouponsFooterClick(it) }
        // Only clicks on these two child views reach onCouponItemClick; a click elsewhere on a
        // coupon row does nothing here.
        couponsAdapter.addChildClickViewIds(R.id.rl_get_coupon)
        couponsAdapter.addChildClickViewIds(R.id.iv_share_coupon)

        parentView.findViewById<RecyclerView>(R.id.rv_updates)
                .adapter = couponsAdapter
        // One dialog instance is reused; each share click swaps in a new listener carrying that
        // coupon's data.
        shareDialog = ShareDialog2(mContext)
        couponsAdapter.setOnItemChildClickListener { baseItemAdapter, view, position ->
            onCouponItemClick(baseItemAdapter, view, position)
        }
    }

    /**
     * 跳转 SingleFragmentActivity（type 6）
     */
    private fun openSingleFragment(view: View) {
        // Same screen as the title-bar action, selected by type 6.
        startActivity(Intent(mContext, SingleFragmentActivity::class.java)
                .putExtra("type", 6))
    }

    /**
     * 清除动态通知
     * （仅清除前端角标值）
     */
    private fun clearNotices(view: View) {
        // The server still holds the unread counts, so the next loadNotices (refresh, sign-in or
        // receiver) restores them.
        noticeCount.clearAll()
        rebindCounts()
    }

    /**
     * 处理人物信息推送 跳转到人物信息列表
     */
    private fun openNewLooks(view: View) {
        // Request code 1 pairs with onActivityResult, which reloads only when sign-in returns
        // result code 2.
        if (!ZenmeTixApp.getInstance().isUserLogged) {
            startActivityForResult(Intent(activity, SignInActivity::class.java), 1)
        } else {
            // The count is read before it is zeroed, so the list screen receives the unread
            // number, e.g. 4, while the badge then hides.
            NoticeListActivity.start(requireContext(), "mn", noticeCount.newLookCount)
            noticeCount.newLookCount = 0
            rebindCounts()
        }
    }

    /**
     * 跳转人物信息点赞列表
     */
    private fun openLookLikes(view: View) {
        if (!ZenmeTixApp.getInstance().isUserLogged) {
            startActivityForResult(Intent(activity, SignInActivity::class.java), 1)
        } else {
            NoticeListActivity.start(requireContext(), "ml", noticeCount.lookLikesCount)
            noticeCount.lookLikesCount = 0
            rebindCounts()
        }
    }

    /**
     * 跳转评论信息列表
     */
    private fun openLookComments(view: View) {
        if (!ZenmeTixApp.getInstance().isUserLogged) {
            startActivityForResult(Intent(activity, SignInActivity::class.java), 1)
        } else {
            // A single string carrying two type codes separated by a semicolon is passed, with one
            // combined count.
            NoticeListActivity.start(requireContext(), "mc;mm", noticeCount.lookCommentCount)
            noticeCount.lookCommentCount = 0
            rebindCounts()
        }
    }

    /**
     * 跳转优惠券
     */
    private fun onVoucherClick(view: View) {
        openCouponList()
    }

    /**
     * 优惠券列表底部点击
     */
    private fun onCouponsFooterClick(view: View) {
        openCouponList()
    }

    /**
     * 优惠券点击
     */
    private fun onCouponItemClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        // position indexes the adapter's data, which is the list last set in loadCoupons.
        val bean = adapter.data[position] as CouponBean
        if (view.id == R.id.rl_get_coupon) {
            val eventName: String
            // A coupon with no code opens its landing page at once; one with a code copies the
            // code first and opens the page later.
            if (bean.code == null || bean.code.length == 0) {
                WebViewOfBrowserActivity.launch(requireContext(), bean.landingPageURL)
                eventName = "shopnowbtn_click"
            } else {
                val cm = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val clipData = ClipData.newPlainText("text", bean.code)
                // The code is placed on the system clipboard as plain text so the user can paste
                // it on the merchant page.
                cm.setPrimaryClip(clipData)

                CouponCopiedDialog(mContext, bean).show()
                // The page opens after 1000 ms so the copied dialog is seen first; isAdded guards
                // requireContext, which throws if the fragment has been detached by then.
                view.postDelayed({ if (isAdded) openCouponPage(bean) }, 1000)
                eventName = "shoptostorebtn_click"
            }
            // Logged for both branches, with the event name chosen above.
            AnalyticsEvents.toMerchant(mAnalytics, eventName, "offercard", "offerpage")
        } else if (view.id == R.id.iv_share_coupon) {
            // The share content comes from the coupon: merchant name as title, a URL built from
            // that name, the coupon text and the merchant logo.
            val shareData = ShareData()
            shareData.setTitle(bean.merchant.name)
            shareData.setUrl(ShareHelper.getMerchantUrl(bean.merchant.name))
            shareData.setContent(bean.txt)
            shareData.setImageUrl(bean.merchant.logo)
            shareDialog.setShareListener(ShareItemClickListener(activity, shareData))
            shareDialog.show()
        }
    }

    /**
     * 打开优惠券详情
     */
    private fun openCouponPage(bean: CouponBean) {
        // The same landing page the no-code branch opens directly.
        WebViewOfBrowserActivity.launch(requireContext(), bean.landingPageURL)
    }

    /**
     * 下拉刷新事件
     */
    private fun onRefresh(it: RefreshLayout) {
        // Same pair of loads as the receiver and the sign-in result.
        loadNotices()
        loadCoupons()
    }

    /**
     * 跳转最新商品列表
     */
    private fun openNewArrivals(view: View) {
        // Count passed first, then zeroed, then badges redrawn; this order repeats in every open
        // method.
        NoticeListActivity.start(requireContext(), "fn", noticeCount.productNewArrivalCount)
        noticeCount.productNewArrivalCount = 0
        rebindCounts()
    }

    /**
     * 跳转折扣商品列表
     */
    private fun openNewSales(view: View) {
        NoticeListActivity.start(requireContext(), "fs", noticeCount.productNewSaleCount)
        noticeCount.productNewSaleCount = 0
        rebindCounts()
    }

    /**
     * 跳转好价商品列表
     */
    private fun openBetterPrice(view: View) {
        NoticeListActivity.start(requireContext(), "pb", noticeCount.productBetterPriceCount)
        noticeCount.productBetterPriceCount = 0
        rebindCounts()
    }

    /**
     * 跳转仅剩一件商品列表
     */
    private fun openOneLeft(view: View) {
        NoticeListActivity.start(requireContext(), "po", noticeCount.productOneLeftCount)
        noticeCount.productOneLeftCount = 0
        rebindCounts()
    }

    /**
     * 跳转补货提醒
     */
    private fun openBackInStock(view: View) {
        NoticeListActivity.start(requireContext(), "pr", noticeCount.productBackInStockCount)
        noticeCount.productBackInStockCount = 0
        rebindCounts()
    }

    /**
     * 跳转新消息列表
     */
    private fun openNewMessages(view: View) {
        // Logged-out users go to sign-in; the badge is left untouched until after a real open.
        if (!ZenmeTixApp.getInstance().isUserLogged) {
            startActivityForResult(Intent(activity, SignInActivity::class.java), 1)
        } else {
            NoticeListActivity.start(requireContext(), "dm", noticeCount.newMessageCount)
            noticeCount.newMessageCount = 0
            rebindCounts()
        }
    }

    /**
     * 跳转新关注列表
     */
    private fun openNewFollowers(view: View) {
        if (!ZenmeTixApp.getInstance().isUserLogged) {
            startActivityForResult(Intent(activity, SignInActivity::class.java), 1)
        } else {
            NoticeListActivity.start(requireContext(), "uf", noticeCount.newFollowersCount)
            noticeCount.newFollowersCount = 0
            rebindCounts()
        }
    }

    /**
     * 重新显示信息数量
     */
    private fun rebindCounts() {
        // A badge is shown only for a positive count; zero or negative hides it entirely rather
        // than showing "0".
        if (noticeCount.productNewArrivalCount > 0) {
            newArrivalsCountTextView.text = noticeCount.productNewArrivalCount.toString()
            newArrivalsCountTextView.visibility = View.VISIBLE
        } else {
            newArrivalsCountTextView.visibility = View.GONE
        }
        if (noticeCount.productNewSaleCount > 0) {
            newSalesCountTextView.text = noticeCount.productNewSaleCount.toString()
            newSalesCountTextView.visibility = View.VISIBLE
        } else {
            newSalesCountTextView.visibility = View.GONE
        }
        if (noticeCount.productBetterPriceCount > 0) {
            betterPriceCountTextView.text = noticeCount.productBetterPriceCount.toString()
            betterPriceCountTextView.visibility = View.VISIBLE
        } else {
            betterPriceCountTextView.visibility = View.GONE
        }
        if (noticeCount.productOneLeftCount > 0) {
            oneLeftCountTextView.text = noticeCount.productOneLeftCount.toString()
            oneLeftCountTextView.visibility = View.VISIBLE
        } else {
            oneLeftCountTextView.visibility = View.GONE
        }
        if (noticeCount.productBackInStockCount > 0) {
            backInStockCountTextView.text = noticeCount.productBackInStockCount.toString()
            backInStockCountTextView.visibility = View.VISIBLE
        } else {
            backInStockCountTextView.visibility = View.GONE
        }
        // The social badges also need a logged-in user: a newMessageCount of 3 while logged out
        // stays hidden.
        if (noticeCount.newMessageCount > 0 && ZenmeTixApp.getInstance().isUserLogged) {
            newMessagesCountTextView.text = noticeCount.newMessageCount.toString()
            newMessagesCountTextView.visibility = View.VISIBLE
        } else {
            newMessagesCountTextView.visibility = View.GONE
        }
        if (noticeCount.newFollowersCount > 0 && ZenmeTixApp.getInstance().isUserLogged) {
            newFollowersCountTextView.text = noticeCount.newFollowersCount.toString()
            newFollowersCountTextView.visibility = View.VISIBLE
        } else {
            newFollowersCountTextView.visibility = View.GONE
        }
        if (noticeCount.newLookCount > 0 && ZenmeTixApp.getInstance().isUserLogged) {
            newLooksCountTextView.text = noticeCount.newLookCount.toString()
            newLooksCountTextView.visibility = View.VISIBLE
        } else {
            newLooksCountTextView.visibility = View.GONE
        }
        if (noticeCount.lookLikesCount > 0 && ZenmeTixApp.getInstance().isUserLogged) {
            lookLikesCountTextView.text = noticeCount.lookLikesCount.toString()
            lookLikesCountTextView.visibility = View.VISIBLE
        } else {
            lookLikesCountTextView.visibility = View.GONE
        }
        if (noticeCount.lookCommentCount > 0 && ZenmeTixApp.getInstance().isUserLogged) {
            lookCommentsCountTextView.text = noticeCount.lookCommentCount.toString()
            lookCommentsCountTextView.visibility = View.VISIBLE
        } else {
            lookCommentsCountTextView.visibility = View.GONE
        }

    }

    /**
     * 打开优惠券列表
     */
    private fun openCouponList() {
        // Type 2 with an empty "store" extra selects the coupon list in SingleFragmentActivity.
        startActivity(Intent(mContext, SingleFragmentActivity::class.java)
                .putExtra("store", "").putExtra("type", 2))
        mAnalytics.logEvent("account_overview", actionLabelBundle("OpenCoupons", "MinePage_ItemClick"))
    }

    /**
     * Left empty; all loading starts from onCreateView.
     */
    override fun initData() {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the sign-in request (code 1) with result code 2 reloads; cancelled or other results
        // leave the screen as is.
        if (requestCode == 1) {
            if (resultCode == 2) {
                loadNotices()
                loadCoupons()
            }
        }
    }

    /**
     * Order matters here: inflate, register, create state, bind views, then load.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the layout is not attached to container here.
        parentView = View.inflate(mContext, R.layout.fragment_updates, null)

        //注册登录状态广播
        mContext
                .registerReceiver(signStatusReceiver,
                        IntentFilter(mContext.packageName))
        // Both must exist before initViews, since the adapter is built from mCouponsBeans and the
        // logged-out path of loadNotices reads noticeCount; reading a lateinit field earlier would
        // throw.
        noticeCount = NoticeCount()
        mCouponsBeans = ArrayList()

        //初始化组件
        initViews()
        // Loads start once the views exist, because both callbacks write to views and the refresh
        // layout.
        loadNotices()
        loadCoupons()
        return parentView
    }

    /**
     * 在页面被销毁时注销登录广播
     */
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreateView so the receiver does not outlive the
        // fragment.
        mContext.unregisterReceiver(signStatusReceiver)
    }

    companion object {
        /**
         * Creates the fragment with no arguments bundle; all data is fetched after the view is
         * created.
         */
        fun newInstance(): UpdatesFragment {
            return UpdatesFragment()
        }
    }

}
