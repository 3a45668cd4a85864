package unnamed

import android.app.Application

object ThrottledTrackerFactory {

    /**
     * Creates a [Tracker] for [application], throttled by [throttleTimeoutMillis] (1000 ms by default).
     */
    @JvmStatic
    fun createThrottledTracker(application: Application, throttleTimeoutMillis: Long = 1000): Tracker {
        // Each call gets its own throttler, so trackers from separate calls never share throttling
        // state.
        val throttler = Throttler(throttleTimeoutMillis)
        return TrackerBuilder(
            application,
            throttler
        )
            .build(ApplicationWatcher(application))
    }
}
