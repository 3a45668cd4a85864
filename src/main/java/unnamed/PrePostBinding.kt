package unnamed

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.view.MSTitleBar

/**
 * View binding of activity_pre_post: the title bar, the photo pager with its tag hint panel, the
 * thumbnail strip, the tagged products, the add-product button and the loading overlay.
 */
class PrePostBinding private constructor(val root: FrameLayout) {
    val titleBar: MSTitleBar = root.findViewById(R.id.v_title_bar)
    val photoPager: ViewPager = root.findViewById(R.id.vp_look_photos)
    val tagPanel: View = root.findViewById(R.id.v_tag_product_tip)
    val photoPreviewList: RecyclerView = root.findViewById(R.id.rcv_look_photos_preview)
    val taggedProductList: RecyclerView = root.findViewById(R.id.rcv_look_photo_tagged_products)
    val btnAddProduct: View = root.findViewById(R.id.btn_add_product)
    val loadingView: View = root.findViewById(R.id.pb_loading)

    companion object {
        fun inflate(inflater: LayoutInflater): PrePostBinding =
            PrePostBinding(inflater.inflate(R.layout.activity_pre_post, null, false) as FrameLayout)
    }
}
