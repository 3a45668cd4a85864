// Stand-in for the Weibo SDK (com.sina.weibo.sdk.openapi.IWBAPI): the Weibo API object.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Registers the app and shares posts.
 */
public interface IWBAPI {
    void registerApp(Context context, AuthInfo authInfo);

    void shareMessage(WeiboMultiMessage message, boolean clientOnly);
}
