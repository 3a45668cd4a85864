/*
 * Presents a map's values as a live collection: reads, removals and clear go straight to the
 * backing map, while adding is refused because a value alone has no key.
 */
package unnamed

internal class MapValuesView<V>(private val backing: MapBacking<*, V>) : BaseCollection<V>() {
    override fun iterator() = backing.valueIterator()
    override val size get() = backing.size
    override fun contains(element: V) = backing.containsValue(element)
    /**
     * checkMutability runs before the inherited bulk operation visits any element.
     */
    override fun retainAll(elements: Collection<V>): Boolean { backing.checkMutability(); return super.retainAll(elements) }
    override fun removeAll(elements: Collection<V>): Boolean { backing.checkMutability(); return super.removeAll(elements) }
    override fun add(element: V) = throw UnsupportedOperationException()
    override fun addAll(elements: Collection<V>) = throw UnsupportedOperationException()
    override fun clear() = backing.clear()
    override fun remove(element: V) = backing.removeValue(element)
    override fun isEmpty() = backing.isEmpty()
}
