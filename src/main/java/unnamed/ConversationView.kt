package unnamed

/**
 * The chat screen as ConversationPresenter sees it: one new message at the end, or a loaded page
 * of older messages.
 */
interface ConversationView {
    fun onMessageAdded(chatMessage: ChatMessage)

    fun onMessagesLoaded(chatMessages: List<ChatMessage>)
}
