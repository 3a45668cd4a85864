package unnamed

import java.io.Serializable

/**
 * Lazy value using double-checked locking. A volatile read serves initialized values without
 * locking. Otherwise the value is checked again under the lock, and the initializer runs once and
 * is then dropped. The lock defaults to this instance. Serialization writes an EagerLazy, which
 * forces initialization first.
 */
internal class SynchronizedLazy<out T>(initializer: () -> T, lock: Any? = null) : Lazy<T>, Serializable {
    private var initializer: (() -> T)? = initializer
    /**
     * This stays u64.a until the initializer succeeds. Every test compares against u64.a by
     * identity.
     */
    @Volatile private var _value: Any? = u64.a
    private val lock = lock ?: this

    override val value: T
        get() {
            val _v1 = _value
            if (_v1 !== u64.a) {
                @Suppress("UNCHECKED_CAST")
                return _v1 as T
            }

            return synchronized(lock) {
                val _v2 = _value
                if (_v2 !== u64.a) {
                    @Suppress("UNCHECKED_CAST") (_v2 as T)
                } else {
                    // If the initializer throws, _value and initializer stay unchanged, so the
                    // next read retries.
                    val typedValue = initializer!!()
                    _value = typedValue
                    initializer = null
                    typedValue
                }
            }
        }

    override fun isInitialized(): Boolean = _value !== u64.a

    override fun toString(): String = if (isInitialized()) value.toString() else "Lazy value not initialized yet."

    private fun writeReplace(): Any = EagerLazy(value)
}
