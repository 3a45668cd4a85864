package unnamed

import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean
import com.zenmetix.androidapp.mainmodule.entitys.MerchantDesignerListEntity
import java.util.Locale

/**
 * A–Z designer list: header rows (type 1) with the index name, designer rows (type 3) with logo
 * and name, the first match of the search keyword in red.
 */
class DesignerListAdapter(data: MutableList<MerchantDesignerListEntity>) :
    BaseMultiItemAdapter<MerchantDesignerListEntity, BaseViewHolder>(data) {
    private var keyword = ""

    init {
        addItemType(1, R.layout.merchant_designer_list_header_layout)
        addItemType(3, R.layout.item_designer_row)
    }

    fun setKeyword(key: String) {
        keyword = key
    }

    /** Shows these rows in place of the current ones. */
    fun setItems(items: List<MerchantDesignerListEntity>) {
        setList(items)
    }

    override fun convert(holder: BaseViewHolder, item: MerchantDesignerListEntity) {
        if (item.itemType == 1) {
            holder.setText(R.id.tv_title, item.data.toString())
            return
        }
        val designer = item.data as DesignerBean
        val name = SpannableString(designer.name)
        val start = if (keyword.isEmpty()) -1 else designer.name.lowercase(Locale.getDefault()).indexOf(keyword.lowercase(Locale.getDefault()))
        if (start != -1) {
            name.setSpan(ForegroundColorSpan(Color.RED), start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        holder.setText(R.id.tv_name, name)
        ImageLoader.loadLogo(context, holder.getView<ImageView>(R.id.iv_logo), designer.logo)
    }
}
