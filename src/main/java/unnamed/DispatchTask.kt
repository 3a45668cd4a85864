/*
 * Runs a Runnable as a delayed task and tells its tracker it finished, whether the task completed
 * or threw.
 */
package unnamed

class DispatchTask(
  /** Target task to execute. */
  @JvmField val task: Runnable,
  delay: Long,
  executor: TaskTracker
) : DelayedTask(delay, executor) {
  override fun run() {
    try {
      task.run()
    } finally {
      executor.onTaskFinished()
    }
  }

  override fun toString(): String = "Task[${DebugStrings.simpleClassName(task)}@${DebugStrings.hexAddress(task)}, $delay, $executor]"
}
