/*
 * Colors the first case-insensitive occurrence of a search string in a region string and returns
 * the result as a spannable builder.
 */
package unnamed

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import com.zenmetix.androidapp.R

import java.util.Locale

object SearchHighlighter {
    fun highlightMatch(context: Context, regionStr: String, searchStr: String): SpannableStringBuilder {
        val spannableStr = SpannableStringBuilder(regionStr)

        // Both strings are lowercased with Locale.ROOT, so the match does not depend on the device
        // locale. An index of -1 means no match, and the text is returned uncolored.
        val startIdx = regionStr.lowercase(Locale.ROOT).indexOf(searchStr.lowercase(Locale.ROOT))
        if (startIdx != -1) {
            val highlightColor = context.getColor(R.color.match_highlight)
            spannableStr.setSpan(
                ForegroundColorSpan(highlightColor),
                startIdx,
                startIdx + searchStr.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
        return spannableStr
    }
}
