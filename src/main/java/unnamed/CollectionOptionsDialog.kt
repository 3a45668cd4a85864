/*
 * Builds a bottom sheet in code rather than from a layout. onCreate stacks one centred text row
 * per action in a white vertical list, then pins the window to the bottom at full width and
 * wrapped height. The item may be of any type, but only an ItemListBean.ItemBean carries the
 * collection whose flags gate the pin and remove rows. Any other item gets only like, save and
 * report. A choice reaches a listener only if setListener was called before the tap.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean

/**
 * Bottom sheet of actions on one item of a collection. Pin to top and remove are offered only when
 * the item's collection allows them; like, save and report always. Each choice closes the sheet
 * and goes to the listener with the item.
 */
class CollectionOptionsDialog<T : Any>(context: Context, private val item: T) : Dialog(context, R.style.BottomDialogStyle) {

    /**
     * The actions the sheet can report.
     */
    interface Listener<T> {
        fun onMoveToTopClick(item: T)
        fun onShareClick(item: T)
        fun onRemoveClick(item: T)
        fun onEditClick(item: T)
        fun onReportClick(item: T)
        fun onLikeClick(item: T)
        fun onSaveClick(item: T)
    }

    private var listener: Listener<T>? = null

    fun setListener(listener: Listener<T>) {
        this.listener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(android.graphics.Color.WHITE)
        // The safe cast leaves collection null for any other item type, which skips both gated
        // rows.
        val collection = (item as? ItemListBean.ItemBean)?.collection
        if (collection != null && collection.isCanMoveItem) {
            addOption(list, R.string.pin_to_top) { it.onMoveToTopClick(item) }
        }
        if (collection != null && collection.isCanDeleteItem) {
            addOption(list, R.string.remove) { it.onRemoveClick(item) }
        }
        addOption(list, R.string.label_like) { it.onLikeClick(item) }
        addOption(list, R.string.save) { it.onSaveClick(item) }
        addOption(list, R.string.report) { it.onReportClick(item) }
        // Rows appear in the order they were added: pin, remove, like, save, report.
        setContentView(list)
        setCanceledOnTouchOutside(true)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    private fun addOption(list: LinearLayout, textRes: Int, action: (Listener<T>) -> Unit) {
        val option = TextView(context)
        option.setText(textRes)
        option.gravity = Gravity.CENTER
        option.textSize = 16f
        option.setTextColor(android.graphics.Color.BLACK)
        // The 48dp minimum is converted to pixels, so each row keeps at least that touch height on
        // any screen density.
        option.minHeight = DensityUtils.dp2px(48f)
        option.setOnClickListener {
            // The sheet closes before the action runs; with no listener set, a tap only closes the
            // sheet.
            dismiss()
            listener?.let(action)
        }
        list.addView(option, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }
}
