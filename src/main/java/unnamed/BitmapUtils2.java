package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenmetix.androidapp.ZenmeTixApp;

/**
 * Glide helpers of the share code: an image as a bitmap (full size or decoded at a given size for
 * message previews) and plain loads into views.
 */
public final class BitmapUtils2 {

    /**
     * Receives the bitmap on the main thread when the load succeeds.
     */
    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);
    }

    private BitmapUtils2() {
    }

    public static void loadBitmap(String url, BitmapCallback callback) {
        into(Glide.with(ZenmeTixApp.getAppContext()).asBitmap().load(url), callback);
    }

    public static void loadBitmapSized(String url, BitmapCallback callback, int width, int height) {
        into(Glide.with(ZenmeTixApp.getAppContext()).asBitmap().load(url).override(width, height), callback);
    }

    public static void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    private static void into(RequestBuilder<Bitmap> request, final BitmapCallback callback) {
        request.into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.onBitmap(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }
}
