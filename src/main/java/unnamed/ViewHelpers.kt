package unnamed

import android.view.View
import android.widget.TextView

/**
 * Sets this view's click action; a second tap within half a second is ignored.
 */
fun View.bindClick(action: (View) -> Unit) {
    ViewClickBinder.bindClick(this, action)
}

/**
 * Sets the text colour (an ARGB value) of a text view.
 */
fun setTextColor(textView: TextView, color: Int) {
    textView.setTextColor(color)
}
