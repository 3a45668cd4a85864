/*
 * Tries to switch on remove-on-cancel for a ScheduledThreadPoolExecutor by reflection, returning
 * true only when the call succeeds.
 */
package unnamed

import java.lang.reflect.Method
import java.util.concurrent.Executor
import java.util.concurrent.ScheduledThreadPoolExecutor

/**
 * Looked up once at load; null when missing, so later calls return false.
 */
private val removeOnCancelMethod: Method? = try {
    ScheduledThreadPoolExecutor::class.java.getMethod("setRemoveOnCancelPolicy", Boolean::class.javaPrimitiveType)
} catch (ignore: Throwable) {
    null
}

fun setRemoveOnCancelPolicy(executor: Executor): Boolean {
    try {
        if (executor !is ScheduledThreadPoolExecutor) {
            return false
        }

        val method = removeOnCancelMethod ?: return false
        method.invoke(executor, true)
        return true
    } catch (ignore: Throwable) {
        return false
    }

}
