/*
 * Wraps an ItemRepository2 as a JobHandle that always reports itself inactive.
 */
package unnamed

class RepositoryJobHandle(override val repository: ItemRepository2) : JobHandle {
    override fun toString(): String = super.toString()

    override val isActive: Boolean
        get() = false
}
