// Stand-in for the Weibo SDK (com.sina.weibo.sdk.api.ImageObject): the image of a Weibo post.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

/**
 * Image part of a post.
 */
public class ImageObject {
    private Bitmap image;

    public void setImageObject(Bitmap bitmap) {
        image = bitmap;
    }

    public void setImageData(Bitmap bitmap) {
        image = bitmap;
    }
}
