package unnamed

/**
 * The user page's name for the tab host it implements (see IUserAccountFragmentListener).
 */
typealias ReloadCallback = IUserAccountFragmentListener
