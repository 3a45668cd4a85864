package unnamed

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.UserBean

/**
 * The "who to follow" strip of the looks feeds: each cell shows a suggested user's avatar and name
 * and a follow button that reads "Following" once the user is followed.
 */
class Who2UserAdapter(users: MutableList<UserBean>) :
    BaseItemAdapter<UserBean, BaseViewHolder>(R.layout.item_who2_user, users) {

    override fun convert(holder: BaseViewHolder, item: UserBean) {
        ImageLoader.loadAvatar(context, holder.getView<ImageView>(R.id.iv_user_avatar), item.icon)
        holder.setText(R.id.tv_user_name, item.username)
        val follow = holder.getView<TextView>(R.id.btn_follow)
        follow.isSelected = item.isFollow
        follow.setText(if (item.isFollow) R.string.following else R.string.menu_follow)
    }
}
