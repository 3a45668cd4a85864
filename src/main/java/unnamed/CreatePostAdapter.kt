package unnamed

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.CreatePostActivity

/**
 * Grid of the images found on a web page; a selected image (stat) shows the check mark.
 */
class CreatePostAdapter(images: MutableList<CreatePostActivity.PairUsage>) :
    BaseItemAdapter<CreatePostActivity.PairUsage, BaseViewHolder>(R.layout.item_create_post_image, images) {

    override fun convert(holder: BaseViewHolder, item: CreatePostActivity.PairUsage) {
        Glide.with(context).load(item.link).centerCrop().into(holder.getView<ImageView>(R.id.iv_photo))
        holder.setVisible(R.id.iv_select, item.stat)
    }
}
