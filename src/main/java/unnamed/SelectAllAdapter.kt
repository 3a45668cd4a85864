/*
 * Lists string keys from an ArrayMap as selectable rows, followed by one trailing select-all row,
 * and flips the Boolean flag of an entry when its row is clicked. After each click, isSelectAll is
 * brought back in step with the map, and a summary of the selection is passed to the callback with
 * false as the second argument.
 */
package unnamed

import com.zenmetix.androidapp.R
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class SelectAllAdapter(var data: ArrayMap<String, Boolean>, val action: ItemSelectionCallback<String, Boolean, Unit>)
    : RecyclerView.Adapter<SelectAllAdapter.ItemViewHolder>() {

    var isSelectAll = false

    class ItemViewHolder(val ItemBinding: ItemSelectBinding) : RecyclerView.ViewHolder(ItemBinding.root)

    /**
     * The extra slot is the select-all row, which sits after all the keys at index data.size.
     */
    override fun getItemCount() = data.size + 1

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.ItemBinding.tvItem.text =
            if (position == data.size) holder.itemView.context.getString(R.string.select_all) else data.keyAt(position)
        holder.ItemBinding.tvItem.isSelected = if (position == data.size) isSelectAll else data.valueAt(position)
        holder.ItemBinding.tvItem.onClick {
            // Entries equal to the current isSelectAll value are flipped, so every entry ends up
            // as !isSelectAll; for example, all true becomes all false.
            if (data.size == position) {
                data.values.forEachIndexed { index, status ->
                    if (status == isSelectAll) {
                        data.setValueAt(index, !isSelectAll)
                    }
                }
                isSelectAll = !isSelectAll
                notifyDataSetChanged()
            } else {
                data.setValueAt(position, !data.valueAt(position))
                notifyItemChanged(position)

                // After a single toggle, the select-all row is redrawn only when its state
                // changes: it is cleared once any entry is false and set once no entry is false.
                if (isSelectAll && false in data.values.toHashSet()) {
                    isSelectAll = false
                    notifyItemChanged(data.size)
                } else if (!isSelectAll && false !in data.values.toHashSet()) {
                    isSelectAll = true
                    notifyItemChanged(data.size)
                }
            }
            // The select-all text is shown when isSelectAll is set or when no entry is true. With
            // more than two chosen keys a count is shown; otherwise the chosen keys are joined, so
            // a and b give "a;b".
            val selectedString = if (isSelectAll || true !in data.values) {
                holder.itemView.context.getString(R.string.select_all)
            } else {
                data.filterValues { it }.run {
                    if (this.keys.size > 2)
                        holder.itemView.context.getString(R.string.num_selected, this.keys.size)
                    else
                        this.keys.joinToString(";")
                }
            }
            action.onSelectionChanged(selectedString, false)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        return ItemViewHolder(ItemSelectBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }
}
