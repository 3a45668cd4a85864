/*
 * Renders each TopicVo as an item_topic row: the name goes to tvItemTopic, and isCheck chooses
 * between the chosen and the not-selected label image for ivSelect.
 */
package unnamed

import com.zenmetix.androidapp.R
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.mainmodule.bean2vo.TopicVo

class TopicAdapter(dataset: ArrayList<TopicVo>) :
    BaseItemAdapter<TopicVo, BaseViewHolder>(R.layout.item_topic, dataset) {
    override fun convert(holder: BaseViewHolder, item: TopicVo) {
        holder.setText(
            R.id.tvItemTopic,
            item.name
        ).setImageResource(
            R.id.ivSelect,
            if (item.isCheck) R.mipmap.label_pop_choosed else R.mipmap.label_pop_not_select
        )
    }
}
