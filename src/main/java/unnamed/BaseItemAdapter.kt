package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * The app's name for BRVAH's list adapter base.
 */
typealias BaseItemAdapter<T, VH> = BaseQuickAdapter<T, VH>
