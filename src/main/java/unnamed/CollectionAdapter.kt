/*
 * Binds each collection row in a list. It picks one of two cover layouts from listLayout, loads
 * the main image and up to three cover thumbnails, and shows a privacy icon only to the
 * collection's owner. The payload overload lets a partial refresh swap just that icon without
 * rebinding the whole row.
 */
package unnamed

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.bean2vo.CollectionVo

class CollectionAdapter(list: MutableList<CollectionVo>) :
    BaseItemAdapter<CollectionVo, BaseViewHolder>(
        R.layout.bi_partner_collection_list, list), AdapterExtension {
    override fun convert(holder: BaseViewHolder, item: CollectionVo) {
        holder.setText(R.id.title, item.name)
        var ids: List<Int>
        // When listLayout is 1, the long-image block is hidden and the multi-image block is shown.
        // Any other value does the reverse, and the thumbnail slot order differs between the two
        // cases.
        if (item.listLayout == 1) {
            holder.setGone(R.id.layout_longimage, true)
            holder.setGone(R.id.layout_multiimage, false)
            if (!item.imageUrl.isNullOrEmpty()) {
                ImageLoader.load(context, holder.getView<ImageView>(R.id.longimage), item.imageUrl)
            }
            ids = listOf(R.id.image23, R.id.image22, R.id.image21)
        } else {
            holder.setGone(R.id.layout_longimage, false)
            holder.setGone(R.id.layout_multiimage, true)
            if (!item.imageUrl.isNullOrEmpty()) {
                ImageLoader.load(context, holder.getView<ImageView>(R.id.mainimage), item.imageUrl)
            }
            ids = listOf(R.id.image1, R.id.image2, R.id.image3)
        }
        if (item.mCovers.isNotEmpty()) {
            // At most three slots are filled, so with five covers only the first three load. An
            // empty cover string leaves its slot untouched.
            for (i in 0 until minOf(item.mCovers.size, ids.size)) {
                if (item.mCovers[i].isNotEmpty()) {
                    ImageLoader.load(context, holder.getView<ImageView>(ids[i]), item.mCovers[i])
                }
            }
        }
        // The privacy control appears only when a user is signed in and owns this collection. A
        // privacy value of "m" picks the private icon, and anything else picks the public one.
        if (ZenmeTixApp.getInstance().getUserInfo() == null || item.userid != ZenmeTixApp.getInstance()
                .getUserInfo().uid
        ) {
            holder.getView<View>(R.id.privacy_layout).visibility = View.GONE
        } else {
            holder.getView<View>(R.id.privacy_layout).visibility = View.VISIBLE
            holder.setImageResource(R.id.privy_iv,
                if ("m" == item.p) R.drawable.ic_privacy_private else R.drawable.ic_privacy_public)
        }
    }

    override fun convert(holder: BaseViewHolder, item: CollectionVo, payloads: List<Any>) {
        super.convert(holder, item, payloads)
        // An empty payload list means a full rebind. Otherwise only the first payload is read, and
        // values other than "m" or "p" change nothing.
        if (payloads.isEmpty()) {
            convert(holder, item)
        } else {
            if (payloads[0] == "m") {
                holder.setImageResource(R.id.privy_iv, R.drawable.ic_privacy_private)
            }
            if (payloads[0] == "p") {
                holder.setImageResource(R.id.privy_iv, R.drawable.ic_privacy_public)
            }
        }
    }
}
