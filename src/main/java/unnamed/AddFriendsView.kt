package unnamed

import com.zenmetix.androidapp.mainmodule.bean2vo.CFriendVo

/**
 * Screen that lists users to mention.
 */
interface AddFriendsView {
    fun showFriends(data: List<CFriendVo>)
}
