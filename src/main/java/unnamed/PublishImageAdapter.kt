package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.BlogBean
import com.zenmetix.androidapp.mainmodule.bean2vo.CollectionVo
import com.zenmetix.androidapp.vo.PublishEntity

/**
 * What a post carries, in a horizontal row: the picked image (IMAGE, its path or URL), the
 * collection (COLLECTION, a CollectionVo) or the blog (BLOG, a BlogBean) it is posted with, each
 * as a cover and a name.
 */
class PublishImageAdapter(entities: MutableList<PublishEntity>) :
    BaseMultiItemAdapter<PublishEntity, BaseViewHolder>(entities) {

    init {
        addItemType(PublishEntity.IMAGE, R.layout.item_publish_image)
        addItemType(PublishEntity.COLLECTION, R.layout.item_publish_attachment)
        addItemType(PublishEntity.BLOG, R.layout.item_publish_attachment)
    }

    override fun convert(holder: BaseViewHolder, item: PublishEntity) {
        val cover = holder.getView<ImageView>(R.id.iv_cover)
        when (item.itemType) {
            PublishEntity.IMAGE -> ImageLoader.loadCover(context, cover, item.data.toString())
            PublishEntity.COLLECTION -> {
                val collection = item.data as CollectionVo
                ImageLoader.loadCover(context, cover, collection.imageUrl)
                holder.setText(R.id.tv_name, collection.name)
            }
            PublishEntity.BLOG -> {
                val blog = item.data as BlogBean
                ImageLoader.loadCover(context, cover, blog.bannerUrl)
                holder.setText(R.id.tv_name, blog.title)
            }
        }
    }
}
