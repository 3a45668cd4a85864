// Stand-in for Twitter Kit (com.twitter.sdk.android.tweetcomposer.TweetComposer): composes a tweet.
package com.twitter.sdk.android.tweetcomposer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Tweet composer. Without the Twitter app the tweet text and image are handed to the system share
 * sheet; nothing is sent to a server from here.
 */
public final class TweetComposer {
    private TweetComposer() {}

    /**
     * Builds and shows a tweet.
     */
    public static class Builder {
        private final Context context;
        private String text;
        private Uri image;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public void show() {
            Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
            if (image != null) {
                send.putExtra(Intent.EXTRA_STREAM, image);
            }
            Intent chooser = Intent.createChooser(send, null);
            if (!(context instanceof Activity)) {
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(chooser);
        }
    }
}
