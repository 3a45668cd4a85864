package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity
import com.zenmetix.androidapp.mainmodule.bean.ChildCommentBean
import com.zenmetix.androidapp.mainmodule.bean.CommentBean

/**
 * Binds top-level comments; each row hosts its own nested list of child comments.
 */
class CommentAdapter(c: Context, data: List<CommentBean>) :
    BaseItemAdapter<CommentBean, BaseViewHolder>(R.layout.item_comment, data) {

    /**
     * Click handling casts this to LookDetailActivity, so the adapter must be created with that
     * activity.
     */
    private var context: Context? = c

    private lateinit var childCommentsAdapter: ChildCommentsAdapter

    private fun onChildItemChildClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        val item = adapter.getData()[position] as ChildCommentBean
        when (view.getId()) {
            // Only the reply's own author gets true as the fourth argument. A null reply text
            // throws here.
            R.id.tv_recylerview_child_item_top_delete -> if (item.getLsuid() == ZenmeTixApp.getInstance().getUser().getUid()) {
                (context as LookDetailActivity).showConfirmDialog(
                    item.getCid(),
                    item.getPid(),
                    item.getTxt()!!,
                    true,
                    false
                )
            } else {
                (context as LookDetailActivity).showConfirmDialog(
                    item.getCid(),
                    item.getPid(),
                    item.getTxt()!!,
                    false,
                    false
                )
            }
            R.id.tv_recylerview_item_top_good -> {
                // Flips the local like state between 0 and 1 so the redrawn row shows the new
                // icon.
                if (item.getSupports() == 0) {
                    item.setSupports(1)
                    (this.context as LookDetailActivity).unsupportComment(item.getCid())
                } else {
                    item.setSupports(0)
                    (this.context as LookDetailActivity).unsupportComment(item.getCid())
                }
                childCommentsAdapter.notifyItemChanged(position)
            }
        }
    }

    protected override fun convert(holder: BaseViewHolder, item: CommentBean) {
        holder.getView<TextView>(R.id.tv_recylerview_item_top_name).setText(item.getLsuname())
        val createDatetime = item.getCreateDateTime()
        holder.setText(R.id.tv_comment_time, DateUtils.format(createDatetime))
        Glide.with(getContext())
            .load(item.getLsuicon())
            .into(holder.getView<ImageView>(R.id.iv_recylerview_item_header))
        holder.getView<TextView>(R.id.tv_expandable_text)
            .setText(item.getTxt())
        (holder.getView<View>(R.id.tv_expandable_text) as AppCompatTextView)
            .setMovementMethod(LinkMovementHelper.getMovementMethod())
        holder.getView<TextView>(R.id.tv_recylerview_item_top_good)
            .setText(if (item.getCommented() > 0) item.getCommented().toString() + "" else "")
        var resID = R.drawable.ic_like
        // Any supports value other than 1 draws the unliked icon.
        if (item.getSupports() == 1) {
            resID = R.drawable.ic_liked
        }
        holder.getView<TextView>(R.id.tv_recylerview_item_top_good)
            .setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0)
        //only show controller of expand or collapsed when the comment has replies
        if (item.getCommented() > 0) {
            // getShow decides whether replies are expanded; the toggle label and the child list
            // visibility change together.
            if (item.getShow()) {
                holder.getView<TextView>(R.id.tv_view_all_reply)
                    .setText(
                        java.lang.String.format(
                            ResourceHolder.getString(R.string.message_hide_replies),
                            item.getCommented()
                        )
                    )
                holder.getView<RecyclerView>(R.id.rv_home_head_children_recylerview)
                    .setVisibility(View.VISIBLE)
            } else {
                holder.getView<TextView>(R.id.tv_view_all_reply)
                    .setText(
                        java.lang.String.format(
                            ResourceHolder.getString(R.string.message_view_replies),
                            item.getCommented()
                        )
                    )
                holder.getView<RecyclerView>(R.id.rv_home_head_children_recylerview)
                    .setVisibility(View.GONE)
            }
            holder.getView<TextView>(R.id.tv_view_all_reply).setVisibility(View.VISIBLE)
        } else {
            holder.getView<TextView>(R.id.tv_view_all_reply).setVisibility(View.GONE)
        }
        val childCommentBeans = item.getChildComment()
        // Throws if the commenter name is null.
        val lsuName = item.getLsuname()!!
        // A new child adapter is built on every bind; the field keeps only the most recently bound
        // one.
        childCommentsAdapter = ChildCommentsAdapter(childCommentBeans, lsuName)
        // Only these two child views report clicks to onChildItemChildClick.
        childCommentsAdapter.addChildClickViewIds(
            R.id.tv_recylerview_item_top_good,
            R.id.tv_recylerview_child_item_top_delete
        )
        childCommentsAdapter.setOnItemChildClickListener { adapter: BaseItemAdapter<*, *>?, view: View?, position: Int ->
            onChildItemChildClick(
                adapter!!,
                view!!,
                position
            )
        }
        holder.getView<RecyclerView>(R.id.rv_home_head_children_recylerview)
            .setAdapter(childCommentsAdapter)
    }
}
