/*
 * Wraps one inflated size cell, holding its root FrameLayout and its tv_item text view found once
 * at construction; inflate and bind are the only ways to build it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.zenmetix.androidapp.R

/**
 * View binding of item_size_select: one size cell of the size-alert grid.
 */
class ItemSelectBinding private constructor(val root: FrameLayout) {
    val tvItem: TextView = root.findViewById(R.id.tv_item)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ItemSelectBinding =
            bind(inflater.inflate(R.layout.item_size_select, parent, false).also {
                // A null parent with attachToParent set to true throws here.
                if (attachToParent) parent!!.addView(it)
            })

        fun bind(view: View): ItemSelectBinding = ItemSelectBinding(view as FrameLayout)
    }
}
