/*
 * Binds each CFriendVo to an item_cfriend row: it loads the image through ImageLoader, sets the
 * name and type icon, and picks one of two checkbox drawables from isCheck.
 */
package unnamed

import com.zenmetix.androidapp.R
import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.mainmodule.bean2vo.CFriendVo

class FriendAdapter(dataset: MutableList<CFriendVo>) : BaseItemAdapter<CFriendVo, BaseViewHolder>(R.layout.item_cfriend, dataset) {

    override fun convert(holder: BaseViewHolder, item: CFriendVo) {
        ImageLoader.load(context,holder.itemView.findViewById<ImageView>(R.id.iv_cfriend),item.imageUrl)
        holder.setText(R.id.tv_cfriend, item.name)
                .setImageResource(R.id.iv_address_type, item.usrType)
        // The checkbox is set on every bind, so a recycled row never keeps the previous item's
        // check state.
        holder.setImageResource(R.id.ck_photo, if (item.isCheck) R.drawable.checkbox_selector_2 else R.drawable.checkbox_selector)

    }
}
