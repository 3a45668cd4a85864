// Stand-in for the Facebook SDK (com.facebook.share.widget.ShareDialog): the Facebook share dialog.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

/**
 * Shares a link. Without the Facebook app the link is handed to the system share sheet; nothing
 * is sent to a server from here.
 */
public class ShareDialog {
    /**
     * How the dialog is shown.
     */
    public enum Mode {
        NATIVE
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content, Mode mode) {
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, String.valueOf(content.getContentUrl()));
        activity.startActivity(Intent.createChooser(send, null));
    }
}
