/*
 * Singleton whose lazily built Holder instance owns an auth-status stream; the companion accessors
 * forward to that one instance.
 */
package unnamed

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

class AuthManager private constructor() {

    /**
     * BehaviorSubject replays its latest value, so each new subscriber immediately receives the
     * current status, which is LOGGED_IN at start.
     */
    private val authStatus = BehaviorSubject.createDefault(AuthStatus.LOGGED_IN)

    fun observeAuthStatus(): Observable<AuthStatus> = authStatus

    companion object {
        fun getInstance(): AuthManager = Holder.instance

        @get:JvmName("instance")
        val instance: AuthManager
            get() = Holder.instance

        fun observeAuthStatus(): Observable<AuthStatus> = Holder.instance.observeAuthStatus()
    }

    private object Holder {
        val instance = AuthManager()
    }
}
