package unnamed

import android.app.Activity
import android.graphics.Bitmap
import com.zenmetix.androidapp.alltools.auth_share.WeChatShare

/**
 * Sends a picture to WeChat: to the Moments timeline, or else to a chat.
 */
object SocialShareUtils {

    @JvmStatic
    fun shareBitmap(activity: Activity, bitmap: Bitmap, isMoment: Boolean) {
        WeChatShare.shareImage(bitmap, isMoment)
    }
}
