/*
 * Holds either one keyed value or a list of keyed values; map transforms each value and keeps its
 * key and the shape.
 */
package unnamed

sealed class MultiValue<Type: Value> {
    abstract val entries: List<Pair<ValueKey, Type>>
    fun <Other : Value> map(transform: ((Type) -> Other)): MultiValue<Other> =
        when (this) {
            is SingleValue -> SingleValue(key, transform(value))
            is ListValue -> ListValue(entries.map { pairOf(it.first, transform(it.second)) })
        }
}
