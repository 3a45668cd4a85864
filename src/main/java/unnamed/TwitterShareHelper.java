package unnamed;

import android.app.Activity;

import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;

/**
 * Twitter target of the share sheet: opens the tweet composer with the share's title, link, text
 * and image.
 */
public class TwitterShareHelper {

    public static void shareToTwitter(Activity activity, ShareInfo shareInfo) {
        com.zenmetix.androidapp.alltools.auth_share.TwitterShareHelper.shareToTwitter(activity, shareInfo);
    }
}
