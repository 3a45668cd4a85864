/*
 * Keeps a one-time decision that threads can race to set: the first successful compare-and-set
 * from UNDECIDED wins, and every later proposal sees that winner.
 */
package unnamed

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

/**
 * State machine for a consensus protocol.
 * Fully lock-free.
 */
public abstract class Consensus<T> : ConsensusBase() {
    @JvmField
    @Volatile
    private var _consensus: Any = UNDECIDED

    private fun decide(decision: Any?): Any? {
        // Try CAS from UNDECIDED to decision
        val cur = consensusUpdater.get(this)
        if (cur !== UNDECIDED) return cur // consensus was already decided
        return if (consensusUpdater.compareAndSet(this, UNDECIDED, decision)) decision
        else consensusUpdater.get(this) // some other thread decided
    }

    @Suppress("UNCHECKED_CAST")
    override fun propose(proposal: Any?): Any? {
        var decision = consensusUpdater.get(this)
        // computeDecision may run in several threads at once; only one result is stored, and
        // onDecided always gets the caller's own proposal.
        if (decision === UNDECIDED) decision = decide(computeDecision(proposal as T))
        onDecided(proposal as T, decision)
        return decision
    }

    abstract fun computeDecision(proposal: T): Any?
    abstract fun onDecided(proposal: T, decision: Any?)

    private companion object {
        val consensusUpdater: AtomicReferenceFieldUpdater<Consensus<*>, Any> =
            AtomicReferenceFieldUpdater.newUpdater(Consensus::class.java, Any::class.java, "_consensus")
    }
}
