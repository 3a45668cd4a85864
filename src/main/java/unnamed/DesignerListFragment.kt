/*
 * Shows a scrollable list of designers with a side letter index, and lets a signed-in user
 * favorite, block, unblock or open a filter dialog for a designer from each row. onCreateView
 * inflates the layout and initViews wires the RecyclerView, adapter, index bar and click
 * listeners; only after that does loadDesigners fill designerListBean and designerEntities. Each
 * change (loading, searching, favoriting or blocking) rebuilds designerEntities from
 * designerListBean through displayDesignerEntities. It then calls refreshIndexAndAdapter to push
 * the rows to the adapter and the index names to the bar. The RecyclerView's tag remembers which
 * row last had its menu opened.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.animation.ObjectAnimator
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean
import com.zenmetix.androidapp.mainmodule.bean.DesignerListBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.entitys.MerchantDesignerListEntity
import com.zenmetix.androidapp.view.indexview.IndexLayout

class DesignerListFragment : BaseFragment() {
    private lateinit var parentView: View
    private lateinit var recyclerView:  RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var indexLayout: IndexLayout
    private lateinit var designerListAdapter: MerchantDesignerAdapter
    private var filterDialog: DesignerMenuDialog? = null
    private lateinit var promptDialogView: PromptDialog

    private var designerListBean: DesignerListBean? = null
    private var designerEntities: MutableList<MerchantDesignerListEntity>? = null
    private var indexNames: List<String> = ArrayList()
    private var searchKeyword = ""

    /**
     * Uses the list MerchantApi already holds when it yields any rows for an empty keyword; only
     * when it yields none does it request a load and repeat the same read in onLoaded.
     */
    private fun loadDesigners() {
        designerListBean = MerchantApi.getDesignerList("", LocaleUtils.getLanguage())
        designerEntities = designerListBean!!.displayDesignerEntities("")
        if (designerEntities!!.size > 0) {
            refreshIndexAndAdapter()
        } else {
            // empty list: load it, then read it again and refresh
            MerchantApi.loadDesignerList("", LocaleUtils.getLanguage(),
                object : LoadCallback {
                    override fun onLoaded() {
                        designerListBean = MerchantApi.getDesignerList("", LocaleUtils.getLanguage())
                        designerEntities = designerListBean!!.displayDesignerEntities("")
                        refreshIndexAndAdapter()
                    }
                })
        }
    }

    private fun initViews() {
        recyclerView =  parentView.findViewById(R.id.recycle_view)
        // designerEntities is still null here because onCreateView calls loadDesigners after
        // initViews; rows reach the adapter later through setNewData in refreshIndexAndAdapter.
        designerListAdapter = MerchantDesignerAdapter(designerEntities)
        designerListAdapter.addChildClickViewIds(
            R.id.designer_block_prompt,
            R.id.designer_favorite,
            R.id.designer_block,
            R.id.designer_filter,
            R.id.designer_filter_brands
        )
        linearLayoutManager = LinearLayoutManager(getHostContext())
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = designerListAdapter
        val fbset =  ListDividerDecoration.Builder(1).build()
        recyclerView.addItemDecoration(fbset)
        designerListAdapter.setOnItemChildClickListener(itemChildClickListener)

        indexLayout =  parentView.findViewById(R.id.index_layout)
        indexLayout.setIndexBarHeightRatio(0.9f)
        // The bar starts with every letter in INDEX_LETTERS; refreshIndexAndAdapter later replaces
        // this with designerListBean.indexs.
        indexLayout.indexBar.setIndexsList(DesignerListBean.INDEX_LETTERS)
        indexLayout.setCircleTextColor(Color.WHITE)
        indexLayout.setCircleRadius(70f)
        indexLayout.setCirCleTextSize(60)
        indexLayout.setCircleColor(ContextCompat.getColor(requireContext(), R.color.oo_green))
        indexLayout.indexBar.postInvalidate()
        indexLayout.indexBar.setIndexChangeListener { index ->
            // scroll to the header row (item type 1) of the chosen index
            var position: Int
            // Only the first matching header counts, and offset 0 puts it flush with the top; if
            // no header carries the chosen index, the list does not move. For example, with
            // headers at position 0 for A and 5 for B, a tap on B scrolls position 5 to the top.
            for (i in designerEntities!!.indices) {
                if (designerEntities!![i].itemType == 1) {
                    position = i
                    if (designerEntities!![position].index == index) {
                        linearLayoutManager.scrollToPositionWithOffset(position, 0)
                        break
                    }
                }
            }
        }

        designerListAdapter.setOnItemClickListener { adapter, view, position ->
            // view type 3 rows hold a DesignerBean
            if (adapter.getItemViewType(position) == 3) {
                val bean = FilterBean()
                // position indexes designerEntities directly, which matches the adapter because
                // refreshIndexAndAdapter hands it this same list; the FilterBean carries only the
                // designer's name.
                val designerBean = designerEntities!![position].data as DesignerBean
                bean.designers = designerBean.name
                ProductBrowseActivity.LAUNCHER.launchForDesigner(requireContext(), bean, designerBean)
            }
        }
        // One prompt dialog is built here and reused; its confirm listener is replaced each time a
        // blocked row asks to unblock.
        promptDialogView = PromptDialog(getHostContext(), 5, null)
    }

    private val itemChildClickListener = CouponDataListener { adapter, view, position ->
        if (!ZenmeTixApp.getInstance().isLoggedIn()) {
            startActivity(Intent(getHostContext(), SignInActivity::class.java))
            return@CouponDataListener
        }
        val entities = adapter.data as MutableList<MerchantDesignerListEntity>
        val designerBean = entities[position].data as DesignerBean

        when (view.id) {
            R.id.designer_favorite -> {
                (view.parent as ViewGroup).visibility = View.GONE
                if (!designerBean.isFavorited) {
                    designerListBean!!.addFav(designerBean.name)
                } else {
                    designerListBean!!.removeFav(designerBean.name)
                }
                designerEntities = designerListBean!!.displayDesignerEntities(searchKeyword)
                refreshIndexAndAdapter()
                // isFavorited is read after addFav or removeFav, so the call sends whatever value
                // the flag holds after the local change.
                MerchantApi.updateFavorite(designerBean.name, designerBean.isFavorited, ResponseCallback())
            }
            R.id.designer_block -> {
                (view.parent as ViewGroup).visibility = View.GONE
                if (!designerBean.isBlocked) {
                    designerListBean!!.addBlock(designerBean.name)
                } else {
                    designerListBean!!.removeBlock(designerBean.name)
                }
                designerEntities = designerListBean!!.displayDesignerEntities(searchKeyword)
                refreshIndexAndAdapter()
                MerchantApi.updateBlock(designerBean.name, designerBean.isBlocked, ResponseCallback())
            }
            R.id.designer_filter -> {
                (view.parent as ViewGroup).visibility = View.GONE
                filterDialog = DesignerMenuDialog(getHostContext(), designerBean.name)
                filterDialog!!.show()
            }
            R.id.designer_block_prompt -> {
                // a blocked designer asks before unblocking; otherwise the row's menu fades in
                if (designerBean.isBlocked) {
                    promptDialogView.setOnConfirmListener(View.OnClickListener {
                        promptDialogView.dismiss()
                        // The blocked flag is read again when confirm is tapped, rather than
                        // reusing the value seen when the prompt opened.
                        if (!designerBean.isBlocked) {
                            designerListBean!!.addBlock(designerBean.name)
                        } else {
                            designerListBean!!.removeBlock(designerBean.name)
                        }
                        designerEntities = designerListBean!!.displayDesignerEntities(searchKeyword)
                        refreshIndexAndAdapter()
                        MerchantApi.updateBlock(designerBean.name, designerBean.isBlocked, ResponseCallback())
                    })
                    promptDialogView.show()
                } else {
                    // The cast needs the tapped view's parent to be a RelativeLayout that holds
                    // designer_menu_layout; any other parent throws ClassCastException.
                    val parent = view.parent as RelativeLayout
                    val prompt =  parent.findViewById<View>(R.id.designer_menu_layout)
                    prompt.visibility = View.VISIBLE
                    val objectAnimator =
                        ObjectAnimator.ofFloat(prompt, "alpha", 0f, 0.75f)
                    objectAnimator.duration = 1000
                    // the previously opened row is redrawn to close its menu
                    val lastItemIndex = recyclerView.tag
                    // The tag is null until a menu has been opened once, so the first time no row
                    // is redrawn; the new position is stored only after this.
                    lastItemIndex?.run {
                        adapter.notifyItemChanged(lastItemIndex as Int)
                    }
                    objectAnimator.start()
                    recyclerView.tag = position
                }
            }
        }
    }

    private fun refreshIndexAndAdapter() {
        // Needs initViews to have set designerListAdapter and indexLayout, and needs a non-null
        // designerListBean, or it throws.
        indexNames = designerListBean!!.indexs
        designerListAdapter.setNewData(designerEntities)
        designerListAdapter.notifyDataSetChanged()

        indexLayout.indexBar.setIndexsList(indexNames)
        indexLayout.indexBar.postInvalidate()
    }

    fun onSearchTextChanged(txt: String) {
        // Re-reads the bean from MerchantApi and filters it locally by txt; storing txt in
        // searchKeyword lets later favorite and block changes apply the same filter.
        designerListAdapter.setKeyword(txt)
        searchKeyword = txt
        designerListBean = MerchantApi.getDesignerList("", LocaleUtils.getLanguage())
        designerEntities = designerListBean!!.displayDesignerEntities(txt)
        refreshIndexAndAdapter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parentView = inflater.inflate(R.layout.fragment_merchants_designers_list, null)
        // initViews must run before loadDesigners because loading can call refreshIndexAndAdapter
        // right away, and that uses the adapter and index layout set in initViews.
        initViews()
        loadDesigners()
        return parentView
    }

    companion object {
        fun newInstance(): DesignerListFragment {
            return DesignerListFragment()
        }
    }
}
