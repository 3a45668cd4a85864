/*
 * Drives a Scarlet lifecycle from login state: each auth status is mapped to Started or Stopped
 * and fed into a LifecycleRegistry, which then serves subscribers and combinations.
 */
package unnamed

import com.tinder.scarlet.Lifecycle
import com.tinder.scarlet.lifecycle.LifecycleRegistry
import io.reactivex.BackpressureStrategy
import org.reactivestreams.Subscriber

internal class AuthLifecycleBinder @JvmOverloads constructor(
  authStatusRepository: AuthManager,
  private val lifecycleRegistry: LifecycleRegistry = LifecycleRegistry()
) : Lifecycle {
  init {
    authStatusRepository.observeAuthStatus()
      .map(AuthStatusMapper)
      .toFlowable(BackpressureStrategy.LATEST).subscribe(lifecycleRegistry)
  }

  override fun subscribe(subscriber: Subscriber<in Lifecycle.State>) {
    lifecycleRegistry.subscribe(subscriber)
  }

  override fun combineWith(vararg others: Lifecycle): Lifecycle {
    return lifecycleRegistry.combineWith(*others)
  }
}
