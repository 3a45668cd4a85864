package unnamed

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.AddressBean

/**
 * Saved addresses to pick from: the address lines as the server formats them, and a delete
 * button.
 */
class AddressAdapter(data: MutableList<AddressBean>) :
    BaseItemAdapter<AddressBean, BaseViewHolder>(R.layout.item_order_address, data) {

    override fun convert(holder: BaseViewHolder, item: AddressBean) {
        val lines = if (item.displayLists.isNotEmpty()) item.displayLists.joinToString("\n") else item.display
        holder.setText(R.id.tv_address_content, lines)
    }
}
