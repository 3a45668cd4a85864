package unnamed

/**
 * A store of values looked up by typed keys.
 */
abstract class TypedKeyStore {
    val entries = mutableMapOf<Key<*>, Any>()

    abstract operator fun <T> get(key: Key<T>): T?

    interface Key<T>

    object EmptyKeyStore : TypedKeyStore() {
        // Always null; the entries map is never consulted here.
        override fun <T> get(key: Key<T>): T? = null
    }
}
