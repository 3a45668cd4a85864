package unnamed

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.SavedSearchBean

/**
 * Row of one saved search: its name, what it filters, and its privacy ("p" public, anything else
 * private) with the more-options button. Pages load more at the end.
 */
class SavedSearchAdapter(data: MutableList<SavedSearchBean>) :
    BaseItemAdapter<SavedSearchBean, BaseViewHolder>(R.layout.item_saved_search, data), AdapterExtension {

    override fun convert(holder: BaseViewHolder, item: SavedSearchBean) {
        holder.setText(R.id.tv_saved_search_name, item.name)
        holder.setText(R.id.tv_saved_search_desc, item.filter?.displayString ?: "")
        bindPrivacy(holder, item)
    }

    /** A payload (the new privacy) only redraws the privacy label. */
    override fun convert(holder: BaseViewHolder, item: SavedSearchBean, payloads: List<Any>) {
        bindPrivacy(holder, item)
    }

    private fun bindPrivacy(holder: BaseViewHolder, item: SavedSearchBean) {
        holder.setText(R.id.view_privacy, if (item.privacy == "p") "Public" else "Private")
    }
}
