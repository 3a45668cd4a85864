package unnamed

import android.app.AlertDialog
import android.content.Context
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.bean.CouponBean

/**
 * Confirms that a coupon's code is on the clipboard, shows the code and the offer, and offers to
 * open the coupon's landing page to use it.
 */
class CouponCopiedDialog(private val context: Context, private val coupon: CouponBean) {

    fun show() {
        val builder = AlertDialog.Builder(context)
            .setTitle(context.getString(R.string.msg_short_code_copied) + ": " + (coupon.code ?: ""))
            .setMessage(coupon.txt)
            .setNegativeButton(android.R.string.ok, null)
        val landingPage = coupon.landingPage
        if (!landingPage.isNullOrEmpty()) {
            builder.setPositiveButton(coupon.merchant?.name ?: landingPage) { _, _ ->
                WebViewOfBrowserActivity.launch(context, coupon.landingPageURL)
            }
        }
        builder.show()
    }
}
