package unnamed

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.HintForTagKeywordBean

/**
 * Keyword suggestions of the tag builder: one row per keyword, its name in
 * lilt_keyword_text_view.
 */
class KeywordAdapter(keywords: MutableList<HintForTagKeywordBean.KeywordBean>) :
    BaseItemAdapter<HintForTagKeywordBean.KeywordBean, BaseViewHolder>(R.layout.item_tag_keyword, keywords) {

    override fun convert(holder: BaseViewHolder, item: HintForTagKeywordBean.KeywordBean) {
        holder.setText(R.id.lilt_keyword_text_view, item.name)
    }
}
