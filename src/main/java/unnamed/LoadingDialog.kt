package unnamed

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ProgressBar
import java.lang.ref.WeakReference

/**
 * Dialog with a title and one text field for naming something (a saved search); OK hands the
 * entered text to the callback. getInstance gives one plain spinner dialog per context for waits.
 */
class LoadingDialog(private val context: Context, private val titleRes: Int) {

    /** Receives the text entered when OK is pressed. */
    fun interface Callback {
        fun onConfirm(text: String)
    }

    private var callback: Callback? = null
    private var defaultText: String? = null
    private var dialog: AlertDialog? = null

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setOnConfirmListener(callback: Callback) {
        this.callback = callback
    }

    fun setDefaultText(text: String?) {
        defaultText = text
    }

    /** Shows the dialog with the field prefilled with text. */
    fun showWithText(text: String?) {
        defaultText = text
        show()
    }

    fun show() {
        val input = EditText(context)
        input.setSingleLine()
        input.setText(defaultText ?: "")
        input.setSelection(input.text.length)
        dialog = AlertDialog.Builder(context)
            .setTitle(titleRes)
            .setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ -> callback?.onConfirm(input.text.toString()) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    companion object {
        private var spinner: WeakReference<Dialog>? = null
        private var spinnerContext: WeakReference<Context>? = null

        /** The spinner dialog of this context, made on first use. */
        @JvmStatic
        fun getInstance(context: Context): Dialog {
            var dialog = spinner?.get()
            if (dialog == null || spinnerContext?.get() !== context) {
                dialog = Dialog(context)
                val frame = FrameLayout(context)
                frame.addView(ProgressBar(context), FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                dialog.setContentView(frame)
                dialog.setCancelable(false)
                spinner = WeakReference(dialog)
                spinnerContext = WeakReference(context)
            }
            return dialog
        }
    }
}
