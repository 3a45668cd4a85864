package unnamed

/**
 * Adds no members, so any TypedStream works wherever an Initializer<T> is expected.
 */
interface TypedStream<T> : Initializer<T>
