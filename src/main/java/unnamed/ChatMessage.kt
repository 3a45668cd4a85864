/*
 * Models chat entries as a closed set of text and image messages. Each entry carries a sender
 * icon, a timestamp and an optional progress flag, and derives its list item type from the sender.
 */
package unnamed

sealed class ChatMessage : BagItem {
    abstract val userIcon: String
    abstract val timestamp: String
    abstract val progressLiveData: LiveValue<Boolean>?

    enum class Sender {
        SENT, RECEIVED
    }

    data class TextMessage(
        override val userIcon: String,
        val value: String,
        val source: Sender,
        override val timestamp: String = "",
        override val progressLiveData: LiveValue<Boolean>? = null,
        override val itemType: Int = when (source) {
            Sender.SENT -> 0
            Sender.RECEIVED -> 1
        },
    ) : ChatMessage()

    data class ImageMessage(
        override val userIcon: String,
        val url: String,
        val source: Sender,
        override val timestamp: String = "",
        override val progressLiveData: LiveValue<Boolean>? = null,
        override val itemType: Int = when (source) {
            Sender.SENT -> 0
            Sender.RECEIVED -> 1
        },
    ) : ChatMessage()
}
