// Stand-in for ConvenientBanner by saiwu-bigkoo (com.bigkoo.convenientbanner.listener.OnItemClickListener):
// hears taps on banner pages.
package com.bigkoo.convenientbanner.listener;

/**
 * Called with the position of the tapped banner page.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
