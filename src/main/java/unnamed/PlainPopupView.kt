/*
 * Popup that shows a fixed plain layout with no extra setup. It keeps the base class's dismiss
 * behaviour and reports creation as always successful.
 */
package unnamed

import android.content.Context
import android.view.View
import com.zenmetix.androidapp.R

class PlainPopupView : LayoutPopup() {
    override fun isDismissible(): Boolean {
        return super.isDismissible()
    }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_view_plain
    }

    override fun onCreate(context: Context, view: View): Boolean {
        return true
    }
}
