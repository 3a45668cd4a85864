/*
 * Shared sentinel object plus unwrapping of values to ListNode.
 */
package unnamed

object ConditionFalseUtils {

    private val conditionFalse = Symbol("CONDITION_FALSE")

    fun getConditionFalse(): Any = conditionFalse

    fun asListNode(value: Any?): ListNode {
        // A NodeHolder yields its node; anything else is cast directly, which throws for null or
        // other types.
        return (value as? NodeHolder)?.node ?: value as ListNode
    }
}
