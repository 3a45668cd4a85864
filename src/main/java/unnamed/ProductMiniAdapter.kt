package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.ProductBean

/**
 * Small product card of the search box's four-column grid: cover, designer with the query's first
 * match coloured, and price.
 */
class ProductMiniAdapter(products: List<ProductBean>, private val query: String) :
    BaseItemAdapter<ProductBean, BaseViewHolder>(R.layout.item_product_mini, products.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: ProductBean) {
        ImageLoader.loadCover(context, holder.getView<ImageView>(R.id.iv_product), item.cover)
        holder.setText(R.id.tv_product, SearchHighlighter.highlightMatch(context, item.designer ?: "", query))
        holder.setText(R.id.tv_price, item.displayPrice)
    }
}
