/*
 * Shows an offline dialog when connectivity drops and refreshes the screen when it comes back. The
 * pendingRestart flag ties the two halves together: it is set when the dialog is shown, keeps a
 * second dialog from opening, and is cleared after one refresh. The context passed in must be an
 * Activity, because reconnecting casts it to one.
 */
package com.zenmetix.androidapp.receiver

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler
import com.blankj.utilcode.util.NetworkUtils
import com.zenmetix.androidapp.mainmodule.MainActivity
import unnamed.OfflineDialogHelper

class NetWorkChangReceiver(mContent: Context) : BroadcastReceiver() {
    private var pendingRestart = false
    private val context: Context = mContent
    private var dismissOfflineDialog: (() -> Unit)? = null

    private fun showOfflineDialog() {
        val dialog = OfflineDialogHelper.create(context)
        dialog.show()
        // The dialog is kept inside this closure so that reconnecting can close it, and it is
        // closed only if it is still showing.
        dismissOfflineDialog = { if (dialog.isShowing) dialog.dismiss() }
        pendingRestart = true
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (!NetworkUtils.isConnected()) {
            if (!pendingRestart) {
                // Handler() binds to the looper of the thread running onReceive, so the dialog is
                // shown after this broadcast returns.
                Handler().post { showOfflineDialog() }
            }
        } else {
            dismissOfflineDialog?.invoke()
            dismissOfflineDialog = null
            if (pendingRestart) {
                val activity = this.context as Activity
                // MainActivity reloads only its current fragment. Any other activity is recreated
                // whole.
                if (activity.javaClass.simpleName.contains("MainActivity")) {
                    (this.context as MainActivity).reloadCurrentFragment()
                } else {
                    activity.recreate()
                }
                pendingRestart = false
            }
        }
    }
}
