/*
 * A Collection of ListItem that also supports lookup by index through the [] operator.
 */
package unnamed

interface ItemList : Collection<ListItem> {
    operator fun get(index: Int): ListItem
}
