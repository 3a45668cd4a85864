/*
 * Binds CommentUsrBean rows into item_comment_user. Item.t selects the layout style. For "u" the
 * row shows an "@" name, an avatar and a badge. Any other value shows a "#" name with the avatar
 * hidden.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.CommentUsrBean

class CommentUserAdapter(dataset: List<CommentUsrBean>?) :
    BaseItemAdapter<CommentUsrBean, BaseViewHolder>(R.layout.item_comment_user, dataset as MutableList<CommentUsrBean>?) {
    override fun convert(holder: BaseViewHolder, item: CommentUsrBean) {
        // Views are recycled, so each branch sets avatar visibility again rather than relying on
        // the row's earlier state.
        if ("u" == item.t) {
            holder.setText(R.id.tv_name, "@" + item.v)
                .setVisible(R.id.imv_avatar, true)
            val cover = holder.itemView.findViewById<View>(R.id.iv_avatar) as ImageView
            ImageLoader.loadAvatar(context, cover, item.i)
            // The star badge wins when both flags are set.
            if (item.isIsmstar) {
                holder.setBackgroundResource(R.id.iv_user_type, R.mipmap.ic_user_badge_star)
            } else if (item.isIsofficial) {
                holder.setBackgroundResource(R.id.iv_user_type, R.mipmap.ic_user_badge_official)
            } else {
                // Resource 0 clears any badge that a recycled row still shows.
                holder.setBackgroundResource(R.id.iv_user_type, 0)
            }
        } else {
            holder.setText(R.id.tv_name, "#" + item.v)
            // This hides imv_avatar, the same view the "u" branch makes visible.
            holder.itemView.findViewById<View>(R.id.imv_avatar).visibility = View.GONE
        }
    }
}
