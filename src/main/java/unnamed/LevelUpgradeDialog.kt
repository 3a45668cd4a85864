package unnamed

import android.app.AlertDialog
import android.content.Context
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfStaticActivity

/**
 * Tells the user that this purchase needs a higher loyalty level and offers to open the loyalty
 * programme page.
 */
class LevelUpgradeDialog(private val context: Context) {

    fun show() {
        AlertDialog.Builder(context)
            .setTitle(R.string.my_loyalty_program)
            .setMessage(R.string.od_upgrade_loyalty)
            .setPositiveButton(R.string.loyalty_how_work) { _, _ ->
                WebViewOfStaticActivity.start(context, context.getString(R.string.my_loyalty_program), WebUrls.getLoyaltyUrl())
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
