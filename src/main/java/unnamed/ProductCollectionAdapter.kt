/*
 * Shows each CollectionBean as a named row with its own nested list of items. Binding a row
 * creates a new list and ItemAdapter, then asks a CollectionPresenter to load that collection's
 * items by id. The loaded items are flagged and added to that row's list. Tapping an item opens a
 * product detail screen, fetches and opens a look, or opens a web page, depending on which of the
 * item's fields is set.
 */
package unnamed

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean.ItemBean
import com.zenmetix.androidapp.mainmodule.bean.LookBean
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo

class ProductCollectionAdapter(layoutResId: Int, data: MutableList<CollectionBean>?) : BaseItemAdapter<CollectionBean, BaseViewHolder>(layoutResId, data), CollectionView {
    /**
     * Every collection load uses this page size and column count: 60 items in 3 columns.
     */
    private val pageSize = 60
    private val columnCount = 3

    override fun convert(holder: BaseViewHolder, item: CollectionBean) {
        holder.setText(R.id.tv_list_name, item.name)
        // Each bound row gets its own items, adapter and loader, so it shows its own collection.
        val items = mutableListOf<ItemBean>()
        val adapter = ItemAdapter(items)
        holder.getView<RecyclerView>(R.id.rv_collections).adapter = adapter
        // An anonymous CollectionView receives the result, so the row's list and adapter are
        // captured instead of looked up from the holder.
        CollectionPresenter(object : CollectionView {
            override fun onItemsLoaded(data: MutableList<ItemBean>) = this@ProductCollectionAdapter.onItemsLoaded(data, items, adapter)
        }).loadCollectionItems(pageSize, columnCount, item.id.toString(), false)
        // The click handler reads the same captured list, so each index matches the item the row's
        // adapter shows.
        adapter.setOnItemClickListener { baseAdapter, view, i -> onItemClick(items, view, i) }
    }

    private fun onItemClick(items: List<ItemBean>, view: View, i: Int) {
        val item = items[i]
        val prd = item.prd
        val umd = item.umd
        val page = item.page
        // Checked in order: prd takes priority over umd, and umd over page. An item with none of
        // them does nothing.
        if (prd != null) {
            ProductDetailActivity.start(context, prd, false)
        } else if (umd != null) {
            LookApi.loadSingleLook(umd.umid.toString(), ResponseCallback(object : ApiCallback<ApiResponseBean<out MutableList<LookBean>>> {

                override fun onFailure(errCode: Int, errMessage: String?) {
                }

                override fun onSuccess(apiResponseBean: ApiResponseBean<out MutableList<LookBean>>) {
                    // Needs no error and at least one look. The first look is serialized to JSON
                    // and passed as an intent extra.
                    if (apiResponseBean.error.isNotEmpty() || apiResponseBean.singleLook == null || apiResponseBean.singleLook!!.isEmpty()) return
                    val intent = Intent(context, LookDetailActivity::class.java)
                    val gson = Gson()
                    intent.putExtra("com.zenmetix.android.extra.LOOK_BEAN", gson.toJson(apiResponseBean.singleLook!![0]))
                    context.startActivity(intent)
                }
            }))
        } else if (page != null) {
            WebViewOfBrowserActivity.launchWithTitle(context, WebUrls.getCollectionItemUrl(item.itemid))
        }
    }

    override fun onBagItemsLoaded(list: MutableList<BagItem>?, startCondition: String?) {
        TODO("Not yet implemented")
    }

    override fun onMessagesLoaded(list: MutableList<MessageVo>?) {
        TODO("Not yet implemented")
    }

    private fun onItemsLoaded(data: MutableList<ItemBean>, items: MutableList<ItemBean>, adapter: ItemAdapter) {
        // Marks each loaded item as coming from a post detail before it is shown.
        data.forEach { itemBean -> itemBean.isFromPostDetail = true }
        // Appends to the row's own list, which starts empty on each bind.
        items += data
        adapter.notifyDataSetChanged()
    }

    override fun onItemPageLoaded(list: MutableList<ItemBean>?, b: Boolean) {
        TODO("Not yet implemented")
    }


    override fun onCollectionLoaded(bean: CollectionBean?) {
        TODO("Not yet implemented")
    }
}
