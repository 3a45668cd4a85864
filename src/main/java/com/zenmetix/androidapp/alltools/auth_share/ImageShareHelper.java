/*
 * Shares the picture behind a content's image URL through the system chooser. ImageLoader loads
 * the bitmap asynchronously, and only in its callback is the bitmap saved locally. The saved
 * location is then sent as an ACTION_SEND stream with a wildcard image type.
 */
package com.zenmetix.androidapp.alltools.auth_share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zenmetix.androidapp.alltools.utils.ImageLoader;

/**
 * @describe: Instagram分享外链图片帮助类
 */

public class ImageShareHelper {

    public static void shareImage(final Context context,ShareContent content){

        ImageLoader.loadBitmap(content.getImageUrl(), new ImageLoader.BitmapCallback() {
            @Override
            public void onBitmapReady(Bitmap bitmap) {
                //保存图片到本地
                Intent intent=new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                // The string that saveBitmap returns is parsed as the stream Uri, so the chooser
                // only starts after the load and the save have both finished.
                Uri uri=Uri.parse(ImageLoader.saveBitmap(context,bitmap));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                context.startActivity(Intent.createChooser(intent,"Share to"));
            }
        });

    }
}
