/*
 * Marks a continuation as cancelled, creating a CancellationException that names it if no cause is
 * given. Only one caller can claim the resume.
 */
package unnamed

import java.util.concurrent.CancellationException
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

class ContinuationCancellation(
  cont: ContinuationHandle<*>,
  cause: Throwable?,
  normal: Boolean
) : ExceptionalOutcome(cause ?: CancellationException("Continuation $cont was cancelled normally"), normal) {
  @Volatile
  private var _resumed = 0 // 0 - not resumed, 1 - resumed

  companion object {
    // Looks the field up by its name "_resumed"
    private val resumedUpdater = AtomicIntegerFieldUpdater.newUpdater(ContinuationCancellation::class.java, "_resumed")
  }

  /**
   * The atomic swap from 0 to 1 succeeds once; every later call returns false.
   */
  fun tryResume() =
    resumedUpdater.compareAndSet(this, 0, 1)
}
