/*
 * Coroutine dispatcher that posts every block to the main dispatcher with the default handler. It
 * returns itself for parallelism requests at or above the configured maximum.
 */
package unnamed

internal object UiDispatcher : CoroutineDispatcher() {
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        AndroidDispatchers.main.dispatchWithContext(block, DispatcherConfig.defaultHandler, false)
    }

    override fun limitedParallelism(parallelism: Int): CoroutineDispatcher {
        parallelism.checkParallelism()
        if (parallelism >= DispatcherConfig.maxParallelism) {
            return this
        }
        return super.limitedParallelism(parallelism)
    }
}
