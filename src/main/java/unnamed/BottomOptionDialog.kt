/*
 * The constructor inflates the layout, hides the title when it is null or empty, and fills the
 * list through an ArrayAdapter that restyles each row from three style fields. It then pins the
 * window to the bottom at full width. The chained setters change those fields or the views
 * directly. The row style fields are read only when a row is drawn, so changes reach the rows
 * drawn after the call, for example when the sheet is shown.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.zenmetix.androidapp.R

/**
 * Sheet at the bottom of the screen listing options above a cancel button. A tap on an option
 * goes to the option listener; cancel closes the sheet. The setters return the sheet.
 */
class BottomOptionDialog(context: Context, options: Array<String>, title: String?) :
    Dialog(context, R.style.BottomDialogStyle) {

    private val rootView: LinearLayout
    private val titleView: TextView
    private val optionsView: ListView
    private val cancelView: TextView
    /**
     * Row style read by getView each time a row is drawn; the defaults give black 15 sp text on
     * white.
     */
    private var itemTextColor = Color.BLACK
    private var itemTextSize = 15f
    private var itemBgColor = Color.WHITE

    init {
        setContentView(R.layout.dialog_bottom_option)
        rootView = findViewById(R.id.ll_dialog_root)
        titleView = findViewById(R.id.tv_title)
        optionsView = findViewById(R.id.lv_options)
        cancelView = findViewById(R.id.tv_cancel)
        titleView.text = title
        // setTitleVisible can later override this choice.
        titleView.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
        optionsView.adapter = object : ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, options) {
            override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                // The root of simple_list_item_1 is a TextView, so the cast holds and the row can
                // be restyled directly.
                val item = super.getView(position, convertView, parent) as TextView
                item.setTextColor(itemTextColor)
                // A Float given to TextView.textSize is in sp, which is why setItemTextSize takes
                // sp.
                item.textSize = itemTextSize
                item.setBackgroundColor(itemBgColor)
                item.gravity = Gravity.CENTER
                return item
            }
        }
        cancelView.setOnClickListener { closeDialog() }
        // Bottom gravity together with a full-width, content-high layout makes the dialog sit as a
        // sheet at the screen's foot.
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
    }

    fun setItemTextColor(color: Int): BottomOptionDialog {
        itemTextColor = color
        return this
    }

    /** Option text size in sp. */
    fun setItemTextSize(size: Float): BottomOptionDialog {
        itemTextSize = size
        return this
    }

    fun setItemBgColor(color: Int): BottomOptionDialog {
        itemBgColor = color
        return this
    }

    fun setDialogBgColor(color: Int): BottomOptionDialog {
        rootView.setBackgroundColor(color)
        return this
    }

    fun setCancelText(text: String): BottomOptionDialog {
        cancelView.text = text
        return this
    }

    fun setTitleVisible(visible: Boolean): BottomOptionDialog {
        titleView.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /** The listener gets the list, the option's view, its position and its row id. */
    fun setOnOptionClickListener(listener: AdapterView.OnItemClickListener): BottomOptionDialog {
        // Nothing here closes the sheet on an option tap; the listener must call closeDialog if
        // the sheet should go.
        optionsView.onItemClickListener = listener
        return this
    }

    fun closeDialog() {
        dismiss()
    }
}
