package unnamed

/**
 * Whether a user is signed in, as AuthManager reports it to the chat connection.
 */
enum class AuthStatus {
    LOGGED_IN, LOGGED_OUT
}
