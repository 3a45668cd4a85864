/*
 * Model node that exposes a MessageResult as its state.
 */
package unnamed

interface StatefulHolder : ModelNode {
    val state: MessageResult
}
