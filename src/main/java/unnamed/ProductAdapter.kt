/*
 * Binds ProductBean items into the item_simple_scroll row: name, designer, price and merchant text
 * go into four views, the heart icon follows the like flag, and Glide loads the cover image with
 * shared default options. convert runs each time a row is bound, so both icon branches set a
 * drawable and a reused row never keeps the previous item's icon.
 */
package unnamed

import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.ProductBean

class ProductAdapter(data: MutableList<ProductBean>)
    : BaseItemAdapter<ProductBean, BaseViewHolder>(R.layout.item_simple_scroll, data) {

    override fun convert(holder: BaseViewHolder, item: ProductBean) {
        holder.setText(R.id.tv_product_name, item.name)
            .setText(R.id.tv_product_desc, item.designer)
            .setText(R.id.tv_price, item.displayPrice)
            .setText(R.id.tv_sizes, item.displayFromMerchants)
        if (item.like) {
            holder.setImageDrawable(R.id.iv_love, ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_love
            ))
        } else {
            holder.setImageDrawable(R.id.iv_love, ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_favorite
            ))
        }
        Glide.with(holder.itemView)
                .load(item.cover)
                .apply(ImageLoadOptions.defaultOptions())
                .into(holder.getView<ImageView>(R.id.iv_product_img))
    }
}
