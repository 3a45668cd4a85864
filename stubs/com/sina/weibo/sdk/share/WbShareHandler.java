// Stand-in for the Weibo SDK (com.sina.weibo.sdk.share.WbShareHandler): shares posts to Weibo.
package com.sina.weibo.sdk.share;

import android.app.Activity;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

/**
 * Share handler of one activity. Without the Weibo client a post is accepted and goes nowhere;
 * nothing is sent to a server.
 */
public class WbShareHandler {
    public WbShareHandler(Activity activity) {
    }

    public boolean registerApp() {
        return true;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
    }
}
