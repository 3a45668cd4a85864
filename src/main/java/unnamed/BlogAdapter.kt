package unnamed

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.mainmodule.bean.BlogBean

/**
 * Lists blog posts in the row layout given: the title goes into the row's R.id.tv_blog_title and
 * the banner image into R.id.img_blog_cover, each where the layout has it.
 */
class BlogAdapter(layoutResId: Int, blogs: List<BlogBean>) :
    BaseItemAdapter<BlogBean, BaseViewHolder>(layoutResId, blogs as MutableList<BlogBean>) {

    override fun convert(holder: BaseViewHolder, item: BlogBean) {
        holder.getViewOrNull<TextView>(com.zenmetix.androidapp.R.id.tv_blog_title)?.text = item.title
        holder.getViewOrNull<ImageView>(com.zenmetix.androidapp.R.id.img_blog_cover)?.let {
            ImageLoader.loadCover(context, it, item.bannerUrl)
        }
    }
}
