package unnamed

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * Swallows single taps that land in the gaps an ItemSpacingDecoration leaves between feed rows, so
 * a tap between two cards reaches neither of them.
 */
class GestureTouchListener(
    private val recyclerView: RecyclerView,
    private val decoration: ItemSpacingDecoration
) : RecyclerView.SimpleOnItemTouchListener() {

    private val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onSingleTapUp(e: MotionEvent): Boolean = isInGap(e)
    })

    private fun isInGap(e: MotionEvent): Boolean {
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            if (!decoration.isSpaced(recyclerView, child)) continue
            val top = child.bottom
            if (e.y >= top && e.y < top + decoration.spacing(child)) return true
        }
        return false
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        return detector.onTouchEvent(e)
    }
}
