/*
 * Multi-type list adapter for look-build results. It registers a layout per item type, then fills
 * group header rows with a title and product rows with a Glide-loaded cover image.
 */
package unnamed

import com.zenmetix.androidapp.R
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.mainmodule.entitys.LookBuildTagPrdResultEntity

class LookBuildAdapter(dataset: MutableList<LookBuildTagPrdResultEntity>?) : BaseMultiItemAdapter<LookBuildTagPrdResultEntity, BaseViewHolder>(dataset) {
    companion object {
        private const val ITEM_TYPE_HEADER = 0
        private const val ITEM_TYPE_ITEM = 1
    }

    init {
        addItemType(ITEM_TYPE_HEADER, R.layout.adapter_lookbuild_products_header)
        addItemType(ITEM_TYPE_ITEM, R.layout.adapter_lookbuild_products_item)
    }

    override fun convert(holder: BaseViewHolder, item: LookBuildTagPrdResultEntity) {
        // Rows whose item type is neither 0 nor 1 are left without binding.
        when (item.itemType) {
            ITEM_TYPE_HEADER -> holder.setText(R.id.tv_group_name, item.groupTitle)
            ITEM_TYPE_ITEM -> {
                val product = item.product
                // The shop image is hidden on every product row.
                holder.setVisible(R.id.img_shop, false)
                // product is asserted non-null here, so a product row without a product throws
                // when bound.
                Glide.with(holder.itemView)
                        .load(product!!.cover)
                        .into((holder.getView<View>(R.id.img_prd_display) as ImageView))
            }
        }
    }
}
