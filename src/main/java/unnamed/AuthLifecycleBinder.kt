package unnamed

internal class AuthLifecycleBinder @JvmOverloads constructor(
  authStatusRepository: AuthManager,
  private val lifecycleRegistry: StateRegistry = StateRegistry()
) : ConnectionState {
  /**
   * From construction on, every auth status is mapped to a connection state and pushed into
   * lifecycleRegistry, which serves all subscribers.
   */
  init {
    authStatusRepository.observeAuthStatus()
      .map(AuthStatusMapper)
      .subscribe(lifecycleRegistry)
  }

  override fun subscribe(subscriber: Subscriber<in ConnectionState.State>) {
    lifecycleRegistry.subscribe(subscriber)
  }

  override fun combine(vararg others: ConnectionState): ConnectionState {
    return lifecycleRegistry.combine(*others)
  }
}
