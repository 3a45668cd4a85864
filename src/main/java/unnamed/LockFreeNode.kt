/*
 * Implements a doubly linked node for a lock-free list, whose next and prev fields change only
 * through compare-and-set or atomic writes via shared field updaters. A node's next can be linked
 * once from null with tryLinkNext, or closed with a marker via tryMarkNext; after that, next reads
 * as null and no further link succeeds. Subclasses define isRemoved, and unlink walks past removed
 * neighbours in both directions to splice the nearest alive predecessor to the nearest alive
 * successor.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

public abstract class LockFreeNode<N : LockFreeNode<N>>(prev: N?) {
    @Volatile
    private var _next: Any? = null
    @Volatile
    private var _prev: Any? = prev

    abstract val isRemoved: Boolean

    fun clearPrev() {
        // A cleared prev stays cleared, because unlink never repoints a null prev.
        prevUpdater.lazySet(this, null)
    }

    val isNextClosed: Boolean get() = next == null
    val next: N? get() {
        val next = rawNext
        // The closed marker reads as null, so a closed node looks like an end of the list.
        return if (next === NodeMarkers.closed()) null else @Suppress("UNCHECKED_CAST") (next as N?)
    }

    @Suppress("UNCHECKED_CAST")
    val prev: N?
        get() = prevUpdater.get(this) as N?


    fun tryMarkNext(): Boolean {
        return nextUpdater.compareAndSet(this, null, NodeMarkers.closed())
    }

    fun unlink() {
        // Returns when next is unset or closed, so findNextAlive starts from a real node.
        if (isNextClosed) return
        // Repeats the splice while the found successor is removed yet still links onward, or the
        // predecessor became removed meanwhile.
        do {
            val prev = prevAlive
            val next = findNextAlive()
            // point the next node back at the alive predecessor, unless its prev was already cleared
            while (true) {
                val oldPrev = prevUpdater.get(next)
                // Retries until the successor's prev is set to the alive predecessor without
                // another thread changing it in between.
                if (prevUpdater.compareAndSet(next, oldPrev, if (oldPrev == null) null else prev))
                    break
            }
            prev?.let {
                nextUpdater.set(it, next)
            }
        } while ((next.isRemoved && !next.isNextClosed) || (prev != null && prev.isRemoved))
    }

    private val rawNext: Any?
        get() = nextUpdater.get(this)

    @Suppress("UNCHECKED_CAST")
    private val prevAlive: N?
        get() {
            // ##################################################
            // INTERNAL IMPLEMENTATION NOTES
            // _next is not marked through this operation
            // ##################################################
            var prev: N? = this.prev
            while (prev != null && prev.isRemoved)
                // Skips backwards over removed nodes; stops at null or the first alive one.
                prev = prevUpdater.get(prev) as N? // move to further prev
            return prev
        }


    private fun findNextAlive(): N {
        // ##################################################
        // INTERNAL IMPLEMENTATION NOTES
        // _prev is not marked through this operation
        // ##################################################
        var next = this.next!!
        // Stops early at a removed node whose next is unset or closed, returning that node.
        while (next.isRemoved) {
            var nextNext = next.next
            if (nextNext == null) {
                break
            } else {
                next = nextNext
            }
        }
        return next
    }

    fun tryLinkNext(next: N): Boolean {
        return nextUpdater.compareAndSet(this, null, next)
    }
    companion object {
        private val nextUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeNode::class.java, Any::class.java, "_next")
        private val prevUpdater = AtomicReferenceFieldUpdater.newUpdater(LockFreeNode::class.java, Any::class.java, "_prev")
    }
}
