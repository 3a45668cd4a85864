package unnamed;

import android.content.Context;

/**
 * Implementations are also CacheKey instances, so each object acts both as a transform and as a
 * cache key.
 */
public interface Transformation<T> extends CacheKey {
    /**
     * Returns a transformed resource for the given input resource and output size.
     *
     * @param context a Context.
     * @param toTransform the {@link SizedResource} to transform.
     * @param outWidth the width of the transformed resource.
     * @param outHeight the height of the transformed resource.
     */
     SizedResource<T> transform(Context context
            , SizedResource<T> toTransform
            , int outWidth
            , int outHeight);
}
