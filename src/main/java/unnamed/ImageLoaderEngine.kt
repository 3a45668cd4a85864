package unnamed

import android.content.Context
import com.zhihu.matisse.internal.entity.Item

abstract class ImageLoaderEngine {

    /**
     * A null result is allowed.
     */
    abstract fun createLoader(context: Context, item: Item): ImageLoadTask?

    companion object

}
