/*
 * Wraps an inflated fragment_mine tree whose root must be a SmartRefreshLayout: bind casts the
 * view, and the constructor looks up every named view once with findViewById. After that, callers
 * read fields instead of searching the tree. The inflate overloads end in bind. Because the fields
 * have non-null types, construction throws if any id is missing from the layout.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ms.banner.Banner
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenmetix.androidapp.R

/**
 * View binding of fragment_mine: the me tab's views by name.
 */
class FragmentMineBinding private constructor(val root: SmartRefreshLayout) {
    /**
     * This is the root itself under a second name, not a separate view.
     */
    val refreshLayout: SmartRefreshLayout = root
    val scrollView: ScrollView = root.findViewById(R.id.scroll_view)
    val ivMenu: ImageView = root.findViewById(R.id.iv_menu)
    val ivBag: ImageView = root.findViewById(R.id.iv_bag)
    val ivAvatarTop: ImageView = root.findViewById(R.id.iv_avatar_top)
    val ivAvatar: ImageView = root.findViewById(R.id.iv_avatar)
    val ivEdit: ImageView = root.findViewById(R.id.iv_edit)
    val ivVipIcon: ImageView = root.findViewById(R.id.iv_vip_icon)
    val tvName: TextView = root.findViewById(R.id.tv_name)
    val userDetailGroup: View = root.findViewById(R.id.user_detail_group)
    val tvBio: TextView = root.findViewById(R.id.tv_bio)
    val tvAboutMe: TextView = root.findViewById(R.id.tv_about_me)
    val tvFollowing: TextView = root.findViewById(R.id.tv_following)
    val tvFollowingDes: TextView = root.findViewById(R.id.tv_following_des)
    val tvFollower: TextView = root.findViewById(R.id.tv_follower)
    val tvFollowerDes: TextView = root.findViewById(R.id.tv_follower_des)
    val v2: View = root.findViewById(R.id.v2)
    val ivMemberLevel: ImageView = root.findViewById(R.id.iv_member_level)
    val tvMemberLevel: TextView = root.findViewById(R.id.tv_member_level)
    val tvMemberEndDate: TextView = root.findViewById(R.id.tv_member_end_date)
    val imgMemberFqa: ImageView = root.findViewById(R.id.img_member_fqa)
    val bgUserCloset: View = root.findViewById(R.id.bg_user_closet)
    val banner: Banner = root.findViewById(R.id.banner)
    val rvFunctionTopList: RecyclerView = root.findViewById(R.id.rv_function_top_list)
    val rvFunctionList: RecyclerView = root.findViewById(R.id.rv_function_list)
    val tvMyOrder: TextView = root.findViewById(R.id.tv_my_order)
    val tvMyMessage: TextView = root.findViewById(R.id.tv_my_message)
    val tvMyAccount: TextView = root.findViewById(R.id.tv_my_account)
    val tvInviteFriends: TextView = root.findViewById(R.id.tv_invite_friends)

    companion object {
        // With no parent, the root's layout params from the XML are not applied and the tree is
        // not attached anywhere.
        fun inflate(inflater: LayoutInflater): FragmentMineBinding = inflate(inflater, null, false)

        // When attachToParent is true, LayoutInflater returns the parent rather than the inflated
        // root, and bind receives whatever inflate returns.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): FragmentMineBinding =
            bind(inflater.inflate(R.layout.fragment_mine, parent, attachToParent))

        // The cast throws ClassCastException for any view that is not a SmartRefreshLayout.
        fun bind(view: View): FragmentMineBinding = FragmentMineBinding(view as SmartRefreshLayout)
    }
}
