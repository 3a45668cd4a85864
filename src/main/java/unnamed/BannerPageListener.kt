/*
 * Keeps a TextView page indicator in step with a ConvenientBanner, showing each selected position
 * one-based over a fixed total, so position 0 reads "1/3"; both scroll callbacks do nothing.
 */
package unnamed

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.convenientbanner.listener.OnPageChangeListener

class BannerPageListener(private val textView: TextView) : OnPageChangeListener {

    // shows the current page as "n/3"
    override fun onPageSelected(position: Int) {
        textView.text = "${(position + 1)}/3"
    }

    override fun onScrollStateChanged(recyclerView: RecyclerView?, newState: Int) {

    }

    override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {

    }

}
