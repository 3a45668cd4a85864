package unnamed

import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.FollowFans
import com.zenmetix.androidapp.mainmodule.bean.UserBean

/**
 * Loads the users of the users screen: whom a user follows, a user's followers, the likers of a
 * look, and suggested users ("fashioners", optionally only "ismstar" or "isofficial" ones), page by
 * page. Follower and liker rows come as [uid, username, icon, "ismstar"|"isofficial"|"", isfollow].
 * Errors load nothing.
 */
class UsersPresenter(private val view: UserListView) {

    fun loadFollowings(userName: String?) {
        loadRows(ApiClient.getInstance().service.getFollowList(userName))
    }

    fun loadFollowers(userName: String?) {
        loadRows(ApiClient.getInstance().service.getFollowersList(userName))
    }

    fun loadBrandFollowers(umid: String?) {
        loadRows(ApiClient.getInstance().service.getLikeList(umid))
    }

    fun loadFashioners(pageSize: Int, page: Int, filterType: String?) {
        LookApi.loadWhoToFollow(pageSize, page * pageSize, filterType, ResponseCallback(object : ApiCallback<ApiResponseBean<List<UserBean>>> {
            override fun onSuccess(data: ApiResponseBean<List<UserBean>>) {
                view.onUsersLoaded((data.whoToFollows ?: emptyList()).map {
                    FollowFans(it.uid.toString(), it.icon, if (it.isIsmstar) 1 else if (it.isIsofficial) 2 else 0, it.userVIPIcon, it.username, it.isFollow)
                })
            }
        }))
    }

    private fun loadRows(call: io.reactivex.Observable<Array<Array<String>>>) {
        ApiClient.getInstance().execute(call, ResponseCallback(object : ApiCallback<Array<Array<String>>> {
            override fun onSuccess(data: Array<Array<String>>) {
                view.onUsersLoaded(data.filter { it.size >= 2 }.map { toFollowFans(it) })
            }
        }))
    }

    private fun toFollowFans(row: Array<String>): FollowFans {
        val kind = row.getOrNull(3) ?: ""
        val type = when (kind) {
            "ismstar" -> 1
            "isofficial" -> 2
            else -> 0
        }
        val badge = when (type) {
            1 -> R.mipmap.ic_avatar_v_mstar
            2 -> R.mipmap.ic_avatar_v_offical
            else -> 0
        }
        val follow = row.getOrNull(4).let { it == "true" || it == "1" || it == "True" }
        return FollowFans(row[0], row.getOrNull(2) ?: "", type, badge, row[1], follow)
    }
}
