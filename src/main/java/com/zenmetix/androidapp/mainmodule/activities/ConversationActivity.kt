/*
 * Shows one chat conversation named by intent extras: it loads pages of messages through a
 * presenter and lets the user send text or a picked image. onCreate calls readIntentExtras before
 * initViews, because the presenter and its repository are built from tid and userId. The presenter
 * is attached on resume with the current message count and detached on pause. Loaded pages come
 * back through onMessagesLoaded and are put above what is shown, while single new messages from
 * onMessageAdded go at the bottom. The activity owns the messages list that the adapter reads, so
 * each change to it is followed by a matching adapter notification.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.AuthManager
import unnamed.ChatMessage
import unnamed.ChatMessageRepository
import unnamed.ContentAdapter
import unnamed.ConversationPresenter
import unnamed.ConversationView
import unnamed.ServiceLocator
import unnamed.StateLiveData
import unnamed.onClick

class ConversationActivity: BaseImageActivity(),
    ConversationView {

    private lateinit var presenter: ConversationPresenter
    private lateinit var tid: String
    private lateinit var conversationName: String
    private lateinit var messageList: RecyclerView
    private lateinit var adapter: ContentAdapter
    private lateinit var messageInput: EditText
    private lateinit var mentionAndTopicLauncher: ActivityResultLauncher<Intent>
    private val scope = AuthManager.instance
    private val icon = ZenmeTixApp.getInstance().getCurrentUser().icon

    /**
     * Handed to the repository; its observer copies each value into canLoadMore and stops the
     * refresh spinner, and it starts true so the first pull can ask for more.
     */
    private val hasMore = StateLiveData(true)
    private var userId = 0
    private var canLoadMore = true
    private val messages = mutableListOf<ChatMessage>()
    /**
     * Page 1 replaces the shown list; each pull-to-refresh raises it to fetch an older page, which
     * is put above the current messages.
     */
    private var page = 1


    private val inputWatcher = object : TextWatcher {
        override fun afterTextChanged(editable: Editable?) {}
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // start is the index of the first inserted character, so with count 1, txt[start] is
            // exactly the character just typed.
            val txt: String = s.toString()
            when {
                // Only a single typed "@" or "#" opens a picker, so deleting or setting text never does.
                count==1 && txt[start]=='@' -> {
                    mentionAndTopicLauncher.launch(Intent(this@ConversationActivity, AddFriendsActivity::class.java))
                }
                count==1 && txt[start]=='#' -> {
                    mentionAndTopicLauncher.launch(Intent(this@ConversationActivity, AddTopicActivity::class.java))
                }
            }
        }
    }

    /**
     * readIntentExtras must run first: initViews reads tid, userId and conversationName to build
     * the presenter and title.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_conversation)
        readIntentExtras()
        initViews()
    }

    override fun onPause() {
        super.onPause()
        presenter.detach()
    }

    override fun onResume() {
        super.onResume()
        // The presenter is given the number of messages already held in the list.
        presenter.attach(this, messages.size)
    }

    /**
     * With empty input the trimmed selection replaces it and the cursor is left alone; otherwise,
     * for example, "hi @" plus "Ann " gives "hi Ann " with the cursor at the end.
     */
    private fun insertText(s: String) {
        val old = messageInput.text.toString().trim()
        if(old.isEmpty()) {
            messageInput.setText(s.trim())
        } else {
            // drop the "@" / "#" that opened the picker before appending the selection
            val txt = if(old.contains("@") || old.contains("#")) old.dropLast(1) else old
            val newContent = txt + s
            messageInput.setText(newContent)
            messageInput.setSelection(newContent.length)
        }
    }

    private fun initViews() {
        // userId and hasMore come from this activity, so the repository reports paging state back
        // through hasMore.
        presenter = ConversationPresenter(
            ChatMessageRepository(
                ServiceLocator.createEchoService(scope),
                ServiceLocator.createCoroutineScope(),
                userId,
                hasMore
            ),
            scope
        )

        // The first page is requested at once, before the list and adapter exist.
        presenter.loadMessages(page, tid)

        findViewById<MSTitleBar>(R.id.v_title_bar).apply {
            bindDefaultBack()
            setTitle(conversationName)
        }

        val refreshLayout = findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener { refreshMessages(refreshLayout) }
        hasMore.observe(this) {
            refreshLayout.isRefreshing = false
            canLoadMore = it
        }

        messageList = findViewById(R.id.rv_msg)
        adapter = ContentAdapter(messages, this)
        // A tag's first character is dropped before it is used as a user name or hashtag; a tag
        // starting with neither is ignored.
        adapter.setTagClickListener {
            if(it.startsWith("@")) {
                UserAccountActivity.launcher.startByUserName(this, it.substring(1))
            } else if(it.startsWith("#")) {
                LooksFragmentActivity.launcher.startWithHashTag(this, it.substring(1))
            }
        }
        adapter.setImageClickListener {
            val intent = Intent(this, ShowBigImageActivity::class.java)
                .putStringArrayListExtra("com.zenmetix.android.extra.PHOTO_URLS", arrayListOf(it))
            startActivity(intent)
        }
        // Links containing "zenmetix" open inside the app; any other link goes to an outside
        // viewer, and if no app can handle it the exception is caught and nothing happens.
        adapter.setLinkClickListener {
            if(it.indexOf("zenmetix")>=0) {
                URLParseActivity.launcher.start(this, it, "")
            } else {
                val uri = Uri.parse(it)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                }
            }
        }
        messageList.layoutManager = LinearLayoutManager(this)
        messageList.adapter = adapter

        messageInput = findViewById(R.id.et_message)
        messageInput.addTextChangedListener(inputWatcher)

        findViewById<ImageView>(R.id.btn_photo).onClick {
            openOnlyPhotoAlbumWithPermission(1, false)
        }

        // Only empty input is skipped; text made only of spaces is still sent, and the box is
        // cleared after each send.
        findViewById<TextView>(R.id.btn_send).onClick {
            val content = messageInput.text.toString()
            if(content.isNotEmpty()) {
                presenter.sendMessage(tid, icon, content)
                messageInput.text.clear()
            }
        }

        // This runs during onCreate, which androidx requires: a launcher registered after the
        // activity has started throws.
        mentionAndTopicLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onMentionResult(it)
        }
    }

    /**
     * While more pages exist, the spinner is stopped later by the hasMore observer; otherwise it
     * stops here and page goes back to 1.
     */
    private fun refreshMessages(layout: SwipeRefreshLayout) {
        if(canLoadMore) {
            page++
            presenter.loadMessages(page, tid)
        } else {
            layout.isRefreshing = false
            page = 1
        }
    }

    private fun onMentionResult(result: ActivityResult) {
        // Only result codes 6 and 4 insert text; a missing "data" extra inserts an empty string.
        if(result.resultCode == 6 || result.resultCode == 4) {
            val data = result.data?.getStringExtra("data") ?: ""
            insertText(data)
        }
    }

    private fun readIntentExtras() {
        // Missing extras fall back to an empty string and 0.
        tid = intent.getStringExtra("EXTRA_KEY_TID") ?: ""
        conversationName = intent.getStringExtra("EXTRA_KEY_NAME") ?: ""
        userId = intent.getIntExtra("EXTRA_KEY_UID", 0)
    }

    override fun onMessageAdded(chatMessage: ChatMessage) {
        // The old size is read before adding, so it is the index of the new row.
        val pos = messages.size
        messages.add(chatMessage)
        adapter.notifyItemInserted(pos)
        messageList.scrollToPosition(adapter.itemCount - 1)
    }

    /**
     * For example, with 20 messages shown, a later page of 10 is inserted at 0..9 and the old rows
     * move to 10..29; only page 1 scrolls to the newest message.
     */
    override fun onMessagesLoaded(chatMessages: List<ChatMessage>) {
        if(page == 1) {
            messages.clear()
            messages.addAll(chatMessages)
        } else {
            messages.addAll(0, chatMessages)
        }
        adapter.notifyItemRangeInserted(0, chatMessages.size)
        if(page == 1) messageList.scrollToPosition(adapter.itemCount - 1)
    }

    override fun onImagesSelected(result: ArrayList<String>) {
        // Only the first selected image path is sent.
        presenter.sendImage(tid, icon, result[0])
    }

    companion object LAUNCHER {
        /**
         * The extra keys must match those read in readIntentExtras.
         */
        fun start(ctx: Context, tid: String, name: String, userId: Int) {
            val intent = Intent(ctx, ConversationActivity::class.java)
                .putExtra("EXTRA_KEY_TID", tid)
                .putExtra("EXTRA_KEY_NAME", name)
                .putExtra("EXTRA_KEY_UID", userId)
            ctx.startActivity(intent)
        }
    }
}
