/*
 * Top-level factory that hands back an ArrayIterator over any array.
 */
package unnamed

fun <T> arrayIterator(array: Array<T>): Iterator<T> = ArrayIterator(array)
