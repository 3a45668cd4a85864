package unnamed

import android.app.AlertDialog
import android.content.Context
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.Gender

/**
 * Asks which department to shop for one designer (women, men or kids) and opens product
 * browsing filtered by that designer and gender.
 */
class DesignerMenuDialog(private val context: Context, private val designerName: String) {
    private val genders = arrayOf(Gender.FEMALE, Gender.MALE, Gender.KIDS)
    private var dialog: AlertDialog? = null

    fun show() {
        val labels = genders.map { it.getShowString() }.toTypedArray()
        dialog = AlertDialog.Builder(context)
            .setTitle(designerName)
            .setItems(labels) { _, which ->
                val filter = FilterBean()
                filter.designers = designerName
                filter.gender = genders[which]
                ProductBrowseActivity.launch(context, filter)
            }
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }
}
