/*
 * Gives main-thread dispatchers a readable toString. It returns "Dispatchers.Main" or
 * "Dispatchers.Main.immediate" when this instance is AppDispatchers.main() or its immediate(). An
 * immediate() throwing UnsupportedOperationException counts as no match, and then the class name
 * and hex address are used.
 */
package unnamed

import kotlinx.coroutines.CoroutineDispatcher

/**
 * Base class for platform main dispatcher
 */
internal abstract class MainDispatcherBase : CoroutineDispatcher() {
    abstract fun immediate(): MainDispatcherBase

    override fun toString(): String {
        val desc = describeMain()
        return desc ?: "${DebugNames.classSimpleName(this)}@${DebugNames.hexAddress(this)}"
    }

    protected fun describeMain(): String? {
        val main = AppDispatchers.main()
        if (this === main) return "Dispatchers.Main"
        val immediate = try {
            main.immediate()
        } catch (e: UnsupportedOperationException) {
            null
        }
        return if (this === immediate) "Dispatchers.Main.immediate" else null
    }
}
