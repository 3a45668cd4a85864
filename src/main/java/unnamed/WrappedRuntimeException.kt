/*
 * Unchecked exception whose message and cause go straight to RuntimeException.
 */
package unnamed

class WrappedRuntimeException(message: String?, cause: Throwable?) : RuntimeException(message, cause)
