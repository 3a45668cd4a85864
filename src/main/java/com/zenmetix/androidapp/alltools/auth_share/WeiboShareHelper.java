/*
 * Sends shares to Weibo through a WbShareHandler. shareLink loads the share image first and builds
 * and sends the message only inside the bitmap callback, with text, title and image. shareImage
 * sends an already loaded bitmap at once, with no text.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;

import unnamed.ImageLoadUtils;

public class WeiboShareHelper {
    public static void shareLink(final WbShareHandler handler, final ShareInfo shareInfo) {
        ImageLoadUtils.loadBitmap(shareInfo.getImageUrl(), new ImageLoadUtils.BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                WeiboMultiMessage message = new WeiboMultiMessage();
                TextObject textObject = new TextObject();
                // Description and URL are joined with no separator, so description "Hi" and URL
                // "u1" give "Hiu1".
                textObject.text = shareInfo.getDescription() + shareInfo.getUrl();
                textObject.title = shareInfo.getTitle();
                message.textObject = textObject;
                ImageObject imgObj = new ImageObject();
                imgObj.setImageObject(bitmap);
                message.imageObject = imgObj;
                handler.shareMessage(message, false);
            }
        });
    }

    public static void shareImage(WbShareHandler handler, Bitmap bitmap) {
        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imgObj = new ImageObject();
        imgObj.setImageObject(bitmap);
        message.imageObject = imgObj;
        handler.shareMessage(message, false);
    }
}
