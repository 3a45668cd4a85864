// Stand-in for Twitter Kit (com.twitter.sdk.android.core.Twitter): SDK set-up.
package com.twitter.sdk.android.core;

import android.content.Context;

/**
 * Twitter Kit entry point. Nothing needs setting up for the tweet composer.
 */
public final class Twitter {
    private Twitter() {}

    public static void initialize(Context context) {
    }
}
