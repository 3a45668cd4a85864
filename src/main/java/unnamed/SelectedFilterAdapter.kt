package unnamed

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Row of the chips of the filters in force (designer, user, search term, hashtag, type); tapping a
 * chip is left to the item click listener. The row layout given is a TextView that shows the
 * filter's text.
 */
class SelectedFilterAdapter(layoutResId: Int, filters: MutableList<String>) :
    BaseItemAdapter<String, BaseViewHolder>(layoutResId, filters) {

    override fun convert(holder: BaseViewHolder, item: String) {
        (holder.itemView as TextView).text = item
    }
}
