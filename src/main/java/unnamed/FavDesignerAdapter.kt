package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.FavDesignerBean

/**
 * Grid card of one favourite designer: the logo, or the name when there is no logo, with the
 * heart that removes it and the name that opens its shop options. Pages load more at the end.
 */
class FavDesignerAdapter(designers: MutableList<FavDesignerBean>) :
    BaseItemAdapter<FavDesignerBean, BaseViewHolder>(R.layout.item_fav_designer_card, designers), AdapterExtension {

    override fun convert(holder: BaseViewHolder, item: FavDesignerBean) {
        val hasLogo = item.logo.isNotEmpty()
        holder.setGone(R.id.iv_logo, !hasLogo)
        if (hasLogo) {
            ImageLoader.loadLogo(context, holder.getView<ImageView>(R.id.iv_logo), item.logo)
        }
        holder.setText(R.id.tv_designer_name, item.name)
        holder.setImageResource(R.id.iv_fav_designer, if (item.isFavDesigner) R.drawable.ic_like_filled else R.drawable.ic_like)
    }
}
