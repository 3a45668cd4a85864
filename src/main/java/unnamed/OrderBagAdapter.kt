package unnamed

import com.bigkoo.convenientbanner.ConvenientBanner

/**
 * The bag screen's list (section titles, bag and saved-for-later items, the alternatives row and the
 * empty-bag banner), bound by ProductBagAdapter.
 */
class OrderBagAdapter(data: MutableList<FeedItem>) : ProductBagAdapter(data) {

    /**
     * The empty-bag banner, once its row has been bound.
     */
    val banner: ConvenientBanner<*>?
        @JvmName("emptyBagBanner") get() = getBanner()
}
