/*
 * Builds the scrollable header of a look detail screen by inflating a layout into itself, wiring
 * its lists and click handlers, and then filling them from a LookBeanVo and a comment result. The
 * init block casts the context to LookDetailActivity and inflates the layout before calling
 * initViews, and setLook and setComments rely on the lateinit views and adapters that initViews
 * sets up. Taps on the avatar, user name, message and the v_1 view go to the listener passed in.
 * Product, blog and comment taps are handled here by starting activities, logging events or
 * calling back into the owning activity. Tagged products, collections and blogs sit in lists
 * handed to their adapters, which setLook refills before notifying each adapter.
 */
package com.zenmetix.androidapp.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.alltools.utils.FetchVisibleItemsListener
import com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.bean.BlogBean
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.CommentBean
import com.zenmetix.androidapp.mainmodule.bean.CommentsReturned
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
import com.zenmetix.androidapp.service.LogAgentService
import unnamed.BlogAdapter
import unnamed.CollectionSelectDialog
import unnamed.CollectionsType as CollectionType
import unnamed.CommentAdapter
import unnamed.ImageLoader
import unnamed.LocaleUtils
import unnamed.Logger
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import unnamed.ProductAdapter
import unnamed.ProductCollectionAdapter
import unnamed.TrackingParams
import unnamed.actionLabelBundle

/**
 * The view is only created in code with a click listener, so it has no (Context, AttributeSet)
 * constructor for layout inflation.
 */
@SuppressLint("ViewConstructor")
class HeadLookDetailView(context: Context, private val onChildClickListener: OnClickListener) : ScrollView(context) {
    /**
     * Assigned in init by casting the context, so constructing this view with any other kind of
     * context throws ClassCastException.
     */
    var mActivity: LookDetailActivity
    private val parentView: View
    /**
     * These three lists are passed to their adapters in initViews; setLook clears and refills them
     * in place, then calls notifyDataSetChanged on the matching adapter.
     */
    private val taggedProducts: MutableList<ProductBean> = ArrayList()
    private val taggedCollections: MutableList<CollectionBean> = ArrayList()
    private val taggedBlogs: MutableList<BlogBean> = ArrayList()
    private lateinit var photosView: LookCircleView
    private lateinit var ivUserAvatar: ImageView
    private lateinit var ivUserType: ImageView
    private lateinit var tvUserType: TextView
    private lateinit var tvTitle: TextView
    private lateinit var tvLocation: TextView
    private lateinit var tvTotal: TextView
    private lateinit var tvMessage: AppCompatTextView
    private lateinit var tvProductTitle: TextView
    private lateinit var rcvTaggedProducts: RecyclerView
    private lateinit var rcvTaggedLists: RecyclerView
    private lateinit var rcvTaggedBlogs: RecyclerView
    private lateinit var taggedPrdAdapter: ProductAdapter
    private lateinit var taggedListAdapter: ProductCollectionAdapter
    private lateinit var taggedBlogAdapter: BlogAdapter
    private lateinit var seeMoreView: TextView
    private lateinit var commentsAdapter: CommentAdapter
    private lateinit var commentsView: RecyclerView
    /**
     * Stays null until setLook runs; the product item click dereferences it with !!, so a tap
     * before setLook throws.
     */
    private var look: LookBeanVo? = null
    private lateinit var authorView: TextView
    /**
     * Every logged product id is appended followed by a semicolon, and the string keeps growing
     * for the life of this view.
     */
    private var impressedProductIds = ""

