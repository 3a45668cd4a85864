package com.zenmetix.androidapp.alltools.auth_share;

import android.content.Context;
import android.net.Uri;

public class TwitterShareHelper {
    public static void shareToTwitter(Context context, ShareInfo shareInfo) {
        // The URL comes second, and any null field appears as "null".
        String tweetContent = shareInfo.getTitle() + " " + shareInfo.getUrl() + " " + shareInfo.getDescription();
        // Longer text is cut to 120 characters plus "...", or just after the URL and its
        // following space when that ends later, so the cut never falls inside the URL.
        int urlEnd = (shareInfo.getTitle() + " " + shareInfo.getUrl()).length() + 1;
        if (tweetContent.length() > 120) {
            tweetContent = tweetContent.substring(0, Math.max(120, urlEnd)) + "...";
        }
        com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder builder = new com.twitter.sdk.android.tweetcomposer.TweetComposer.Builder(context);
        builder.text(tweetContent);
        builder.image(Uri.parse(shareInfo.getImageUrl()));
        builder.show();
    }
}
