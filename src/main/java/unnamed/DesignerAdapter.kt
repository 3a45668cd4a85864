package unnamed

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R

/**
 * Designer drop-down list: section headers, and designer rows with a check mark when picked.
 */
class DesignerAdapter(data: MutableList<DesignerItem>) : BaseMultiItemAdapter<DesignerItem, BaseViewHolder>(data) {
    init {
        addItemType(1, R.layout.item_store_section)
        addItemType(2, R.layout.item_store_check)
    }

    override fun convert(holder: BaseViewHolder, item: DesignerItem) {
        if (item.itemType == 1) {
            holder.setText(R.id.tv_title, item.sectionKey)
        } else {
            holder.setText(R.id.tv_name, item.name)
            holder.setGone(R.id.iv_check, !item.isSelected)
        }
    }
}
