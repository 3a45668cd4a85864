package unnamed

// A context element that serves as its own key.
internal object KeyedContextElement : CoroutineContext.Element, CoroutineContext.Key<KeyedContextElement> {
    /**
     * Being its own key lets context[KeyedContextElement] return this object.
     */
    override val key: CoroutineContext.Key<*>
        get() = this
}
