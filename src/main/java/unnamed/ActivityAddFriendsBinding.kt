/*
 * Inflates or wraps activity_add_friends and looks up its three views once, when the binding is
 * built.
 */
package unnamed

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.view.SearchEditView

/**
 * View binding of activity_add_friends: title bar, search box and the list of users to mention.
 */
class ActivityAddFriendsBinding private constructor(val root: LinearLayout) {
    val titleBar: MSTitleBar = root.findViewById(R.id.v_title_bar)
    val searchView: SearchEditView = root.findViewById(R.id.search_view)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)

    companion object {
        // With attachToParent true, LayoutInflater returns parent rather than the inflated layout,
        // and that is what bind receives.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ActivityAddFriendsBinding =
            bind(inflater.inflate(R.layout.activity_add_friends, parent, attachToParent))

        // The root must be a LinearLayout, or the cast throws ClassCastException.
        fun bind(view: View): ActivityAddFriendsBinding = ActivityAddFriendsBinding(view as LinearLayout)
    }
}
