package unnamed

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zenmetix.androidapp.R

/**
 * Drop-down of the collection post screen: save as a draft or schedule. A tap closes the
 * drop-down and goes to the option click listener with the option's view (ids draft_button,
 * schedule_button).
 */
class LookPostOptionPopup(context: Context) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popup_look_post_options, null),
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        isOutsideTouchable = true
    }

    fun setOptionClickListener(listener: View.OnClickListener) {
        for (id in intArrayOf(R.id.draft_button, R.id.schedule_button)) {
            contentView.findViewById<View>(id).setOnClickListener { v ->
                dismiss()
                listener.onClick(v)
            }
        }
    }
}
