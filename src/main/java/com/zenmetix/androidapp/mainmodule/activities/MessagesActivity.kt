/*
 * Shows and edits a comment thread for one of three subjects: a look, a product or a collection.
 * The subject is picked from whichever intent extra is present, checked in the order product,
 * collection, look. Gson parses the subject JSON, and the presenter is asked for its messages with
 * a type key of "pd", "cl" or "um". The presenter's callbacks refill or splice the one shared
 * messages list that the adapter wraps, and each change then notifies the adapter. Row child taps
 * go through onItemChildClick, while the reply field drives the post button, the friend and topic
 * pickers, and the coloring of mentions.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.LookBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo
import com.zenmetix.androidapp.view.MSTitleBar
import java.util.regex.Pattern
import kotlin.math.max
import kotlin.math.min
import unnamed.AnalyticsEvents
import unnamed.BaseItemAdapter
import unnamed.ColorUtils as ColorHelper
import unnamed.CouponDataListener
import unnamed.ActivityUtils as KeyboardHelper
import unnamed.LikeApi
import unnamed.MessageAdapter
import unnamed.MessagePresenter
import unnamed.MoreActionsSheet
import unnamed.ResourceHolder
import unnamed.ResourceStrings

/**
 * Comments screen for a look, a product or a collection.
 *
 * Intent extras accepted:
 *  • com.zenmetix.android.extra.LOOK_BEAN          — JSON of LookBean
 *  • com.zenmetix.android.extra.PRODUCT            — JSON of ProductBean
 *  • com.zenmetix.android.extra.COLLECTION         — JSON of CollectionBean
 *  • com.zenmetix.android.extra.MESSAGES           — JSON list of MessageVo
 */
class MessagesActivity : BaseActivity(), CouponDataListener, MessagePresenter.View {

    // ======== Views ========
    private lateinit var titleBar: MSTitleBar
    private lateinit var recyclerView: RecyclerView
    /**
     * Built once in initViews over the messages list object, so later in-place changes to that
     * list are what the adapter displays.
     */
    private lateinit var adapter: MessageAdapter
    private lateinit var btnPost: TextView
    private lateinit var etReply: EditText

    // ======== Data ========
    private var lookMessage: MessageVo? = null
    private var look: LookBean? = null
    private var product: ProductBean? = null
    private var collection: CollectionBean? = null
    /**
     * Set by a tv_reply tap and cleared in onMessageAdded; sendReply checks it before the subject,
     * so a pending reply target always wins over a top-level post.
     */
    private var replyTarget: MessageVo? = null   // null = top-level reply
    private var optionsDialog: MoreActionsSheet? = null
    /**
     * Holds the row whose options sheet is open, so sheetListener can find which message an option
     * applies to.
     */
    private var optionSheet: SheetOptionBean<MessageVo>? = null

    /**
     * Replaced only in parseIntentExtras, before the adapter exists; everywhere else it is mutated
     * in place so the adapter keeps pointing at it.
     */
    private var messages: ArrayList<MessageVo> = ArrayList()
    /**
     * Created at construction with this activity as its View; results come back through
     * onMessagesLoaded, onMessageAdded and onCommentsLoaded.
     */
    private val presenter = MessagePresenter(this)