    private fun initViews() {
        photosView = parentView.findViewById(R.id.look_photos_view)
        ivUserAvatar = parentView.findViewById(R.id.iv_avatar)
        ivUserAvatar.setOnClickListener(onChildClickListener)
        ivUserType = parentView.findViewById(R.id.iv_user_type)
        tvUserType = parentView.findViewById(R.id.tv_plus)
        tvTitle = parentView.findViewById(R.id.tv_user_name)
        tvTitle.setOnClickListener(onChildClickListener)
        tvLocation = parentView.findViewById(R.id.tv_location)
        // Same id as seeMoreView below: setComments sets this view's text and visibility, and its
        // clicks go to onChildClickListener.
        tvTotal = parentView.findViewById(R.id.v_1)
        tvMessage = parentView.findViewById(R.id.tv_look_message)
        tvMessage.setOnClickListener(onChildClickListener)

        // Because inflate is called with attachToRoot true, parentView is this view itself, so
        // findViewById and parentView.findViewById search the same tree.
        authorView = findViewById(R.id.tv_more_looks_txt)
        //product recycleview in look
        tvProductTitle = findViewById(R.id.tv_product_title)
        rcvTaggedProducts = parentView.findViewById(R.id.rcv_look_tagged_products)
        taggedPrdAdapter = ProductAdapter(taggedProducts)
        taggedPrdAdapter.addChildClickViewIds(R.id.cl_sharelive_product_item)
        // logs an impression once per tagged product that scrolls into view
        rcvTaggedProducts.addOnScrollListener(object : FetchVisibleItemsListener(mActivity) {
            override fun onItemVisible(firstVisibleItem: Int) {
                // Positions outside 0 until size, such as -1 or an index past a shorter list, are
                // ignored rather than passed to getItem.
                val isValidPosition = firstVisibleItem >= 0 && firstVisibleItem < taggedPrdAdapter.data.size
                if (isValidPosition) {
                    val productBean = taggedPrdAdapter.getItem(firstVisibleItem)
                    val productId = productBean.pid
                    // Ids are matched with their trailing semicolon, so a product whose id was
                    // already appended, for example "42;", is not logged again.
                    if (!impressedProductIds.contains("$productId;")) {
                        // The event name, the source screen "lookdetail", an empty field and the
                        // current time in milliseconds make up the impression record.
                        val params = TrackingParams.productParams(
                            "product_impression", productId.toString(),
                            "lookdetail",
                            "",
                            System.currentTimeMillis().toString()
                        )
                        LogAgentService.sendLog(this@HeadLookDetailView.context, params)
                        impressedProductIds += "$productId;"
                    }
                }
            }
        })
        //blogs recycleview in look
        rcvTaggedBlogs = parentView.findViewById(R.id.rv_blogs)
        taggedBlogAdapter = BlogAdapter(R.layout.root_view_search_item_view, taggedBlogs)
        rcvTaggedBlogs.setAdapter(taggedBlogAdapter)
        //list
        rcvTaggedLists = parentView.findViewById(R.id.rv_lists)
        taggedListAdapter = ProductCollectionAdapter(R.layout.item_collectlistmain, taggedCollections)
        rcvTaggedLists.setAdapter(taggedListAdapter)


        //配置各个列表的点击事件
        taggedPrdAdapter.setOnItemChildClickListener { adapter, _, pos ->
            val productBean = taggedPrdAdapter.getItem(pos)
            // Registered above for cl_sharelive_product_item, so only that part of a product card
            // opens this dialog, which starts from the product's current want value.
            val dialog = CollectionSelectDialog(
                mActivity, productBean, true, productBean.want, CollectionType.PRODUCT
                , mActivity.getFirebaseAnalytics()
            )
            dialog.show()
            // The dialog's like and want results are written back onto the same bean, and
            // notifyItemChanged redraws that row.
            dialog.setResultListener { like, want ->
                productBean.like = like
                adapter.notifyItemChanged(pos)
                productBean.want = want
            }
        }

        rcvTaggedProducts.setAdapter(taggedPrdAdapter)
        taggedPrdAdapter.setOnItemClickListener { _, _, pos ->
            val productBean = taggedProducts[pos]
            val look = look
            // handleRefInfo is called only when refinfo's string form is non-empty; the product
            // detail screen and both log events happen in every case.
            if (look!!.lookBean.refinfo
                    .toString().length != 0
            )
                LocaleUtils.handleRefInfo(look.lookBean.refinfo)
            ProductDetailActivity.start(
                context,
                productBean, false
            )
            // 添加打点统计
            val bundle = actionLabelBundle(
                "OpenProduct",
                "LooksFeedPage_PrdCardClick"
            )
            // The Firebase event is logged as "look_look" with an action/label bundle, separately
            // from the product_click record sent to LogAgentService.
            FirebaseAnalytics.getInstance(context).logEvent("look_look", bundle)
            val params = TrackingParams.productParams(
                "product_click", productBean.pid.toString(),
                "lookdetail",
                "",
                System.currentTimeMillis().toString()
            )
            LogAgentService.sendLog(context, params)
        }
        taggedBlogAdapter.setOnItemClickListener { _, _, pos ->
            val blogBean = taggedBlogs[pos]
            // Each tagged blog must have a non-null burl, otherwise a tap throws; the URL is built
            // from it before the in-app browser opens.
            val burl = blogBean.burl!!
            val url = ZenmeTixUrls.getBlogUrl(burl)
            WebViewOfBrowserActivity.launchWithTitle(context, url)
        }

        seeMoreView = parentView.findViewById(R.id.v_1)
        seeMoreView.setOnClickListener(onChildClickListener)
        //下部的评论
        commentsAdapter = CommentAdapter(context, ArrayList())
        // Only taps on these six ids reach the child-click listener below; taps elsewhere in a
        // comment row are not handled here.
        commentsAdapter.addChildClickViewIds(
            R.id.ic_comment_item_like,
            R.id.ic_comment_item_reply,
            R.id.tv_comment_item_deletecomment,
            R.id.tv_view_more_comments,
            R.id.ic_comment_item_childlike,
            R.id.ic_comment_item_childreply
        )
        commentsView = parentView.findViewById(R.id.mv_comments)
        commentsView.setAdapter(commentsAdapter)
        commentsAdapter.setOnItemChildClickListener { adapter, view, pos ->
            val comment = adapter.data[pos] as CommentBean
            when (view.id) {
                R.id.ic_comment_item_like -> {
                    if (ZenmeTixApp.getInstance().isUserLogged) {
                        // supports acts as a 0/1 flag: 0 asks the activity to support the comment
                        // and sets 1, any other value unsupports and sets 0, and then the row is
                        // redrawn.
                        if (comment.supports == 0) {
                            mActivity.supportComment(comment.cid)
                            comment.supports = 1
                        } else {
                            mActivity.unsupportComment(comment.cid)
                            comment.supports = 0
                        }
                        adapter.notifyItemChanged(pos)
                    } else {
                        // A guest's tap on like opens sign-in and leaves the comment's flag as it
                        // was.
                        mActivity.startActivity(Intent(mActivity, SignInActivity::class.java))
                    }
                }

                R.id.ic_comment_item_reply -> {
                    //针对楼下回复
                    mActivity.startComment(comment.lsuname.toString(), comment.lsuid, false)
                }

                R.id.tv_comment_item_deletecomment -> {
                    val isLogin: Boolean = ZenmeTixApp.getInstance().isUserLogged
                    // The third flag is true only when a logged-in user's uid equals the comment's
                    // lsuid, which separates one's own comments from others'; txt must be non-null
                    // in both branches.
                    if (isLogin && ZenmeTixApp.getInstance().user.uid == comment.lsuid) {
                        mActivity.showCommentActions(comment.cid, comment.txt!!, true, true)
                    } else {
                        mActivity.showCommentActions(comment.cid, comment.txt!!, false, true)
                    }
                }

                // The view-more control toggles the reply thread. show is set before the fetch
                // returns, so a second tap collapses it again.
                R.id.tv_view_more_comments ->                 // 查看所有的评论
                    if (comment.show) {
                        comment.show = false
                        adapter.notifyItemChanged(pos)
                    } else {
                        comment.show = true
                        // The fetched child comments replace childComment when the callback runs,
                        // and only then is the row redrawn with them.
                        mActivity.fetchChildComments(comment.cid.toString()) { childComments ->

                            comment.childComment = childComments
                            adapter.notifyItemChanged(pos)
                        }
                    }
            }
        }
    }

