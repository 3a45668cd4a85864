// Stand-in for the Weibo SDK (com.sina.weibo.sdk.WbSdk): SDK set-up.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

/**
 * Weibo SDK entry point. Nothing needs setting up without the Weibo client.
 */
public final class WbSdk {
    private WbSdk() {}

    public static void install(Context context, AuthInfo info) {
    }
}
