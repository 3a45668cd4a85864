/*
 * Merges a Java type's nullability and mutability qualifiers with those of its supertypes.
 * Nullability is picked from strict, non-warning qualifiers first and falls back to all of them;
 * mutability follows the same pickQualifier rule.
 */
package unnamed

fun mergeQualifiers(
    qualifiers: JavaTypeQualifiers, superQualifiers: Collection<JavaTypeQualifiers>,
    isCovariant: Boolean, isFromObjectBound: Boolean, hasEnhancedNullability: Boolean
): JavaTypeQualifiers {

    // 不考虑仅用于警告的限定符
    val strictNullability = selectNullability(
        superQualifiers.mapNotNull { it.getQualifierOrNull() }.toSet(),
        qualifiers.getQualifierOrNull(),
        isCovariant
    )

    // Falls back to warning-only qualifiers when strict ones give no answer.
    val nullability = strictNullability ?: selectNullability(
        superQualifiers.mapNotNull { it.nullability }.toSet(),
        qualifiers.nullability,
        isCovariant
    )

    val mutability = pickQualifier(
        superQualifiers.mapNotNull { it.mutability }.toSet(),
        MutabilityQualifier.MUTABLE, MutabilityQualifier.READ_ONLY,
        qualifiers.mutability,
        isCovariant
    )

    // 已有增强的可空性，或来自Object上界且为NULLABLE时，不保留可空性
    val result = nullability?.takeUnless {
        hasEnhancedNullability || (isFromObjectBound && it == Nullability.NULLABLE)
    }

    // The third flag holds only for a NOT_NULL result with a not-null type parameter here or in a
    // supertype; the fourth marks a result that came from the warning-level fallback.
    return JavaTypeQualifiers(
        result,
        mutability,
        (result == Nullability.NOT_NULL) && (qualifiers.isNotNullTypeParameter || superQualifiers.any { it.isNotNullTypeParameter }),
        result != null && strictNullability != nullability
    )
}

private fun JavaTypeQualifiers.getQualifierOrNull(): Nullability? = takeUnless { it.isForWarningOnly }?.nullability

fun AnnotationResolver.hasEnhancedNullability(type: JavaType): Boolean {
    return hasAnnotation(type, JvmAnnotationNames.ENHANCED_NULLABILITY_ANNOTATION)
}

private fun selectNullability(
    qualifiers: Set<Nullability>, childQualifier: Nullability?, isCovariant: Boolean
) = if (childQualifier == Nullability.FORCE_FLEXIBILITY)
    Nullability.FORCE_FLEXIBILITY
else
    pickQualifier(
        qualifiers,
        Nullability.NOT_NULL, Nullability.NULLABLE,
        childQualifier,
        isCovariant
    )

// 协变时优先取most，其次least；否则只有唯一的限定符时才采用
private fun <T : Any> pickQualifier(
    qualifiers: Set<T>, most: T, least: T, forOverride: T?, isCovariant: Boolean
): T? {
    if (isCovariant) {
        val fromSupertypes = if (qualifiers.contains(most)) most else if (qualifiers.contains(least)) least else null
        // Covariant example: supertypes {NOT_NULL, NULLABLE} give NOT_NULL; an override of
        // NULLABLE then yields null, while no override yields NOT_NULL.
        return if (fromSupertypes == most && forOverride == least) null else forOverride ?: fromSupertypes
    }
    // Invariant example: supertypes {NOT_NULL} plus override NULLABLE give two values, so
    // singleOrNull returns null; an empty set also gives null.
    val effectiveSet = forOverride?.let { (qualifiers + it).toSet() } ?: qualifiers
    return effectiveSet.singleOrNull()
}
