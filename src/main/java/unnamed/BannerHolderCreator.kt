package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator
import com.ms.banner.holder.BannerViewHolder
import com.ms.banner.holder.HolderCreator
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner

/**
 * Creates each empty-bag banner page from one fixed layout.
 * For an ms Banner it makes image pages of the given width (0 when not known yet).
 */
class BannerHolderCreator(private val width: Int = 0) : CBViewHolderCreator, HolderCreator<BannerHolderCreator.ImagePageHolder> {

    override fun createHolder(itemView: View): EmptyBagViewHolder {
        return EmptyBagViewHolder(itemView)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_empty_bag_page
    }

    override fun createViewHolder(): ImagePageHolder {
        return ImagePageHolder(width)
    }

    /**
     * Builds one ms Banner page that shows the banner's mobile cover. With a known width the
     * image is decoded at that width and the banner's own aspect ratio.
     */
    class ImagePageHolder(private val width: Int) : BannerViewHolder<Banner> {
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
