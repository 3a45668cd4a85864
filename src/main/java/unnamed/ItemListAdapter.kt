/*
 * Shows a list of strings as RecyclerView rows, coloring entries that contain a parenthesis as
 * promotions. Tapping a row stores a value derived from that entry in selectedItem. It then passes
 * the text before the parenthesis, with true, to the action callback.
 */
package unnamed

import com.zenmetix.androidapp.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

class ItemListAdapter(data: List<String>, action: (String, Boolean) -> Unit) :
    RecyclerView.Adapter<ItemListAdapter.ItemViewHolder>() {
    var items = data
    val onItemAction = action
    var selectedItem: String? = null

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val binding = unnamed.ItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ItemViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        // First and last entries map to fixed values; the others use the text inside the parentheses
        val item = when (position) {
            0 -> "0"
            // Middle rows take the text from two characters past "(" up to, but not including, the
            // last character, so "Shoes (-20%)" yields "20%".
            items.size - 1 -> "-1"
            else -> items[position].substring(items[position].indexOf("(")+2, items[position].length-1)
        }
        holder.binding.tvDiscount.text = items[position]
        holder.binding.tvDiscount.setTextColorResource(
            if(items[position].contains("("))
            R.color.item_promo_off
            else R.color.item_name)

        val rootCase: LinearLayout = holder.binding.root
        rootCase.onClick{
            selectedItem = item
            // substringBefore returns the whole entry when it has no "(".
            onItemAction(items[position].substringBefore("("), true)
        }
    }

    class ItemViewHolder(val binding: unnamed.ItemViewBinding) :
        RecyclerView.ViewHolder(binding.root)
}
