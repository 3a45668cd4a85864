/*
 * Holds either a segment S or the g30.a() marker, compared by identity.
 */
package unnamed

@JvmInline
value class SegmentOrClosed<S : je3<S>>(private val value: Any?) {

    val isClosed: Boolean get() = value === g30.a()

    @Suppress("UNCHECKED_CAST")
    fun requireSegment(): S {
        if (value === g30.a()) error("Does not contain segment")
        return value as S
    }
}
