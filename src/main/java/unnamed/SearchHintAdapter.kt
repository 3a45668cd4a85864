/*
 * Binds a mixed list of search suggestions to seven item types. Types 0 to 6 map to layouts at
 * construction, and convert casts each item's data to the class its type implies. Types 3, 4 and 6
 * color the first match of the current highlight text in the row's name; types 2 and 5 pass the
 * highlight to a HighlightTagAdapter that reads it back through the companion accessors. Clicks go
 * to an optional OnHintClickListener, so setHighlight and, for most row types, setListener must be
 * called before rows are bound.
 */
package unnamed

import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean
import com.zenmetix.androidapp.mainmodule.bean.HintSearchBean
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.zenmetix.androidapp.mainmodule.entitys.SearchHintEntity
import com.zhy.view.flowlayout.TagFlowLayout
import java.util.Locale

class SearchHintAdapter(data: MutableList<SearchHintEntity>) : BaseMultiItemAdapter<SearchHintEntity, BaseViewHolder>(data) {
    /**
     * Types 3, 4 and 6 read this at bind time and attach a click handler only if it is non-null.
     * Types 0, 2 and 5 check it at click time, so a listener set later still reaches them.
     */
    private var listener: OnHintClickListener? = null
    /**
     * Stays null until setHighlight runs; the name rows dereference it with !!, so binding types
     * 3, 4 or 6 before then throws.
     */
    private var highlightText: String? = null
    /**
     * Kept in step with highlightText by setHighlight; it is 0 for an empty string.
     */
    private var highlightLength: Int = 0

    /**
     * Types 0 and 1 share the title layout, 2 and 5 share the tags layout, and 3 and 6 share the
     * logo layout, so the views found in convert depend on these pairings.
     */
    init {
        addItemType(0, R.layout.item_search_hint_title)
        addItemType(1, R.layout.item_search_hint_title)
        addItemType(2, R.layout.item_search_hint_tags)
        addItemType(3, R.layout.item_search_hint_logo)
        addItemType(4, R.layout.item_search_hint_user)
        addItemType(5, R.layout.item_search_hint_tags)
        addItemType(6, R.layout.item_search_hint_logo)
    }

