// Stand-in for ms Banner (com.ms.banner.holder.BannerViewHolder): builds the view of one banner page.
package com.ms.banner.holder;

import android.content.Context;
import android.view.View;

/**
 * Builds the view that shows one banner item.
 */
public interface BannerViewHolder<T> {
    View createView(Context context, int position, T data);
}