    fun setComments(comments: CommentsReturned) {
        Logger.log("评论:" + comments.comments)
        // With total 5, only comments 0 and 1 are shown and v_1 displays the view-all text with 5;
        // subList requires at least two entries in comments whenever total exceeds 2.
        if (comments.total > 2) {
            commentsAdapter.setList(comments.comments.subList(0, 2))
            tvTotal.visibility = VISIBLE
            tvTotal.text = context.getString(R.string.info_text_viewall, comments.total)
        } else {
            commentsAdapter.setList(comments.comments)
            // When total is 2 or less, the whole list is shown and the view-all control is hidden.
            tvTotal.visibility = GONE
        }
    }

    fun setLook(look: LookBeanVo) {
        this.look = look
        ImageLoader.loadImage(context, ivUserAvatar, look.userIcon)
        ivUserType.setBackgroundResource(look.userType)
        val visibility: Int
        //如果关注了，则隐藏tag
        visibility = if (look.following) {
            GONE
        } else {
            val bean = ZenmeTixApp.getInstance().user
            if (bean == null) VISIBLE else {
                if (look.lookBean.userid == bean.uid) {
                    GONE
                } else {
                    VISIBLE
                }
            }
        }
        tvUserType.visibility = visibility
        tvTitle.text = look.userName
        // A null or empty city hides the location line instead of showing a blank one.
        if (look.city == null || look.city!!.isEmpty()) tvLocation.visibility =
            GONE else {
            tvLocation.visibility = VISIBLE
            tvLocation.text = look.city
        }
        photosView.setLook(look)
        photosView.setLookDetailMode()
        // description must be non-null here; the !! throws otherwise.
        val desc = look.description!!
        // There are three cases: no comments and no text hides the message, any text shows the
        // clickable spans, and comments with empty text leave the visibility as it was.
        if (look.commentCount <= 0 && desc.isEmpty()) {
            tvMessage.visibility = GONE
        } else if (desc.isNotEmpty()) {
            tvMessage.text = look.messageSpanBuilder
            // SpanClickMovementMethod is set so the clickable spans in messageSpanBuilder respond
            // to taps.
            tvMessage.movementMethod = SpanClickMovementMethod.getInstance()
            tvMessage.visibility = VISIBLE
        }
        val products = look.taggedProducts
        // An empty product list only hides the title and list; the old entries in taggedProducts
        // are not cleared. The collections and blogs sections below follow the same rule.
        if (!products.isEmpty()) {
            taggedProducts.clear()
            taggedProducts.addAll(products)
            taggedPrdAdapter.notifyDataSetChanged()
            tvProductTitle.visibility = VISIBLE
            rcvTaggedProducts.visibility = VISIBLE
        } else {
            tvProductTitle.visibility = GONE
            rcvTaggedProducts.visibility = GONE
        }

        val collections = look.taggedCollections
        if (!collections.isEmpty()) {
            taggedCollections.clear()
            taggedCollections.addAll(collections)
            taggedListAdapter.notifyDataSetChanged()
            rcvTaggedLists.visibility = VISIBLE
        } else {
            rcvTaggedLists.visibility = GONE
        }

        val taggedblogs = look.taggedBlogs
        if (!taggedblogs.isEmpty()) {
            taggedBlogs.clear()
            taggedBlogs.addAll(taggedblogs)
            taggedBlogAdapter.notifyDataSetChanged()
            rcvTaggedBlogs.visibility = VISIBLE
        } else {
            rcvTaggedBlogs.visibility = GONE
        }
        // Sets the more-looks caption from the look_author_desc string, with the author's name
        // inserted.
        authorView.text = context.getString(R.string.look_author_desc, look.userName)
    }

    /**
     * The order is required: mActivity and parentView must be set before initViews, because it
     * reads both.
     */
    init {
        mActivity = context as LookDetailActivity
        // Inflates with this view as parent and attaches the result, so the layout's views become
        // this ScrollView's content.
        parentView = LayoutInflater.from(context).inflate(R.layout.layout_head_look_detail_view, this, true)
        initViews()
    }
}
