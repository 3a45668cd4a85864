/*
 * Runnable with a mutable delay (default 0) and an executor, defaulting to
 * ExecutorHolder.defaultExecutor.
 */
package unnamed

abstract class DelayedTask(
        @JvmField var delay: Long = 0,
        @JvmField var executor: TaskExecutor = ExecutorHolder.defaultExecutor
): Runnable
