package unnamed

import android.app.Dialog
import android.content.Context
import android.view.View
import android.widget.TextView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.ConfigBean

/**
 * Offers the new version named in the config: its tip title and message in Chinese or English,
 * an update button and a "later" button (btn_openbanner). Both buttons report to the update click
 * listener, which tells them apart by id.
 */
class AppUpdateDialog(context: Context, update: ConfigBean.AndroidUpdateBean?) : Dialog(context, R.style.BaseDialog) {

    private var updateClickListener: View.OnClickListener? = null

    init {
        setContentView(R.layout.dialog_app_update)
        val chinese = ContextLocaleUtil.getLanguage(context) == "zh"
        val title = if (chinese) update?.tip_title_zh else update?.tip_title_en
        val message = if (chinese) update?.tip_msg_zh else update?.tip_msg_en
        if (!title.isNullOrEmpty()) findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_message).text = message ?: ""
        findViewById<View>(R.id.btn_update).setOnClickListener { onButtonClick(it) }
        findViewById<View>(R.id.btn_openbanner).setOnClickListener { onButtonClick(it) }
    }

    fun setOnUpdateClickListener(listener: View.OnClickListener?) {
        updateClickListener = listener
    }

    private fun onButtonClick(view: View) {
        val listener = updateClickListener
        if (listener != null) listener.onClick(view) else dismiss()
    }
}
