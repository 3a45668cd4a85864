package unnamed

import android.os.Bundle

/**
 * Action and label bundle of analytics events (see AnalyticsBundleKt.actionLabelBundle).
 */
object AnalyticsBundles {

    @JvmStatic
    fun createActionBundle(action: String?, label: String?): Bundle = actionLabelBundle(action, label)
}
