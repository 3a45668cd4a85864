package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean

/**
 * Rows of the "save to list" dialog: a collection's cover and name, checked when the item is in it
 * (added == 1). A row without an id (the "add new list" row) shows no check.
 */
class SortAdapter(data: MutableList<CollectionBean>?) :
    BaseItemAdapter<CollectionBean, BaseViewHolder>(R.layout.item_collection_select, data) {

    override fun convert(holder: BaseViewHolder, item: CollectionBean) {
        holder.setText(R.id.tv_name, item.name)
        val cover = holder.getView<ImageView>(R.id.iv_cover)
        if (item.cover.isNullOrEmpty()) {
            cover.setImageResource(R.drawable.ic_list_add)
        } else {
            ImageLoader.loadCover(context, cover, item.cover)
        }
        holder.setGone(R.id.iv_selected, item.id == 0)
        holder.getView<ImageView>(R.id.iv_selected).isSelected = item.added == 1
    }
}
