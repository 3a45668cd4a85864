/*
 * Model node that exposes a TypeModel as its type.
 */
package unnamed

interface TypedHolder : ModelNode {
    val type: TypeModel
}
