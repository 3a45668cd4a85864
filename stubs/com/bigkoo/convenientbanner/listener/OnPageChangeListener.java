// Stand-in for ConvenientBanner by saiwu-bigkoo (com.bigkoo.convenientbanner.listener.OnPageChangeListener):
// hears the scrolling of the banner's RecyclerView and the page that comes to rest.
package com.bigkoo.convenientbanner.listener;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll events of the banner's pages and the index of the page selected.
 */
public interface OnPageChangeListener {
    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);

    void onPageSelected(int index);
}
