/*
 * Defines a clickable text span that runs a given action on tap and draws its text in a special
 * highlight color.
 */
package unnamed

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.zenmetix.androidapp.R

/**
 * 可点击的文字范围
 */
class ActionSpan(private val action: () -> Unit) : ClickableSpan() {

    override fun onClick(widget: View) = action()

    override fun updateDrawState(ds: TextPaint) {
        ds.color = ColorUtils.getColor(R.color.color_text_special)
    }
}
