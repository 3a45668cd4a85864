package unnamed

/**
 * Log lines of the chat connection (tag "ZenmeTix"): its events and the errors that end a
 * collection of them.
 */
fun logv(message: Any?) {
    Logger.v(message.toString())
}

fun logError(message: String) {
    Logger.error(message)
}

fun logException(throwable: Throwable) {
    Logger.error(throwable.toString())
}
