/*
 * Binds each FollowFans item to one row. The name is shown with an "@" prefix, and the item's
 * isFollow flag picks the action label's text, background and text colour. The type icon comes
 * from typeId, and the avatar image is loaded from imageUrl into the iv_avatar view.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.FollowFans

class FollowFansAdapter(dataset: List<FollowFans>) :
    BaseItemAdapter<FollowFans, BaseViewHolder>(R.layout.item_follow_fans_layout, dataset as MutableList<FollowFans>),
    AdapterExtension {


    override fun convert(helper: BaseViewHolder, item: FollowFans) {
        helper.setText(R.id.tv_user_name, "@" + item.name).setText(
            R.id.tv_see_more_items,
            if (item.isFollow) R.string.saved else R.string.save
        )
        // A background resource of 0 clears the background, so only items not yet followed get the
        // black shape.
        helper.setBackgroundResource(
            R.id.tv_see_more_items,
            if (item.isFollow) 0 else R.drawable.shape_black_bg
        )

        helper.setTextColor(
            R.id.tv_see_more_items,
            if (item.isFollow) helper.itemView.resources.getColor(R.color.colorBlackMedium)
            else helper.itemView.resources.getColor(R.color.colorBlack38Translucent)
        )

        // typeId is passed straight through as a drawable resource id.
        helper.setImageResource(R.id.v_user, item.typeId)
        val context: Context = helper.itemView.context
        val imageView = helper.itemView.findViewById<View>(R.id.iv_avatar) as ImageView
        ImageLoader.loadImage(
            context,
            imageView,
            item.imageUrl,
        )
    }

}
