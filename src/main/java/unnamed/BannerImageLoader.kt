package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.ms.banner.holder.HolderCreator
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner

/**
 * Makes the pages of the looks-feed banner (ms Banner): each page shows the banner's mobile cover.
 * With a known page width (0 when not known yet) the image is decoded at that width and the
 * banner's own aspect ratio.
 */
class BannerImageLoader(private val width: Int) : HolderCreator<BannerImageLoader.PageHolder> {

    override fun createViewHolder(): PageHolder {
        return PageHolder(width)
    }

    /**
     * Builds one banner page: a centre-cropped image of the banner's mobile cover.
     */
    class PageHolder(private val width: Int) : com.ms.banner.holder.BannerViewHolder<Banner> {
        override fun createView(context: Context, position: Int, data: Banner): View {
            val imageView = ImageView(context)
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            if (width > 0 && data.width > 0 && data.height > 0) {
                ImageLoader.load(context, imageView, data.mcover, width, width * data.height / data.width)
            } else {
                ImageLoader.load(context, imageView, data.mcover)
            }
            return imageView
        }
    }
}
