package unnamed

/**
 * Persistent context for the coroutine. It is an indexed set of [Element] instances.
 * An indexed set is a mix between a set and a map.
 * Every element in this set has a unique [Key].
*/
public interface CoroutineContext {
    /**
     * Returns the element with the given [key] from this context or `null`.
     */
    public operator fun <E : Element> get(key: Key<E>): E?

    /**
     * Accumulates entries of this context starting with [initial] value and applying [operation]
     * from left to right to current accumulator value and each element of this context.
     */
    public fun <R> fold(initial: R, operation: ItemSelectionCallback<R, Element, R>): R

    /**
     * Returns a context containing elements from this context and elements from  other [context].
     * The elements from this context with the same key as in the other one are dropped.
     */
    public operator fun plus(context: CoroutineContext): CoroutineContext =
        if (context === EmptyCoroutineContext) this else
            context.fold(this, object : ItemSelectionCallback<CoroutineContext, Element, CoroutineContext> {
                // Each element of the right-hand context is folded in, so on a duplicate key the
                // right-hand element replaces the left one.
                override fun invoke(acc: CoroutineContext, element: Element): CoroutineContext {
                    val removed = acc.minusKey(element.key)
                    // Everything left over shared this element's key, so the element alone is the
                    // result.
                    if (removed === EmptyCoroutineContext) return element
                    // an interceptor, if present, is always moved to the end
                    val interceptor = removed[ContinuationInterceptor.Key]
                    // With no interceptor present the element is simply appended, e.g. A + B gives
                    // CombinedContext(A, B).
                    if (interceptor == null) return CombinedContext(removed, element)
                    // The interceptor is taken out so it can be reattached after the new element
                    // and stay last.
                    val left = removed.minusKey(ContinuationInterceptor.Key)
                    // e.g. I + B gives CombinedContext(B, I); A + I + B gives
                    // CombinedContext(CombinedContext(A, B), I).
                    return if (left === EmptyCoroutineContext) CombinedContext(element, interceptor)
                    else CombinedContext(CombinedContext(left, element), interceptor)
                }
            })

    /**
     * Returns a context containing elements from this context, but without an element with
     * the specified [key].
     */
    public fun minusKey(key: Key<*>): CoroutineContext

    /**
     * Key for the elements of [CoroutineContext]. [E] is a type of element with this key.
     */
    public interface Key<E : Element>

    /**
     * An element of the [CoroutineContext]. An element of the coroutine context is a singleton context by itself.
     */
    public interface Element : CoroutineContext {
        /**
         * A key of this coroutine context element.
         */
        public val key: Key<*>

        /**
         * An element is a one-entry context that matches only its own key; key equality is taken
         * to imply the type E.
         */
        public override operator fun <E : Element> get(key: Key<E>): E? =
            @Suppress("UNCHECKED_CAST")
            if (this.key == key) this as E else null

        public override fun <R> fold(initial: R, operation: ItemSelectionCallback<R, Element, R>): R =
            operation.invoke(initial, this)

        /**
         * Removing its own key leaves the empty context; any other key leaves the element
         * unchanged.
         */
        public override fun minusKey(key: Key<*>): CoroutineContext =
            if (this.key == key) EmptyCoroutineContext else this
    }
}
