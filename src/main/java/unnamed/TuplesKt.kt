/*
 * Builds a ValuePair that holds the two given values in order.
 */
package unnamed

fun <A, B> pairOf(first: A, second: B): ValuePair<A, B> = ValuePair(first, second)
