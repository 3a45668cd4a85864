/*
 * Defines a factory contract taking a proto, an id and two bounds, whose default object rejects
 * every call with IllegalArgumentException.
 */
package unnamed

interface FlexibleTypeFactory {
    fun createFlexibleType(proto: wz2, flexibleId: String, lowerBound: tl3, upperBound: tl3): ss1

    object DefaultFlexibleTypeFactory : FlexibleTypeFactory {
        override fun createFlexibleType(proto: wz2, flexibleId: String, lowerBound: tl3, upperBound: tl3): ss1 {
            throw IllegalArgumentException("This method should not be used.")
        }
    }
}
