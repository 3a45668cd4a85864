package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.EditText
import com.zenmetix.androidapp.R

/**
 * Asks for a product code: the code shown last is filled in, and confirming a non-empty code
 * hands it to the listener.
 */
class CodeDialog(context: Context) : Dialog(context, R.style.BaseDialog) {

    /** Receives the confirmed code. */
    interface OnCodeListener {
        fun onCodeConfirmed(text: String)
    }

    private var listener: OnCodeListener? = null
    private val input: EditText

    init {
        setContentView(R.layout.dialog_code)
        input = findViewById(R.id.et_code)
        findViewById<View>(R.id.btn_cancel).setOnClickListener { dismiss() }
        findViewById<View>(R.id.btn_confirm).setOnClickListener {
            val code = input.text.toString().trim()
            if (code.isNotEmpty()) {
                dismiss()
                listener?.onCodeConfirmed(code)
            }
        }
    }

    fun setListener(listener: OnCodeListener?) {
        this.listener = listener
    }

    fun setCode(code: String?) {
        input.setText(code ?: "")
        input.setSelection(input.text.length)
    }
}
