/*
 * Returns the result of the first applicable checker in list order, or PendingResult if none
 * applies.
 */
package unnamed

abstract class CheckerChain {
    abstract fun getCheckers(): List<Checker>

    fun resolve(functionDescriptor: FunctionDescriptor): LoadResult {
        getCheckers().forEach {
            if (it.isApplicable(functionDescriptor)) return it.check(functionDescriptor)
        }
        return LoadResult.PendingResult
    }
}
