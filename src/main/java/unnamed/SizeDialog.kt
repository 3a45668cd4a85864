package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ListView
import com.zenmetix.androidapp.R

/**
 * Lets the user tick any number of sizes from a list. Confirm marks the ticked options selected and
 * hands the listener their ids and their labels, each followed by ";" (for example "S;M;").
 */
class SizeDialog(context: Context, private val options: MutableList<SizeOption>) :
    Dialog(context, R.style.BaseDialog) {

    private var listener: ((String, String) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_size)
        val listView = findViewById<ListView>(R.id.lv_sizes)
        listView.choiceMode = ListView.CHOICE_MODE_MULTIPLE
        listView.adapter = ArrayAdapter(
            context, android.R.layout.simple_list_item_multiple_choice, options.map { it.label })
        options.forEachIndexed { i, option -> listView.setItemChecked(i, option.isSelected) }
        findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val ids = StringBuilder()
            val labels = StringBuilder()
            options.forEachIndexed { i, option ->
                option.isSelected = listView.isItemChecked(i)
                if (option.isSelected) {
                    ids.append(option.id).append(";")
                    labels.append(option.label).append(";")
                }
            }
            listener?.invoke(ids.toString(), labels.toString())
            dismiss()
        }
    }

    fun setOnSizeSelectedListener(listener: (id: String, label: String) -> Unit) {
        this.listener = listener
    }
}
