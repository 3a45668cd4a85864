package unnamed

/**
 * The app's name for a row of the mixed looks/collections feed (a BagItem: LookBeanVo or CollectionBean).
 */
typealias FeedItem = BagItem
