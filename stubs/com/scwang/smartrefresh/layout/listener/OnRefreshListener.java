// Stand-in for SmartRefreshLayout 1.x (OnRefreshListener): called when the user pulls to refresh.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Called when a pull-to-refresh starts; the listener ends it with {@link RefreshLayout#finishRefresh()}.
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
