package unnamed

import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.TextView

/**
 * Short forms for view listeners and colours used by the Kotlin screens.
 */
fun View.onClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

fun View.onFocusChange(action: (View, Boolean) -> Unit) {
    setOnFocusChangeListener { v, hasFocus -> action(v, hasFocus) }
}

/** Click handler that ignores a second tap within half a second. */
fun View.setOnSafeClickListener(action: (View) -> Unit) {
    ViewClickBinder.bindClick(this, action)
}

/** Click handler that ignores a second tap within half a second. */
fun View.setOnSingleClickListener(action: (View) -> Unit) {
    ViewClickBinder.bindClick(this, action)
}

/** The background as a plain colour; reads 0 when the background is no colour. */
var View.backgroundColor: Int
    get() = (background as? ColorDrawable)?.color ?: 0
    set(value) = setBackgroundColor(value)

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)
