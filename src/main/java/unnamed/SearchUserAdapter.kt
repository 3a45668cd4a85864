package unnamed

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean.SearchUser

/**
 * Horizontal list of users found by the search box: avatar and user name, the query's first
 * match in the name coloured.
 */
class SearchUserAdapter(users: List<SearchUser>, private val query: String) :
    BaseItemAdapter<SearchUser, BaseViewHolder>(R.layout.item_search_user, users.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: SearchUser) {
        holder.setText(R.id.tv_name, SearchHighlighter.highlightMatch(context, item.username ?: "", query))
        ImageLoader.loadAvatar(context, holder.getView<ImageView>(R.id.iv_avatar), item.icon)
    }
}
