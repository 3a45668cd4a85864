/*
 * Binds tagged products into fixed-width horizontal cards, each showing a center-cropped cover
 * image, the product name and the store name.
 */
package unnamed

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.ProductBean

class ProductCardAdapter(dataset: List<ProductBean>) :
    BaseItemAdapter<ProductBean, BaseViewHolder>(R.layout.layout_look_product_feed, dataset as MutableList<ProductBean>) {
    override fun convert(holder: BaseViewHolder, item: ProductBean) {
        val itemView = holder.itemView
        val lp = itemView.layoutParams
        // This holds the screen width in pixels; 1080 / 4.5 gives 240 px per card, so about four
        // and a half cards fit across.
        val density = context.resources.displayMetrics.widthPixels
        lp.width = (density / 4.5).toInt()
        itemView.layoutParams = lp

        Glide.with(context)
            .load(item.cover)
            .centerCrop()
            .into(holder.getView<ImageView>(R.id.iv_productThumb))
        holder.setText(R.id.tv_productName, item.name)
        holder.setText(R.id.tv_productBrand, item.displayStoreName)
    }
}
