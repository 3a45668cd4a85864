package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter

/**
 * BRVAH's list adapter base with any view holder type, as click listeners receive it.
 */
typealias BaseAdapter2<T> = BaseQuickAdapter<T, *>
