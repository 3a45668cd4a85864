/*
 * Value type pairing a numeric code with a reason text; equality and hashing use both fields.
 * NORMAL holds code 1000 and "Normal closure".
 */
package unnamed

class ShutdownReason constructor(
    val code: Int,
    val reason: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }

        return other is ShutdownReason &&
                code == other.code &&
                reason == other.reason
    }

    override fun hashCode(): Int {
        // For code 1000 this gives 31000 plus the reason's hash code.
        var result: Int = code
        result = 31 * result + reason.hashCode()
        return result
    }

    override fun toString(): String {
        return "ShutdownReason(" +
                "code=$code, " +
                "reason=$reason)"
    }

    companion object {
        private const val NORMAL_CLOSURE_CODE = 1000
        private const val NORMAL_CLOSURE_REASON = "Normal closure"

        val NORMAL: ShutdownReason = ShutdownReason(NORMAL_CLOSURE_CODE, NORMAL_CLOSURE_REASON)
    }
}
