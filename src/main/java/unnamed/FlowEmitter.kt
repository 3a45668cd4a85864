package unnamed

/**
 * Subclasses supply single and iterator emission, and emitAll builds on emitIterator.
 */
abstract class FlowEmitter<T> {
    /** Emit a single item. */
    abstract suspend fun emit(value: T)

    /** Emit all elements from [iterator] sequentially. */
    abstract suspend fun emitIterator(iterator: Iterator<T>)

    /** Emit all elements from [source] by delegating to its iterator. */
    suspend fun emitAll(source: IterableSource<T>) {
        emitIterator(source.iterator())
    }
}
