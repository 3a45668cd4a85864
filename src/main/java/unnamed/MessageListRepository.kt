/*
 * Starts two collections of echoService flows in the given scope as soon as the repository is
 * built. The event flow turns each connection, lifecycle and state event into a text label and
 * logs it. The message flow parses each incoming JSON text, takes its "comment" object and skips
 * comments whose "lsuid" matches the current user's uid. It turns the rest into CommentBean and
 * hands them to the registered listener on the main thread. In each flow, an exception is logged
 * and that collection then ends.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.bean.CommentBean
import com.tinder.scarlet.Event
import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.State
import com.tinder.scarlet.WebSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

class MessageListRepository(
    private val echoService: EchoService,
    private val coroutineScope: CoroutineScope,
) {
    private val gson = Gson()

    /**
     * Read once at construction, so a later change of user is not seen by the filter below.
     */
    private val uid = ZenmeTixApp.getInstance().getUser().uid

    /**
     * A no-op by default, so comments that arrive before setListener is called are dropped.
     */
    private var listener: (CommentBean) -> Unit = {}

    init {

        echoService
            .observeEvents()
            .onEach {

                // Because this when is used as an expression, every event subtype must map to a
                // label, and a new subtype would stop compilation until it is added.
                val message: String =
                    when (it) {
                        is Event.OnWebSocket.Event<*> -> {
                            when (it.event) {
                                is WebSocket.Event.OnConnectionOpened<*> -> "🛰️ On WebSocket Connection Opened"
                                is WebSocket.Event.OnMessageReceived -> "🛰️ On WebSocket Message Received"
                                is WebSocket.Event.OnConnectionClosing -> "🛰️ On WebSocket Connection Closing"
                                is WebSocket.Event.OnConnectionClosed -> "🛰️ On WebSocket Connection Closed"
                                is WebSocket.Event.OnConnectionFailed -> "🛰️ On WebSocket Connection Failed"
                            }

                        }
                        is Event.OnLifecycle.StateChange<*> -> {
                            when (it.state) {
                                Lifecycle.State.Started -> "🌝 On Lifecycle Start"
                                is Lifecycle.State.Stopped -> "🌚 On Lifecycle Stop"
                                Lifecycle.State.Destroyed -> "💥 On Lifecycle Terminate"
                            }

                        }
                        is Event.OnStateChange<*> -> {
                            when (it.state) {
                                is State.WaitingToRetry -> "💤 WaitingToRetry"
                                is State.Connecting -> "⏳ Connecting"
                                is State.Connected -> "🛫 Connected"
                                State.Disconnecting -> "⏳ Disconnecting"
                                State.Disconnected -> "🛬 Disconnected"
                                State.Destroyed -> "💥 Destroyed"
                            }
                        }

                        Event.OnRetry -> "⏰ On Retry"
                        Event.OnLifecycle.Terminate -> "💥 On Lifecycle Terminate"
                        Event.OnWebSocket.Terminate -> "🛰️ On WebSocket Terminate"
                    }

                // Every event is logged through logError, including routine ones such as
                // Connected.
                logError(message)

            }
            .catch { logException(it) }
            .launchIn(coroutineScope)


        echoService
            .observeMessages()
            .onEach {
                // A malformed message or a missing "comment" key throws inside onEach. The catch
                // below then logs it and ends the message collection, so later messages are no
                // longer received.
                val commentObject = gson.fromJson(it, JsonObject::class.java)
                    .getAsJsonObject("comment")

                // Comments posted by the current user are not forwarded
                if (commentObject.get("lsuid").asInt != uid) {
                    val commentBean =
                        gson.fromJson(commentObject, CommentBean::class.java)
                    // The listener field is read when the launched block runs, so the most
                    // recently set listener gets the comment.
                    coroutineScope.launch(Dispatchers.Main) {
                        listener(commentBean)
                    }
                }
            }
            .catch { logException(it) }
            .launchIn(coroutineScope)
    }

    /**
     * Only one listener is held; each call replaces the previous one.
     */
    fun setListener(listener: (CommentBean) -> Unit) {
        this.listener = listener
    }
}
