package unnamed

import java.io.Serializable

/**
 * Represents a triad of values
 *
 * There is no meaning attached to values in this class, it can be used for any purpose.
 * Triple exhibits value semantics, i.e. two triples are equal if all three components are equal.
 */
public data class Triple<out A, out B, out C>(
    val first: A,
    val second: B,
    val third: C
) : Serializable {

    /**
     * Prints only the components, e.g. (1, a, true), not the data-class form with field names.
     */
    override fun toString(): String = "($first, $second, $third)"
}
