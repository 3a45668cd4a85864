package com.zenmetix.androidapp.alltools.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import java.util.Timer
import java.util.TimerTask

/**
 * Reports the visible adapter positions after scrolling has stopped for three seconds. Any new
 * scroll cancels the pending report.
 */
abstract class FetchVisibleItemsListener(lifecycleOwner: LifecycleOwner) : RecyclerView.OnScrollListener(), DefaultLifecycleObserver {

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    private var itemTimer: Timer? = null
    /**
     * One-shot flag, so that only the first laid-out scroll event schedules the initial report.
     */
    private var shouldFetch = true

    private class ItemsFetchTimerTask(private val block: () -> Unit) : TimerTask() {
        override fun run() {
            block()
        }
    }

    private fun notifyVisibleItems(recyclerView: RecyclerView) {
        // Only attached child views are reported. A child that is no longer bound yields
        // RecyclerView.NO_POSITION (-1), which is passed on unchanged.
        // Positions are read here on the main thread; the timer thread only delivers them.
        val positions = ArrayList<Int>()
        for (index in 0 until recyclerView.childCount) {
            val view = recyclerView.getChildAt(index)
            positions.add(recyclerView.getChildAdapterPosition(view))
        }
        startFetch {
            positions.forEach { onItemVisible(it) }
        }
    }

    /**
     * Called on the timer thread for each adapter position shown after scrolling has stopped for three seconds.
     */
    abstract fun onItemVisible(position: Int)

    private fun startFetch(block: () -> Unit) {
        // A new Timer is created each time because a cancelled Timer cannot be rescheduled.
        itemTimer = Timer()
        itemTimer?.schedule(ItemsFetchTimerTask(block), 3000)
    }

    private fun pauseFetch() {
        itemTimer?.cancel()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        pauseFetch()
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        // Idle schedules a report. Dragging or settling cancels the pending one.
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyVisibleItems(recyclerView)
        } else {
            pauseFetch()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // The first laid-out scroll event also reports the initially visible items.
        if (shouldFetch && recyclerView.isLaidOut) {
            // Cleared before scheduling so later scroll events don't schedule the initial report
            // again.
            shouldFetch = false
            notifyVisibleItems(recyclerView)
        }
    }

}
