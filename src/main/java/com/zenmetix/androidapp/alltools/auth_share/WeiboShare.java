/*
 * Shares to Weibo either text with an image loaded from a URL, or a bitmap on its own. Each call
 * builds its own AuthInfo from a fixed app key, redirect URL and scope list, then creates a fresh
 * IWBAPI for the given activity and registers it before sharing. No API object is kept between
 * calls.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.app.Activity;
import android.graphics.Bitmap;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.openapi.IWBAPI;
import com.sina.weibo.sdk.openapi.WBAPIFactory;

import unnamed.BitmapUtils2;

public class WeiboShare {
    public static void shareText(Activity activity, final ShareInfo shareInfo) {
        // 创建微博 SDK 接口实例
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://shop.example",
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write," +
                        "statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // Declared final so the image callback below can still send through it after this method
        // has returned.
        final IWBAPI wbApi = WBAPIFactory.createWBAPI(activity);
        // 注册到微博客户端
        wbApi.registerApp(activity, authInfo);

        // Unlike shareImage, the share happens only once BitmapUtils2.loadBitmap delivers the
        // image to this callback.
        BitmapUtils2.loadBitmap(shareInfo.getImageUrl(), new BitmapUtils2.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap mBitmap) {
                WeiboMultiMessage message = new WeiboMultiMessage();

                TextObject textObject = new TextObject();
                // The message and the link are joined with no separator: a message "Hi" and a link
                // "L" give "HiL".
                textObject.text = shareInfo.getMessage() + shareInfo.getLink();
                textObject.title = shareInfo.getTitle();
                message.textObject = textObject;

                ImageObject imageObject = new ImageObject();
                imageObject.setImageData(mBitmap);
                message.imageObject = imageObject;

                wbApi.shareMessage(message, false);
            }
        });
    }

    /**
     * Shares right away with no text object, attaching the bitmap as passed.
     */
    public static void shareImage(Activity activity, final Bitmap bitmap) {
        AuthInfo authInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://shop.example",
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write," +
                        "statuses_to_me_read,follow_app_official_microblog,invitation_write");
        IWBAPI wbApi = WBAPIFactory.createWBAPI(activity);
        wbApi.registerApp(activity, authInfo);

        WeiboMultiMessage message = new WeiboMultiMessage();
        ImageObject imageObject = new ImageObject();
        imageObject.setImageData(bitmap);
        message.imageObject = imageObject;

        wbApi.shareMessage(message, false);
    }
}
