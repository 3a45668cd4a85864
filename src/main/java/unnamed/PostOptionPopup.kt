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
 * Drop-down of the final step of a new look: publish now, schedule, or save as a draft. A tap
 * closes the drop-down and goes to the action listener with the option's view (ids
 * look_submit_publish, look_submit_date_picker, look_submit_draft).
 */
class PostOptionPopup(context: Context) : PopupWindow(
    LayoutInflater.from(context).inflate(R.layout.popup_post_options, null),
    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true
) {
    init {
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
        isOutsideTouchable = true
    }

    fun setActionListener(listener: View.OnClickListener) {
        for (id in intArrayOf(R.id.look_submit_publish, R.id.look_submit_date_picker, R.id.look_submit_draft)) {
            contentView.findViewById<View>(id).setOnClickListener { v ->
                dismiss()
                listener.onClick(v)
            }
        }
    }
}
