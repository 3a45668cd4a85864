/*
 * A banner page holder: initView looks up the icon, title and hint views from the page layout, and
 * bindData fills them from an EmptyBagBean. bindData depends on initView having run first, or
 * reading a lateinit field throws UninitializedPropertyAccessException.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bigkoo.convenientbanner.holder.Holder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.EmptyBagBean

/**
 * One page of the empty-bag banner: the page's icon, title and description.
 */
class EmptyBagViewHolder(itemView: View) : Holder<EmptyBagBean>(itemView) {
    private lateinit var iconView: ImageView
    private lateinit var titleView: TextView
    private lateinit var desView: TextView

    override fun initView(itemView: View) {
        iconView = itemView.findViewById(R.id.iv_empty_icon)
        titleView = itemView.findViewById(R.id.tv_empty_title)
        desView = itemView.findViewById(R.id.tv_empty_hint)
    }

    override fun bindData(data: EmptyBagBean) {
        // topIcon is used as a drawable resource id.
        iconView.setImageResource(data.topIcon)
        titleView.text = data.title
        desView.text = data.des
    }
}
