package unnamed

import android.view.View

/**
 * Creates each empty-bag banner page from one fixed layout.
 */
class BannerHolderCreator : ViewHolderCreator<EmptyBagViewHolder> {

    override fun createHolder(itemView: View): EmptyBagViewHolder {
        return EmptyBagViewHolder(itemView)
    }

    override fun getLayoutId(): Int {
        return 2131558749
    }
}
