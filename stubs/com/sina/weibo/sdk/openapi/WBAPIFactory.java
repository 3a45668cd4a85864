// Stand-in for the Weibo SDK (com.sina.weibo.sdk.openapi.WBAPIFactory): makes Weibo API objects.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Makes IWBAPI objects. Without the Weibo client a shared post is accepted and goes nowhere;
 * nothing is sent to a server.
 */
public final class WBAPIFactory {
    private WBAPIFactory() {}

    public static IWBAPI createWBAPI(Context context) {
        return new IWBAPI() {
            @Override
            public void registerApp(Context context, AuthInfo authInfo) {
            }

            @Override
            public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            }
        };
    }
}
