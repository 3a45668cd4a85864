/*
 * Handles the result of a rename request for SavedSearchesFragment. A failure only hides the
 * progress bar. A success stores the new name on the bean, redraws that bean's row at its index in
 * savedSearches, hides the progress bar and shows a toast.
 */
package unnamed

import android.view.View
import com.blankj.utilcode.util.ToastUtils
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.SavedSearchBean

class SavedSearchRenameCallback(
    private val bean: SavedSearchBean,
    private val name: String,
    private val fragment: SavedSearchesFragment
) : ApiCallback<Any> {

    override fun onFailure(code: Int, message: String) {
        fragment.pbloading.visibility = View.GONE
    }

    override fun onSuccess(o: Any) {
        bean.name = name
        val index = fragment.savedSearches.indexOf(bean)
        fragment.adapter.notifyItemChanged(index)
        fragment.pbloading.visibility = View.GONE
        ToastUtils.showShort(R.string.rename_successfully)
    }
}
