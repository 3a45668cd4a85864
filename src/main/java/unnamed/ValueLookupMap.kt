package unnamed

/**
 * A map that can look up values by a key.
 */
private interface ValueLookupMap<K, V> : Map<K, V> {
    /**
     * Looks up the value for the given key.
     */
    fun lookup(key: K): V?
}
