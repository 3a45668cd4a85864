// Stand-in for ConvenientBanner by saiwu-bigkoo (com.bigkoo.convenientbanner.holder.CBViewHolderCreator):
// names the page layout and makes the holder for each page view.
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * Gives the layout of a banner page and makes the {@link Holder} of an inflated page.
 */
public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
