/*
 * Yields ints from start through end inclusive, adding step each time, so a negative step counts
 * down.
 */
package unnamed

import java.util.NoSuchElementException

class IntStepIterator(start: Int, private val end: Int, private val step: Int) : IntIteratorBase() {
    private var hasMore: Boolean = if (step > 0) start <= end else start >= end
    private var nextValue = if (hasMore) start else end

    override fun hasNext(): Boolean = hasMore

    override fun nextInt(): Int {
        val current = nextValue
        // Emitting end clears hasMore, so 1..5 step 2 gives 1, 3, 5.
        if (current == end) {
            if (hasMore) hasMore = false
            else throw NoSuchElementException()
        } else {
            nextValue += step
        }
        return current
    }
}
