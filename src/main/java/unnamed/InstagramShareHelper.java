package unnamed;

import android.app.Activity;

import com.zenmetix.androidapp.alltools.auth_share.ImageShareHelper;
import com.zenmetix.androidapp.alltools.auth_share.ShareContent;
import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;

/**
 * Instagram target of the share sheets: Instagram takes pictures, so the share's image is loaded,
 * saved to the gallery and handed to the system share sheet.
 */
public class InstagramShareHelper {

    public static void share(Activity activity, ShareInfo shareInfo) {
        ShareContent content = new ShareContent();
        content.setTitle(shareInfo.getTitle());
        content.setUrl(shareInfo.getUrl());
        content.setDescription(shareInfo.getDescription());
        content.setImageUrl(shareInfo.getImageUrl());
        ImageShareHelper.shareImage(activity, content);
    }
}
