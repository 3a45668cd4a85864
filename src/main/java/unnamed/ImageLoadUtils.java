package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zenmetix.androidapp.ZenmeTixApp;
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner;

/**
 * Image helpers of the older screens: Glide loads into views or into a bitmap callback, sampled
 * decoding of local files, rotation and the size a picture takes at full screen width.
 */
public final class ImageLoadUtils {

    /**
     * Receives the decoded bitmap of {@link #loadBitmap}.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    private ImageLoadUtils() {
    }

    public static void loadImage(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * Shows the banner's cover image.
     */
    public static void loadBanner(Context context, ImageView view, Banner banner) {
        Glide.with(context).load(banner.getCover()).into(view);
    }

    /**
     * Loads the image as a bitmap at its own size; the callback runs on the main thread and only
     * when the load succeeds.
     */
    public static void loadBitmap(String url, final BitmapCallback callback) {
        Glide.with(ZenmeTixApp.getAppContext()).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                callback.onBitmapLoaded(resource);
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    /**
     * Decodes a local image file, sampled down by powers of two until it fits the screen.
     */
    public static Bitmap decodeSampledBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int maxWidth = ScreenUtils.getScreenWidth();
        int maxHeight = ScreenUtils.getScreenHeight();
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= maxWidth || options.outHeight / (sampleSize * 2) >= maxHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns a copy turned clockwise by degrees; 0 returns the bitmap itself.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        if (degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * {width, height} of the local image scaled to the screen width, keeping its aspect ratio. An
     * image that can not be read gives a square of the screen width.
     */
    public static int[] getFittedSize(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new int[]{width, width};
        }
        return new int[]{width, Math.round(1f * width * options.outHeight / options.outWidth)};
    }
}
