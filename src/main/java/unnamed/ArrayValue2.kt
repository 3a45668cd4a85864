/*
 * Declares an sk1 that exposes an ordered list of sk1 elements.
 */
package unnamed

interface ArrayValue2 : sk1 {
    val elements: List<sk1>
}
