/*
 * Binds chat messages to list rows, choosing an image or text row layout by item type and filling
 * a shared header with time and portrait. Text cards get clickable URL and @/# mention spans, and
 * image cards load through Glide; taps on either go to listeners set by the host. Image rows watch
 * a progress LiveData through an observer kept in the row's view tag.
 */
package unnamed

import com.zenmetix.androidapp.R
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ContentAdapter(data: MutableList<ChatMessage>, private val owner: LifecycleOwner) :
    BaseMultiItemAdapter<ChatMessage, BaseViewHolder>(data) {

    companion object {}

    /**
     * Type 0 uses the image row layout and type 1 the text row layout; convert attaches the
     * progress observer only to type 0.
     */
    init {
        addItemType(0, R.layout.item_chat_image)
        addItemType(1, R.layout.item_chat_text)
    }

    private lateinit var layoutInflater: LayoutInflater

    private val mentionRegex = DelimiterSplitter("([@#])[\\p{L}0-9_\u301c\u30fc.'-]+")

    private var webUrlRegex = DelimiterSplitter(UrlPatterns.WEB_URL)

    /**
     * Click listeners default to no-ops, so taps before a setter is called do nothing.
     */
    private var tagClickListener: (String) -> Unit = {}

    private var imageClickListener: (String) -> Unit = {}

    private var linkClickListener: (String) -> Unit = {}

    override fun convert(holder: BaseViewHolder, item: ChatMessage) {
        // Refreshed on every bind because bindCard inflates card content through it.
        layoutInflater = LayoutInflater.from(context)
        if (item.timestamp.isNotEmpty()) {
            holder.setGone(R.id.tv_time, false)
            holder.setText(R.id.tv_time, item.timestamp)
        } else {
            holder.setGone(R.id.tv_time, true)
        }
        // A row without an icon drops the portrait that a recycled row showed before.
        if (item.userIcon.isNotEmpty()) {
            Glide.with(context).load(item.userIcon)
                .into(holder.getView<ImageView>(R.id.iv_portrait))
        } else {
            Glide.with(context).clear(holder.getView<ImageView>(R.id.iv_portrait))
        }
        bindCard(holder.getView<CardView>(R.id.cv_content), item)
        if (item.itemType == 0) {
            // A recycled row first stops following the item it showed before. The status view is
            // hidden once progress reports complete. The observer follows owner's lifecycle.
            @Suppress("UNCHECKED_CAST")
            (holder.itemView.tag as? Pair<LiveData<Boolean>, Observer<Boolean>>)?.let { (data, old) -> data.removeObserver(old) }
            val observer = Observer<Boolean> { complete ->
                holder.setGone(R.id.tv_status, complete)
            }
            item.progressLiveData?.observe(owner, observer)
            holder.itemView.tag = item.progressLiveData?.let { it to observer }
        }
    }

    fun setImageClickListener(listener: (String) -> Unit) {
        imageClickListener = listener
    }

    fun setTagClickListener(listener: (String) -> Unit) {
        tagClickListener = listener
    }

    fun setLinkClickListener(listener: (String) -> Unit) {
        linkClickListener = listener
    }

    private fun createSpan(action: () -> Unit) = ActionSpan(action)

    private fun bindCard(card: CardView, item: ChatMessage) {
        when (item) {
            is ChatMessage.TextMessage -> {
                // Reuses the inflated text view when the card already holds one; otherwise it
                // clears any image content and inflates the text layout.
                if (card.childCount <= 0 || card.getChildAt(0) !is TextView) {
                    card.removeAllViews()
                    layoutInflater.inflate(R.layout.item_message_text, card)
                }
                val view = card.findViewById<TextView>(R.id.tv_content)
                val spannable = SpannableStringBuilder(item.value)
                webUrlRegex.findAll(item.value).forEach {
                    val url = it.value
                    // Every URL match becomes clickable, but only text starting with "http"
                    // reaches the link listener.
                    val span = createSpan { if (url.startsWith("http")) linkClickListener(url) }
                    // Match ranges are inclusive while setSpan takes an exclusive end, hence last
                    // + 1; e.g. a URL at 4..10 spans 4 to 11.
                    spannable.setSpan(span, it.range.first, it.range.last + 1, 0)
                }

                // Mention spans are added after URL spans, so a mention inside a URL can carry a
                // second span over the same characters.
                mentionRegex.findAll(item.value).forEach {
                    val span = createSpan { tagClickListener(it.value) }
                    spannable.setSpan(span, it.range.first, it.range.last + 1, 0)
                }
                // Without LinkMovementMethod the TextView does not pass taps to its
                // ClickableSpans.
                view.movementMethod = LinkMovementMethod.getInstance()
                view.text = spannable
            }
            is ChatMessage.ImageMessage -> {
                // Image cards are always cleared and reinflated, unlike text cards.
                card.removeAllViews()
                layoutInflater.inflate(R.layout.item_message_image, card)
                val view = card.findViewById<ImageView>(R.id.iv_image)
                Glide.with(context).load(item.url).into(view)
                view.setOnClickListener { imageClickListener(item.url) }
            }
        }
    }
}
