/*
 * Shows a given drawable full-screen in a dialog. Tapping the image opens targetUrl through
 * URLParseActivity, and both that tap and the close button dismiss the dialog.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity

/**
 * The opening banner of the config: its image over the screen, opening targetUrl when tapped, and
 * a close button.
 */
class OpenBannerDialog(context: Context, image: Drawable, private val targetUrl: String?) :
    Dialog(context, R.style.full_dialog) {

    init {
        setContentView(R.layout.dialog_open_banner)
        // The window is stretched to fill the screen, so the banner covers it instead of keeping
        // the dialog's default size.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val banner = findViewById<ImageView>(R.id.iv_banner)
        banner.setImageDrawable(image)
        banner.setOnClickListener { openTarget() }
        findViewById<View>(R.id.iv_close).setOnClickListener { dismiss() }
    }

    private fun openTarget() {
        // A null or empty URL opens nothing, but the dialog still closes below.
        if (!targetUrl.isNullOrEmpty()) {
            URLParseActivity.launch(context, targetUrl, "")
        }
        dismiss()
    }
}
