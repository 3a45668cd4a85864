/*
 * Binds the greeting item: each bind shows a short toast and wires the gift button to show a
 * second toast on every click, then returns true.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.Toast

class GreetingHandler : ViewHandler() {
    override val layoutId: Int
        get() = R.layout.item_greeting

    override fun onBind(context: Context, view: View): Boolean {
        Toast.makeText(
            context.applicationContext,
            "Hello buddy, how r u! :p",
            Toast.LENGTH_SHORT
        ).show()

        // Each bind sets a new listener, which replaces any earlier one on the same button.
        view.findViewById<View>(R.id.giftButton).setOnClickListener {
            showGiftToast(context, it)
        }

        return true
    }

    private fun showGiftToast(context: Context, view: View) {
        Toast.makeText(
            context.applicationContext,
            "It's your gift! :p",
            Toast.LENGTH_SHORT
        ).show()
    }
}
