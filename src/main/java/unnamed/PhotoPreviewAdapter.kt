package unnamed

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.vo.LookEditorPhotoVo

/**
 * Thumbnail strip of the photos of a look being composed. The photo at currentIndex (also read as
 * selectedPosition) is marked; an empty entry is the slot for adding photos. The remove button
 * (iv_item_clear) shows on each photo unless a posted look is being edited.
 */
class PhotoPreviewAdapter(photos: MutableList<LookEditorPhotoVo>, private var isEdit: Boolean = false) :
    BaseItemAdapter<LookEditorPhotoVo, BaseViewHolder>(R.layout.item_look_photo_preview, photos) {

    var currentIndex = 0

    var selectedPosition: Int
        get() = currentIndex
        set(value) {
            currentIndex = value
        }

    fun setEditMode(isEdit: Boolean) {
        this.isEdit = isEdit
    }

    override fun convert(holder: BaseViewHolder, item: LookEditorPhotoVo) {
        val photoView = holder.getView<ImageView>(R.id.iv_photo)
        if (item.isEmptyPhoto) {
            photoView.setImageResource(R.drawable.camera)
            holder.setGone(R.id.iv_item_clear, true)
        } else {
            val path = if (item.isVideo && item.videoCoverPath.isNotEmpty()) item.videoCoverPath
                else if (item.filePath.isNotEmpty()) item.filePath else item.photoUrl
            Glide.with(context).load(path).centerCrop().into(photoView)
            holder.setGone(R.id.iv_item_clear, isEdit)
        }
        holder.itemView.isSelected = holder.layoutPosition == currentIndex
        holder.itemView.alpha = if (item.isEmptyPhoto || holder.layoutPosition == currentIndex) 1f else 0.6f
    }
}
