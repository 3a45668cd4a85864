package com.zenmetix.androidapp.alltools.auth_share;

import android.content.Context;
import android.net.Uri;

public class TwitterShareHelper {
    public static void shareToTwitter(Context context, ShareInfo shareInfo) {
        // The URL comes second, and any null field appears as "null".
        String tweetContent = shareInfo.getTitle() + " " + shareInfo.getUrl() + " " + shareInfo.getDescription();
        // Longer text is cut to 120 characters plus "...", giving 123 in total, and the cut can
        // fall inside the URL.
        if (tweetContent.length() > 120) {
            tweetContent = tweetContent.substring(0, 120) + "...";
        }
        com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder builder = new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(context);
        builder.text(tweetContent);
        builder.image(Uri.parse(shareInfo.getImageUrl()));
        builder.show();
    }
}
