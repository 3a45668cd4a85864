/*
 * Returns the descriptor with the highest comparable order.
 */
package unnamed

object DescriptorUtils {
    fun findMaxDescriptor(descriptors: Collection<Descriptor>): Descriptor {
        descriptors.isEmpty()
        var bestDescriptor: Descriptor? = null
        for (descriptor in descriptors) {
            // Descriptors whose order cannot be compared are skipped
            if (bestDescriptor == null || (ComparisonUtils.compare(
                    bestDescriptor.order,
                    descriptor.order
                ) ?: 0) < 0
            ) {
                // The comparison is strict, so on ties the earliest descriptor is kept.
                bestDescriptor = descriptor
            }
        }
        // Empty input throws NullPointerException.
        return bestDescriptor!!
    }
}
