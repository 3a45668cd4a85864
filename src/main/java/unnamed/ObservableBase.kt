/*
 * Tree-node item provider exposing its attached adapter as a TreeNodeAdapter, or null.
 */
package unnamed

abstract class   ObservableBase :ItemProvider<TreeNode>() {
    val subscriber: TreeNodeAdapter?
        get() = super.attachedAdapter as? TreeNodeAdapter

}
