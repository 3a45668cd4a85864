package unnamed

/**
 * The shop tab's category grid is ShopFragment; the main screen knows it by this name.
 */
typealias CategoryFragment = ShopFragment
