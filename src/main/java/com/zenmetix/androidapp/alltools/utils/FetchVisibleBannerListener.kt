/*
 * Reports a ViewPager page as visible once it has stayed selected for three seconds. Each
 * selection restarts a one-shot Timer whose task calls onBannerVisible with that position.
 * Starting a drag cancels the pending timer, and so does the owner's onDestroy, because the
 * constructor registers this object as a lifecycle observer.
 */
package com.zenmetix.androidapp.alltools.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager.widget.ViewPager
import java.util.Timer
import java.util.TimerTask

abstract class FetchVisibleBannerListener(
    lifecycleOwner: LifecycleOwner
) : ViewPager.OnPageChangeListener, DefaultLifecycleObserver {

    init {
        lifecycleOwner.lifecycle.addObserver(this)
    }

    private var bannerTimer: Timer? = null

    private class BannerHideTimerTask(private val block: () -> Unit) : TimerTask() {
        override fun run() {
            block()
        }
    }

    // Runs the block once the selected page has stayed for three seconds.
    private fun startHideTimer(block: () -> Unit) {
        // The earlier timer is cancelled first so only the latest selection can fire. A cancelled
        // Timer cannot be scheduled again, so a new one is made each time.
        bannerTimer?.cancel()
        bannerTimer = Timer()
        bannerTimer?.schedule(BannerHideTimerTask(block), 3000)
    }

    private fun cancelHideTimer() {
        bannerTimer?.cancel()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        cancelHideTimer()
    }

    /**
     * Only the start of a drag cancels; the next onPageSelected starts a fresh three-second wait.
     */
    override fun onPageScrollStateChanged(state: Int) {
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            cancelHideTimer()
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        startHideTimer {
            onBannerVisible(position)
        }
    }

    /**
     * Called on the timer thread for a page that stayed selected for three seconds.
     */
    abstract fun onBannerVisible(position: Int)

}
