/*
 * Binds the shop grid by the item's class rather than its view type: titles set text only, while
 * main and pre-owned categories, hot categories and designer or store tiles go through bind, which
 * sets a name and loads or clears an icon. Type 0 uses the title layout and types 1, 2, 3 and 6
 * share the category tile layout, so all tiles look alike.
 */
package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.entitys.ShopHotCateEntity
import com.zenmetix.androidapp.mainmodule.entitys.ShopHotMdEntity
import com.zenmetix.androidapp.mainmodule.entitys.ShopMainCateEntity
import com.zenmetix.androidapp.mainmodule.entitys.ShopTitleEntity

/**
 * The shop grid: section titles (type 0), main and pre-owned categories (1 and 3), hot
 * categories (2) and hot designers or stores with their "more" tile (6).
 */
class ShopAdapter(data: MutableList<BagItem>) : BaseMultiItemQuickAdapter<BagItem, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_shop_title)
        addItemType(1, R.layout.item_shop_category)
        addItemType(3, R.layout.item_shop_category)
        addItemType(2, R.layout.item_shop_category)
        addItemType(6, R.layout.item_shop_category)
    }

    override fun convert(holder: BaseViewHolder, item: BagItem) {
        when (item) {
            is ShopTitleEntity -> holder.setText(R.id.tv_title, item.titles)
            is ShopMainCateEntity -> {
                val menu = item.mainMenu
                // The extra "l" tile of women and men has no name of its own.
                val name = if (menu.category == "l") context.getString(R.string.shop_tile_price_drops) else menu.name
                bind(holder, name, menu.icon)
            }
            is ShopHotCateEntity -> bind(holder, item.hotMenu.visibleName(), item.hotMenu.icon)
            is ShopHotMdEntity -> {
                val bean = item.designerAMerchant
                // The "more" tile, or a tile whose designer or store bean is missing, shows the
                // fixed label and no icon.
                if (item.more || bean == null) bind(holder, context.getString(R.string.shop_tile_more), null)
                else bind(holder, bean.name, bean.logoUrl)
            }
        }
    }

    private fun bind(holder: BaseViewHolder, name: String?, icon: String?) {
        holder.setText(R.id.tv_name, name ?: "")
        val image = holder.getView<ImageView>(R.id.iv_icon)
        // Holders are recycled, so clearing the drawable keeps a tile without an icon from showing
        // the previous tile's picture.
        if (icon.isNullOrEmpty()) {
            image.setImageDrawable(null)
        } else {
            // Full http addresses load as given; anything else is a path joined to the locale's
            // image prefix, so "/a.png" becomes that prefix followed by "/a.png".
            ImageLoader.load(context, image, if (icon.startsWith("http")) icon else LocaleUtils.getImageUrlPrefix() + icon)
        }
    }
}
