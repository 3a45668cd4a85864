package unnamed

import kotlinx.coroutines.CoroutineScope

/**
 * The chat websocket of the messages list: the session it follows (the auth state), a scope to
 * collect on, and the service.
 */
object EchoServiceProvider {

    val session: AuthManager
        get() = AuthManager.getInstance()

    val coroutineScope: CoroutineScope by lazy { ServiceLocator.createCoroutineScope() }

    fun echoService(session: AuthManager): EchoService = ServiceLocator.createEchoService(session)
}
