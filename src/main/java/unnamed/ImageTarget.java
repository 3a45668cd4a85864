package unnamed;

import com.bumptech.glide.request.target.CustomTarget;

/**
 * Receives a load's placeholder, result or error drawable, at the image's original size.
 */
public abstract class ImageTarget<R> extends CustomTarget<R> {
}
