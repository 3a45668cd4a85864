package unnamed

import android.text.SpannableStringBuilder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.CommentUsrBean
import com.zenmetix.androidapp.mainmodule.bean2vo.CFriendVo

/**
 * Finds users to mention for a text such as "@an": the user suggestions ("u") of the hint list
 * become "@name" entries with their avatar and badge. A failed lookup lists nobody.
 */
class AddFriendsPresenter(private val view: AddFriendsView) {

    fun searchFriends(text: String) {
        val call = ApiClient.getInstance().service.getHintList(text)
        ApiClient.getInstance().execute(call, ResponseCallback(object : ApiCallback<List<CommentUsrBean>> {
            override fun onSuccess(data: List<CommentUsrBean>?) {
                view.showFriends((data ?: emptyList()).filter { it.t == "u" }.map { toFriend(it) })
            }

            override fun onError(code: Int, msg: String?) {
                view.showFriends(emptyList())
            }
        }))
    }

    private fun toFriend(bean: CommentUsrBean): CFriendVo {
        val vo = CFriendVo()
        vo.imageUrl = bean.i
        vo.name = SpannableStringBuilder("@" + bean.v)
        vo.usrType = if (bean.isIsmstar) R.mipmap.ic_avatar_v_mstar else if (bean.isIsofficial) R.mipmap.ic_avatar_v_offical else 0
        return vo
    }
}
