/*
 * Binds each ProductBean to an item_product_2 row. Designer, name and display price are set as
 * text. The cover image is loaded into the cover view with Glide, using the adapter's context.
 */
package unnamed

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.ProductBean

class ProductListAdapter2(dataset: List<ProductBean>) :
    BaseItemAdapter<ProductBean, BaseViewHolder>(R.layout.item_product_2, dataset as MutableList<ProductBean>) {
    override fun convert(holder: BaseViewHolder, item: ProductBean) {
        holder.setText(R.id.brand, item.designer)
            .setText(R.id.name, item.name)
            .setText(R.id.price, item.displayPrice)
        Glide.with(context).load(item.cover).into(holder.getView<ImageView>(R.id.cover))
    }
}
