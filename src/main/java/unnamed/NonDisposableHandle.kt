/*
 * Handle that does nothing: dispose has no effect and childCancelled always returns false.
 */
package unnamed

object NonDisposableHandle : DisposableHandle, ChildHandle {
    override fun dispose() {}
    override fun childCancelled(cause: Throwable): Boolean = false
    override fun toString(): String = "NonDisposableHandle"
}
