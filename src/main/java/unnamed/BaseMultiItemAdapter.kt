package unnamed

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter

/**
 * The app's name for BRVAH's adapter base whose rows pick their layout by item type.
 */
typealias BaseMultiItemAdapter<T, VH> = BaseMultiItemQuickAdapter<T, VH>
