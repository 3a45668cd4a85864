/*
 * Shows merchants grouped under letter headers with a side index bar, and on a tap either opens
 * the merchant's store or returns the merchant to the calling activity, depending on a creation
 * flag. onCreateView reads the flag, builds the adapter and index bar, then fills the list from
 * locally held merchants, fetching from the server when none are held. merchantListBean and
 * entities are shared state: loads, searches and favorite toggles re-read the list, rebuild
 * entities and call refreshList, which hands the rows to the adapter and the index bar. Only
 * search and the favorite toggle apply keyword; the load callbacks rebuild with an empty filter.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.activities.StoreActivity
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.zenmetix.androidapp.mainmodule.bean.MerchantListBean
import com.zenmetix.androidapp.mainmodule.entitys.MerchantDesignerListEntity
import com.zenmetix.androidapp.view.indexview.IndexLayout

class MerchantDesignerListFragment : BaseFragment() {
    companion object{
        /**
         * The flag goes into the arguments bundle that readArguments reads back; true makes a
         * merchant tap return that merchant as JSON instead of opening its store.
         */
        fun create(isNeedSelected:Boolean):MerchantDesignerListFragment{
            val fragment=MerchantDesignerListFragment()
            val bundle=Bundle()
            bundle.putBoolean("com.zenmetix.android.extra.IS_SELECTED_STORE",isNeedSelected)
            fragment.arguments=bundle
            return fragment
        }
    }
    private lateinit var parentView:View
    private lateinit  var recyclerView:RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var indexLayout:IndexLayout
    private lateinit  var adapter:MerchantDesignerAdapter
    /**
     * Null until loadMerchants runs; later methods dereference it with !!, so they depend on
     * onCreateView having run first.
     */
    private var merchantListBean:MerchantListBean?=null
    private var indexes:List<String> =ArrayList()
    /**
     * Kept so that a favorite toggle rebuilds the rows with the same filter as the last search.
     */
    private var keyword=""
    /**
     * Holds header rows (type 1) and merchant rows (type 2); click and scroll handlers index into
     * it by adapter position.
     */
    private var entities:MutableList<MerchantDesignerListEntity> =ArrayList()
    private var isSelectedStore=false
    /**
     * All five child ids registered in setupViews lead here, so a tap on any of them toggles the
     * favorite.
     */
    private val itemClickListener:CouponDataListener=CouponDataListener { adapter: BaseItemAdapter<*, *>, view: View, i: Int ->
        onFavoriteClick(adapter,view,i)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        parentView= inflater.inflate(R.layout.fragment_merchant_list,null)
        // The flag is read and the adapter and index bar are set up before loadMerchants, because
        // refreshList uses both.
        readArguments()
        setupViews()
        loadMerchants()
        return parentView
    }

    private fun loadMerchants() {
        // When rows are already held they are shown at once, and favorites and recents are fetched
        // only if missing.
        merchantListBean= MerchantApi.getMerchantList("", LocaleUtils.getLocale())
        entities=merchantListBean!!.displayMerchantEntities("")
        if(entities.size>0){
            refreshList()
            ensureFavMerchants()
            ensureRecentMerchants()
        } else {
            // Nothing held yet: fetch, then re-read and refresh in the callback; favorites and
            // recents are not requested on this path.
            MerchantApi.fetchMerchants("",LocaleUtils.getLocale(), object : LoadCallback {
                override fun onLoaded() {
                    merchantListBean =MerchantApi.getMerchantList("",LocaleUtils.getLocale())
                    entities = merchantListBean!!.displayMerchantEntities("")
                    refreshList()
                }
            })
        }
    }

    private fun ensureFavMerchants() {
        // Requests favorites only when none are held and the user is signed in; otherwise no
        // request is made.
        if(merchantListBean!!.getFavMerchants().size<=0&&ZenmeTixApp.getInstance().isLoggedIn()){
            MerchantApi.fetchFavorites(object :LoadCallback{
                override fun onLoaded() {
                    // The rebuild uses an empty filter rather than keyword.
                    merchantListBean =MerchantApi.getMerchantList("",LocaleUtils.getLocale())
                    entities = merchantListBean!!.displayMerchantEntities("")
                    refreshList()
                }
            })
        }
    }
    private fun ensureRecentMerchants(){
        if(merchantListBean!!.getRecentMerchants().size<=0&&ZenmeTixApp.getInstance().isLoggedIn()){
            MerchantApi.fetchRecentMerchants(object :LoadCallback{
                override fun onLoaded() {
                    merchantListBean =MerchantApi.getMerchantList("",LocaleUtils.getLocale())
                    entities = merchantListBean!!.displayMerchantEntities("")
                    refreshList()
                }
            })
        }
    }

    private fun readArguments(){
        // requireArguments throws if the fragment has no arguments bundle, as create provides; a
        // bundle without the key gives false, so taps open the store.
        isSelectedStore=requireArguments().getBoolean("com.zenmetix.android.extra.IS_SELECTED_STORE",false)
    }

    private fun setupViews() {
        // Starts with the initial empty entities list; refreshList supplies the loaded rows.
        adapter=MerchantDesignerAdapter(entities)
        adapter.addChildClickViewIds(R.id.img_action, R.id.btn_like, R.id.btn_block, R.id.btn_arrival, R.id.iv_like)
        adapter.setOnItemChildClickListener(itemClickListener)
        linearLayoutManager=LinearLayoutManager(getMContext())
        recyclerView=parentView.findViewById(R.id.recycle_view)
        recyclerView.layoutManager=linearLayoutManager
        recyclerView.adapter=adapter
        val gs=SectionDecoration.Builder(1).build()
        recyclerView.addItemDecoration(gs)
        indexLayout=parentView.findViewById(R.id.index_layout)
        indexLayout.setIndexBarHeightRatio(0.9f)
        // Shows the full letter set until refreshList replaces it with the letters from getIndexs.
        indexLayout.indexBar.setIndexsList(MerchantListBean.INDEX_LETTERS)
        indexLayout.setCircleTextColor(Color.WHITE)
        indexLayout.setCircleRadius(70f)
        indexLayout.setCirCleTextSize(60)
        indexLayout.setCircleColor(ContextCompat.getColor(requireContext(), R.color.Black))
        indexLayout.indexBar.setIndexChangeListener { idxName: String ->
            onIndexSelected(idxName)
        }
        adapter.setOnItemClickListener{ adapter: BaseItemAdapter<*, *>, view: View?, i: Int ->
            onItemClick(adapter,view,i) }
    }
    private fun onIndexSelected(idxName: String){
        scrollToIndex(idxName)
    }

    private fun onItemClick(adapter: BaseItemAdapter<*, *>, view: View?, i: Int) {
        // view type 2 is a merchant row
        if(adapter.getItemViewType(i) == 2){
            // The position is applied to entities, the same list refreshList last passed to the
            // adapter.
            val bean=entities.get(i).data as MerchantBean
            if(isSelectedStore){
                // Sends the merchant back as Gson JSON under a store extra and closes the host
                // activity.
                requireActivity().setResult(Activity.RESULT_OK, Intent().putExtra("com.zenmetix.android.extra.STORE", Gson().toJson(bean)))
                requireActivity().finish()
            }else{
                    // The store receives a new bean built from only the logo, name and murl.
                    val ent=MerchantBean(bean.getLogo(),bean.getName(),bean.getMurl())
                    StoreActivity.start(requireActivity(),ent)
            }
        }
    }

    private fun onFavoriteClick(adapter: BaseItemAdapter<*, *>, view: View, i: Int){
        if(!ZenmeTixApp.getInstance().isLoggedIn()){
            startActivity(Intent(getMContext(), SignInActivity::class.java))
        }else{
            val entity=adapter.data.get(i) as MerchantDesignerListEntity
            val merchantBean=entity.data as MerchantBean

            // The local list is changed and redrawn before the server call, so the screen updates
            // without waiting for it.
            if(!merchantBean.isFavorited){
                merchantListBean!!.addFav(merchantBean.getName())
            }else{
                merchantListBean!!.removeFav(merchantBean.getName())
            }
            entities = merchantListBean!!.displayMerchantEntities(keyword)
            refreshList()

            // isFavorited is read after the local toggle, so the value sent depends on whether
            // addFav or removeFav changed this bean.
            MerchantApi.favoriteMerchant(merchantBean.getName(),merchantBean.isFavorited(), ResponseCallback())
        }
    }

    private fun scrollToIndex(s:String){
        // Finds the first header row whose letter matches; e.g. choosing "M" scrolls so that the M
        // header sits at the top with offset 0, and with no match nothing scrolls.
        for(i in entities.indices){
            val entry=entities.get(i)
            if(entry.itemType==1&&entry.index==s){
                linearLayoutManager.scrollToPositionWithOffset(i,0)
                break
            }
        }
    }
   private fun refreshList(){
       // The index letters come from merchantListBean, not from the filtered entities.
       indexes=merchantListBean!!.getIndexs()
       adapter.setNewData(entities)
       adapter.notifyDataSetChanged()
       indexLayout.indexBar.setIndexsList(indexes)
       indexLayout.indexBar.postInvalidate()
   }

    /**
     * Called from outside with new search text; it throws if called before onCreateView, because
     * the lateinit adapter is not yet set. The list is re-read and filtered by the text.
     */
    fun search(txt:String){
        adapter.setKeyword(txt)
        keyword=txt
        merchantListBean= MerchantApi.getMerchantList("", LocaleUtils.getLocale())
        entities=merchantListBean!!.displayMerchantEntities(keyword)
        refreshList()
    }
}
