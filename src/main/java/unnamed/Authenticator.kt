/*
 * Defines a hook that gets the route and a response and returns a request to send next, or null to
 * stop; the companion holds two shared instances.
 */
package unnamed

import java.io.IOException

interface Authenticator {
    @Throws(IOException::class)
    fun authenticate(route: Route?, response: Response): HttpRequest?

    companion object {
        @JvmField
        val noneAuthenticator: Authenticator = NoneAuthenticator()
        @JvmField
        val defaultAuthenticator: Authenticator = DefaultAuthenticator()

        private class NoneAuthenticator : Authenticator {
            override fun authenticate(route: Route?, response: Response): HttpRequest? {
                // Always null, so this instance never produces a follow-up request.
                return null
            }
        }
    }
}
