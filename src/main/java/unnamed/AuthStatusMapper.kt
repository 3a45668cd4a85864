package unnamed

internal object AuthStatusMapper : (AuthStatus) -> ConnectionState.State {
  override fun invoke(authStatus: AuthStatus): ConnectionState.State {
    // Exhaustive mapping: logged out closes the connection with a reason, logged in opens it.
    return when (authStatus) {
      AuthStatus.LOGGED_OUT -> ConnectionState.State.Closed.WithReason()
      AuthStatus.LOGGED_IN -> ConnectionState.State.Open
    }
  }
}
