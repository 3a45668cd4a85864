package unnamed

import java.io.IOException

/**
 * Keeps the first connect failure as its cause; later failures are added to that one
 * as suppressed exceptions.
 */
class RouteException(firstConnectException: IOException) : RuntimeException(firstConnectException) {
    val firstConnectException: IOException = firstConnectException
    var lastConnectException: IOException = firstConnectException
        private set

    /** Adds [e] to the suppressed exceptions of [firstConnectException] and records it as the last one. */
    fun addConnectException(e: IOException) {
        // The cause keeps the first failure, and its suppressed list keeps later ones in order.
        firstConnectException.addSuppressed(e)
        lastConnectException = e
    }
}
