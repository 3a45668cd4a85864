/*
 * Builds WeChat share requests for a mini program card, a web page or a bare image, and hands each
 * one to the API object from ZenmeTixApp.getInstance().getWxApi(). The two link shares first load
 * the cover image through BitmapUtils2. They build and send the request inside the load callback,
 * so the send happens later and only if that callback runs. The image share uses a bitmap the
 * caller already holds and sends at once. Each request is tagged with the current time in
 * milliseconds as its transaction string.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.graphics.Bitmap;

import com.zenmetix.androidapp.ZenmeTixApp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;

import unnamed.BitmapUtils2;

/**
 * Static helpers that build WeChat share requests and send them through the shared API object from
 * ZenmeTixApp.
 */
public class WeChatShare {
    /**
     * Encodes the bitmap as PNG into a byte array that serves as message thumbnail data; PNG is
     * lossless, so Android ignores the quality value 70.
     */
    private static byte[] compressPng(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 70, os);
        return os.toByteArray();
    }

    /**
     * Always sent to a chat session. The link is used twice: as the web page URL and, appended as
     * it is, as the shareurl query of the mini program page path.
     */
    public static void shareMiniProgram(final ShareInfo shareInfo) {
        BitmapUtils2.loadBitmapSized(shareInfo.getImageUrl(), new BitmapUtils2.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap mBitmap) {
                WXMiniProgramObject miniProgramObj = new WXMiniProgramObject();
                miniProgramObj.webpageUrl = shareInfo.getLink();
                miniProgramObj.miniprogramType = 0;// 正式版:0，测试版:1，体验版:2
                miniProgramObj.userName = "YOUR_MINI_PROGRAM_ID";     // 小程序原始id
                // For a link L the path becomes /pages/index/index?shareurl=L, with no escaping of
                // the characters in L.
                miniProgramObj.path = "/pages/index/index?shareurl=" + shareInfo.getLink();            //小程序页面路径

                WXMediaMessage msg = new WXMediaMessage(miniProgramObj);
                msg.title = shareInfo.getTitle();                    // 小程序消息title
                msg.description = shareInfo.getMessage();               // 小程序消息desc
                msg.thumbData = compressPng(mBitmap);                      // 小程序消息封面图片

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Two requests built within the same millisecond get the same transaction string.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneSession;  // 目前支持会话
                ZenmeTixApp.getInstance().getWxApi().sendReq(req);
            }
        }, 50, 50);
    }

    public static void shareWebpage(final ShareInfo shareInfo, final boolean inTimeline) {
        BitmapUtils2.loadBitmapSized(shareInfo.getImageUrl(), new BitmapUtils2.BitmapCallback() {
            @Override
            public void onBitmap(Bitmap mBitmap) {

                WXWebpageObject webpageObj = new WXWebpageObject();
                webpageObj.webpageUrl = shareInfo.getLink();

                WXMediaMessage msg = new WXMediaMessage(webpageObj);
                msg.title = shareInfo.getTitle();                    // 网页消息title
                msg.description = shareInfo.getMessage();               // 网页消息desc
                msg.thumbData = compressPng(mBitmap);                      // 网页消息封面图片

                SendMessageToWX.Req req = new SendMessageToWX.Req();
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = msg;
                // When inTimeline is true the request targets the timeline scene; when false it
                // targets a chat session.
                req.scene = inTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
                ZenmeTixApp.getInstance().getWxApi().sendReq(req);
            }
        }, 50, 50);
    }

    /**
     * Unlike the link shares, this one sends synchronously. It also recycles the bitmap passed in,
     * so the caller must not draw or reuse that bitmap afterwards.
     */
    public static void shareImage(Bitmap bitmap, boolean inTimeline) {
        WXImageObject wxImageObject = new WXImageObject(bitmap);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = wxImageObject;

        // The 200 by 200 thumbnail has to be created before the recycle on the next line, because
        // scaling a recycled bitmap fails.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, 200, 200, true);
        bitmap.recycle();
        msg.thumbData = compressPng(thumbBmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = inTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        ZenmeTixApp.getInstance().getWxApi().sendReq(req);
    }


}
