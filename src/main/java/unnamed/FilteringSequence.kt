/*
 * Lazily yields the source items whose predicate result equals sendWhen, so true keeps matches and
 * false keeps non-matches: over 1, 2, 3, 4 with an is-even predicate and sendWhen false it yields
 * 1 and 3.
 */
package unnamed

class FilteringSequence<T>(
    private val sequence: Sequence<T>,
    private val sendWhen: Boolean,
    private val predicate: (T) -> Boolean
) : Sequence<T> {

    override fun iterator(): Iterator<T> = object : Iterator<T> {
        private var nextItem: T? = null
        private val iterator = sequence.iterator()

        // -1: not computed yet, 0: no more matches, 1: nextItem holds the next match
        private var nextState: Int = -1

        // Consumes source items until one matches, calling the predicate once per consumed item;
        // running out sets state 0.
        private fun calcNext() {
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (predicate(item) == sendWhen) {
                    nextItem = item
                    nextState = 1
                    return
                }
            }
            nextState = 0
        }

        override fun hasNext(): Boolean {
            if (nextState == -1) {
                calcNext()
            }
            return nextState == 1
        }

        override fun next(): T {
            if (nextState == -1) {
                calcNext()
            }
            if (nextState == 0) {
                throw NoSuchElementException()
            }
            val result = nextItem
            nextItem = null
            // Resetting to -1 makes the next hasNext or next look ahead again instead of returning
            // this item twice.
            nextState = -1
            @Suppress("UNCHECKED_CAST")
            return result as T
        }
    }
}
