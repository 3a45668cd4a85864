package unnamed

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R

/**
 * Store picker list: section headers, and store rows with a check mark when picked.
 */
class StoresAdapter(data: MutableList<ItemEntity>) : BaseMultiItemAdapter<ItemEntity, BaseViewHolder>(data) {
    init {
        addItemType(1, R.layout.item_store_section)
        addItemType(2, R.layout.item_store_check)
    }

    override fun convert(holder: BaseViewHolder, item: ItemEntity) {
        if (item.itemType == 1) {
            holder.setText(R.id.tv_title, item.sectionName)
        } else {
            holder.setText(R.id.tv_name, item.merchantADesignerName)
            holder.setGone(R.id.iv_check, !item.isSelected)
        }
    }
}
