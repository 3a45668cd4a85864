// Stand-in for the Weibo SDK (com.sina.weibo.sdk.auth.AuthInfo): the app's Weibo registration.
package com.sina.weibo.sdk.auth;

import android.content.Context;

/**
 * App key, redirect URL and scope of the app's Weibo registration.
 */
public class AuthInfo {
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
