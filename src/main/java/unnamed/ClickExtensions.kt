package unnamed

import android.view.View

/**
 * Sets this view's click action.
 */
fun View.click(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

/**
 * Sets this view's click action; a second tap within half a second is ignored.
 */
fun View.setDebouncedClickListener(action: (View) -> Unit) {
    ViewClickBinder.bindClick(this, action)
}
