package unnamed

import android.view.View
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator

/**
 * Creates each empty-bag banner page from one fixed layout.
 */
class BannerHolderCreator : CBViewHolderCreator {

    override fun createHolder(itemView: View): EmptyBagViewHolder {
        return EmptyBagViewHolder(itemView)
    }

    override fun getLayoutId(): Int {
        return 2131558749
    }
}
