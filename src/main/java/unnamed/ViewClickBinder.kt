package unnamed

import android.os.SystemClock
import android.view.View

/**
 * Sets a view's click action; with debounce a second tap within half a second is ignored. A null
 * view is left alone.
 */
object ViewClickBinder {

    private const val DEBOUNCE_MILLIS = 500L

    @JvmStatic
    fun bind(view: View?, debounce: Boolean, action: (View) -> Unit) {
        var lastClick = 0L
        view?.setOnClickListener {
            val now = SystemClock.elapsedRealtime()
            if (debounce && now - lastClick < DEBOUNCE_MILLIS) return@setOnClickListener
            lastClick = now
            action(it)
        }
    }

    @JvmStatic
    fun bindClick(view: View?, action: (View) -> Unit) {
        bind(view, true, action)
    }
}
