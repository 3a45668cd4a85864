package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.zenmetix.androidapp.R

/**
 * View binding of activity_common_search: the search bar, the column of result sections and the
 * bottom bar that offers to save the searched page.
 */
class ActivityCommonSearchBinding private constructor(val root: LinearLayout) {
    val searchBar = SearchBar(root.findViewById(R.id.search_bar))
    val llContent: LinearLayoutCompat = root.findViewById(R.id.ll_content)
    val llBottom: LinearLayout = root.findViewById(R.id.ll_bottom)
    val tvSave: TextView = root.findViewById(R.id.tv_save)
    val btnAdd: TextView = root.findViewById(R.id.btn_add)

    /** The included search bar: back button, text field and clear button. */
    class SearchBar(val root: View) {
        val btnBack: ImageView = root.findViewById(R.id.btn_back)
        val editView: EditText = root.findViewById(R.id.edit_view)
        val imgClear: ImageView = root.findViewById(R.id.img_clear)
    }

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityCommonSearchBinding =
            ActivityCommonSearchBinding(inflater.inflate(R.layout.activity_common_search, null, false) as LinearLayout)
    }
}
