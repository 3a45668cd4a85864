package unnamed

abstract class TreeNode {
    /**
     * Mutable so children can be added or removed in place.
     */
    abstract val children: MutableList<TreeNode>
}
