package unnamed

import java.util.Arrays
import java.util.Collections

/**
 * The list must come from createListBuilder; any other MutableList fails the cast with
 * ClassCastException.
 */
fun <E> build(builder: MutableList<E>): List<E> {
    return (builder as rv1<E>).i()
}

/**
 * Returns the array as an `Array<Any?>`, copying it unless it already is one.
 */
fun <T> Array<T>.copyToArrayOfAny(isVarargs: Boolean): Array<Any?> {
    if (isVarargs && this.javaClass == Array<Any?>::class.java) {
        // the array is a vararg array that is already an Array<Any?>
        @Suppress("UNCHECKED_CAST")
        return this as Array<Any?>
    }
    // The copy has the same size and a runtime type of Object[], so any value can later be stored
    // in it without ArrayStoreException.
    return Arrays.copyOf(this, this.size, Array<Any?>::class.java)
}

fun <E> createListBuilder(): MutableList<E> {
    return rv1()
}

fun <E> createListBuilder(capacity: Int): MutableList<E> {
    return rv1<E>(capacity)
}

fun <T> listOfSingle(element: T): List<T> = Collections.singletonList(element)
