/*
 * Finds the views of dialog_collection_picker once, as the binding is built, so callers reach them
 * by field. The inflate overloads inflate the layout and pass the view to bind, which wraps it.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenmetix.androidapp.R

/**
 * View binding of dialog_collection_picker: the collection picker's search field, list and create row.
 */
class CollectionPickerBinding private constructor(val root: LinearLayout) {
    val etName: EditText = root.findViewById(R.id.et_name)
    val ivClear: ImageView = root.findViewById(R.id.iv_clear)
    val loading: ProgressBar = root.findViewById(R.id.loading)
    val rvCollections: RecyclerView = root.findViewById(R.id.rv_collections)
    val tvName: TextView = root.findViewById(R.id.tv_name)
    val tvAdd: TextView = root.findViewById(R.id.tv_add)

    companion object {
        // With no parent, the layout_ attributes on the layout's root are not applied by the
        // inflater.
        fun inflate(inflater: LayoutInflater): CollectionPickerBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CollectionPickerBinding =
            bind(inflater.inflate(R.layout.dialog_collection_picker, parent, attachToParent))

        // The cast requires the layout's root to be a LinearLayout, and each looked-up id must
        // exist in the layout, or construction fails.
        fun bind(view: View): CollectionPickerBinding = CollectionPickerBinding(view as LinearLayout)
    }
}
