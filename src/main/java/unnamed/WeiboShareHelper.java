package unnamed;

import android.app.Activity;

import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;
import com.zenmetix.androidapp.alltools.auth_share.WeiboShare;

/**
 * Weibo target of the share sheet: posts the share's text, link and image to Weibo.
 */
public class WeiboShareHelper {

    public static void shareToWeibo(Activity activity, ShareInfo shareInfo) {
        WeiboShare.shareText(activity, shareInfo);
    }
}
