/*
 * Keeps the message list for one chat, merging live socket messages, locally sent text and images,
 * and pages of history loaded from the server. Every path writes one cached list held in an
 * AtomicReference and pushes updates through a PublishSubject that getMessages exposes. The init
 * block starts two flows in the given scope: one logs connection and lifecycle events, the other
 * turns incoming JSON for this chatUid into received text messages. Each sent message carries a
 * LiveData flag that turns true once its send attempt ends, whether or not it succeeded.
 */
package unnamed

import com.tinder.scarlet.Event
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.State
import com.tinder.scarlet.WebSocket
import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.CommentBean
import com.zenmetix.androidapp.mainmodule.bean.CommentsReturned
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

class ChatMessageRepository(
    private val echoService: EchoService,
    private val coroutineScope: CoroutineScope,
    private val chatUid: Int,
    private val hasMoreData: MutableLiveData<Boolean>
) {
    private var offset = 0
    /**
     * Holds the full list shown so far; it starts as null, so every read goes through orEmpty.
     */
    private val cachedMessages = AtomicReference<List<ChatMessage>>()
    /**
     * A PublishSubject replays nothing, so a subscriber sees only lists emitted after it
     * subscribes.
     */
    private val messagesSubject: PublishSubject<List<ChatMessage>> = PublishSubject.create()
    /**
     * Read once at construction; convertComment compares each history comment's lsuid with it to
     * choose SENT or RECEIVED.
     */
    private val currentUid = ZenmeTixApp.getInstance().getUser().uid
    private val gson = Gson()
    private val imagePattern = Regex("https?:/(?:/[^/]+)+\\.(?:jpg|jpeg|png|gif)")
    /**
     * Carries a time from a marker comment at the start of one page into the next loadMessages
     * call, and is cleared once a real comment uses it.
     */
    private var groupTime = ""
    private val pageSize = 10

    init {
        // Only maps each event to a label and logs it; because the when is used as a value, it
        // must cover every event and state type.
        echoService.events()
            .onEach { event ->
                val tag = when (event) {
                    is Event.OnLifecycle.StateChange<*> -> when (event.state) {
                        Lifecycle.State.Started -> "🌝 On Lifecycle Start"
                        is Lifecycle.State.Stopped -> "🌚 On Lifecycle Stop"
                        Lifecycle.State.Destroyed -> "💥 On Lifecycle Terminate"
                    }
                    Event.OnLifecycle.Terminate -> "💥 On Lifecycle Terminate"
                    is Event.OnWebSocket.Event<*> -> when (event.event) {
                        is WebSocket.Event.OnConnectionOpened<*> -> "🛰️ On WebSocket Connection Opened"
                        is WebSocket.Event.OnMessageReceived -> "🛰️ On WebSocket Message Received"
                        is WebSocket.Event.OnConnectionClosing -> "🛰️ On WebSocket Connection Closing"
                        is WebSocket.Event.OnConnectionClosed -> "🛰️ On WebSocket Connection Closed"
                        is WebSocket.Event.OnConnectionFailed -> "🛰️ On WebSocket Connection Failed"
                    }
                    Event.OnWebSocket.Terminate -> "🛰️ On WebSocket Terminate"
                    is Event.OnStateChange<*> -> when (event.state) {
                        is State.WaitingToRetry -> "💤 WaitingToRetry"
                        is State.Connecting -> "⏳ Connecting"
                        is State.Connected -> "🛫 Connected"
                        State.Disconnecting -> "⏳ Disconnecting"
                        State.Disconnected -> "🛬 Disconnected"
                        State.Destroyed -> "💥 Destroyed"
                    }
                    Event.OnRetry -> "⏰ On Retry"
                }
                logv(tag)
            }
            .catch { logv(it) }
            .launchIn(coroutineScope)

        // Each socket message is expected to be a JSON object with a comment object inside;
        // comments whose lsuid is not chatUid are ignored, and parse errors reach the catch below
        // and are logged.
        echoService.messages()
            .onEach { messageJson ->
                val comment = gson.fromJson(messageJson, JsonObject::class.java).getAsJsonObject("comment")
                if (comment.get("lsuid").asInt == chatUid) {
                    val commentBean = gson.fromJson(comment, CommentBean::class.java)
                    appendMessage(
                        ChatMessage.TextMessage(
                            commentBean.lsuicon,
                            commentBean.txt,
                            ChatMessage.Sender.RECEIVED
                        )
                    )
                }
            }
            .catch { logv(it) }
            .launchIn(coroutineScope)
    }

    fun getMessages(): Observable<List<ChatMessage>> {
        return messagesSubject
    }

    /**
     * The message is added to the list at once with its flag false, before the server call starts.
     */
    fun sendTextMessage(tid: String, icon: String, text: String) {
        val sending = MutableLiveData(false)
        appendMessage(
            ChatMessage.TextMessage(
                icon,
                text,
                ChatMessage.Sender.SENT,
                progressLiveData = sending
            )
        )
        sendToServer(tid, text, sending)
    }

    fun sendImageMessage(tid: String, icon: String, imagePath: String) {
        val sending = MutableLiveData(false)
        appendMessage(
            ChatMessage.ImageMessage(
                icon,
                imagePath,
                ChatMessage.Sender.SENT,
                progressLiveData = sending
            )
        )
        // The image is shown from its local path first; only after the upload returns a URL is
        // that URL sent as the message content.
        UserApi.uploadImage(imagePath, object : UploadCallback {
            override fun onUploaded(code: Int, imageUrl: String?) {
                // A null or empty URL means nothing is sent to the server, so sending is set to
                // true right away.
                if (!imageUrl.isNullOrEmpty()) {
                    sendToServer(tid, imageUrl, sending)
                } else {
                    sending.postValue(true)
                }
            }

            override fun onError(code: Int) {
                sending.postValue(true)
            }

            override fun onProgress(progress: Int) {
            }
        })
    }

    fun loadMessages(page: Int, tid: String) {
        // Offset is derived from the page number. For example, loading pages
        // 1, 2 and 3 in turn requests offsets 0, 10 and 20.
        offset = (page - 1) * pageSize
        // Requests pageSize comments starting at offset for this tid with the type "dm".
        MessageApi.getComments(offset, pageSize, tid, "dm", ResponseCallback(
            object : ApiCallback<CommentsReturned> {
                override fun onSuccess(data: CommentsReturned) {
                    val commentList = data.comments
                    val messages = mutableListOf<ChatMessage>()
                    // Walks the page from last to first. A comment with lsuid 0 is never shown;
                    // its groupTime is copied onto the comment before it, which is visited next.
                    // For a page [A, M, B] with M having lsuid 0, B is converted, then A takes M's
                    // time. If the marker is at index 0, its time is kept in groupTime and used by
                    // the first comment visited in the next call.
                    for (i in commentList.indices.reversed()) {
                        val commentBean = commentList[i]
                        if (commentBean.lsuid == 0) {
                            if (i - 1 < 0) {
                                groupTime = commentBean.groupTime
                            } else {
                                commentList[i - 1].groupTime = commentBean.groupTime
                            }
                        } else {
                            val time = if (groupTime.isEmpty()) commentBean.groupTime else groupTime
                            convertComment(messages, commentBean, time)
                            groupTime = ""
                        }
                    }
                    // The page is placed in front of the cached messages, so older history sits
                    // before what is already shown.
                    cachedMessages.set(
                        cachedMessages.get().orEmpty().toMutableList().apply {
                            addAll(0, messages)
                        }
                    )
                    // Unlike appendMessage, this emits only the page just loaded, not the whole
                    // cached list.
                    messagesSubject.onNext(messages)
                    // For example, with 25 comments in total, page 2 gives 20 < 25 and more
                    // remain, while page 3 gives 30 < 25 and none do.
                    hasMoreData.value = page * pageSize < data.total
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                }
            }
        ))
    }

    /**
     * Builds a new list rather than changing the cached one, then publishes the whole list.
     */
    private fun appendMessage(message: ChatMessage) {
        val newMessages = cachedMessages.get().orEmpty() + message
        cachedMessages.set(newMessages)
        messagesSubject.onNext(newMessages)
    }

    /**
     * Both outcomes set the flag to true, so it marks that the attempt has ended, not that it
     * succeeded.
     */
    private fun sendToServer(tid: String, content: String, sending: MutableLiveData<Boolean>) {
        MessageApi.send(tid, content, "dm", ResponseCallback(
            object : ApiCallback<ApiResponseBean<CommentBean>> {
                override fun onSuccess(data: ApiResponseBean<CommentBean>) {
                    sending.value = true
                }

                override fun onError(errorCode: Int, errorMsg: String?) {
                    sending.value = true
                }
            }
        ))
    }

    /**
     * Adds one message for plain text, or several when the trimmed text holds image links; only
     * the first message gets the time header.
     */
    private fun convertComment(
        dataList: MutableList<ChatMessage>,
        commentBean: CommentBean,
        time: String
    ) {
        val content = commentBean.txt.trim()
        val sender = if (commentBean.lsuid != currentUid) ChatMessage.Sender.RECEIVED else ChatMessage.Sender.SENT
        if (!imagePattern.containsMatchIn(content)) {
            val message = ChatMessage.TextMessage(commentBean.lsuicon, content, sender, time)
            dataList.add(message)
        } else {
            // Split the comment into one message per image link plus the remaining text
            val imageMessages = mutableListOf<ChatMessage>()
            // indexStart records where the first link begins, which decides whether the text or
            // the first image leads.
            val matcher = imagePattern.findAll(content).iterator()
            var indexStart = -1
            var imageIndex = 0
            while (matcher.hasNext()) {
                val matchResult = matcher.next()
                val index = imageIndex++
                if (index < 0) throw ArithmeticException("Index overflow has happened.")
                if (indexStart == -1 && index == 0) {
                    indexStart = matchResult.range.first
                }
                val imageMessage = ChatMessage.ImageMessage(
                    commentBean.lsuicon,
                    matchResult.value,
                    sender,
                    if (indexStart != 0 || index != 0) "" else time
                )
                imageMessages.add(imageMessage)
            }
            // Removes every link and trims the ends; spaces between the remaining words are kept.
            val text = imagePattern.replace(content, "").trim()
            if (text.isNotEmpty()) {
                val textMessage = ChatMessage.TextMessage(
                    commentBean.lsuicon,
                    text,
                    sender,
                    if (indexStart > 0) time else ""
                )
                if (indexStart > 0) {
                    imageMessages.add(0, textMessage)
                } else {
                    imageMessages.add(textMessage)
                }
            }
            dataList.addAll(imageMessages)
        }
    }
}
