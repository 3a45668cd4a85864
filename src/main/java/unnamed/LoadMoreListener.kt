package unnamed

import com.chad.library.adapter.base.listener.OnLoadMoreListener

/**
 * The app's name for BRVAH's load-more listener (onLoadMore at the end of a list).
 */
typealias LoadMoreListener = OnLoadMoreListener
