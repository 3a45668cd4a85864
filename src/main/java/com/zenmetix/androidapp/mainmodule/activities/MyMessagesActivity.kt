package com.zenmetix.androidapp.mainmodule.activities

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.CommentBean
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.AuthManager
import unnamed.ConversationAdapter
import unnamed.ConversationPresenter
import unnamed.EchoServiceProvider
import unnamed.MessageListRepository

class MyMessagesActivity : BaseActivity(), ConversationPresenter.Callback {

    private val conversations = mutableListOf<CommentBean>()

    private var page = 0

    // 当前正在聊天的窗口的uid
    private var activeChatUid = 0

    private val presenter = ConversationPresenter(this)

    override fun onConversationsLoaded(data: List<CommentBean>) {
        // A zero offset means a fresh load or a new search, so earlier rows are dropped before the
        // new ones are added.
        if (page == 0) {
            conversations.clear()
        }

        // An empty result ends paging; any other result lets the adapter ask for more.
        if (data.isEmpty()) {
            adapter.loadMoreModule.loadMoreEnd(true)
        } else {
            adapter.loadMoreModule.loadMoreComplete()
        }


        conversations += data

        // page holds an item offset, not a page number. After two loads of 20 items it is 40, and
        // the next request starts there.
        page = conversations.size

        adapter.notifyDataSetChanged()
    }

    private val session = AuthManager.observeAuthStatus()

    private fun loadConversations() {
        presenter.loadPage(page)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_messages)

        // initViews must run first because it assigns the lateinit adapter that
        // onConversationsLoaded uses.
        initViews()
        loadConversations()
    }

    private fun initViews() {
        val listRoom = with(EchoServiceProvider) {
            MessageListRepository(
                    echoService = echoService(session),
                    coroutineScope = coroutineScope
            )
        }

        findViewById<MSTitleBar>(R.id.title_bar_conversations).apply {
            bindDefaultBack()
            setTitle(this@MyMessagesActivity.resources.getString(R.string.my_messages))
        }

        findViewById<EditText>(R.id.et_search).apply {

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun afterTextChanged(editable: Editable?) {
                    // Every edit restarts at offset 0, so the search results replace the list
                    // instead of being appended.
                    page = 0
                    presenter.search(page, editable.toString())
                }

            })
        }
        rvConversation = findViewById(R.id.rv_conversation)

        findViewById<TextView>(R.id.btn_find_friends).setOnClickListener {
            startActivityOfClass(InviteFriendActivity::class.java)
        }

        adapter = ConversationAdapter(conversations)
        rvConversation.adapter = adapter
        adapter.apply {
            setOnItemClickListener { adapter, view, position ->
                val item = conversations[position]
                // Remembered so that later incoming messages from this uid do not raise its unread
                // count.
                activeChatUid = item.lsuid
                ConversationActivity.LAUNCHER.start(
                        this@MyMessagesActivity,
                        item.targetid,
                        item.lsuname,
                        item.lsuid
                )
                if (item.unread != 0) {
                    item.unread = 0
                    notifyItemChanged(position)
                }
            }

            loadMoreModule.apply {
                isEnableLoadMore = true
                setOnLoadMoreListener {
                    loadConversations()
                }
            }

        }

        // Updates every row whose lsuid matches the incoming message and stamps the time in
        // seconds, e.g. 5999 ms gives 5.
        listRoom.setListener {
            // 消息实体
            val msgPos = mutableSetOf<Int>()
            conversations.forEachIndexed { index, commentBean ->
                if (commentBean.lsuid == it.lsuid) {
                    msgPos.add(index)
                    // 更新最新的一条消息
                    commentBean.txt = it.txt
                    // 更新时间和未读消息数量
                    commentBean.timestamp = System.currentTimeMillis() / 1000
                    if (activeChatUid != commentBean.lsuid) {
                        commentBean.unread++
                    }
                }
            }
            // With no matching row, the message becomes a new row at the end with one unread
            // message. After the append its index is size - 1.
            if (msgPos.isEmpty()) {
                it.timestamp = System.currentTimeMillis() / 1000
                it.unread++
                conversations += it
                adapter.notifyItemInserted(conversations.size - 1)
            } else {
                msgPos.forEach { index ->
                    adapter.notifyItemChanged(index)
                }
            }
        }
    }

    private lateinit var rvConversation: RecyclerView

    private lateinit var adapter: ConversationAdapter
}