    // ──────────────────────────────────────────────────────────────────────────
    // Lifecycle
    // ──────────────────────────────────────────────────────────────────────────
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messages)
        // Must run before initViews, because parsing may swap in a new messages list and the
        // adapter has to wrap the final one.
        parseIntentExtras()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including each return from the friend or topic picker.
        AnalyticsEvents.logPageView(firebaseAnalytics, "look_comments_page")
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Init
    // ──────────────────────────────────────────────────────────────────────────
    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setTitleResource(R.string.look_comments_title)
        titleBar.bindDefaultBack()

        recyclerView = findViewById(R.id.recycle_view)
        adapter = MessageAdapter(messages)
        // Only these child ids are reported, and the listener set at the end of initViews sends
        // those taps to onItemChildClick.
        adapter.addChildClickViewIds(
            R.id.tv_options,
            R.id.tv_username_mine,
            R.id.tv_username,
            R.id.tv_reply,
            R.id.tv_likes,
            R.id.tv_action
        )
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        btnPost = findViewById(R.id.btn_post)
        // The post button starts disabled, and textWatcher enables it once the field holds any
        // text.
        btnPost.isEnabled = false
        btnPost.isClickable = false
        btnPost.setTextColor(Color.GRAY)
        btnPost.setOnClickListener(clickListener)

        etReply = findViewById(R.id.et_comment)
        etReply.addTextChangedListener(textWatcher)

        adapter.setOnItemChildClickListener(this)
    }

    private fun parseIntentExtras() {
        // With no intent there is no subject to show, so the screen closes.
        if (intent == null) { finish(); return }

        // ── Product comments ──────────────────────────────────────────────────
        if (intent.hasExtra("com.zenmetix.android.extra.PRODUCT")) {
            val json = intent.getStringExtra("com.zenmetix.android.extra.PRODUCT")
            // An early return leaves the list empty and makes no load request.
            if (json.isNullOrEmpty()) return
            product = Gson().fromJson(json, ProductBean::class.java)
            val msgJson = intent.getStringExtra("com.zenmetix.android.extra.MESSAGES")
            if (msgJson.isNullOrEmpty()) return
            // Messages passed in the intent are shown at once as the initial list; when
            // onMessagesLoaded fires, it clears them and replaces them with the loaded list.
            @Suppress("UNCHECKED_CAST")
            messages = Gson().fromJson(msgJson, object : TypeToken<List<MessageVo>>() {}.type)
            presenter.loadMessages(0, "${product!!.pid}", "pd")

            // ── Collection comments ───────────────────────────────────────────────
        } else if (intent.hasExtra("com.zenmetix.android.extra.COLLECTION")) {
            val json = intent.getStringExtra("com.zenmetix.android.extra.COLLECTION")
            // Only this branch also rejects the literal text "null" as a subject.
            if (json.isNullOrEmpty() || json == "null") return
            collection = Gson().fromJson(json, CollectionBean::class.java)
            val msgJson = intent.getStringExtra("com.zenmetix.android.extra.MESSAGES")
            if (msgJson.isNullOrEmpty()) return
            @Suppress("UNCHECKED_CAST")
            messages = Gson().fromJson(msgJson, object : TypeToken<List<MessageVo>>() {}.type)
            presenter.loadMessages(0, "${collection!!.id}", "cl")

            // ── Look comments ─────────────────────────────────────────────────────
        } else if (intent.hasExtra("com.zenmetix.android.extra.LOOK_BEAN")) {
            val json = intent.getStringExtra("com.zenmetix.android.extra.LOOK_BEAN")
            if (json.isNullOrEmpty()) return
            look = Gson().fromJson(json, LookBean::class.java)
            // The look itself is wrapped as a message and kept as the first row; onMessagesLoaded
            // adds it back at the top after each refresh.
            lookMessage = MessageVo(look)
            messages.add(lookMessage!!)
            presenter.loadMessages(0, look?.umid, "um")
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // View.OnClickListener (post button)
    // ──────────────────────────────────────────────────────────────────────────
    private val clickListener = View.OnClickListener {
        // The text is sent as typed, then the field and its hint are cleared; replyTarget stays
        // set until onMessageAdded clears it.
        sendReply(etReply.text.toString())
        etReply.setText("")
        etReply.hint = ""
        KeyboardHelper.hideSoftInput(this)
    }

    private fun sendReply(txt: String) {
        // Dismissed in onMessageAdded when the presenter reports back.
        progressHud?.show()
        // The first matching case wins: reply target, then look, product, collection; with none of
        // them set, no request is made.
        when {
            replyTarget != null -> presenter.replyMessage("${replyTarget!!.msgCid}", txt)
            look != null -> presenter.postMessage(look!!.umid, txt, "um")
            product != null -> presenter.postMessage("${product!!.pid}", txt, "pd")
            collection != null -> presenter.postMessage(collection!!.id.toString(), txt, "cl")
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // CouponDataListener
    // ──────────────────────────────────────────────────────────────────────────
    override fun onItemChildClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        // Position can index messages directly because the adapter wraps this same list.
        val vo = messages[position]
        when {
            // Kebab / more options
            view.id == R.id.tv_options -> {
                optionSheet = SheetOptionBean(3847, vo)
                optionsDialog = MoreActionsSheet(this, optionSheet)
                optionsDialog!!.setOnOptionListener(sheetListener)
                optionsDialog!!.show()
            }
            // @mention / #topic tap
            view.id == R.id.tv_username_mine -> {
                // The tag holds the tapped text: text starting with "#" is ignored, a leading "@"
                // is stripped, and anything else is looked up whole, so "@user_2" opens the
                // profile for "user_2" as mapped by toUserName.
                if (view.tag == null) return
                val txt = view.tag.toString()
                if (!txt.startsWith("#")) {
                    if (txt.startsWith("@")) {
                        UserAccountActivity.startByUserName(
                            this,
                            ResourceHolder.toUserName(txt.substring(1))
                        )
                    } else {
                        UserAccountActivity.startByUserName(this, ResourceHolder.toUserName(txt))
                    }
                }
            }
            // User name tap
            view.id == R.id.tv_username -> {
                UserAccountActivity.startByUserName(
                    this,
                    ResourceHolder.toUserName(messages[position].username)
                )
            }
            // Like
            view.id == R.id.tv_likes -> {
                // A like is one-way: an already liked row ignores the tap. Otherwise the count is
                // bumped and the row redrawn before the request is sent, so the list does not wait
                // for the server.
                if (vo.isLiked) return
                vo.isLiked = true
                vo.likeCount = (vo.likeCount + 1)
                adapter.notifyItemChanged(position)
                LikeApi.likeComment(vo.msgCid)
            }
            // Reply to a message
            view.id == R.id.tv_reply -> {
                // The hint becomes the reply_to string followed by the username, and the cursor is
                // put at the end of the emptied field.
                replyTarget = vo
                etReply.setText("")
                etReply.hint = String.format("%s%s", ResourceStrings.getString(R.string.reply_to), vo.username)
                etReply.setSelection(etReply.text.toString().length)
                etReply.isFocusable = true
            }
            // View / hide sub-comments
            view.id == R.id.tv_action -> {
                // Collapsing is purely local, while expanding asks the presenter for the children,
                // which onCommentsLoaded then inserts under this row.
                if (vo.isShowComments) {
                    vo.isShowComments = false
                    collapseReplies(vo)
                } else {
                    progressHud?.show()
                    presenter.loadComments(messages[position])
                }
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // MessagePresenter.View callbacks
    // ──────────────────────────────────────────────────────────────────────────
    override fun onMessagesLoaded(list: List<MessageVo>) {
        progressHud?.dismiss()
        // Rebuilds the list from scratch: the look row, when there is one, stays first, followed
        // by the loaded messages.
        messages.clear()
        lookMessage?.let { messages.add(it) }
        messages.addAll(list)
        adapter.notifyDataSetChanged()
    }

    override fun onMessageAdded(vo: MessageVo?) {
        progressHud?.dismiss()
        vo ?: return
        // A reply is inserted directly below the message it answers; if that message is no longer
        // in the list, the reply is dropped, yet replyTarget is still cleared. A top-level message
        // is appended at the end.
        if (replyTarget != null) {
            val pos = messages.indexOf(replyTarget)
            if (-1 != pos) messages.add(pos + 1, vo)
            replyTarget = null
        } else {
            messages.add(vo)
        }
        adapter.notifyDataSetChanged()
    }

    override fun onCommentsLoaded(parent: MessageVo, childList: List<MessageVo>) {
        progressHud?.dismiss()
        // Children are inserted right after their parent, in the order received; if the parent was
        // removed in the meantime, the result is ignored.
        val pos = messages.indexOf(parent)
        if (-1 != pos) {
            messages.addAll(pos + 1, childList)
            adapter.notifyDataSetChanged()
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // MoreActionsSheet.OptionSheetListener
    // ──────────────────────────────────────────────────────────────────────────
    private val sheetListener = object : MoreActionsSheet.OptionSheetListener {
        override fun onOptionSelected(optionBean: SheetOptionBean.OptionBean) {
            // The option is matched by comparing its label to string resources, so this only works
            // while the sheet uses those same strings.
            val vo = optionSheet!!.data
            @Suppress("unused")
            val pos = messages.indexOf(vo)
            if (optionBean.txt == resources.getString(R.string.copy_msg)) {
                // no action for this option
            } else if (optionBean.txt == resources.getString(R.string.delete)) {
                // The row is removed locally at once, without waiting for the presenter's outcome.
                presenter.removeMessage(vo)
                messages.remove(vo)
                adapter.notifyDataSetChanged()
            }
        }

        override fun onCancel() {}
    }

    // ──────────────────────────────────────────────────────────────────────────
    // TextWatcher (text field + @/# trigger activities)
    // ──────────────────────────────────────────────────────────────────────────
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // The button state simply follows whether the field is empty, and is rechecked on
            // every change.
            if (s.length == 0) {
                btnPost.isEnabled = false
                btnPost.isClickable = false
                btnPost.setTextColor(Color.GRAY)
            } else {
                btnPost.isEnabled = true
                btnPost.isClickable = true
                btnPost.setTextColor(ColorHelper.getColor(R.color.app_theme_color))
            }
            // count > 0 means characters were inserted, so deleting back to a trailing "@" or "#"
            // does not reopen a picker; only typing one does.
            if (s.toString().endsWith("@") && count > 0) {
                // Request code 5 here and 3 below are the codes onActivityResult checks.
                startActivityForResult(Intent(this@MessagesActivity, AddFriendsActivity::class.java), 5)
            } else if (s.toString().endsWith("#") && count > 0) {
                startActivityForResult(Intent(this@MessagesActivity, AddTopicActivity::class.java), 3)
            }
        }

        override fun afterTextChanged(s: Editable) {
            // Spans are rebuilt after every edit, so the coloring always reflects the current
            // text.
            highlightMentions(s)
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Highlight @mentions and #topics in EditText
    // ──────────────────────────────────────────────────────────────────────────
    private fun highlightMentions(editable: Editable) {
        // Existing colors are cleared first, so a token edited until it no longer matches loses
        // its color.
        val spans = editable.getSpans(0, editable.length, ForegroundColorSpan::class.java)
        for (span in spans) editable.removeSpan(span)

        // Matches "@" or "#", then letters, digits, "_", ".", or the two listed Unicode marks, and
        // a required whitespace. So "@user_2 " is colored including its space, while "@user_2" at
        // the very end stays plain until a space is typed.
        val pattern = Pattern.compile("(@|#)[\\p{L}0-9_\u301c\u30fc.]+\\s")
        val matcher = pattern.matcher(editable.toString())
        while (matcher.find()) {
            editable.setSpan(
                ForegroundColorSpan(resources.getColor(R.color.color_blue)),
                matcher.start(),
                matcher.end(),
                0
            )
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Activity result — @ / # insert
    // ──────────────────────────────────────────────────────────────────────────
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only these two request/result pairs insert text; cancelled or other results are ignored.
        if (requestCode == 3 && resultCode == 4 || requestCode == 5 && resultCode == 6) {
            insertMention(data!!.getStringExtra("data"))
        }
    }

    private fun insertMention(selected: String?) {
        // Trimming drops surrounding characters at or below a space, including a trailing space
        // the user typed.
        var txt = etReply.text.toString().trim { it <= ' ' }
        when {
            // For an empty field, the pick is trimmed and followed by a space, so the highlight
            // pattern matches it right away; the cursor is not moved in this case.
            TextUtils.isEmpty(txt) -> etReply.setText("${selected!!.trim { it <= ' ' }} ")
            else -> {
                // A trailing trigger character is removed so it is not left in front of the pick:
                // "hi @" becomes "hi " followed by the selected text.
                if (txt.endsWith("@") || txt.endsWith("#")) {
                    txt = txt.substring(0, txt.length - 1)
                }
                val newText = "$txt$selected"
                etReply.setText(newText)
                etReply.setSelection(newText.length)
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────────
    // Collapse sub-replies in the list
    // ──────────────────────────────────────────────────────────────────────────
    private fun collapseReplies(message: MessageVo) {
        // Walks down a chain of replies. For the current target, it finds the first and last rows
        // whose parent cid equals the target's msgCid, queues that whole range, then moves to the
        // last matched row if that row has replies of its own. Rows are removed only after the
        // scan, so indices stay valid while it runs. For example, with rows [A, B1, B2, C] where
        // B1 and B2 have parent A, rows 1 to 2 are queued, and the walk goes on from B2 only if B2
        // has replies.
        val toRemove = ArrayList<MessageVo>()
        var target = message
        while (target.repliedMessages.size > 0) {
            var start = -1
            var end = -1
            for (i in 0 until messages.size) {
                if (messages[i].parentMessage != null &&
                    messages[i].parentMessage.cid == target.msgCid
                ) {
                    start = if (start == -1) i else min(i, start)
                    end = if (end == -1) i else max(i, end)
                }
            }
            if (start == -1) break
            // A single match queues one row; otherwise the whole span from start to end is queued,
            // including any rows between them that have other parents.
            if (start == end && start != -1) {
                toRemove.add(messages[end])
            } else {
                toRemove.addAll(messages.subList(start, end + 1))
            }
            // Stops once the last matched row has no replies of its own; otherwise that row
            // becomes the next target.
            if (messages[start.coerceAtLeast(end)].repliedMessages.size <= 0) break
            target = messages[start.coerceAtLeast(end)]
        }
        messages.removeAll(toRemove)
        adapter.notifyDataSetChanged()
    }

    companion object
}
