/*
 * Forwards WebSocket calls to a swappable target set by setDelegate; while no target is set, each
 * send and close returns false and cancel does nothing.
 */
package unnamed

class DelegatingWebSocket : WebSocket {
    private var delegate: WebSocket? = null

    override fun send(text: String): Boolean {
        // The field is copied to a local so the null check and the call use the same reference and
        // the compiler can smart-cast it.
        val delegate = this.delegate
        return if (delegate != null) {
            delegate.send(text)
        } else false
    }

    fun setDelegate(webSocket: WebSocket) {
        delegate = webSocket
    }

    fun clearDelegate() {
        delegate = null
    }

    override fun cancel() {
        val delegate = this.delegate
        if (delegate != null) {
            delegate.cancel()
        }
    }

    override fun send(bytes: ByteString): Boolean {
        val delegate = this.delegate
        return if (delegate != null) {
            delegate.send(bytes)
        } else false
    }

    override fun close(code: Int, reason: String?): Boolean {
        val delegate = this.delegate
        return if (delegate != null) {
            delegate.close(code, reason)
        } else false
    }
}
