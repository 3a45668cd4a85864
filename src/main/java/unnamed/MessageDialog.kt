package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity

/**
 * Shows a message with one button labelled buttonText. When a url is given the button opens it
 * (through the link router) before closing; otherwise it only closes.
 */
class MessageDialog(context: Context, message: String?, buttonText: String?, private val url: String?) :
    Dialog(context, R.style.BaseDialog) {

    init {
        setContentView(R.layout.dialog_message)
        findViewById<TextView>(R.id.tv_message).text = message
        val button = findViewById<TextView>(R.id.btn_confirm)
        if (!buttonText.isNullOrEmpty()) button.text = buttonText
        button.setOnClickListener { onButtonClick() }
    }

    private fun onButtonClick() {
        if (!url.isNullOrEmpty()) {
            URLParseActivity.launch(context, url, "")
        }
        dismiss()
    }
}
