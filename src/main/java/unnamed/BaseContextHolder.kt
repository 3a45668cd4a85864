/*
 * Concrete subclass of ContextHolderBase that adds no members of its own.
 */
package unnamed

class BaseContextHolder : ContextHolderBase() {
}
