package unnamed;

import android.app.Activity;

import com.zenmetix.androidapp.alltools.auth_share.ShareInfo;
import com.zenmetix.androidapp.alltools.auth_share.WeChatShare;

/**
 * WeChat targets of the share sheets: the share as a web page to a chat or to the timeline, or
 * as a mini program page to a chat.
 */
public class WeChatShareHelper {

    public static void shareToWeChat(Activity activity, ShareInfo shareInfo, boolean timeline) {
        WeChatShare.shareWebpage(shareInfo, timeline);
    }

    public static void shareToWeChatMiniProgram(Activity activity, ShareInfo shareInfo) {
        WeChatShare.shareMiniProgram(shareInfo);
    }

    public static void share(ShareInfo shareInfo, boolean timeline) {
        WeChatShare.shareWebpage(shareInfo, timeline);
    }

    public static void shareMiniProgram(ShareInfo shareInfo) {
        WeChatShare.shareMiniProgram(shareInfo);
    }
}
