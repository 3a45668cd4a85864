/*
 * Maps each Java variance to the matching Kotlin type variance, one to one.
 */
package unnamed

internal fun JVariance.toKotlinVariance(): TypeVariance {
    return when (this) {
        JVariance.INVARIANT -> TypeVariance.INV
        JVariance.IN_VARIANCE -> TypeVariance.IN
        JVariance.OUT_VARIANCE -> TypeVariance.OUT
    }
}
