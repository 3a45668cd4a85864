package unnamed

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import java.lang.ref.WeakReference
import com.zenmetix.androidapp.R

/**
 * The "no network" dialog. One dialog is kept for the screen that asked last, so repeated
 * requests while offline do not stack dialogs; the settings button opens the system network
 * settings.
 */
class NoNetworkDialog private constructor(private val owner: Context) : Dialog(owner, R.style.BaseDialog) {

    init {
        setContentView(R.layout.dialog_no_network)
        setCanceledOnTouchOutside(true)
        findViewById<View>(R.id.btn_settings).setOnClickListener {
            context.startActivity(Intent(Settings.ACTION_WIRELESS_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            dismiss()
        }
        findViewById<View>(R.id.btn_ok).setOnClickListener { dismiss() }
    }

    companion object {
        private var current: WeakReference<NoNetworkDialog>? = null

        /**
         * The dialog of this context, built on the first call for it.
         */
        @JvmStatic
        fun create(context: Context): NoNetworkDialog {
            val dialog = current?.get()
            if (dialog != null && dialog.owner === context) {
                return dialog
            }
            return NoNetworkDialog(context).also { current = WeakReference(it) }
        }

        /**
         * Closes the dialog if it is showing and forgets it (not @JvmStatic: a static dismiss()
         * would clash with Dialog.dismiss()).
         */
        fun dismiss() {
            current?.get()?.let { if (it.isShowing) it.dismiss() }
            current = null
        }
    }
}

/** The receivers' name for the same dialog. */
typealias OfflineDialogHelper = NoNetworkDialog
