package unnamed

/**
 * Replaces the annotations attribute: the same set returns this unchanged, the old attribute is
 * removed, and a new one is added only when the set is non-empty.
 */
fun TypeAttributeSet.withAnnotations(newAnnotations: AnnotationSet): TypeAttributeSet {
    if (this.annotations === newAnnotations) return this

    var result = this.annotationsAttribute?.let { remove(it) } ?: this

    if (!newAnnotations.iterator().hasNext() && newAnnotations.isEmpty()) {
        return result
    }
    return result.add(AnnotationsAttribute(newAnnotations))
}

fun AnnotationSet.simpleTypeWith(): TypeAttributeSet {
    return DefaultAttributeTranslator.toAttributes(this)
}
