/*
 * Three load states. Only ReadyResult reports success; pending and error results do not.
 */
package unnamed

sealed class LoadResult private constructor(val success: Boolean) {
    object PendingResult : LoadResult(false)
    class ErrorResult(private val errorMessage: String) : LoadResult(false)
    object ReadyResult : LoadResult(true);
}
