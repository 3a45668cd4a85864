package unnamed

import java.io.Closeable

/**
 * Closes this [Closeable], suppressing possible exception or error thrown by [Closeable.close] function when
 * it's being closed due to some other [cause] exception occurred.
 */
public fun Closeable?.closeFinally(cause: Throwable?): Unit = when {
    // A null receiver is a no-op.
    this == null -> {}
    cause == null -> close()
    else ->
        try {
            close()
        } catch (closeException: Throwable) {
            // The close failure is only attached to cause, so the caller's original failure is not
            // replaced.
            cause.addSuppressed(closeException)
        }
}
