package unnamed

import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.NoteBean

/**
 * Store-credit notes at checkout: a check mark for the selected ones, the amount and the expiry
 * date. The adapter keeps its own copy of the list it is given.
 */
class NoteAdapter(data: List<NoteBean>) :
    BaseItemAdapter<NoteBean, BaseViewHolder>(R.layout.item_bag_note, ArrayList(data)) {

    override fun convert(holder: BaseViewHolder, item: NoteBean) {
        val amount = holder.getView<TextView>(R.id.tv_note_amount)
        amount.text = ResourceStrings.format("%s%.2f", item.currency_sign, item.amount)
        amount.setCompoundDrawablesWithIntrinsicBounds(
            if (item.isSelect) R.mipmap.ic_checkbox_checked else R.mipmap.ic_checkbox_unchecked, 0, 0, 0
        )
        holder.setText(R.id.tv_note_expire, item.expire_on)
    }
}
