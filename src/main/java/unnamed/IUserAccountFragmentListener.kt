package unnamed

/**
 * The host of a user page's tabs. A tab's pull to refresh asks it to reload the user's header
 * (onReload); refreshUserInfo and onRefresh are the names the tabs call it by.
 */
interface IUserAccountFragmentListener {
    fun onReload()

    fun refreshUserInfo() = onReload()

    fun onRefresh() = onReload()
}
