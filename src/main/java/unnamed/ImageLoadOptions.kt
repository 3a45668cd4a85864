package unnamed

import com.bumptech.glide.request.RequestOptions
import com.zenmetix.androidapp.R

/**
 * Glide request options shared by the product pictures and the title bar's icon.
 */
object ImageLoadOptions {

    /** The image is fitted inside its view. */
    @JvmStatic
    fun create(): RequestOptions = RequestOptions().fitCenter()

    /** Product pictures: fitted inside the view, on the feed's grey while loading or failed. */
    @JvmStatic
    fun defaultOptions(): RequestOptions =
        create().placeholder(R.color.feedsImageBackground).error(R.color.feedsImageBackground)
}
