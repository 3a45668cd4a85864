package unnamed

import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Parameter bundles for analytics events, built from the helpers in AnalyticsBundleKt.
 */
object EventParams {

    /**
     * Screen names logged by screens that have no page name of their own.
     */
    object Screen {
        const val SELECT_IMAGE = "select_image_page"
    }

    /**
     * The content type of a share event, e.g. "Weibo".
     */
    @JvmStatic
    fun create(contentType: String?): Bundle = contentTypeBundle(contentType)

    @JvmStatic
    fun create(action: String?, label: String?): Bundle = actionLabelBundle(action, label)

    @JvmStatic
    fun action(action: String?, label: String?): Bundle = actionLabelBundle(action, label)

    @JvmStatic
    fun of(action: String?, label: String?): Bundle = actionLabelBundle(action, label)

    @JvmStatic
    fun actionLabelBundle(action: String?, label: String?): Bundle = unnamed.actionLabelBundle(action, label)

    @JvmStatic
    fun screen(screenName: String?): Bundle = Bundle().apply {
        putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
    }
}
