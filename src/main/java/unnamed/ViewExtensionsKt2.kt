/*
 * Extensions copying View and TextView members; in Kotlin a member always wins over an extension,
 * so each body calls the member method.
 */
package unnamed

fun android.view.View.setBackgroundColor(color: Int) {
    setBackgroundColor(color)
}
fun android.view.View.setBackgroundResource(resource: Int) = setBackgroundResource(resource)
fun android.widget.TextView.setSingleLine(singleLine: Boolean) = setSingleLine(singleLine)
fun android.widget.TextView.setTextColor(color: Int) = setTextColor(color)
