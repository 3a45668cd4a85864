/*
 * Sets text color from a resource id, and equal top and bottom padding.
 */
package unnamed

import android.view.View
import android.widget.TextView

fun TextView.setTextColorResource(colorId: Int) {
    setTextColor(context.resources.getColor(colorId))
}

fun View.setVerticalPadding(value: Int) {
    setPadding(paddingLeft, value, paddingRight, value)
}
