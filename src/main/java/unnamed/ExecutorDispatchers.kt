/*
 * Turns an executor into a coroutine dispatcher, unwrapping one that already wraps a dispatcher.
 */
package unnamed

import java.util.concurrent.Executor

fun Executor.asCoroutineDispatcher(): CoroutineDispatcher =
    (this as? DispatcherExecutor)?.dispatcher ?: ExecutorCoroutineDispatcherImpl(this)
