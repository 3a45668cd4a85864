package unnamed

import com.zenmetix.androidapp.mainmodule.bean.CommentBean
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Direct messages. For one chat (built with its repository) it loads pages of the conversation,
 * sends text and images and hands new messages to the attached view. For the inbox (built with a
 * Callback) it loads pages of conversation sessions, 20 at a time, optionally filtered by a user
 * name.
 */
class ConversationPresenter private constructor(
    private val repository: ChatMessageRepository?,
    private val callback: Callback?
) {

    /**
     * Receives a page of the inbox's conversations; an empty page ends paging.
     */
    interface Callback {
        fun onConversationsLoaded(data: List<CommentBean>)
    }

    /**
     * authManager is the session the chat's websocket follows; the repository's service is bound
     * to it.
     */
    constructor(repository: ChatMessageRepository, authManager: AuthManager) : this(repository, null)

    constructor(callback: Callback) : this(null, callback)

    private var view: ConversationView? = null
    private var subscription: Disposable? = null
    private var shownCount = 0
    private var pendingPages = 0

    /**
     * The repository publishes a loaded page by itself and, after a message is added, the whole
     * conversation; from the latter only the messages beyond those shown are new.
     */
    fun attach(view: ConversationView, shownCount: Int) {
        this.view = view
        this.shownCount = shownCount
        subscription = repository!!.getMessages()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { messages ->
                val target = this.view ?: return@subscribe
                if (pendingPages > 0) {
                    pendingPages--
                    this.shownCount += messages.size
                    target.onMessagesLoaded(messages)
                } else {
                    messages.drop(this.shownCount).forEach { target.onMessageAdded(it) }
                    this.shownCount = maxOf(this.shownCount, messages.size)
                }
            }
    }

    fun detach() {
        subscription?.dispose()
        subscription = null
        view = null
    }

    /**
     * page 1 is the newest messages; each further page is older.
     */
    fun loadMessages(page: Int, tid: String) {
        pendingPages++
        repository!!.loadMessages(page, tid)
    }

    fun sendMessage(tid: String, icon: String, text: String) {
        repository!!.sendTextMessage(tid, icon, text)
    }

    fun sendImage(tid: String, icon: String, imagePath: String) {
        repository!!.sendImageMessage(tid, icon, imagePath)
    }

    /**
     * offset is the number of conversations already shown.
     */
    fun loadPage(offset: Int) {
        loadSessions(offset, "")
    }

    fun search(offset: Int, userName: String) {
        loadSessions(offset, userName)
    }

    private fun loadSessions(offset: Int, userName: String) {
        val api = ApiClient.getInstance()
        api.execute(api.service.getMsgSessions(LocaleUtils.getCountry(), LocaleUtils.getLanguage(), PAGE_SIZE, offset, userName),
            ResponseCallback(object : ApiCallback<List<CommentBean>> {
                override fun onSuccess(data: List<CommentBean>?) {
                    callback!!.onConversationsLoaded(data.orEmpty())
                }

                override fun onError(code: Int, msg: String?) {
                    callback!!.onConversationsLoaded(emptyList())
                }
            }))
    }

    companion object {
        private const val PAGE_SIZE = 20
    }
}
