/*
 * Handles the result of a create-collection request made from a CollectionPickerDialog, updating
 * that dialog's loading view, listener and visibility.
 */
package unnamed

import com.zenmetix.androidapp.R
import android.view.View
import android.widget.Toast
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean

class AddCollectionCallback(private val dialog: CollectionPickerDialog) : ApiCallback<CollectionBean> {
    override fun onError(i: Int, s: String?) {
        dialog.binding.loading.visibility = View.GONE
        ToastUtils2.makeError(dialog.context, dialog.context.getString(R.string.create_collection_fail), Toast.LENGTH_SHORT).show()
    }

    override fun onSuccess(t: CollectionBean?) {
        // A null result returns early, so the loading view stays visible and the dialog stays
        // open.
        if (t == null) return
        dialog.selectionListener?.onCollectionSelected(t)
        dialog.binding.loading.visibility = View.GONE
        dialog.dismiss()
    }

}
