package unnamed

import android.app.Activity
import android.view.HapticFeedbackConstants

/**
 * Tells the user that the scanner found something, with a short vibration of the screen.
 */
class Feedback(private val activity: Activity) {

    /**
     * Called when barcodes or text were found; gives feedback when either kind is shown.
     */
    fun update(showBarcodes: Boolean, showText: Boolean) {
        if (showBarcodes || showText) {
            activity.window.decorView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        }
    }
}
