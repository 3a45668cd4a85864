/*
 * Identifier that pairs a work spec id with a generation number; two instances are equal only when
 * both fields match, and the hash mixes both fields, so it stays consistent with that equality.
 */
package unnamed

class WorkGenerationalId(val workSpecId: String, val generation: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is WorkGenerationalId) return false
        if (workSpecId != other.workSpecId) return false
        return generation == other.generation
    }

    override fun hashCode(): Int {
        var result = workSpecId.hashCode()
        result = 31 * result + generation
        return result
    }

    override fun toString(): String {
        return "WorkGenerationalId(workSpecId=$workSpecId, generation=$generation)"
    }
}
