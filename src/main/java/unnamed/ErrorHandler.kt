/*
 * Usable as a (Throwable) -> Unit function; subclasses supply invoke and onError.
 */
package unnamed

abstract class ErrorHandler : (Throwable) -> Unit {
    abstract fun onError(throwable: Throwable)
}
