package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.mainmodule.bean.ProductBean

class ProductListAdapter(dataset: List<ProductBean>?) :
    BaseItemAdapter<ProductBean, BaseViewHolder>(2131558723, dataset as MutableList<ProductBean>?),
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
        com.bumptech.glide.Glide.with(holder.itemView).load(item.cover).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
            .into(holder.getView<ImageView>(2131362626))
    }

    /**
     * The load-more module is built for this adapter.
     */
    override fun addLoadMoreModule(adapter: BaseItemAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(adapter)
    }
}
