/*
 * Exposes a SessionHandle on top of the BaseProvider contract.
 */
package unnamed

interface SessionProvider : BaseProvider {
    fun getSessionHandle(): SessionHandle
}
