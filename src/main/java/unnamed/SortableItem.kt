/*
 * Orders items by sortKey; when keys tie, a pinned item comes before an unpinned one.
 */
package unnamed

internal abstract class SortableItem : Comparable<SortableItem> {
    abstract fun isPinned(): Boolean

    abstract fun sortKey(): SortKey

    override fun compareTo(other: SortableItem): Int {
        var compared = sortKey().compareTo(other.sortKey())
        // Equal keys with the same pinned flag still compare as 0.
        if (compared == 0 && isPinned() != other.isPinned()) {
            compared = if (isPinned()) -1 else 1
        }
        return compared
    }
}
