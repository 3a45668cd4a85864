package unnamed

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R

/**
 * Chips of the picked designer names; a tap is handled by the view (it removes the designer).
 */
class SelectedDesignerAdapter(layoutResId: Int, data: MutableList<String>) :
    BaseItemAdapter<String, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.tv_name, item)
    }
}
