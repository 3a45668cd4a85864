/*
 * Binds settings rows, each a label paired with a drawable resource id, showing the icon above the
 * label and a description only for the About and Privacy Policy rows.
 */
package unnamed

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R

class SettingsAdapter(data: List<Pair<String, Int>>):
    BaseItemAdapter<Pair<String, Int>, BaseViewHolder>(R.layout.item_settings, data.toMutableList()) {
    override fun convert(holder: BaseViewHolder, item: Pair<String, Int>) {
        // Rows are recognized by comparing their label with localized strings, so a label must
        // match those strings exactly.
        if (item.first == context.getString(R.string.settings_about)) {
            val versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            holder.setGone(R.id.desc, false)
            holder.setText(R.id.desc, "v " + versionName)
        } else if (item.first == context.getString(R.string.settings_privacy_policy)) {
            holder.setGone(R.id.desc, false)
            holder.setText(R.id.desc, context.getString(R.string.settings_tos))
        } else {
            // The description is hidden explicitly because a recycled holder may still show one
            // from an earlier row.
            holder.setGone(R.id.desc, true)
        }
        holder.setText(R.id.name, item.first)
        holder.getView<TextView>(R.id.name).setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(context, item.second), null, null)
    }
}
