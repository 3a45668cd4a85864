package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.zenmetix.androidapp.R

/**
 * Asks for a product code (a barcode typed by hand); confirming a non-empty code hands it to the
 * listener.
 */
open class CodeInputDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    /** Receives the confirmed code. */
    interface Listener {
        fun onCodeEntered(code: String)
    }

    private var listener: Listener? = null
    protected val titleView: TextView
    private val input: EditText

    init {
        setContentView(R.layout.dialog_code_input)
        titleView = findViewById(R.id.tv_title)
        input = findViewById(R.id.et_input)
        findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val code = input.text.toString().trim()
            if (code.isNotEmpty()) {
                dismiss()
                listener?.onCodeEntered(code)
            }
        }
    }

    fun setListener(listener: Listener?) {
        this.listener = listener
    }

    /** Fills in the code, which the user may still edit. */
    fun setText(text: String) {
        input.setText(text)
        input.setSelection(input.text.length)
    }
}
