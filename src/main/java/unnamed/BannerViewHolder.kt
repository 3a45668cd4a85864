package unnamed

import com.ms.banner.holder.HolderCreator

/**
 * Makes the pages of the waterfall-feed banner (ms Banner), each showing the banner's mobile cover
 * at the given page width (0 when not known yet).
 */
class BannerViewHolder(private val width: Int) : HolderCreator<BannerImageLoader.PageHolder> {

    override fun createViewHolder(): BannerImageLoader.PageHolder {
        return BannerImageLoader.PageHolder(width)
    }
}
