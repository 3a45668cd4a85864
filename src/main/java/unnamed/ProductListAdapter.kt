package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.ProductBean

class ProductListAdapter(layoutResId: Int, dataset: List<ProductBean>?) :
    BaseItemAdapter<ProductBean, BaseViewHolder>(layoutResId, dataset as MutableList<ProductBean>?),
    AdapterExtension {

    constructor(dataset: List<ProductBean>?) : this(R.layout.item_product_list, dataset)

    init {
        // Rows with a delete button (the tagging screen's strip) report its taps as child clicks.
        if (layoutResId != R.layout.item_product_list) addChildClickViewIds(com.zenmetix.androidapp.R.id.btn_delete)
    }
    /**
     * Binds the text fields and picks one of two icons by item.like. The cover is then loaded into
     * the image view with Glide.
     */
    override fun convert(holder: BaseViewHolder, item: ProductBean) {
        holder
            .setText(R.id.tv_product_name, item.name)
            .setText(R.id.tv_product_designer, item.designer)
            .setText(R.id.tv_product_price, item.displayPrice)
            .setText(R.id.tv_product_merchant, item.displayFromMerchants)
        holder.setImageResource(R.id.img_product_want, if (item.like) R.drawable.ic_heart_filled else R.drawable.ic_heart_outline_small)
        // The delete icon shows only where the host listens for it (the look composer's tagged products).
        holder.getViewOrNull<android.view.View>(com.zenmetix.androidapp.R.id.ivDeleteProduct)?.visibility =
            if (getChildClickViewIds().contains(com.zenmetix.androidapp.R.id.ivDeleteProduct)) android.view.View.VISIBLE else android.view.View.GONE
        com.bumptech.glide.Glide.with(holder.itemView).load(item.cover).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade())
            .into(holder.getView<ImageView>(R.id.imv_product_photo))
    }

    /**
     * The load-more module is built for this adapter.
     */
    override fun addLoadMoreModule(adapter: BaseItemAdapter<*, *>): BaseLoadMoreModule {
        return BaseLoadMoreModule(adapter)
    }
}
