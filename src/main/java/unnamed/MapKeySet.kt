/*
 * Live key view over a MapBacking: size, lookups, iteration, clear and removal all act on the
 * backing map, while add and addAll always throw UnsupportedOperationException.
 */
package unnamed

class MapKeySet<E>(private val backing: MapBacking<E, *>) : BaseMutableSet<E>() {
    override val size: Int
        get() = backing.size

    override fun add(element: E): Boolean {
        throw UnsupportedOperationException()
    }

    override fun addAll(elements: Collection<E>): Boolean {
        throw UnsupportedOperationException()
    }

    override fun clear() {
        backing.clear()
    }

    override fun contains(element: E): Boolean {
        return backing.containsKey(element)
    }

    override fun isEmpty(): Boolean {
        return backing.isEmpty()
    }

    override fun iterator(): MutableIterator<E> {
        return backing.keysIterator()
    }

    override fun remove(element: E): Boolean {
        // removeKeyIndex reports a missing key with a negative index, which gives false.
        return backing.removeKeyIndex(element) >= 0
    }

    override fun removeAll(elements: Collection<E>): Boolean {
        // Checks the backing's mutability before the inherited bulk removal runs, even when
        // nothing would be removed.
        backing.ensureMutable()
        return super.removeAll(elements)
    }

    override fun retainAll(elements: Collection<E>): Boolean {
        backing.ensureMutable()
        return super.retainAll(elements)
    }
}
