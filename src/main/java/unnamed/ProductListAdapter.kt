package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.mainmodule.bean.ProductBean

class ProductListAdapter(dataset: List<ProductBean>?) :
    BaseItemAdapter<ProductBean, BaseViewHolder>(2131558723, dataset),
    AdapterExtension {
    /**
     * Binds the text fields and picks one of two icons by item.like. The cover is then loaded into
     * the image view with Glide.
     */
    override fun convert(holder: BaseViewHolder, item: ProductBean) {
        holder
            .setText(2131363544, item.name)
            .setText(2131363542, item.designer)
            .setText(2131363545, item.displayPrice)
            .setText(2131363543, item.displayFromMerchants)
        holder.setImageResource(2131362606, if (item.like) 2131231163 else 2131231162)
        com.bumptech.glide.a.v(holder.itemView).v(item.cover).P0(xo0.j())
            .E0(holder.getView<ImageView>(2131362626))
    }

    /**
     * Holder creation is delegated to HolderFactory with both adapters.
     */
    override fun createHolder(adapter: BaseItemAdapter<*, *>): re {
        return HolderFactory.create(this, adapter)
    }
}
