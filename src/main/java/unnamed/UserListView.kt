package unnamed

import com.zenmetix.androidapp.mainmodule.bean.FollowFans

/**
 * Screen that shows a list of users (followers, followings, likers, suggested users).
 */
interface UserListView {
    fun onUsersLoaded(data: List<FollowFans>)
}
