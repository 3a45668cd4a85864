package unnamed

import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.zenmetix.androidapp.R

/**
 * View binding of activity_create_post: the web view that loads the page, the grid of its images,
 * the loading overlay and the close and next buttons.
 */
class ActivityCreatePostBinding private constructor(val root: FrameLayout) {
    val webView: WebView = root.findViewById(R.id.web_view)
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)
    val loadingView: View = root.findViewById(R.id.pb_loading)
    val ivClose: View = root.findViewById(R.id.iv_close)
    val btnNext: View = root.findViewById(R.id.btn_next)

    companion object {
        fun inflate(inflater: LayoutInflater): ActivityCreatePostBinding =
            ActivityCreatePostBinding(inflater.inflate(R.layout.activity_create_post, null, false) as FrameLayout)
    }
}
