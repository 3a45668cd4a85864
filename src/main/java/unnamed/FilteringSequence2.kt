/*
 * Wraps a sequence so iteration yields source elements only while they pass the predicate. The
 * first failing element ends the iteration for good. The iterator looks one element ahead and
 * remembers it between hasNext and next.
 */
package unnamed

internal class FilteringSequence2<T>(
    private val sequence: Sequence<T>,
    predicate: (T) -> Boolean
) : Sequence<T> {
    private val predicate = predicate

    override fun iterator(): Iterator<T> {
        return object : Iterator<T> {
            private val iterator = sequence.iterator()
            /**
             * -1 means the next element is not yet fetched, 0 means iteration is finished, and 1
             * means nextItem holds a ready element.
             */
            private var nextState = -1
            private var nextItem: T? = null

            // Stops at the first element that fails the predicate
            private fun calcNext() {
                if (iterator.hasNext()) {
                    val item = iterator.next()
                    if (predicate(item)) {
                        nextState = 1
                        nextItem = item
                        return
                    }
                }
                // Reached when the source is exhausted or an element fails the predicate; the
                // failing element is consumed and dropped. Because hasNext and next only fetch
                // when the state is -1, state 0 sticks permanently.
                nextState = 0
            }

            override fun next(): T {
                if (nextState == -1)
                    calcNext()
                if (nextState == 0)
                    throw NoSuchElementException()
                val result = nextItem
                nextItem = null
                // Resetting to -1 makes the following hasNext or next fetch a fresh element
                // instead of returning this one again.
                nextState = -1
                // The cast is unchecked because T may itself be nullable, so a null nextItem can
                // be a real element.
                @Suppress("UNCHECKED_CAST")
                return result as T
            }

            override fun hasNext(): Boolean {
                if (nextState == -1)
                    calcNext()
                return nextState == 1
            }
        }
    }
}
