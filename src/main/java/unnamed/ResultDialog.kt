package unnamed

import android.content.Context

/**
 * Shows text recognised by the scanner as a code the user can edit and search for.
 */
class ResultDialog(context: Context) : CodeInputDialog(context) {

    init {
        titleView.text = "Recognised text"
    }
}