    override fun convert(holder: BaseViewHolder, item: SearchHintEntity) {
        when (item.itemType) {
            // Type 0 is the "more" row, drawn with a leading icon and a highlight background; its
            // data must be a String.
            0 -> {
                val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_search_more, null)
                holder.getView<TextView>(R.id.title).setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
                holder.getView<TextView>(R.id.title).setBackgroundColor(ContextCompat.getColor(context, R.color.option_highlight_background))
                holder.setText(R.id.title, item.getData() as String)
                // listener is read with a safe call inside the lambda, so a null listener makes
                // the click do nothing.
                holder.itemView.setOnClickListener {
                    listener?.onMoreClick()
                }
            }
            1 -> {
                holder.setText(R.id.title, item.getData() as String)
            }
            2, 5 -> {
                // The data is the words joined as "a,b,...": split on commas
                // Example: "a,b" splits into ["a", "b"]. Limit 0 means no split limit.
                val t = item.getData().toString()
                val splitString = Regex(",").split(t, 0)
                val ss = splitString.toTypedArray()
                val textls = listOf(*ss)
                val tagFlowLayout: TagFlowLayout = holder.itemView.findViewById(R.id.tv_flow)
                // Each tag reads this adapter's highlight when it is drawn, so it follows the
                // latest setHighlight at bind time.
                tagFlowLayout.setAdapter(HighlightTagAdapter(textls, this))
                // position indexes textls, the same list given to the tag adapter. A '#' anywhere
                // in the word sends it to onHashtagClick; otherwise it goes to onKeywordClick.
                tagFlowLayout.setOnTagClickListener { view, position, parent ->
                    if (listener != null) {
                        val text = textls[position]
                        if (text.contains("#")){
                            listener?.onHashtagClick(text)
                        }else{
                            listener?.onKeywordClick(text)
                        }

                    }
                    true
                }
            }
            3 -> {
                val disigerBean = item.getData() as DesignerBean
                val text = disigerBean.getName()
                val ssb = SpannableStringBuilder(text)
                // Only a red span is applied here, with no bold. For example, name "Atelier" with
                // highlight "tel" gives index 1, and the span covers characters 1 to 4.
                val index = text.lowercase(Locale.getDefault()).indexOf(highlightText!!.lowercase(Locale.getDefault()))
                if (index != -1) {
                    ssb.setSpan(ForegroundColorSpan(Color.RED), index, index + highlightLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                holder.setText(R.id.name, ssb)
                ImageLoader.loadLogo(context, holder.itemView.findViewById<View>(R.id.logo) as ImageView, disigerBean.getLogo())
                // The handler is attached only when a listener already exists at bind time.
                if (listener != null) {
                    val disitem = item.getData() as DesignerBean
                    holder.itemView.setOnClickListener {
                        listener!!.onDesignerClick(disitem)
                    }
                }
            }
            4 -> {
                val resultsBean = item.getData() as HintSearchBean.UsersBean
                // Only an explicit true counts as following; null or false leaves the unfollowed
                // styling.
                var followVisible = false
                if (resultsBean.isIsfollow == true) {
                    followVisible = true
                }
                val textColorFollow = holder.itemView.context.resources.getColor(R.color.follow_text_followed)
                val textColorUnfollow = holder.itemView.context.resources.getColor(R.color.follow_text_unfollowed)
                val text = resultsBean.username
                val ssb = SpannableStringBuilder(text)
                // username is forced non-null here, and this row applies bold as well as red to
                // the match.
                val index = text!!.lowercase(Locale.getDefault()).indexOf(highlightText!!.lowercase(Locale.getDefault()))
                if (index != -1) {
                    ssb.setSpan(ForegroundColorSpan(Color.RED), index, index + highlightLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                    ssb.setSpan(StyleSpan(Typeface.BOLD), index, index + highlightLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                holder.setText(R.id.name, ssb)

                // The star badge takes precedence over the official one; 0 is passed when the user
                // has neither.
                val levelResId = if (resultsBean.isIsmstar == true) R.mipmap.ic_user_badge_star
                else if (resultsBean.isIsofficial == true) R.mipmap.ic_user_badge_official
                else 0
                // A followed user gets the followed color, the "following" label and no
                // background. Anyone else gets the "follow" label on the button background.
                holder.setTextColor(R.id.follow, if (followVisible) textColorFollow else textColorUnfollow)
                    .setText(R.id.follow, if (followVisible) R.string.action_following else R.string.action_follow)!!
                    .setBackgroundResource(R.id.follow, if (followVisible) 0 else R.drawable.bg_follow_button)
                    .setImageResource(R.id.headlevelicon, levelResId)
                ImageLoader.loadIcon(holder.itemView.context, holder.itemView.findViewById<View>(R.id.avatar) as ImageView, resultsBean.icon)
                if (listener != null) {
                    val useritem = item.getData() as HintSearchBean.UsersBean
                    holder.itemView.setOnClickListener {
                        listener!!.onUserClick(useritem)
                    }
                }

            }
            6 -> {
                // Type 6 handles merchants in the same way as type 3 handles designers: red-only
                // highlight, logo and click handler attached only when a listener exists at bind
                // time.
                val merchantBean = item.getData() as MerchantBean
                val text = merchantBean.getName()
                val ssb = SpannableStringBuilder(text)
                val index = text.lowercase(Locale.getDefault()).indexOf(highlightText!!.lowercase(Locale.getDefault()))
                if (index != -1) {
                    ssb.setSpan(ForegroundColorSpan(Color.RED), index, index + highlightLength, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
                }
                holder.setText(R.id.name, ssb)
                ImageLoader.loadLogo(context, holder.itemView.findViewById<View>(R.id.logo) as ImageView, merchantBean.getLogo())
                if (listener != null) {
                    val merchantitem = item.getData() as MerchantBean
                    holder.itemView.setOnClickListener {
                        listener!!.onMerchantClick(merchantitem)
                    }
                }

            }
        }
    }

    fun setListener(listener: OnHintClickListener?) {
        this.listener = listener
    }

    /**
     * Stores the text and its length, for example "tel" gives 3 and "" gives 0. Nothing here
     * redraws rows, so rows already bound keep their old highlight until they are bound again.
     */
    fun setHighlight(hightStr: String) {
        this.highlightText = hightStr
        this.highlightLength = if (!TextUtils.isEmpty(hightStr)) hightStr.length else 0
    }

    companion object {
        @JvmStatic
        fun getHighlight(adapter: SearchHintAdapter): String? = adapter.highlightText

        @JvmStatic
        fun getHighlightLength(adapter: SearchHintAdapter): Int = adapter.highlightLength
    }

    /**
     * Each callback serves one row kind: onUserClick for type 4, onDesignerClick for type 3,
     * onMerchantClick for type 6, the keyword and hashtag callbacks for tags in types 2 and 5, and
     * onMoreClick for type 0.
     */
    interface OnHintClickListener {
        fun onUserClick(user: HintSearchBean.UsersBean?)
        fun onDesignerClick(designer: DesignerBean?)
        fun onMerchantClick(merchant: MerchantBean?)
        fun onKeywordClick(word: String?)
        fun onHashtagClick(word: String?)
        fun onMoreClick()
    }
}
