/*
 * Subclass of nu0 whose H0 returns the thread given at construction.
 */
package unnamed

internal class ThreadDispatcher(private val thread: Thread) : nu0() {
    override fun H0(): Thread = thread
}
