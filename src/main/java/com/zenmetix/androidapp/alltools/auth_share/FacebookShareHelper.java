/*
 * Opens the Facebook share dialog in native mode for a link share, putting only the ShareInfo URL
 * into the content.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

public class FacebookShareHelper {
    public static void showShareDialog(ShareDialog dialog, ShareInfo info) {
        dialog.show(new ShareLinkContent.Builder().setContentUrl(Uri.parse(info.getUrl())).build(), ShareDialog.Mode.NATIVE);
    }
}
