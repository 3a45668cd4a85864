package unnamed

import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.bean.ChildCommentBean

/**
 * Binds the replies under one comment: the replier's avatar and name, "@" the parent comment's
 * author in front of the text, the time and the like icon. The delete action shows only on the
 * signed-in user's own replies.
 */
class ChildCommentsAdapter(data: List<ChildCommentBean>, private val parentName: String) :
    BaseItemAdapter<ChildCommentBean, BaseViewHolder>(R.layout.item_child_comment, data as MutableList<ChildCommentBean>) {

    override fun convert(holder: BaseViewHolder, item: ChildCommentBean) {
        holder.setText(R.id.tv_recylerview_item_top_name, item.lsuname)
        holder.setText(R.id.tv_expandable_text, "@" + parentName + " " + (item.txt ?: ""))
        holder.setText(R.id.tv_comment_time, item.time)
        Glide.with(context).load(item.lsuicon).into(holder.getView<ImageView>(R.id.iv_recylerview_item_header))
        holder.getView<TextView>(R.id.tv_recylerview_item_top_good)
            .setCompoundDrawablesWithIntrinsicBounds(if (item.supports == 1) R.drawable.ic_liked else R.drawable.ic_like, 0, 0, 0)
        val user = ZenmeTixApp.getInstance().getUser()
        holder.setGone(R.id.tv_recylerview_child_item_top_delete, user == null || user.uid != item.lsuid)
    }
}
