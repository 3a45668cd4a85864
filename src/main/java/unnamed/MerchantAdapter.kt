package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean

/**
 * The stores a bag item comes from: each store's logo and name.
 */
class MerchantAdapter(data: List<MerchantBean>) :
    BaseItemAdapter<MerchantBean, BaseViewHolder>(R.layout.item_bag_merchant, ArrayList(data)) {

    override fun convert(holder: BaseViewHolder, item: MerchantBean) {
        ImageLoader.loadImage(context, holder.getView<ImageView>(R.id.iv_merchant_logo), item.logo)
        holder.setText(R.id.tv_merchant_name, item.name)
    }
}
