package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R

/**
 * Grid cell of one sub-category: its icon and its name ("subcate" and "icon" of each row map).
 * A row without an icon shows the name alone.
 */
class SubCategoryAdapter(data: MutableList<Map<String, String>>) :
    BaseItemAdapter<Map<String, String>, BaseViewHolder>(R.layout.item_sub_category, data) {

    /** Shows the given rows; the adapter's own list passed back in is kept as it is. */
    fun updateData(rows: MutableList<Map<String, String>>) {
        if (rows !== data) {
            setList(rows)
        }
    }

    override fun convert(holder: BaseViewHolder, item: Map<String, String>) {
        holder.setText(R.id.tv_name, item["subcate"])
        val icon = item["icon"]
        holder.setGone(R.id.iv_icon, icon == null)
        if (icon != null) {
            ImageLoader.loadCover(context, holder.getView<ImageView>(R.id.iv_icon), icon)
        }
    }
}
