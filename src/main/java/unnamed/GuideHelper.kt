package unnamed

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.zenmetix.androidapp.R

/**
 * A one-time tip laid over a screen the first time it opens. Each screen has its own type, and the
 * tip of a type shows only once per install; a tap anywhere closes it.
 */
class GuideHelper(private val context: Context, private val type: Int) {

    fun show(activity: Activity) {
        val prefs = PreferenceManager.getInstance()
        val key = "SP_GUIDE_SHOWN_$type"
        if (prefs.getBoolean(key, false)) return
        prefs.putBoolean(key, true)
        val content = activity.findViewById<ViewGroup>(android.R.id.content)
        val overlay = LayoutInflater.from(context).inflate(R.layout.layout_guide_overlay, content, false)
        overlay.setOnClickListener { content.removeView(overlay) }
        content.addView(overlay)
    }
}
