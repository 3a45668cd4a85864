/*
 * Wraps one inflated option row, holding its root LinearLayout and its tv_discount text view found
 * once at construction; inflate and bind are the only ways to build it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.zenmetix.androidapp.R

/**
 * View binding of item_collection_option: one price-alert option row.
 */
class ItemViewBinding private constructor(val root: LinearLayout) {
    val tvDiscount: TextView = root.findViewById(R.id.tv_discount)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemViewBinding =
            bind(inflater.inflate(R.layout.item_collection_option, parent, false).also {
                if (attachToParent) parent!!.addView(it)
            })

        // Throws ClassCastException when the given view is not a LinearLayout.
        fun bind(view: View): ItemViewBinding = ItemViewBinding(view as LinearLayout)
    }
}
