/*
 * Merges two collections into an insertion-ordered set with no duplicates, and copies the non-null
 * scopes other than Scope.Empty from an iterable into a CompactList.
 */
package unnamed

object CollectionUtils {
    @JvmStatic
    fun <T> mergeCollections(collection1: Collection<T>?, collection2: Collection<T>): Collection<T>? {
        // When collection2 is empty, collection1 is returned as it is, even if it is null; when
        // collection1 is null, collection2 is returned.
        return if (collection2.isEmpty()) {
            collection1
        } else {
            collection1?.let {
                val list: MutableCollection<T>
                // A LinkedHashSet argument gets collection2 added in place and is returned, so the
                // caller's set changes; any other collection is copied first.
                if (it is LinkedHashSet<T>) {
                    val set = it
                    set.addAll(collection2)
                    list = set
                } else {
                    val set = LinkedHashSet(it)
                    set.addAll(collection2)
                    list = set
                }
                list
            } ?: collection2
        }
    }

    @JvmStatic
    fun filterValidScopes(scopes: Iterable<Scope?>): CompactList<Scope> {
        val scopeSet = CompactList<Scope>()
        for (scope in scopes) {
            if (scope != Scope.Empty && scope != null) {
                scopeSet.add(scope)
            }
        }
        return scopeSet
    }
}
