package unnamed;

import com.facebook.share.widget.ShareDialog;
import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;

/**
 * Facebook target of the share sheet: the link of the share goes to the Facebook share dialog.
 */
public class FacebookShareHelper {

    public static void shareDialog(ShareDialog dialog, ShareInfo shareInfo) {
        com.zenmetix.androidapp.alltools.auth_share.FacebookShareHelper.showShareDialog(dialog, shareInfo);
    }
}
