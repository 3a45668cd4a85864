/*
 * Finds the views of dialog_collection_select once, when the binding is built, and exposes them by
 * field. They cover the dialog's search, price and size filters, collection list, create row and
 * my-list link. The inflate overloads inflate the layout and pass the view to bind, which wraps it
 * in the binding.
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
 * View binding of dialog_collection_select: the "save to list" dialog's views by name.
 */
class CollectionSelectDialogBinding private constructor(val root: LinearLayout) {
    /**
     * Each field is resolved from root during construction, so a later layout change that drops
     * one of these ids makes the binding fail as soon as it is built.
     */
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val etSearch: EditText = root.findViewById(R.id.et_search)
    val tvSaved: TextView = root.findViewById(R.id.tv_saved)
    val ivSearch: ImageView = root.findViewById(R.id.iv_search)
    val ivHintSearch: ImageView = root.findViewById(R.id.iv_hint_search)
    val llSearchHint: LinearLayout = root.findViewById(R.id.ll_search_hint)
    val tvPriceFilter: TextView = root.findViewById(R.id.tv_price_filter)
    val tvSizeFilter: TextView = root.findViewById(R.id.tv_size_filter)
    val rvPriceOptions: RecyclerView = root.findViewById(R.id.rv_price_options)
    val rvSizeOptions: RecyclerView = root.findViewById(R.id.rv_size_options)
    val llCollectionContainer: LinearLayout = root.findViewById(R.id.ll_collection_container)
    val progressBar: ProgressBar = root.findViewById(R.id.progress_bar)
    val rvCollections: RecyclerView = root.findViewById(R.id.rv_collections)
    val tvCreateName: TextView = root.findViewById(R.id.tv_create_name)
    val tvAdd: TextView = root.findViewById(R.id.tv_add)
    val tvViewMyList: TextView = root.findViewById(R.id.tv_view_my_list)

    companion object {
        // With no parent, the layout_ attributes on the layout's root are ignored by the inflater,
        // and the caller sizes the view itself.
        fun inflate(inflater: LayoutInflater): CollectionSelectDialogBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): CollectionSelectDialogBinding =
            bind(inflater.inflate(R.layout.dialog_collection_select, parent, attachToParent))

        // The cast requires the layout's root to be a LinearLayout; any other root type throws
        // ClassCastException.
        fun bind(view: View): CollectionSelectDialogBinding = CollectionSelectDialogBinding(view as LinearLayout)
    }
}
