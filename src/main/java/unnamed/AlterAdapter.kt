/*
 * Binds AlterEntity rows to one of four layouts by view type: 0 edit text, 1 switch, 2 button, 3
 * select. Every row shows the entity's name. isCheck sets the switch state for type 1. For type 3
 * it swaps between the switch and a value text with its check container.
 */
package unnamed

import android.view.View
import androidx.appcompat.widget.SwitchCompat

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.entitys.AlterEntity

class AlterAdapter(dataList: MutableList<AlterEntity>?) : BaseMultiItemAdapter<AlterEntity, BaseViewHolder>(dataList) {

    /**
     * The numbers registered here are the same ones convert switches on, so a new layout needs an
     * entry in both places.
     */
    init {
        addItemType(0, R.layout.item_alter_edittext)
        addItemType(1, R.layout.item_alter_switch)
        addItemType(2, R.layout.item_alter_button)
        addItemType(3, R.layout.item_alter_select)
    }

    override fun convert(holder: BaseViewHolder, item: AlterEntity) {
        when (holder.itemViewType) {
            0 -> {
                holder.setText(R.id.tv_name, item.name)
                holder.itemView.tag = true
            }
            1 -> {
                holder.setText(R.id.tv_name, item.name)
                val sw = holder.getView<SwitchCompat>(R.id.sw_item_alter_switch)
                sw.isChecked = item.isCheck
            }
            2 -> {
                holder.setText(R.id.tv_name, item.name)
            }
            3 -> {
                holder.setText(R.id.tv_name, item.name)
                // All three views are set on every bind because holders are recycled. A holder
                // last bound to a checked item would otherwise keep its value text visible for an
                // unchecked one.
                if (item.isCheck) {
                    holder.itemView.findViewById<View>(R.id.sw_item_alter_switch).visibility = View.GONE
                    holder.itemView.findViewById<View>(R.id.tv_item_alter_select_value).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.ll_item_alter_select_check).visibility = View.VISIBLE
                    holder.setText(R.id.tv_item_alter_select_value, item.value)
                } else {
                    holder.itemView.findViewById<View>(R.id.sw_item_alter_switch).visibility = View.VISIBLE
                    holder.itemView.findViewById<View>(R.id.tv_item_alter_select_value).visibility = View.GONE
                    holder.itemView.findViewById<View>(R.id.ll_item_alter_select_check).visibility = View.GONE
                }
            }
        }
    }
}
