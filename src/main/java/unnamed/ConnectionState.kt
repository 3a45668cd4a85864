/*
 * Publishes connection lifecycle states to reactive-streams subscribers: connecting, open, or
 * closed with or without a shutdown reason. Several such sources can be merged into one.
 */
package unnamed

import org.reactivestreams.Publisher

interface ConnectionState : Publisher<ConnectionState.State> {
    sealed class State {
        object Connecting : State()

        object Open : State()

        sealed class Closed : State() {
            object WithoutReason : Closed()
            data class WithReason(val shutdownReason: ShutdownReason = ShutdownReason.NORMAL) : Closed()
        }
    }

    fun combine(vararg others: ConnectionState): ConnectionState
}
