/*
 * Retry view that supplies the retry layout and, when retry is clicked, shows a short toast and
 * returns false.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.Toast

class NetworkRetryView : RetryView() {
    override fun getLayoutId(): Int {
        return R.layout.view_retry
    }

    override fun onRetryClicked(context: Context, view: View): Boolean {
        Toast.makeText(context.applicationContext, "Connecting to the network again!", Toast.LENGTH_SHORT).show()
        return false
    }
}
