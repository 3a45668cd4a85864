/*
 * Formats this price's value through PriceFormatter and returns the resulting Int.
 */
package unnamed

fun PriceValue.getPriceDigits(): Int  = PriceFormatter.format(value)
