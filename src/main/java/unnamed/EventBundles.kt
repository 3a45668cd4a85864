package unnamed

/**
 * Analytics event parameters under the name the home screen uses: EventBundles.actionLabelBundle(action, label).
 */
typealias EventBundles = EventParams
