/*
 * Builds a ScopeImpl for the receiver, forwarding both flags and wrapping a non-null layer in a
 * one-element set, otherwise null.
 */
package unnamed

fun ScopeOwner.createScope(
    includeTypeParameters: Boolean = false,
    ignoreTypeParameters: Boolean = false,
    layers: IndicatorState? = null
): ScopeImpl {
    return ScopeImpl(this, ignoreTypeParameters = ignoreTypeParameters,
        includeTypeParameters = includeTypeParameters, layers = layers?.let { setOf(it) })
}
