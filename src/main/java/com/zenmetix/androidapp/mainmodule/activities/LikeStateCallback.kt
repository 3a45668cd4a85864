/*
 * Applies the like dialog's result to one item. It writes the liked and bookmarked state onto the
 * item's media for the given type, puts the item back at its position in the activity's items, and
 * refreshes only that row.
 */
package com.zenmetix.androidapp.mainmodule.activities

import com.zenmetix.androidapp.mainmodule.bean.ItemListBean
import unnamed.MediaType

internal class LikeStateCallback(
        private val type: MediaType,
        private val bean: ItemListBean.ItemBean,
        private val activity: CollectionActivity,
        private val position: Int) : (Boolean, Boolean) -> Unit {
    override fun invoke(liked: Boolean, bookmarked: Boolean) {
        applyLikeState(liked, bookmarked)
    }

    fun applyLikeState(liked: Boolean, bookmarked: Boolean) {
        when (type) {
            MediaType.PRODUCT -> {
                bean.prd!!.like = liked
                bean.prd!!.want = bookmarked
            }
            // Pages and user media store likes as 1 or 0, and only products keep the bookmarked
            // flag. For any other type nothing changes, but the row still refreshes.
            MediaType.PAGE ->     bean.page!!.liked = if (liked) 1 else 0
            MediaType.UMEDIA ->   bean.umd!!.liked = if (liked) 1 else 0
            else -> {}
        }
        activity.items[position] = bean
        // the adapter's first row is the header view
        activity.adapter!!.notifyItemChanged(position + 1)
    }
}
