package unnamed;

import android.app.Activity;

import com.zenmetix.androidapp.alltools.auth_share.PinterestAuthHelper;
import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;

/**
 * Pinterest target of the share sheet: signs in to Pinterest when needed, then lets the user pick
 * a board and pin the share's image and link.
 */
public class PinterestShareHelper {

    public static void shareToPinterest(Activity activity, ShareInfo shareInfo) {
        PinterestAuthHelper.authorize(activity, shareInfo);
    }
}
