/*
 * Renders each data entry as a tag in a flow layout and opens a screen when one is selected.
 * isDesigner picks one of two modes. In designer mode, entries show a designer name and open
 * product browsing filtered by that designer. Otherwise, entries are string lists shown as
 * underlined links and opened as URLs.
 */
package unnamed

import android.graphics.Paint
import android.view.View
import android.widget.TextView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean
import com.zenmetix.androidapp.mainmodule.bean.FavDesignerBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter

/**
 * data is cast unchecked. Its elements must be FavDesignerBean in designer mode and lists of
 * strings otherwise.
 */
class TagFlowAdapter(private val isDesigner: Boolean, private val data: List<*>) :
    TagAdapter<Any>(data as List<Any>) {
    override fun getView(parent: FlowLayout, position: Int, t: Any): View {
        val tv = View.inflate(parent.context, R.layout.item_logger_tv, null) as TextView
        if (isDesigner) {
            tv.text = (t as FavDesignerBean).name
        } else {
            tv.background = null
            tv.paint.flags = Paint.UNDERLINE_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
            tv.setVerticalPadding(parent.context.resources.getDimension(R.dimen.x15).toInt())
            val sr = t as List<String>
            // Index 1 holds the label, so ["/a", "Shoes"] shows "Shoes". A one-element list leaves
            // the text as inflated.
            if (sr.size > 1) {
                tv.text = sr[1]
            }
        }
        return tv
    }

    override fun onSelected(position: Int, view: View) {
        super.onSelected(position, view)
        if (isDesigner) {
            val info = data[position] as FavDesignerBean
            // Builds both the designer details and a filter on the designer name, since the
            // launcher takes both.
            val designerBean = DesignerBean(info.logo, info.name, info.url)
            val bean = FilterBean().apply {
                designers = info.name
            }
            ProductBrowseActivity.LAUNCHER.launchForDesigner(view.context, bean, designerBean)
        } else {
            // Index 0 is the link passed to the URL handler, so ["/a", "Shoes"] opens "/a".
            val prefix = (data[position] as List<String>)[0]
            URLParseActivity.launcher.open(view.context, prefix, "")
        }
    }
}
