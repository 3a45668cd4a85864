/*
 * Binds each top-level comment row: author name, formatted time, avatar loaded with Glide,
 * linkable text, a count with a like icon, and a reply toggle whose label and nested reply list
 * follow item.show. Every bind builds a fresh ChildCommentsAdapter for that row's childComment
 * list and routes taps on its reply rows to onChildItemChildClick. Those taps call into the host
 * screen, so the adapter needs a LookDetailActivity context or the casts throw ClassCastException.
 */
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

class CommentAdapter(c: Context, data: List<CommentBean>) :
    BaseItemAdapter<CommentBean, BaseViewHolder>(R.layout.item_comment, data as MutableList<CommentBean>) {

    /**
     * Overwritten on every convert call, so it refers only to the most recently bound row's
     * adapter; each row's RecyclerView keeps its own instance.
     */
    private lateinit var childCommentsAdapter: ChildCommentsAdapter

    /**
     * Handles taps inside a reply row: the delete view opens the activity's action menu, and the
     * like view flips the reply's supports flag and calls the matching support or unsupport method
     * on the activity.
     */
    private fun onChildItemChildClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        val item = adapter.data[position] as ChildCommentBean
        when (view.getId()) {
            // The fourth argument is true only when the reply's lsuid equals the logged-in user's
            // uid; the fifth is false in both branches, and a null txt throws here.
            R.id.tv_recylerview_child_item_top_delete -> if (item.lsuid == ZenmeTixApp.getInstance().getUser().getUid()) {
                (context as LookDetailActivity).showChildCommentActions(
                    item.cid,
                    item.pid,
                    item.txt!!,
                    true,
                    false
                )
            } else {
                (context as LookDetailActivity).showChildCommentActions(
                    item.cid,
                    item.pid,
                    item.txt!!,
                    false,
                    false
                )
            }
            R.id.tv_recylerview_item_top_good -> {
                // Any supports value other than 0 counts as liked: 0 becomes 1 with
                // supportComment, while 1 or any other value becomes 0 with unsupportComment.
                if (item.supports == 0) {
                    item.supports = 1
                    (this.context as LookDetailActivity).supportComment(item.cid)
                } else {
                    item.supports = 0
                    (this.context as LookDetailActivity).unsupportComment(item.cid)
                }
                // Rebinds only the tapped reply row so its display picks up the changed supports
                // value.
                adapter.notifyItemChanged(position)
            }
        }
    }

    protected override fun convert(holder: BaseViewHolder, item: CommentBean) {
        holder.getView<TextView>(R.id.tv_recylerview_item_top_name).setText(item.lsuname)
        val createDatetime = item.createDateTime
        holder.setText(R.id.tv_comment_time, DateUtils.format(createDatetime))
        Glide.with(context)
            .load(item.lsuicon)
            .into(holder.getView<ImageView>(R.id.iv_recylerview_item_header))
        holder.getView<TextView>(R.id.tv_expandable_text)
            .setText(item.txt)
        (holder.getView<View>(R.id.tv_expandable_text) as AppCompatTextView)
            .setMovementMethod(LinkMovementHelper.getMovementMethod())
        holder.getView<TextView>(R.id.tv_recylerview_item_top_good)
            .setText(if (item.commented > 0) item.commented.toString() + "" else "")
        var resID = R.drawable.ic_like
        if (item.supports == 1) {
            resID = R.drawable.ic_liked
        }
        holder.getView<TextView>(R.id.tv_recylerview_item_top_good)
            .setCompoundDrawablesWithIntrinsicBounds(resID, 0, 0, 0)
        //only show controller of expand or collapsed when the comment has replies
        if (item.commented > 0) {
            // item.show is only read here; it picks the hide or view label, both formatted with
            // the reply count, and shows or hides the nested list to match.
            if (item.show) {
                holder.getView<TextView>(R.id.tv_view_all_reply)
                    .setText(
                        java.lang.String.format(
                            ResourceHolder.getString(R.string.message_hide_replies),
                            item.commented
                        )
                    )
                holder.getView<RecyclerView>(R.id.rv_home_head_children_recylerview)
                    .setVisibility(View.VISIBLE)
            } else {
                holder.getView<TextView>(R.id.tv_view_all_reply)
                    .setText(
                        java.lang.String.format(
                            ResourceHolder.getString(R.string.message_view_replies),
                            item.commented
                        )
                    )
                holder.getView<RecyclerView>(R.id.rv_home_head_children_recylerview)
                    .setVisibility(View.GONE)
            }
            holder.getView<TextView>(R.id.tv_view_all_reply).setVisibility(View.VISIBLE)
        } else {
            holder.getView<TextView>(R.id.tv_view_all_reply).setVisibility(View.GONE)
        }
        val childCommentBeans = item.childComment
        // Throws NullPointerException when lsuname is null, before the child adapter is created.
        val lsuName = item.lsuname!!
        childCommentsAdapter = ChildCommentsAdapter(childCommentBeans, lsuName)
        // Only taps on these two view ids reach the child-click listener set below.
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
