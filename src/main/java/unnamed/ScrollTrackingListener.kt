package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Follows how far down a feed the user has scrolled: each time the list comes to rest, the last
 * visible adapter position is compared with the deepest one seen so far, and a new depth is logged.
 */
open class ScrollTrackingListener : RecyclerView.OnScrollListener() {

    /** Deepest adapter position shown so far, -1 before the list first comes to rest. */
    var deepestPosition = -1
        private set

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        if (newState != RecyclerView.SCROLL_STATE_IDLE) return
        val last = when (val lm = recyclerView.layoutManager) {
            is LinearLayoutManager -> lm.findLastVisibleItemPosition()
            is StaggeredGridLayoutManager -> lm.findLastVisibleItemPositions(null).maxOrNull() ?: -1
            else -> -1
        }
        if (last > deepestPosition) {
            deepestPosition = last
            Logger.debug("feed scrolled to position %d", last)
        }
    }
}
