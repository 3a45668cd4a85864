/*
 * An Error subclass that only forwards a message and cause.
 */
package unnamed

internal class WrappedError(message: String?, cause: Throwable?) : Error(message, cause)
