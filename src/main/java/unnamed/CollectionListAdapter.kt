/*
 * Binds each CollectionBean to a picker row showing its name, its cover or a placeholder, and a
 * selected mark.
 */
package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean

/**
 * Rows of the "add to collection" screen: each collection's cover, name and item count.
 */
class CollectionListAdapter(data: MutableList<CollectionBean>?) :
    BaseItemAdapter<CollectionBean, BaseViewHolder>(R.layout.item_collection_select, data) {

    override fun convert(holder: BaseViewHolder, item: CollectionBean) {
        holder.setText(R.id.tv_name, item.name)
        val cover = holder.getView<ImageView>(R.id.iv_cover)
        // A collection with no cover shows the add icon instead of a loaded image.
        if (item.cover.isNullOrEmpty()) {
            cover.setImageResource(R.drawable.ic_list_add)
        } else {
            ImageLoader.loadCover(context, cover, item.cover)
        }
        // isExist drives both visibility and selection, so a visible mark is always drawn
        // selected.
        holder.setGone(R.id.iv_selected, !item.isExist)
        holder.getView<ImageView>(R.id.iv_selected).isSelected = item.isExist
    }
}
