package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.CommentBean

/**
 * Rows of the direct-message inbox: the other user's avatar and name, the latest message, its
 * time and the number of unread messages.
 */
class ConversationAdapter(data: MutableList<CommentBean>?) :
    BaseItemAdapter<CommentBean, BaseViewHolder>(R.layout.item_conversation, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: CommentBean) {
        ImageLoader.loadAvatar(context, holder.getView<ImageView>(R.id.iv_avatar), item.lsuicon)
        holder.setText(R.id.tv_name, item.lsuname)
        holder.setText(R.id.tv_message, item.txt)
        // timestamp is in seconds
        holder.setText(R.id.tv_time, if (item.timestamp > 0) TimeUtils.formatTime(item.timestamp * 1000) else item.createDateTime)
        holder.setText(R.id.tv_unread, item.unread.toString())
        holder.setGone(R.id.tv_unread, item.unread <= 0)
    }
}
