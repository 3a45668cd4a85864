package unnamed

import android.os.Bundle

/**
 * Parameters of the "share" analytics event: the share target as its content type.
 */
object ShareAnalytics {

    @JvmStatic
    fun contentTypeBundle(target: String?): Bundle = unnamed.contentTypeBundle(target)
}
