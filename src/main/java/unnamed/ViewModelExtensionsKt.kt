/*
 * Returns the owner's default creation extras when it has a default factory, otherwise the empty
 * store.
 */
package unnamed

import androidx.lifecycle.HasDefaultViewModelProviderFactory

public fun defaultViewModelCreationExtras(owner: ViewModelStoreOwner): TypedKeyStore {
    return if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        TypedKeyStore.Empty
    }
}
