package com.zenmetix.androidapp.alltools.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenmetix.androidapp.ZenmeTixApp;

/**
 * Loads an image as a bitmap and saves bitmaps to the device's pictures, for sharing.
 */
public final class ImageLoader {

    /**
     * Receives the bitmap on the main thread when the load succeeds.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    private ImageLoader() {
    }

    public static void loadBitmap(String url, final BitmapCallback callback) {
        Glide.with(ZenmeTixApp.getAppContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.onBitmapReady(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Adds the bitmap to the media store and returns the content URI of the new picture as text,
     * or null when it could not be stored.
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "share_" + System.currentTimeMillis(), null);
    }
}
