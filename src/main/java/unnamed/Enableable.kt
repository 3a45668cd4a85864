package unnamed

/**
 * Adds a read-only enabled state on top of Initializer.
 */
interface Enableable<T> : Initializer<T> {
    /** Whether this object is currently enabled */
    val isEnabled: Boolean
}
