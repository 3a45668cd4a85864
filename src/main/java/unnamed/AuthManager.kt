package unnamed

import unnamed.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject

class AuthManager private constructor() {

    /**
     * Starts as LOGGED_IN. New subscribers immediately receive the latest status.
     */
    private val authStatus = BehaviorSubject.createDefault(AuthStatus.LOGGED_IN)

    fun observeAuthStatus(): Observable<AuthStatus> = authStatus

    companion object {
        fun getInstance(): AuthManager = Holder.instance
    }

    /**
     * The instance is created once, on first access through getInstance.
     */
    private object Holder {
        val instance = AuthManager()
    }
}
