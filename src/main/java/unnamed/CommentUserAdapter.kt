package unnamed

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.mainmodule.bean.CommentUsrBean

class CommentUserAdapter(dataset: List<CommentUsrBean>?) :
    BaseItemAdapter<CommentUsrBean, BaseViewHolder>(2131558649, dataset as MutableList<CommentUsrBean>?) {
    override fun convert(holder: BaseViewHolder, item: CommentUsrBean) {
        // Entries with t "u" get an "@" prefix and a visible image. All others get a "#" prefix
        // and that view hidden.
        if ("u" == item.t) {
            holder.setText(2131363472, "@" + item.v)
                .setVisible(2131362615, true)
            val cover = holder.itemView.findViewById<View>(2131362647) as ImageView
            ImageLoader.loadAvatar(context, cover, item.i)
            // isIsmstar takes precedence over isIsofficial. A background of 0 clears any
            // background left on a reused holder.
            if (item.isIsmstar) {
                holder.setBackgroundResource(2131362711, 2131755018)
            } else if (item.isIsofficial) {
                holder.setBackgroundResource(2131362711, 2131755019)
            } else {
                holder.setBackgroundResource(2131362711, 0)
            }
        } else {
            holder.setText(2131363472, "#" + item.v)
            holder.itemView.findViewById<View>(2131362615).visibility = View.GONE
        }
    }
}
