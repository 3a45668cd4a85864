/*
 * Maps logged-out to a stopped lifecycle state and logged-in to started, for use inside stream map
 * calls.
 */
package unnamed

import com.tinder.scarlet.Lifecycle

internal object AuthStatusMapper : (AuthStatus) -> Lifecycle.State {
  override fun invoke(authStatus: AuthStatus): Lifecycle.State {
    return when (authStatus) {
      AuthStatus.LOGGED_OUT -> Lifecycle.State.Stopped.WithReason()
      AuthStatus.LOGGED_IN -> Lifecycle.State.Started
    }
  }
}
