package unnamed

/**
 * The waterfall feed's name for the scroll-depth listener.
 */
typealias ScrollTracker = ScrollTrackingListener
