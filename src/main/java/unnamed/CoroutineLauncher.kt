/*
 * Starts a coroutine in a given scope with merged context, lazily or at once per the start mode,
 * returning its Job.
 */
package unnamed

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job

object CoroutineLauncher {
    /**
     * 使用给定的[context]启动新的协程，没有阻塞调用者线程，并且
     * 在指定的协程作用域内。
     */
    fun launch(
        scope: CoroutineScope,//协程范围
        context: CoroutineContext = EmptyCoroutineContext,//执行的上下文
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        val newContext = CoroutineContextUtils.withDefaultDispatcher(scope, context)
        // A lazy start keeps the block until the Job is started.
        val coroutine = if (start.isLazy) LazyCoroutine(newContext, block) else
            StandardCoroutine(newContext, true)
        coroutine.startCoroutine(start, coroutine, block)
        return coroutine
    }


}
