package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads images into views with Glide. The static calls take a URL or a local path; avatars and
 * round icons are cropped to a circle, covers are center-cropped and logos fitted. Implementations
 * of the interface (e.g. GlideImageLoader) load picked media by Uri.
 */
public interface ImageLoader {

    void loadCenterCropImage(Context context, int width, int height, ImageView imageView, Uri imagePath);

    void loadImage(Context context, int width, int height, ImageView imageView, Uri imagePath);

    void loadPlaceholderImage(Context context, int radius, Drawable placeholder, ImageView imageView, Uri imagePath);

    void loadPlaceholderImageCenterCrop(Context context, int radius, Drawable placeholder, ImageView imageView, Uri imagePath);

    static void load(Context context, ImageView view, String url) {
        Glide.with(context).load(url).into(view);
    }

    /**
     * Decodes the image at width x height instead of the view's size.
     */
    static void load(Context context, ImageView view, String url, int width, int height) {
        Glide.with(context).load(url).override(width, height).into(view);
    }

    static void loadImage(Context context, ImageView view, String url) {
        load(context, view, url);
    }

    static void loadImage(Context context, ImageView view, String url, int width, int height) {
        load(context, view, url, width, height);
    }

    static void display(Context context, ImageView view, String url) {
        load(context, view, url);
    }

    static void loadBannerImage(Context context, ImageView view, String url) {
        load(context, view, url);
    }

    static void loadPhoto(Context context, ImageView view, String url, int width, int height) {
        load(context, view, url, width, height);
    }

    static void loadSized(Context context, ImageView view, String url, int width, int height) {
        load(context, view, url, width, height);
    }

    static void loadSizedImage(Context context, ImageView view, String url, int width, int height) {
        load(context, view, url, width, height);
    }

    static void loadWithSize(Context context, ImageView view, String url, int width, int height) {
        load(context, view, url, width, height);
    }

    static void loadAvatar(Context context, ImageView view, String url) {
        Glide.with(context).load(url).circleCrop().into(view);
    }

    static void loadCircleImage(Context context, ImageView view, String url) {
        loadAvatar(context, view, url);
    }

    static void loadRound(Context context, ImageView view, String url) {
        loadAvatar(context, view, url);
    }

    static void loadIcon(Context context, ImageView view, String url) {
        loadAvatar(context, view, url);
    }

    static void loadCover(Context context, ImageView view, String url) {
        Glide.with(context).load(url).centerCrop().into(view);
    }

    static void loadLogo(Context context, ImageView view, String url) {
        Glide.with(context).load(url).fitCenter().into(view);
    }

    /**
     * Shows placeholderRes while loading and errorRes when the load fails.
     */
    static void loadWithPlaceholder(Context context, ImageView view, String url, int placeholderRes, int errorRes) {
        Glide.with(context).load(url).placeholder(placeholderRes).error(errorRes).into(view);
    }

    /**
     * Reads only the bounds of a local image file: {width, height}, or {-1, -1} when it can not
     * be decoded.
     */
    static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }
}
