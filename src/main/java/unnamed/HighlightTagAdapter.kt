/*
 * Builds the tag views for a TagFlowLayout. Each string becomes a small black TextView on a tag
 * background. The first case-insensitive match of the owning SearchHintAdapter's highlight is
 * colored red and bold. The highlight and its length are read through that adapter's companion
 * accessors each time a view is built, so setHighlight must run before tags are bound.
 */
package unnamed

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView
import com.zenmetix.androidapp.R
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import java.util.Locale

class HighlightTagAdapter internal constructor(
    list: List<String>,
    private val adapter: SearchHintAdapter
) : TagAdapter<String>(list) {
    override fun getView(parent: FlowLayout, position: Int, s: String): View {
        val textView = TextView(adapter.context)
        textView.setPadding(12, 8, 12, 8)
        textView.textSize = 12f
        textView.setTextColor(Color.BLACK)
        textView.setBackgroundResource(R.drawable.bg_highlight_tag)

        val ssb = SpannableStringBuilder(s)
        // Both sides are lowercased with the default locale and indexOf finds only the first
        // match; for example, tag "Red Shoes" with highlight "shoe" gives index 4.
        val index = s.lowercase(Locale.getDefault()).indexOf(SearchHintAdapter.getHighlight(adapter)!!.lowercase(Locale.getDefault()))
        if (index != -1) {
            // The span ends at index plus the stored highlight length, so index 4 with length 4
            // covers "Shoe" in both the color span and the bold span.
            ssb.setSpan(ForegroundColorSpan(Color.RED),
                index,
                index + SearchHintAdapter.getHighlightLength(adapter), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
            ssb.setSpan(StyleSpan(Typeface.BOLD),
                index,
                index + SearchHintAdapter.getHighlightLength(adapter), Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        textView.text = ssb
        return textView
    }
}
