package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean

/**
 * Grid cells of a collection's items: a product, a look (user media) or a saved page, each with its
 * cover, title, price for products, and the like and options buttons. The options button shows only
 * on the signed-in user's own collection.
 */
class ItemAdapter(data: MutableList<ItemListBean.ItemBean>?) :
    BaseItemAdapter<ItemListBean.ItemBean, BaseViewHolder>(R.layout.item_collection_item, data), LoadMoreModule {

    private var signUserCollection = false

    fun setSignUserCollection(isSignUserCollection: Boolean) {
        signUserCollection = isSignUserCollection
    }

    override fun convert(holder: BaseViewHolder, item: ItemListBean.ItemBean) {
        val prd = item.prd
        val umd = item.umd
        val page = item.page
        val cover: String?
        val title: String?
        val liked: Boolean
        when {
            prd != null -> {
                cover = if (prd.img.isNullOrEmpty()) prd.cover else prd.img
                title = prd.name
                liked = prd.like
            }
            umd != null -> {
                cover = umd.cover
                title = umd.title
                liked = umd.liked == 1
            }
            page != null -> {
                cover = page.cover
                title = page.title
                liked = page.liked == 1
            }
            else -> {
                cover = null
                title = null
                liked = false
            }
        }
        val coverView = holder.getView<ImageView>(R.id.iv_cover)
        if (cover.isNullOrEmpty()) {
            coverView.setImageDrawable(null)
        } else {
            ImageLoader.loadCover(context, coverView, cover)
        }
        holder.setText(R.id.tv_title, title ?: "")
        holder.setText(R.id.tv_price, prd?.saleprice ?: "")
        holder.setGone(R.id.tv_price, prd == null)
        holder.setImageResource(R.id.ib_footer_item_like, if (liked) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline_small)
        holder.setGone(R.id.ib_footer_item_options, !signUserCollection)
        // The sort screen taps the heart on the cover to remove an item; the collection screen uses
        // the footer buttons. Each part shows only where its clicks are handled.
        holder.setGone(R.id.favorite_ic, !getChildClickViewIds().contains(R.id.favorite_ic))
        holder.setGone(R.id.ll_footer, !getChildClickViewIds().contains(R.id.ib_footer_item_like))
    }
}
