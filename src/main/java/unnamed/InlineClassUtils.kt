/*
 * Resolves a ws1 type by recursing through u0, x, G and q0, tracking each e44 value seen in a set
 * so that meeting one again returns null instead of recursing forever. A null from any nested step
 * becomes the overall result, and the result may be passed through p0 depending on S, B and C0
 * checks.
 */
package unnamed

fun i54.resolveInlineType(inlineClassType: ws1): ws1? {
    return resolveInlineTypeRecursive(inlineClassType, hashSetOf())
}

private fun i54.resolveInlineTypeRecursive(
    inlineType: ws1,
    visitedClasses: HashSet<e44>
): ws1? {
    val typeConstructor = u0(inlineType)

    // The set is shared by the whole recursion, and add returns false for a value already present.
    if (!visitedClasses.add(typeConstructor)) {
        // Already visited: the type refers back to itself
        return null
    }

    val typeParameter = x(typeConstructor)
    if (typeParameter != null) {
        val representativeUpperBound = G(typeParameter)
        val resolvedUpperBound = resolveInlineTypeRecursive(representativeUpperBound, visitedClasses) ?: return null
        val isOriginalTypeParameter = n(u0(representativeUpperBound)) ||
                representativeUpperBound is vl3 && B(representativeUpperBound)

        return when {
            resolvedUpperBound is vl3 && B(resolvedUpperBound) && S(inlineType) && isOriginalTypeParameter ->
                p0(representativeUpperBound)
            !S(resolvedUpperBound) && C0(inlineType) ->
                p0(resolvedUpperBound)
            else ->
                resolvedUpperBound
        }
    }

    // When n is false for the constructor, the type is returned as it is, with no further
    // recursion.
    if (!n(typeConstructor)) {
        return inlineType
    }

    val underlyingType = q0(inlineType) ?: return null

    val resolvedType = resolveInlineTypeRecursive(underlyingType, visitedClasses) ?: return null

    return if (S(inlineType)) {
        if (S(resolvedType) || (resolvedType is vl3 && B(resolvedType))) inlineType
        else p0(resolvedType)
    } else resolvedType
}
