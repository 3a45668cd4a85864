/*
 * Binds a mixed feed of look and collection items into RecyclerView rows. The plain convert picks
 * its branch by itemType. Look rows get a nested ProductCardAdapter whose item clicks go to
 * openProduct, which reports ref info, opens product detail and logs an analytics event. Both row
 * types show the follow, edit and privacy controls according to whether the logged-in user owns
 * the item. The payload overload applies partial updates keyed by single-character strings and
 * falls back to a full bind when no payload is given.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
import com.zenmetix.androidapp.view.LookCircleView

class LookFeedAdapter(dataset: List<BagItem>) :
    BaseMultiItemAdapter<BagItem, BaseViewHolder>(dataset as MutableList<BagItem>), AdapterExtension {

    companion object {
        /**
         * These values must match the item types registered in init and the itemType carried by
         * each BagItem, or convert matches neither branch.
         */
        private const val TYPE_LOOK = 0
        private const val TYPE_COLLECTION = 1

        /**
         * Reports the look's ref info only when it is non-empty, then opens the product at the
         * clicked position and logs a "look_look" event with a fixed action and label.
         */
        private fun openProduct(
            lookBean: LookBeanVo,
            holder: BaseViewHolder,
            parent: BaseItemAdapter<*, *>?,
            view: View?,
            position: Int
        ) {
            if (lookBean.lookBean.refinfo.isNotEmpty()) {
                LocaleUtils.reportRefInfo(lookBean.lookBean.refinfo)
            }
            // position indexes taggedProducts directly, so it must follow the same order the list
            // was given to ProductCardAdapter.
            ProductDetailActivity.start(
                holder.itemView.context,
                lookBean.taggedProducts[position] as ProductBean,
                false
            )
            FirebaseAnalytics.getInstance(holder.itemView.context)
                .logEvent("look_look", actionLabelBundle("OpenProduct",  "LooksFeedPage_PrdCardClick"))
        }
    }

    /**
     * Holds the adapter of the most recently bound look row; every look bind replaces it, and the
     * listener setup below reads it right after assignment.
     */
    private var productAdapter: ProductCardAdapter? = null

    init {
        addItemType(TYPE_LOOK, R.layout.layout_look_feed)
        addItemType(TYPE_COLLECTION, R.layout.layout_collection_feed)
    }

    /**
     * Full bind, chosen by item type; look and collection rows set the same header, follow, edit
     * and privacy views in the same way, then fill their own content.
     */
    override fun convert(holder: BaseViewHolder, item: BagItem) {
        if (item.itemType == TYPE_LOOK) {
            val lookBean = item as LookBeanVo
            Glide.with(context)
                .load(lookBean.userIcon)
                .into(holder.getView<ImageView>(R.id.civ_UserIcon))
            holder.setText(R.id.tv_userName, lookBean.lsuName)
            holder.setImageResource(
                R.id.ivLike,
                if (lookBean.isLiked) R.drawable.lookdetail_like_red else R.drawable.lookdetail_like_gray
            )
            holder.itemView.findViewById<LookCircleView>(R.id.lpv_looks).setLook(lookBean)
            // A fresh ProductCardAdapter is built on every bind of a look with tagged products; a
            // look with none hides the product strip instead.
            if (lookBean.taggedProducts.size>0){
                holder.itemView.findViewById<RecyclerView>(R.id.rv_products).apply {
                    productAdapter = ProductCardAdapter(lookBean.taggedProducts)
                    adapter=productAdapter
                }.let{
                    // The listener captures this row's lookBean and holder, so a click resolves
                    // against the look bound at that moment.
                    productAdapter!!.setOnItemClickListener { parent: BaseItemAdapter<*, *>?, view: View?, position: Int ->
                        openProduct(lookBean, holder, parent, view, position)
                    }
                }
                holder.getView<RecyclerView>(R.id.rv_products)?.visibility=View.VISIBLE
            }else{
                holder.getView<RecyclerView>(R.id.rv_products)?.visibility=View.GONE
            }
            // When logged out, artistId is -1 and uid is 0, so ownership never holds. Example:
            // logged-in uid 42 on a look with userid 42 hides Follow and shows the edit and
            // privacy icons; on userid 7, not followed, Follow shows and both icons hide.
            val isLogin = ZenmeTixApp.getInstance().isLogin()
            val artistId = if (isLogin) lookBean.lookBean.userid else -1
            val uid = if (isLogin) ZenmeTixApp.getInstance().getUserBean().uid else 0
            holder.getView<TextView>(R.id.tv_userFollow).visibility =
                if (lookBean.isFollowing || isLogin && artistId == uid) View.GONE else View.VISIBLE
            holder.getView<ImageView>(R.id.iv_editPhoto).visibility =
                if (isLogin && artistId == uid) View.VISIBLE else View.GONE
            // Only "p" shows the public lock; any other privacy value, such as "m" or "u", shows
            // the members lock.
            holder.setImageResource(
                R.id.iv_item_privacy,
                if (lookBean.privacy == "p") R.drawable.feed_lock_public else R.drawable.feed_lock_members
            )
            holder.getView<ImageView>(R.id.iv_item_privacy).visibility =
                if (isLogin && artistId == uid) View.VISIBLE else View.GONE
            // The new-look label is shown only on the row at layout position 1 and hidden on every
            // other row.
            holder.setGone(R.id.tv_newAddLook, holder.layoutPosition != 1)
        } else if (item.itemType == TYPE_COLLECTION) {
            val collectionBean = item as CollectionBean
            Glide.with(context)
                .load(collectionBean.lsuicon)
                .into(holder.getView<ImageView>(R.id.civ_UserIcon))
            holder.setText(R.id.tv_userName, collectionBean.lsuname)
            val isLogin = ZenmeTixApp.getInstance().isLogin()
            val artistId = if (isLogin) collectionBean.userid else -1
            val uid = if (isLogin) ZenmeTixApp.getInstance().getUserBean().uid else 0
            holder.getView<TextView>(R.id.tv_userFollow).visibility =
                if (collectionBean.following || isLogin && artistId == uid) View.GONE else View.VISIBLE
            holder.getView<ImageView>(R.id.iv_editPhoto).visibility =
                if (isLogin && artistId == uid) View.VISIBLE else View.GONE
            holder.setImageResource(
                R.id.iv_item_privacy,
                if (collectionBean.privacy == "p") R.drawable.feed_lock_public else R.drawable.feed_lock_members
            )
            holder.getView<ImageView>(R.id.iv_item_privacy).visibility =
                if (isLogin && artistId == uid) View.VISIBLE else View.GONE
            holder.setText(R.id.tv_collectionName, collectionBean.name)
            // A null or empty cover issues no image load at all.
            if (!collectionBean.cover.isNullOrEmpty())
                ImageLoader.loadImage(context, holder.getView<ImageView>(R.id.iv_collectionCover), collectionBean.cover)
            val rIds = listOf(
                R.id.iv_collectionProduct1,
                R.id.iv_collectionProduct2,
                R.id.iv_collectionProduct3
            )
            val covers = collectionBean.moreCovers
            if (covers.isNotEmpty()) {
                // Fills at most three thumbnail slots: five covers fill all three, two covers fill
                // the first two; empty entries are skipped.
                for (i in 0 until minOf(covers.size, rIds.size)) {
                    if (!covers[i].isEmpty())
                        ImageLoader.loadImage(context, holder.getView<ImageView>(rIds[i]), covers[i])
                }
            }
        }
    }

    /**
     * Only the first payload is read. Codes 0–3 apply only to look rows (0/1 hide/show the new
     * label, 2/3 set the like icon red/gray); 4–7 apply to both types (4/5 show/hide Follow, 6
     * members lock, 7 public lock).
     */
    override fun convert(
        holder: BaseViewHolder,
        item: BagItem,
        payloads: List<Any>
    ) {
        super.convert(holder, item, payloads)
        // No payload means a full rebind through the two-argument convert.
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            if (item.itemType == TYPE_LOOK) {
                if (payloads.get(0) == "0") {
                    holder.setVisible(R.id.tv_newAddLook,false)
                }
                if (payloads.get(0) == "1") {
                    holder.setVisible(R.id.tv_newAddLook,true)
                }
                if (payloads.get(0) == "2") {
                    holder.setImageResource(R.id.ivLike,R.drawable.lookdetail_like_red)
                }
                if (payloads.get(0) == "3") {
                    holder.setImageResource(R.id.ivLike,R.drawable.lookdetail_like_gray)
                }
            }
            if (payloads.get(0) == "4") {
                holder.getView<TextView>(R.id.tv_userFollow).visibility = View.VISIBLE
            }
            if (payloads.get(0) == "5") {
                holder.getView<TextView>(R.id.tv_userFollow).visibility = View.GONE
            }
            if (payloads.get(0) == "6") {
                holder.getView<ImageView>(R.id.iv_item_privacy).setImageResource(R.drawable.feed_lock_members)
            }
            if (payloads.get(0) == "7") {
                holder.getView<ImageView>(R.id.iv_item_privacy).setImageResource(R.drawable.feed_lock_public)
            }
        }
    }

}
