/*
 * Binds MessageVo items to rows of the message_item layout in a list adapter built on
 * BaseItemAdapter and BaseViewHolder. For each item, convert fills in the user name, time, avatar
 * (through ImageLoader), user-type icon and spanned message text. It then sets the like count and
 * icon, the reply-count label, the replied-to line and which action controls are shown. Strings
 * come from ResourceHolder, and drawables come from the adapter context's resources.
 */
package unnamed

import unnamed.ResourceHolder as ResourceHolder2
import com.zenmetix.androidapp.R
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo

/**
 * The dataset may be null and is passed straight to the base adapter along with the row layout id.
 */
class MessageAdapter(dataset: MutableList<MessageVo>?) :
    BaseItemAdapter<MessageVo, BaseViewHolder>(
        R.layout.message_item,
        dataset
    ) {

    /**
     * Every visibility and text is set in both branches so a recycled holder never keeps the state
     * of the item it showed before.
     */
    override fun convert(holder: BaseViewHolder, item: MessageVo) {
        holder.getView<TextView>(R.id.username).text = item.username
        holder.getView<TextView>(R.id.timestamp).text = item.timeFormat
        ImageLoader.loadImage(context, holder.getView<ImageView>(R.id.user_icon), item.userIconUrl)
        holder.setImageResource(R.id.user_type, item.userType)
        holder.getView<TextView>(R.id.message_content).text = item.commentTextSpanBuilder
        // Assigned as the movement method, which governs how touches on the spanned message text
        // are handled.
        holder.getView<AppCompatTextView>(R.id.message_content).movementMethod =
            LinkMovementHelper.getInstance()

        // 设置点赞
        holder.getView<TextView>(R.id.like_num).text = if (item.likeCount > 0) "${item.likeCount}" else ""
        // The left icon of like_num switches on isLiked, and a count of zero leaves the label text
        // empty.
        var drawableResId = if (item.isLiked) {
            R.drawable.ic_like_on_b
        } else {
            R.drawable.ic_like_off_b
        }
        // If getDrawable returns null, no left drawable is shown, and the intrinsic-bounds call
        // sizes any drawable to its own dimensions.
        var drawable: Drawable? = ResourcesCompat.getDrawable(context.resources, drawableResId, null)
        holder.getView<TextView>(R.id.like_num).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)

        // 设置评论数
        if (item.commentCount > 0) {
            // The count fills the hide or view template, chosen by isShowComments (e.g. 3 with
            // view shown fills view_replies with 3). With no replies, GONE frees the label's
            // space.
            if (item.isShowComments) {
                holder.getView<TextView>(R.id.comment_num).text = String.format(ResourceHolder2.getString(R.string.message_hide_replies), item.commentCount)
            } else {
                holder.getView<TextView>(R.id.comment_num).text = String.format(ResourceHolder2.getString(R.string.message_view_replies), item.commentCount)
            }
            holder.getView<TextView>(R.id.comment_num).visibility = View.VISIBLE
        } else {
            holder.getView<TextView>(R.id.comment_num).visibility = View.GONE
        }

        holder.getView<View>(R.id.comment_area).visibility =
            if (item.parentMessage != null) View.VISIBLE else View.GONE
        // A parent message shows the reply area and a line made of the prefix string plus its
        // lsuname; without one, both views are hidden.
        if (item.parentMessage != null) {
            holder.getView<View>(R.id.comment_area).visibility = View.VISIBLE
            holder.getView<View>(R.id.replied_text).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.replied_text).text =
                String.format("%s%s", ResourceHolder2.getString(R.string.replied_prefix), item.parentMessage.lsuname)
        } else {
            holder.getView<View>(R.id.comment_area).visibility = View.GONE
            holder.getView<View>(R.id.replied_text).visibility = View.GONE
        }
        // For the head message, like, reply and share controls are removed; otherwise all three
        // are restored.
        if (item.isLookHeadMessage) {
            holder.getView<View>(R.id.like_num).visibility = View.GONE
            holder.getView<View>(R.id.reply_button).visibility = View.GONE
            holder.getView<View>(R.id.share_num).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.like_num).visibility = View.VISIBLE
            holder.getView<View>(R.id.reply_button).visibility = View.VISIBLE
            holder.getView<View>(R.id.share_num).visibility = View.VISIBLE
        }
    }
}
