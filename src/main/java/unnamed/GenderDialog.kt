package unnamed

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.zenmetix.androidapp.R

/**
 * Bottom sheet for picking the store shown on the home tab: women, men, kids or the home store.
 * A pick reports the tapped view's id (tvWomen, tvMen, tvKids, tvHome) and closes the sheet.
 */
class GenderDialog(context: Context?) : Dialog(context!!, R.style.BottomDialogStyle) {

    /** Receives the id of the picked row. */
    interface TabSelectListener {
        fun onTabSelect(tabId: Int)
    }

    private var listener: TabSelectListener? = null

    init {
        setContentView(R.layout.dialog_gender)
        window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        for (id in intArrayOf(R.id.tvWomen, R.id.tvMen, R.id.tvKids, R.id.tvHome)) {
            findViewById<View>(id).setOnClickListener { onPick(it) }
        }
        findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
    }

    fun setGenderSelectListener(listener: TabSelectListener?) {
        this.listener = listener
    }

    private fun onPick(view: View) {
        listener?.onTabSelect(view.id)
        dismiss()
    }
}
