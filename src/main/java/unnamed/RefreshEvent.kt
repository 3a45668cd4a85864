package unnamed

import com.scwang.smartrefresh.layout.api.RefreshLayout

/**
 * The refresh layout that a pull-to-refresh listener is called with.
 */
typealias RefreshEvent = RefreshLayout
