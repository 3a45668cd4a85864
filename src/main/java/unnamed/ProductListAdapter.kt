package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.mainmodule.bean.ProductBean

class ProductListAdapter(layoutResId: Int, dataset: List<ProductBean>?) :
    BaseItemAdapter<ProductBean, BaseViewHolder>(layoutResId, dataset as MutableList<ProductBean>?),
    AdapterExtension {

    constructor(dataset: List<ProductBean>?) : this(2131558723, dataset)

    init {
        // Rows with a delete button (the tagging screen's strip) report its taps as child clicks.
        if (layoutResId != 2131558723) addChildClickViewIds(com.zenmetix.androidapp.R.id.btn_delete)
    }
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
        // The delete icon shows only where the host listens for it (the look composer's tagged products).
        holder.getViewOrNull<android.view.View>(com.zenmetix.androidapp.R.id.ivDeleteProduct)?.visibility =
            if (getChildClickViewIds().contains(com.zenmetix.androidapp.R.id.ivDeleteProduct)) android.view.View.VISIBLE else android.view.View.GONE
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
