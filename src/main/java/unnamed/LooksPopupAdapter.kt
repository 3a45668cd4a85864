/*
 * Backs a list widget with one plain TextView per LooksPopupVo. Each view shows the item's title
 * on a white background.
 */
package unnamed

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.zenmetix.androidapp.vo.LooksPopupVo

class LooksPopupAdapter(
    private val context: Context,
    private val items: List<LooksPopupVo>
) : BaseAdapter() {
    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): LooksPopupVo {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Every position reports the same id, 0.
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // convertView is ignored, so each call builds a new TextView. The padding values are raw
        // pixels.
        val textView = TextView(context)
        textView.text = getItem(position).title
        textView.setBackgroundColor(Color.WHITE)
        textView.setPadding(20, 8, 20, 8)
        return textView
    }
}
