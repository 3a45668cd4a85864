/*
 * Binds a mixed feed list into two card layouts: look cards with an author header, a photo or
 * inline video, an optional blog or collection link, up to three tagged products and a scheduling
 * tip, and collection cards with an author header and cover images. convert picks the branch from
 * each item's itemType, which must match both the layout registered in init and the class the item
 * is cast to. Click handlers on the cards open the in-app browser, the collection screen or a
 * product page, and product clicks also send a tracking log. Because holders are recycled, each
 * branch resets the views it may have changed on an earlier bind.
 */
package unnamed

import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
import com.zenmetix.androidapp.service.LogAgentService
import com.zenmetix.androidapp.view.LookWaterfallProductView
import com.zenmetix.androidapp.view.MSVideoView

class FeedAdapter(dataset: MutableList<BagItem>?) : BaseMultiItemAdapter<BagItem, BaseViewHolder>(dataset), LoadMoreModule {

    /**
     * itemType values; an item reporting any other value matches no branch in convert and is left
     * unbound.
     */
    companion object {
        const val DEFAULT_ITEM = 0
        const val COLLECTION_ITEM = 1
    }

    /**
     * Registers one layout per item type; each convert branch looks up view ids from its matching
     * layout, so those ids must exist there.
     */
    init {
        addItemType(DEFAULT_ITEM, R.layout.home_small_item)
        addItemType(COLLECTION_ITEM, R.layout.collection_small_item)
    }

    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, item: BagItem) {
        when (item.itemType) {
            DEFAULT_ITEM -> {
                // Throws ClassCastException if an item reporting DEFAULT_ITEM is not a LookBeanVo.
                val vo = item as LookBeanVo

                ImageLoader.loadAvatar(context, holder.itemView.findViewById<View>(R.id.user_avatar) as ImageView, vo.userIcon)
                // userType is used directly as the drawable resource id for the badge.
                holder.setImageResource(R.id.user_vip, vo.userType)
                        .setText(R.id.user_name, vo.userName)
                holder.getView<TextView>(R.id.user_follow).isSelected = vo.isFollowing
                // A followed author's button is marked selected and hidden, while still keeping
                // its space.
                holder.getView<TextView>(R.id.user_follow).visibility = if (vo.isFollowing) View.INVISIBLE else View.VISIBLE
                val logged = ZenmeTixApp.getInstance().isUserLogged
                // Both ids are turned into strings before comparing, so ids of different numeric
                // types still match by text, e.g. 42 and 42L both give "42". For the user's own
                // look the more button is shown and follow is hidden, overriding the line above.
                if (logged && "" + vo.lookBean.userid == "" + ZenmeTixApp.getInstance().currentUser.uid) {
                    holder.itemView.findViewById<View>(R.id.user_more).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.user_follow).visibility = View.INVISIBLE
                } else {
                    holder.itemView.findViewById<View>(R.id.user_more).visibility = View.GONE
                }

                // lookType is likewise used directly as a drawable resource id for the media-type
                // mark.
                holder.setImageResource(R.id.lookMediaTypeImageView, vo.lookType)

                holder.setImageResource(R.id.like_button, if (vo.isLiked) R.drawable.icon_liked_small else R.drawable.icon_like_white_small)

                // Branches are tried in order, so a look with both a blog and a collection gets
                // only the blog link; the video branch hides link and title, and the last branch
                // hides the whole area.
                if (vo.blog != null) {
                    holder.getView<TextView>(R.id.go).setText(R.string.view_blog)
                    holder.getView<TextView>(R.id.go).setOnClickListener { openBlogInWebView(item, it) }
                    holder.getView<TextView>(R.id.look_title).text = vo.title
                    holder.getView<View>(R.id.area).visibility = View.VISIBLE
                    holder.getView<View>(R.id.go).visibility = View.VISIBLE
                    holder.getView<View>(R.id.look_title).visibility = View.VISIBLE
                    holder.getView<View>(R.id.content_video).visibility = View.GONE
                } else if (vo.collection != null) {
                    holder.getView<TextView>(R.id.go).setText(R.string.explore_the_collection)
                    holder.getView<TextView>(R.id.go).setOnClickListener { openCollection(item, it) }
                    holder.getView<TextView>(R.id.look_title).text = vo.title
                    holder.getView<View>(R.id.area).visibility = View.VISIBLE
                    holder.getView<View>(R.id.go).visibility = View.VISIBLE
                    holder.getView<View>(R.id.look_title).visibility = View.VISIBLE
                    holder.getView<View>(R.id.content_video).visibility = View.GONE
                } else if (vo.videoUrl != null) {
                    holder.getView<View>(R.id.area).visibility = View.VISIBLE
                    holder.getView<View>(R.id.go).visibility = View.GONE
                    holder.getView<View>(R.id.look_title).visibility = View.GONE
                    holder.getView<View>(R.id.content_video).visibility = View.VISIBLE
                } else {
                    holder.getView<View>(R.id.area).visibility = View.GONE
                    holder.getView<TextView>(R.id.go).visibility = View.GONE
                    holder.getView<TextView>(R.id.look_title).visibility = View.GONE
                    holder.getView<View>(R.id.content_video).visibility = View.GONE
                }

                // Sized to the precomputed cell size so the waterfall cell has its final height
                // before the photo loads.
                val look_image = holder.itemView.findViewById<ImageView>(R.id.look_image)
                val params = look_image.layoutParams as FrameLayout.LayoutParams
                params.height = vo.itemHeight
                params.width = vo.itemWidth
                look_image.layoutParams = params

                (look_image.parent as FrameLayout).let { g -> g.findViewById<View>(R.id.videoView)?.let { g.removeView(it) } }
                if (vo.videoUrl != null) {
                    val content_video = holder.getView<ImageView>(R.id.content_video)
                    // The player gets the image and the content_video view, and takes the image's
                    // layout params so it covers the same size.
                    val videoView = MSVideoView(context, look_image, content_video, null)
                    videoView.id = R.id.videoView
                    videoView.layoutParams = params
                    videoView.setVideoURI(Uri.parse(vo.videoUrl))
                    val group = look_image.parent as FrameLayout
                    // Index 0 places the player beneath the image and every other child of the
                    // frame.
                    group.addView(videoView, 0)
                }

                ImageLoader.loadPhoto(context, look_image, vo.firstPhotoUrl, vo.itemWidth, vo.itemHeight)
                if (vo.title.isNotEmpty()) {
                    holder.setText(R.id.title, vo.title)
                    holder.setVisible(R.id.title, true)
                } else {
                    holder.getView<TextView>(R.id.title).visibility = View.GONE
                }

                val ph_list = holder.itemView.findViewById<LinearLayout>(R.id.ph_list)
                // Cleared first because the holder may still hold product views from an earlier
                // item.
                ph_list.removeAllViews()
                // Caps the shown products at three: 5 products give 0 until 3 and subList(0, 3);
                // none give an empty range with first 0 and last -1, so subList(0, 0) is empty.
                val range = 0 until Math.min(vo.taggedProducts.size, 3)
                val list = vo.taggedProducts.subList(range.first, range.last + 1)
                for (bean in list) {
                    val view = LookWaterfallProductView(ph_list.context)
                    view.setProduct(bean)
                    view.setOnClickListener {
                        openProduct(bean, it)
                    }

                    ph_list.addView(view)
                }

                // endBlock appears only when products were cut off, that is, more than three.
                if (vo.taggedProducts.size > 3) {
                    holder.setVisible(R.id.endBlock, true)
                } else {
                    holder.getView<View>(R.id.endBlock).visibility = View.GONE
                }

                // The schedule tip is shown only to the look's owner, and only for a scheduled
                // look with a non-empty order time; unlike the check above, the uids are compared
                // directly.
                if (vo.lookBean.isScheduled
                        && vo.lookBean.orderDatetime.isNotEmpty()
                        && ZenmeTixApp.getInstance().currentUser != null
                        && ZenmeTixApp.getInstance().currentUser.uid == vo.uid
                        ) {
                    holder.getView<View>(R.id.tv_look_is_schedule).visibility = View.VISIBLE

                    // The datetime is appended right after the tip text, with no separator added
                    // here.
                    val text = ResourceUtils.getString(R.string.text_schedule_tip) + vo.lookBean.orderDatetime
                    holder.getView<TextView>(R.id.tv_look_is_schedule).text = text
                } else {
                    holder.getView<View>(R.id.tv_look_is_schedule).visibility = View.GONE
                }
            }

            COLLECTION_ITEM -> {

                // Throws ClassCastException if an item reporting COLLECTION_ITEM is not a
                // CollectionBean.
                val bean = item as CollectionBean

                ImageLoader.loadAvatar(context, holder.getView<ImageView>(R.id.user_avatar), bean.lsuicon)
                // Official accounts get the verified badge; all others get resource id 0.
                holder.setImageResource(R.id.user_vip, if(bean.isLsofficial) R.drawable.user_verified else 0)
                holder.setText(R.id.user_name, bean.lsuname)
                val logged = ZenmeTixApp.getInstance().isUserLogged
                // When logged out the ids fall back to -1 and 0, which never match, so the
                // collection is not treated as the user's own.
                val beanUserId = if(logged) bean.userid else -1
                val meUserId = if(logged) ZenmeTixApp.getInstance().currentUser.uid else 0
                // Follow is hidden, keeping its space, for followed authors and for the user's own
                // collection.
                holder.getView<TextView>(R.id.user_follow).visibility = if (bean.following || logged && beanUserId == meUserId) View.INVISIBLE else View.VISIBLE
                holder.getView<ImageView>(R.id.user_more).visibility = if(logged && beanUserId == meUserId) View.VISIBLE else View.GONE

                holder.setText(R.id.collection_name, bean.name)

                // Default targets for the extra covers; replaced below when list_layout is 1.
                val covers = intArrayOf(
                        R.id.iv_cover_1,
                        R.id.iv_cover_2,
                        R.id.iv_cover_3
                )

                // list_layout 1 shows cl_cover2, puts the main cover in iv_cover and sends extras
                // to the _2x slots; any other value shows cl_cover and uses iv_cover_11. A null or
                // empty cover loads nothing.
                if(bean.list_layout == 1) {
                    holder.setGone(R.id.cl_cover, true)
                    holder.setGone(R.id.cl_cover2, false)
                    bean.cover?.let { if (it.isNotEmpty()) ImageLoader.loadCover(context, holder.getView<ImageView>(R.id.iv_cover), bean.cover) }
                    covers[0] = R.id.iv_cover_21
                    covers[1] = R.id.iv_cover_22
                    covers[2] = R.id.iv_cover_23
                } else {
                    holder.setGone(R.id.cl_cover, false)
                    holder.setGone(R.id.cl_cover2, true)
                    bean.cover?.let { if (it.isNotEmpty()) ImageLoader.loadCover(context, holder.getView<ImageView>(R.id.iv_cover_11), bean.cover) }
                }

               // Loads extra covers into the three slots by index: entries past the third are
               // ignored and empty strings are skipped, e.g. 5 entries load only indices 0 to 2.
               bean.moreCovers.takeIf { it.isNotEmpty() }?.let {
                   it.forEachIndexed { index, _ ->
                       if(index < covers.size && it[index].isNotEmpty()) {
                           ImageLoader.loadCover(context, holder.getView<ImageView>(covers[index]), it[index])
                       }
                   }
               }

            }
        }

    }

    private fun openBlogInWebView(item: BagItem, view: View) {
        // The blog id is turned into a string to build the URL opened in the in-app browser.
        WebViewOfBrowserActivity.launch(context, ZenmeTixUrls.getBlogUrl("" + (item as LookBeanVo).blog.bid))
    }

    private fun openCollection(item: BagItem, view: View) {
        val intent = Intent(context, CollectionActivity::class.java)
        // The collection travels as a JSON string under this extra key, so the receiver must read
        // the same key and parse the same type.
        intent.putExtra("com.zenmetix.android.extra.COLLECTION", Gson().toJson((item as LookBeanVo).collection))
        context.startActivity(intent)
    }

    private fun openProduct(bean: ProductBean, view: View) {
        // Opens the product page first, then logs a product_click event with the product id, the
        // Community source, an empty field and the current time in milliseconds as text.
        ProductDetailActivity.launch(context, bean, false)

        val map = TrackingParams.productParams(
                "product_click",
                "" + bean.pid,
                "Community",
                "",
                "${System.currentTimeMillis()}"
        )
        LogAgentService.sendLog(context, map)
    }

}
