/*
 * Fixes the context of every such coroutine to EmptyCoroutineContext, for itself and for its
 * completion.
 */
package unnamed

/**
 * Base class for coroutines with restricted suspension.
 */
abstract class RestrictedCoroutine(completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    init {
        // A null completion passes; any other completion must already carry the empty context, or
        // the constructor throws IllegalArgumentException.
        require(completion == null || completion.context === EmptyCoroutineContext) {
            "Coroutines with restricted suspension must have EmptyCoroutineContext"
        }
    }

    override val context: CoroutineContext get() = EmptyCoroutineContext
}
