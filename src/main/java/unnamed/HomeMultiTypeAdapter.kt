/*
 * Binds a home feed that mixes two row kinds, chosen by itemType. Type 0 casts the item to
 * ProductBean and fills its texts, favorite icon and Glide cover. Type 1 casts it to Banner and
 * lays out a title, subtitle and bottom text over a resized banner image. Banner rows edit a
 * ConstraintSet cloned from the row's layout, place each text with alignHorizontal and
 * verticalOffset, and apply the set once at the end; any other itemType leaves the row untouched.
 */
package unnamed

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner

class HomeMultiTypeAdapter(dataset: MutableList<BagItem>?) : BaseMultiItemAdapter<BagItem, BaseViewHolder>(dataset), AdapterExtension {
    init {
        addItemType(0, R.layout.item_product_cover)
        addItemType(1, R.layout.item_banner_cover)
    }

    override fun convert(holder: BaseViewHolder, item: BagItem) {
        val viewType = item.itemType
        if (viewType == 0) {
            // The cast holds only if every item reporting type 0 is a ProductBean; anything else
            // throws ClassCastException.
            val product = item as ProductBean
            holder.setText(R.id.tv_price, product.name)
                    .setText(R.id.tv_product, product.designer)
                    .setText(R.id.tv_item_type, product.displayPrice)
                    .setText(R.id.tv_store, product.displayFromMerchants)

            // The icon is set on every bind, so a recycled row never shows the previous product's
            // favorite state.
            holder.setImageResource(R.id.iv_imgbtn_favorite, if (product.like) R.drawable.ic_list_favorite_small_active else R.drawable.ic_list_favorite_small)

            Glide.with(holder.itemView)
                    .load(product.cover)
                    .placeholder(R.color.cuttlefish)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(holder.getView<ImageView>(R.id.iv_product))

        } else if (viewType == 1) {
            val banner = item as Banner
            // The banner URL is rewritten by swapping its 750x250 size segment for 280x400 before
            // loading.
            val imgUrl = banner.mcover!!.replace("750x250", "280x400", false)
            Glide.with(holder.itemView).load(imgUrl).transition(DrawableTransitionOptions.withCrossFade()).into(
                    holder.getView<ImageView>(R.id.iv_cover))

            val extend = banner.ext
            val isZh = ContextLocaleUtil.currentLanguage(context).equals("zh")
            val bottomText = extend?.bottom?.txt
            val title = extend?.title
            val constraintLayout = holder.getView<ConstraintLayout>(R.id.constraint_layout)
            val c_s = ConstraintSet()
            // The set starts from the row's current constraints; every visibility and margin
            // change goes through it and reaches the views only at applyTo.
            c_s.clone(constraintLayout)
            // The title is the first entry of the language-chosen list, or null when that list is
            // missing or empty.
            val t1: String? = if (isZh) title?.txt_zh?.firstOrNull() else title?.txt?.firstOrNull()
            // A disable_mobile of 1 hides the text even when it exists. Each branch sets VISIBLE
            // or GONE explicitly, so recycled rows don't keep old state.
            if (extend?.disable_mobile != 1 && !t1.isNullOrEmpty()) {
                c_s.setVisibility(R.id.tv_title, View.VISIBLE)
                val tv_title = holder.getView<TextView>(R.id.tv_title)
                tv_title.setTextColor(Color.parseColor(extend?.font_color))
                // A <br> marks a two-line title: it becomes a newline and the text size drops from
                // 19 to 17.
                tv_title.text = if (t1.contains("<br>")) t1.replace("<br>", "\n", false) else t1
                tv_title.textSize = if (t1.contains("<br>")) 17F else 19F
                alignHorizontal(title?.position, c_s, R.id.tv_title)

                val ratio = 0.7
                val padding = 0
                // The offset base is the height of a half-screen-wide tile at a width-to-height
                // ratio of 0.7; with a screen width of 1080, 540 / 0.7 is about 771.
                val imgWidth = ScreenUtils.screenWidth() / 2 - padding
                val dot = MathUtils.round(imgWidth / ratio)

                // The title's top margin is a fraction of that height, for example about 193 for
                // t; ConstraintSet margins are raw pixels.
                c_s.setMargin(R.id.tv_title, ConstraintSet.TOP, verticalOffset(extend?.v_position, dot))
            } else {
                c_s.setVisibility(R.id.tv_title, View.GONE)
            }

            // The subtitle is the second entry, taken only when the list has at least two items,
            // so get(1) cannot go out of range.
            val t2: String? = takeMultipleTexts(if (isZh) title?.txt_zh else title?.txt)?.get(1)
            if (extend?.disable_mobile != 1 && !t2.isNullOrEmpty()) {
                c_s.setVisibility(R.id.tv_sub_title, View.VISIBLE)
                val tv_sub_title = holder.getView<TextView>(R.id.tv_sub_title)
                tv_sub_title.setTextColor(Color.parseColor(extend?.font_color))
                tv_sub_title.text = if (t2.contains("<br>")) t2.replace("<br>", "\n", false) else t2
                tv_sub_title.textSize = if (t2.contains("<br>")) 11F else 13F
                alignHorizontal(title?.position, c_s, R.id.tv_sub_title)
                c_s.setMargin(R.id.tv_sub_title, ConstraintSet.TOP, 7)
            } else {
                c_s.setVisibility(R.id.tv_sub_title, View.GONE)
            }

            if (extend?.disable_mobile != 1 && !bottomText.isNullOrEmpty()) {
                c_s.setVisibility(R.id.tv_bottom_text, View.VISIBLE)
                val tv_bottom_text = holder.getView<TextView>(R.id.tv_bottom_text)
                tv_bottom_text.setTextColor(Color.parseColor(extend?.font_color))
                tv_bottom_text.text= bottomText
                tv_bottom_text.textSize = 7F
                alignHorizontal(extend?.bottom?.position, c_s, R.id.tv_bottom_text)
                c_s.setMargin(R.id.tv_bottom_text, ConstraintSet.BOTTOM, 15)
            } else {
                c_s.setVisibility(R.id.tv_bottom_text, View.GONE)
            }
            c_s.applyTo(constraintLayout)
        }
    }

    /**
     * Maps t to a quarter of the height, m to half, and anything else, null included, to 0.65; for
     * 771 these give roughly 193, 386 and 501.
     */
    private fun verticalOffset(position: String?, height: Int): Int {
        return when {
            "t" == position -> {
                MathUtils.round(height * 0.25)
            }
            "m" == position -> {
                MathUtils.round(height * 0.5)
            }
            else -> {
                MathUtils.round(height * 0.65)
            }
        }
    }

    // Left-aligned text drops its end constraint, right-aligned text its start constraint
    private fun alignHorizontal(direction: String?, c_s: ConstraintSet, id: Int) {
        when {
            "l" == direction -> {
                c_s.clear(id, ConstraintSet.END)
            }
            "r" == direction -> {
                c_s.clear(id, ConstraintSet.START)
            }
            else -> {
            }
        }
    }

    private fun takeMultipleTexts(list: List<String>?): List<String>? {
        // Elvis binds tighter than >, so a null list counts as size 0 and yields null.
        return if (list?.size ?: 0 > 1) {
            list
        } else {
            null
        }
    }

    companion object
}
