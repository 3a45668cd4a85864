/*
 * Splits a Long into its low 32 bits, then its high 32 bits.
 */
package unnamed

/**
 * For 0x0000000200000001 this gives (1, 2).
 */
internal fun fromLongToPair(longValue: Long): IntPair = LongPair(
    (longValue).toInt(),
    (longValue shr 32).toInt()
)
