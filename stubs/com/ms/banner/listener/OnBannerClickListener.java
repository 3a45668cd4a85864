// Stand-in for ms Banner (com.ms.banner.listener.OnBannerClickListener): hears taps on banner pages.
package com.ms.banner.listener;

import java.util.List;

/**
 * Called with the banner's items and the position of the tapped page.
 */
public interface OnBannerClickListener {
    void onBannerClick(List datas, int position);
}
