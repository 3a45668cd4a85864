package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.CouponBean

/**
 * Coupon rows: the store's logo and name, the offer text, its code and end date. The row's visit
 * and share buttons are child views the hosts register for clicks; pages load more at the end.
 */
class CouponAdapter(data: List<CouponBean>) :
    BaseItemAdapter<CouponBean, BaseViewHolder>(
        R.layout.item_coupon,
        data as? MutableList<CouponBean> ?: data.toMutableList()
    ), AdapterExtension {

    fun loadMoreModule(): BaseLoadMoreModule = loadMoreModule

    override fun convert(holder: BaseViewHolder, item: CouponBean) {
        val merchant = item.merchant
        ImageLoader.loadImage(context, holder.getView<ImageView>(R.id.iv_coupon_logo), merchant?.logo)
        holder.setText(R.id.tv_coupon_store, merchant?.name)
            .setText(R.id.tv_coupon_text, item.txt)
            .setText(R.id.tv_coupon_code, item.code)
            .setText(R.id.tv_coupon_end, item.end_date)
        holder.setGone(R.id.tv_coupon_code, item.code.isNullOrEmpty())
        holder.setGone(R.id.tv_coupon_end, item.end_date.isNullOrEmpty())
        holder.setGone(R.id.tv_coupon_exclusive, item.isExclusive != true)
    }
}
