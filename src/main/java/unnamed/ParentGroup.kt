package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * The app's name for BRVAH's list adapter base, as the item-click listeners receive it.
 */
typealias ParentGroup<T, VH> = BaseQuickAdapter<T, VH>
