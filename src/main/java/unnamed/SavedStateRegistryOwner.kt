/*
 * Lets an implementer, which is also a bv1, expose its SavedStateRegistry.
 */
package unnamed

interface SavedStateRegistryOwner : bv1 {
    val savedStateRegistry: SavedStateRegistry
}
