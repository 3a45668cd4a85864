// Stand-in for ms Banner (com.ms.banner.holder.HolderCreator): makes the view holder a Banner uses for its pages.
package com.ms.banner.holder;

/**
 * Makes the {@link BannerViewHolder} that builds a banner's page views.
 */
public interface HolderCreator<VH extends BannerViewHolder> {
    VH createViewHolder();
}
