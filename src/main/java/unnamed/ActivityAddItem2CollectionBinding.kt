/*
 * Both inflate overloads end in bind, which casts the layout's root to LinearLayout and builds the
 * binding; each view field is looked up once, when the binding is constructed.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.view.SearchEditView

/**
 * View binding of activity_add_item2_collection: title bar, search box, the collections list and
 * the "create collection" row.
 */
class ActivityAddItem2CollectionBinding private constructor(val root: LinearLayout) {
    val titleBar: MSTitleBar = root.findViewById(R.id.title_bar)
    val searchView: SearchEditView = root.findViewById(R.id.search_view)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val tvCreateCollection: TextView = root.findViewById(R.id.tv_create_collection)

    companion object {
        // Inflates with no parent and without attaching, so the caller must add root to a view
        // hierarchy itself.
        fun inflate(inflater: LayoutInflater): ActivityAddItem2CollectionBinding = inflate(inflater, null, false)

        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityAddItem2CollectionBinding =
            bind(inflater.inflate(R.layout.activity_add_item2_collection, parent, attachToParent))

        // A view whose root is not a LinearLayout makes this cast throw a ClassCastException.
        fun bind(view: View): ActivityAddItem2CollectionBinding = ActivityAddItem2CollectionBinding(view as LinearLayout)
    }
}
