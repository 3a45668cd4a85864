/*
 * Binds a mixed list of header, merchant and designer entities to three layouts, choosing the
 * layout and bind branch by each entity's item type. A keyword set through setKeyword is coloured
 * red inside merchant and designer names by a case-insensitive substring match. Merchant rows also
 * show favorite state, logo and overall rating. Designer rows show either a blocked cover or a
 * normal block whose shop button and favorite label follow favorite state. setKeyword does not
 * refresh rows itself, so the highlight appears only on rows bound after the call.
 */
package unnamed

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.zenmetix.androidapp.mainmodule.entitys.MerchantDesignerListEntity
import com.willy.ratingbar.ScaleRatingBar
import java.util.Locale

class MerchantDesignerAdapter(data: MutableList<MerchantDesignerListEntity>?) : BaseMultiItemAdapter<MerchantDesignerListEntity, BaseViewHolder>(data) {
    /**
     * Empty by default: an empty keyword matches at index 0 with length 0, which gives a
     * zero-width span, so no characters are coloured.
     */
    private var keyword = ""
    /**
     * Cached length of keyword, used as the span length; setKeyword updates both fields together
     * so they stay in step.
     */
    private var keywordLength = 0

    init {
        // Maps each item type constant to the layout inflated for rows of that type.
        addItemType(TYPE_HEADER, R.layout.merchant_designer_list_header_layout)
        addItemType(TYPE_MERCHANT, R.layout.merchant_designer_list_merchant_layout)
        addItemType(TYPE_DESIGNER, R.layout.merchant_designer_list_designer_layout)
    }

    public fun setKeyword(key: String) {
        keyword = key
        keywordLength = keyword.length
    }

    override fun convert(holder: BaseViewHolder, item: MerchantDesignerListEntity) {
        when (item.itemType) {
            TYPE_HEADER -> {
                holder.setBackgroundColor(R.id.tv_title, if (DarkModeManager.isDarkMode(context)) Color.TRANSPARENT else Color.WHITE)
                // Header data is shown through toString, so the header payload can be of any type.
                holder.setText(R.id.tv_title, item.data.toString())
            }
            TYPE_MERCHANT -> {
                // Unchecked cast: a merchant-type entity must carry a MerchantBean in data, or
                // this throws ClassCastException.
                val merchant = item.data as MerchantBean
                val merchantName = SpannableString(merchant.name)
                // Both strings are lowercased with the default locale before indexOf, which makes
                // the match case-insensitive; for example, name "Blue Shop" with keyword "shop"
                // gives startIndex 5, so characters 5 to 8 (span end 9) turn red.
                val startIndex = merchant.name.lowercase(Locale.getDefault()).indexOf(keyword.lowercase(Locale.getDefault()), ignoreCase = false)
                if (startIndex != -1) {
                    // SPAN_EXCLUSIVE_INCLUSIVE lets text inserted right after the match take on
                    // the red colour.
                    merchantName.setSpan(ForegroundColorSpan(Color.RED), startIndex, startIndex + keywordLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                holder.setText(R.id.tv_name, merchantName)
                holder.setImageResource(R.id.iv_collection, if (merchant.isFavorited) R.drawable.svg_collection else R.drawable.svg_un_collection)
                ImageLoader.load(context, holder.itemView.findViewById<View>(R.id.iv_logo) as ImageView, merchant.logo)
                val scaleRatingBar = holder.itemView.findViewById<ScaleRatingBar>(R.id.simpleRatingBar)
                // overall is converted to Float because the rating bar takes a float rating.
                scaleRatingBar.rating = merchant.overall.toFloat()
            }
            TYPE_DESIGNER -> {
                // Same unchecked cast rule as above: a designer-type entity must carry a
                // DesignerBean.
                val designer = item.data as DesignerBean
                val designerName = SpannableString(designer.name)
                // Same case-insensitive highlight as for merchant names.
                val startIndex = designer.name.lowercase(Locale.getDefault()).indexOf(keyword.lowercase(Locale.getDefault()), ignoreCase = false)
                if (startIndex != -1) {
                    designerName.setSpan(ForegroundColorSpan(Color.RED), startIndex, startIndex + keywordLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                holder.setText(R.id.tv_name, designerName)
                // Blocked designers get only the blocked cover; the normal block, including its
                // shop button, is hidden further down.
                if (designer.isBlocked) {
                    holder.setImageResource(R.id.iv_designer_cover, R.drawable.bg_designer_blocked)
                } else {
                    // The shop button sits inside the included normal layout, so it is found
                    // through that container.
                    val shopNow = holder.itemView.findViewById<View>(R.id.include_designer_normal).findViewById<TextView>(R.id.tv_shop_designer_now)
                    if (designer.isFavorited) {
                        holder.setImageResource(R.id.iv_designer_cover, R.drawable.bg_designer)
                        // The !! turns a missing drawable into an immediate exception. Bounds must
                        // be set by hand, because setCompoundDrawables draws nothing without them,
                        // unlike the intrinsic-bounds variant.
                        var drawable = ContextCompat.getDrawable(context, R.drawable.svg_collection)
                        drawable!!.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())
                        shopNow.setCompoundDrawables(drawable, null, null, null)
                        shopNow.text = context.resources.getString(R.string.merchant_designer_collected)
                        // Favorited designers hide the separate favorite label; the other branch
                        // shows it again, since recycled views keep their last visibility.
                        holder.itemView.findViewById<View>(R.id.tv_favorite).visibility = View.GONE
                    } else {
                        holder.setImageResource(R.id.iv_designer_cover, R.drawable.bg_designer)
                        var drawable = ContextCompat.getDrawable(context, R.drawable.svg_un_collection)
                        drawable!!.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight())
                        shopNow.setCompoundDrawables(drawable, null, null, null)
                        shopNow.text = context.resources.getString(R.string.merchant_designer_collect)
                        holder.itemView.findViewById<View>(R.id.tv_favorite).visibility = View.VISIBLE
                    }
                }
                // Visibility is set on every bind because a recycled view may still hold the state
                // of an earlier designer row.
                holder.itemView.findViewById<View>(R.id.include_designer_normal).visibility = if (designer.isBlocked) View.GONE else View.VISIBLE
                ImageLoader.load(context, holder.itemView.findViewById<View>(R.id.iv_logo) as ImageView, designer.logo)
            }
        }
    }

    companion object {
        /**
         * Item type constants; entities' itemType values must match these for convert to pick a
         * branch.
         */
        val TYPE_HEADER = 1
        val TYPE_MERCHANT = 2
        val TYPE_DESIGNER = 3
    }
}
