package unnamed

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.vo.CreateImageShareItemVo

/**
 * Row of actions under the share image (save, WeChat Moments, WeChat friends, share): each an
 * icon with its label.
 */
class ShareItemAdapter(data: MutableList<CreateImageShareItemVo>) :
    BaseQuickAdapter<CreateImageShareItemVo, BaseViewHolder>(R.layout.share_gride_item, data) {

    override fun convert(holder: BaseViewHolder, item: CreateImageShareItemVo) {
        holder.setImageResource(R.id.iv_share_icon, item.srcId)
        holder.setText(R.id.tv_share_name, item.name)
    }
}
