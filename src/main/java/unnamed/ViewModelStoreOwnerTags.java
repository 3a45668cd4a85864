package unnamed;

import android.view.View;

import androidx.lifecycle.ViewModelStoreOwner;
import androidx.lifecycle.viewmodel.R;

/**
 * Utility class for operations with a {@link ViewModelStoreOwner} based on a {@link
 * View}.
 */
public class ViewModelStoreOwnerTags {

    /**
     * Set the {@link ViewModelStoreOwner} that owns the given {@code view}.
     *
     * @param view           the view the {@link ViewModelStoreOwner} owns
     * @param viewModelStoreOwner the {@link ViewModelStoreOwner} to associate with the view
     */
    public static void setViewModelStoreOwner(
            View view, ViewModelStoreOwner viewModelStoreOwner) {
        // Stored as a view tag under this id; a later call replaces it, and null clears it.
        view.setTag(R.id.view_tree_view_model_store_owner, viewModelStoreOwner);
    }

}
