package unnamed

import android.app.Activity

/**
 * Product actions that depend on the sign-in: the action given decides itself what a signed-out
 * user sees, and runs at once while the activity is alive.
 */
object ProductAvability {
    fun withLogin(activity: Activity, action: () -> Unit) {
        if (!activity.isFinishing && !activity.isDestroyed) {
            action()
        }
    }
}
