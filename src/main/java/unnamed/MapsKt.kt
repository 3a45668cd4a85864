package unnamed

import java.util.NoSuchElementException

/**
 * Returns the value for key and throws NoSuchElementException when key is absent.
 */
internal fun <K, V> Map<K, V>.getOrFail(key: K): V {
    // maps that supply their own value for missing keys answer directly
    if (this is DefaultingMap<*, *>) {
        @Suppress("UNCHECKED_CAST")
        return (this as DefaultingMap<K, V>).getOrDefaultValue(key)
    }
    val value = get(key)
    // A stored null counts as present, so only keys that are really missing throw.
    if (value == null && !containsKey(key)) {
        throw NoSuchElementException("Key $key is missing in the map.")
    }
    @Suppress("UNCHECKED_CAST")
    return value as V
}
