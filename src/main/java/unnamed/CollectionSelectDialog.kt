/*
 * A bottom-anchored dialog that saves one item (a product, a user media post or a page) into the
 * user's collections and, for products, edits a price alert and a set of wanted sizes. onCreate
 * inflates the layout, builds the adapters, requests the collection list from CollectionApi and
 * then wires the listeners. The loaded list is kept in collectionBean with a trailing "add new
 * list" row, which the row click handler treats as the create action. Tapping a row sets its added
 * flag at once, sends the add or remove request, and revertAdded restores the flag if the request
 * fails. The search box swaps the list for server results that leave out collections already
 * shown, and on dismiss notifyResult sends the product's alert and sizes to ProductApi and reports
 * the like and price state to the result listener.
 */
package unnamed

import android.animation.LayoutTransition
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.ArrayMap
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.Gender
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import java.text.DecimalFormat

/**
 * bean is cast by collectionsType: ProductBean for PRODUCT, ItemListBean.UMediaBean for UMEDIA,
 * ItemListBean.PageBean for PAGE. addtolike is mutable because it follows the saved state of row 0
 * and is handed to the result listener on dismiss.
 */
class CollectionSelectDialog(
    context: Context,
    private val bean: Any,
    private var addtolike: Boolean,
    private val addtoalert: Boolean,
    private val collectionsType: CollectionsType,
    val firebaseAnalytics: FirebaseAnalytics
) : Dialog(context, R.style.CollectionDialogStyle) {

    lateinit var binding: CollectionSelectDialogBinding
    lateinit var view: View

    lateinit var mWindow: Window // 获得window对象
    /**
     * Copied from show_size_select in the load response; it decides whether the price and size
     * filter bar is filled and shown.
     */
    var showSizeSelect = false
    /**
     * Copied from can_create_new in each search response; the create button does nothing while
     * this is 0.
     */
    var canCreateNew = 0
    @Volatile
    lateinit var tempSelected: MutableSet<Int>
    /**
     * Holds the latest search results; it is cleared when a search starts and refilled only by the
     * newest response.
     */
    lateinit var userCollectionsList: ArrayList<CollectionBean>

    @Volatile
    lateinit var wantSizeData: List<String>
    //接口返回的collections全集（以json形式）
    lateinit var collectionBean: ArrayList<CollectionBean>
    /**
     * Each entry pairs the value sent to the server (index 0) with the key used by the size
     * adapter (index 1); null when the product has no size table.
     */
    private var sizeOptions: List<List<String>>? = null
    lateinit var myDiscountPriceAdapter: ItemListAdapter
    lateinit var myPreCollectionItemAdapter: SelectAllAdapter
    lateinit var myPreCollectionSortAdapter: SortAdapter

    /**
     * Receives (addtolike, priceChanged) from notifyResult when the dialog is dismissed.
     */
    private var resultListener: ((Boolean, Boolean) -> Unit)? = null

    /**
     * True while the create-new input is shown; search responses then update canCreateNew but
     * leave the list alone.
     */
    private var creatingNew = false
    /**
     * True only when the last tapped row was row 0 of the loaded list; each request copies it, so
     * analytics and reverts know whether the likes row was involved.
     */
    private var firstItemSelected = false
    /**
     * Type code passed to analytics; BLOG and any other type get an empty string.
     */
    private val typeCode = when (collectionsType) {
        CollectionsType.PRODUCT -> "prd"
        CollectionsType.UMEDIA -> "post"
        CollectionsType.PAGE -> "list"
        else -> ""
    }
    /**
     * Kind of the most recent request, "add" or "remove".
     */
    private var action = ""
    /**
     * Bumped for every search; a response carrying an older number is dropped, so a slow reply to
     * an earlier keystroke cannot overwrite newer results.
     */
    private var searchSeq = 0

    /**
     * Only one listener is kept, so a later call replaces an earlier one, including calls through
     * the two aliases below.
     */
    fun setOnResultListener(listener: (Boolean, Boolean) -> Unit) {
        resultListener = listener
    }

    fun setResultListener(listener: (Boolean, Boolean) -> Unit) = setOnResultListener(listener)

    fun setOnLikeChangedListener(listener: (Boolean, Boolean) -> Unit) = setOnResultListener(listener)

    /** What the dialog has picked: 0 when the item is in the likes, 1 when a price alert is chosen. */
    fun getSelectedTypes(): List<Int> {
        val types = ArrayList<Int>()
        if (addtolike) types.add(0)
        // The isInitialized check allows calling this before onCreate built the adapters, in which
        // case only the likes state is reported.
        val price = if (::myDiscountPriceAdapter.isInitialized) myDiscountPriceAdapter.selectedItem else null
        // "-1" counts as no price, matching how notifyResult sets alertOn to false for it.
        if (price != null && price != "-1") types.add(1)
        return types
    }

    /**
     * Must run after initAdapters because it attaches listeners to myPreCollectionSortAdapter and
     * reads collectionBean.
     */
    private fun bindListeners() {
        // The keyboard follows the search field's focus: shown when it gains focus, hidden when it
        // loses it.
        binding.etSearch.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(
                    v.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS
                )
            }  else {
                val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT)
            }
        }
        binding.etSearch.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            // Each keystroke copies the text into the create-name label and starts a new search;
            // searchSeq makes sure only the last reply is applied.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                binding.tvCreateName.text = s.toString()
                searchCollections(s.toString())
            }

        })

        // Rows from the loaded list are toggled in place; rows that are not in collectionBean come
        // from search results and are added and merged into the loaded list.
        myPreCollectionSortAdapter.setOnItemClickListener { adapter, _, position ->
            val mSelectedBean = adapter.data[position] as CollectionBean
            firstItemSelected = position == 0 && collectionBean.contains(mSelectedBean)
            if (collectionBean.contains(mSelectedBean)) {
                // The last entry of collectionBean is the synthetic "add new list" row appended in
                // fetchCollections; with three loaded collections the size is 4 and position 3
                // opens create mode instead of toggling.
                if (position == collectionBean.size -1) {// create
                    creatingNew = true
                    binding.tvTitle.visibility = View.INVISIBLE
                    binding.etSearch.visibility = View.VISIBLE
                    binding.etSearch.hint = context.getString(R.string.create_new_list)
                    binding.ivHintSearch.visibility = View.VISIBLE
                    binding.llSearchHint.visibility = View.GONE
                    binding.tvCreateName.visibility = View.VISIBLE
                    binding.tvAdd.visibility = View.VISIBLE

                    // The list is emptied so only the name input and the add button remain visible
                    // while creating.
                    myPreCollectionSortAdapter.setList(null)
                    myPreCollectionSortAdapter.notifyDataSetChanged()
                    return@setOnItemClickListener
                }else if (mSelectedBean.added == null || mSelectedBean.added!! != 1) {
                    // Row 0 stands for the likes, so its toggle also updates addtolike.
                    if (position == 0){
                        addtolike = true
                    }
                    mSelectedBean.added = 1
                    addToCollection(mSelectedBean.id.toString(), position)
                    showSavedHint()
                } else {
                    if (position == 0){
                        addtolike = false
                    }
                    mSelectedBean.added = 0
                    val mParams = ArrayMap<String, String>()

                    // The removal parameters differ by type: pages are identified by title, cover
                    // and link, media posts by umid, and products by pid.
                    if (collectionsType == CollectionsType.PAGE) {
                        mParams["typ"] = "page"
                        mParams["cid"] = mSelectedBean.id.toString()
                        mParams["title"] = (bean as ItemListBean.PageBean).title
                        mParams["cover"] = bean.cover
                        mParams["link"] = bean.link
                    }
                    if (collectionsType == CollectionsType.UMEDIA) {
                        mParams["typ"] = "umedia"
                        mParams["umid"] = (bean as ItemListBean.UMediaBean).umid.toString()
                        mParams["cid"] = mSelectedBean.id.toString()
                    }
                    if (collectionsType == CollectionsType.PRODUCT) {
                        mParams["pid"] = (bean as ProductBean).pid.toString()
                        mParams["cid"] = mSelectedBean.id.toString()
                        mParams["typ"] = "prd"
                    }
                    removeFromCollection(mParams, position)
                    showSavedHint()
                }
                // Only this row is redrawn, to show its new flag.
                adapter.notifyItemChanged(position)
            } else {

                // A search result is marked saved and inserted just before the create row, so that
                // row stays last; with size 4 it goes in at 3 and the create row moves to 4, and
                // coerceAtLeast(0) keeps the index valid for an empty list.
                mSelectedBean.added = 1

                val insertAt = (collectionBean.size-1).coerceAtLeast(0)
                collectionBean.add(insertAt, mSelectedBean)
                addToCollection(mSelectedBean.id.toString(), insertAt)
                // Leaves search mode and shows collectionBean again, now including the inserted
                // row.
                restoreListView()
            }
        }

        // Creates a new collection named by the search text; the tap is ignored when the last
        // search reported canCreateNew as 0, and a blank name only shows a toast.
        binding.tvAdd.onClick {
            if (canCreateNew == 0) {
                return@onClick
            }
            val input = binding.etSearch.text.toString()
            if (input.isEmpty()){
                ToastUtils2.makeNormal(context, context.getString(R.string.list_name_can_not_be_blank),Toast.LENGTH_SHORT).show()
                return@onClick
            }

            binding.progressBar.visibility = View.VISIBLE
            CollectionApi.createCollection(binding.etSearch.text.toString(), ResponseCallback(object  : ApiCallback<CollectionBean>{
                override fun onFailure(code: Int, errorMessage: String?) {
                    binding.progressBar.visibility = View.GONE
                    ToastUtils2.makeError(context, context.getString(R.string.category_error),Toast.LENGTH_SHORT).show()
                }

                override fun onSuccess(response: CollectionBean?) {
                    binding.progressBar.visibility = View.GONE
                    if (response != null) {
                        // The new collection is handled like a chosen search result: marked saved,
                        // put before the create row and given the item. firstItemSelected is reset
                        // so the add is not logged as a like.
                        response.added = 1
                        firstItemSelected = false
                        val insertAt = (collectionBean.size-1).coerceAtLeast(0)
                        collectionBean.add(insertAt, response)
                        addToCollection(response.id.toString(), insertAt)
                        restoreListView()
                    }
                }
            }))

        }
    }

    /**
     * Switches the header from the input back to the title, hides the keyboard and the create
     * controls, and shows collectionBean again. The size hint bar is left as it is; the
     * close-search button shows it again itself.
     */
    private fun restoreListView() {
        binding.tvTitle.visibility = View.VISIBLE
        binding.etSearch.visibility = View.INVISIBLE
        binding.ivHintSearch.visibility = View.GONE
        val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(binding.etSearch.windowToken, 0)
        binding.tvCreateName.visibility = View.GONE
        binding.tvAdd.visibility = View.GONE
        myPreCollectionSortAdapter.setList(collectionBean)
        myPreCollectionSortAdapter.notifyDataSetChanged()
    }

    /**
     * Must run before fetchCollections and bindListeners, since both use the lateinit adapters and
     * lists created here.
     */
    private fun initAdapters() {
        binding.tvPriceFilter.isSelected = true
        // Both option adapters report choices through changePriceOrSize, told apart by the isPrice
        // flag.
        myDiscountPriceAdapter = ItemListAdapter(emptyList(), action = {str,isPrice ->
            changePriceOrSize(str,isPrice)
        })
        myPreCollectionItemAdapter = SelectAllAdapter(ArrayMap(), action = { str,isPrice ->
            changePriceOrSize(str,isPrice)
        })
        myPreCollectionSortAdapter = SortAdapter(ArrayList())

        binding.rvPriceOptions.adapter = myDiscountPriceAdapter
        binding.rvSizeOptions.adapter = myPreCollectionItemAdapter
        binding.rvCollections.adapter = myPreCollectionSortAdapter
        tempSelected = mutableSetOf()
        collectionBean = ArrayList()
        userCollectionsList = ArrayList()
        wantSizeData = emptyList()
        // Enters search mode and runs an empty search, which lists the user's other collections;
        // creatingNew is cleared so those results are shown.
        binding.ivSearch.onClick {
            creatingNew = false
            // 执行函数搜索
            binding.tvTitle.visibility = View.INVISIBLE
            binding.etSearch.visibility = View.VISIBLE
            binding.etSearch.hint = context.getString(R.string.collection_saved_hint)
            binding.ivHintSearch.visibility = View.VISIBLE
            binding.llSearchHint.visibility = View.GONE
            searchCollections("")
        }
        // Closes search mode and shows the size hint bar again only when size selection is
        // enabled.
        binding.ivHintSearch.onClick {
            if (showSizeSelect) {
                binding.llSearchHint.visibility = View.VISIBLE
            }
            restoreListView()
        }
        // Dismissing first runs notifyResult through the dismiss listener before the list screen
        // is launched.
        binding.tvViewMyList.onClick{
            dismiss()
            val intent = Intent(context, SingleFragmentActivity::class.java)
            intent.putExtra("type", 256)
            context.startActivity(intent)
        }
    }

    /**
     * Runs from the dismiss listener. For products it builds the size string and alert price,
     * sends them with ProductApi.updateWishlist and then calls the result listener; for other
     * types it only calls the listener.
     */
    private fun notifyResult() {

        var priceChanged = false
        if (collectionsType == CollectionsType.PRODUCT) {
            val map = myPreCollectionItemAdapter.data
            val allsize = myPreCollectionItemAdapter.isSelectAll
            var sizesStr: String?
            if (sizeOptions != null ) {
                val builder = StringBuilder()
                // An explicit subset is sent only when select-all is off and at least one size is
                // checked. With sizeOptions [[a,A],[b,B],[c,C]] and {A:true, B:false, C:true}, the
                // result is "a;c"; with nothing checked or select-all on, it is "a;b;c".
                if (!allsize && map.values.contains(true)) {
                    for ((key, value) in map ){
                        if (value) {
                            for (index in sizeOptions!!.indices) {
                                if(sizeOptions!![index][1] == key)
                                    builder.append("${sizeOptions!![index][0]};")
                            }
                        }
                    }

                } else {
                    for (index in sizeOptions!!.indices) {
                        builder.append("${sizeOptions!![index][0]};")
                    }
                }
                // Removes the trailing ";"; the builder is empty only when sizeOptions has no
                // entries.
                if (builder.isNotEmpty()) {
                    builder.deleteCharAt(builder.length - 1)
                }
                sizesStr = builder.toString()

            } else {
                sizesStr = ""
            }
            val price = myDiscountPriceAdapter.selectedItem
            // alertOn is null when no price is selected, false for "-1" and true otherwise; the
            // price string is sent only when it is true.
            val alertOn = price?.let {
                it != "-1"
            }
            var wantPriceStr = price ?: ""
            if (alertOn == null || !alertOn) {
                wantPriceStr = ""
            }
            // Any non-empty size string counts, so with a size table this is true even when all
            // sizes are chosen.
            priceChanged = wantPriceStr.isNotEmpty() || sizesStr.isNotEmpty()
            ProductApi.updateWishlist((bean as ProductBean).pid, alertOn, wantPriceStr, sizesStr, firebaseAnalytics, bean.name ?: "", bean.saleprice)
        }

        // Non-product types always report priceChanged as false.
        resultListener?.invoke(addtolike, priceChanged)

    }

    /**
     * The completion callbacks report the action and flag as they were when the request started.
     */
    private fun addToCollection(cid: String, position: Int) {
        // An empty cid sends nothing; BLOG and other types also return without a request.
        action = "add"
        if (cid.isNotEmpty()) {
            when(collectionsType) {
                CollectionsType.PRODUCT -> {
                    addProductToCollection(cid, (bean as ProductBean).pid.toString(),position)
                }
                CollectionsType.UMEDIA -> {
                    addUMediaToCollection(cid, (bean as ItemListBean.UMediaBean).umid.toString(), position)

                }
                CollectionsType.PAGE ->{
                    addPageToCollection(cid, (bean as ItemListBean.PageBean).title, bean.cover, bean.link, position)
                }
                else -> {
                    return
                }
            }
        }
    }

    private fun addUMediaToCollection(cid: String, umid: String, position: Int) {
        // The like state is copied at request time because a later tap can change
        // firstItemSelected before this callback runs.
        val liked = firstItemSelected
        CollectionApi.addUMedia(cid, umid, object : ResponseCallback2<Any> {
            // On success the position is recorded and the add is logged; on error the row's flag
            // goes back to 0. onNext values are ignored.
            override fun onComplete() {
                tempSelected.add(position)
                AnalyticsEvents.addToListOrLikes(firebaseAnalytics, liked, "add", typeCode)
            }

            override fun onError(e: Throwable) {
                revertAdded(position, 0, liked)
            }

            override fun onNext(t: Any) {

            }
        })
    }

    private fun addPageToCollection(cid: String, title: String, cover: String, link: String,position: Int) {
        // Same flow as the media add: the like state is captured now, success is recorded and
        // logged, and an error reverts the flag to 0.
        val liked = firstItemSelected
        CollectionApi.addPage(cid, title, cover, link, object : ResponseCallback2<Any> {
            override fun onComplete() {
                tempSelected.add(position)
                AnalyticsEvents.addToListOrLikes(firebaseAnalytics, liked, "add", typeCode)
            }

            override fun onError(e: Throwable) {
                revertAdded(position, 0, liked)
            }

            override fun onNext(t: Any) {

            }
        })
    }

    private fun addProductToCollection(cid: String, pid: String,position: Int) {
        // Same flow as the media add, for a product id.
        val liked = firstItemSelected
        CollectionApi.addProduct(cid, pid, object : ResponseCallback2<Any> {
            override fun onComplete() {
                tempSelected.add(position)
                AnalyticsEvents.addToListOrLikes(firebaseAnalytics, liked, "add", typeCode)
            }

            override fun onError(e: Throwable) {
                revertAdded(position, 0, liked)
            }

            override fun onNext(t: Any) {

            }
        })
    }



    /**
     * A price choice updates the label and closes the price dropdown, while a size choice leaves
     * the size list open so several sizes can be toggled. The chosen values are read from the
     * adapters later, in notifyResult.
     */
    private fun changePriceOrSize(str: String, isPrice: Boolean) {
        if (isPrice) {
            binding.tvPriceFilter.text = str
            if (binding.rvPriceOptions.visibility == View.VISIBLE) {
                binding.tvPriceFilter.isSelected = false
                binding.rvPriceOptions.visibility = View.GONE
            }
        } else {
            binding.tvSizeFilter.text = str
        }
        showSavedHint()
    }

    private fun showSavedHint() {
        binding.tvSaved.visibility = View.VISIBLE
        // Hides the "saved" label 1500 ms later; each call posts its own hide, so an earlier call
        // can hide a newer hint early.
        binding.tvSaved.postDelayed({binding.tvSaved.visibility = View.INVISIBLE}, 1500)
    }

    /**
     * Restores the flag at that position of collectionBean; getOrNull skips positions past the
     * end. addtolike is reset only if the request came from the likes row, then the whole list is
     * redrawn and an error toast is shown.
     */
    private fun revertAdded(position: Int, added: Int, liked: Boolean) {
        collectionBean.getOrNull(position)?.added = added
        if (liked) addtolike = added == 1
        myPreCollectionSortAdapter.notifyDataSetChanged()
        ToastUtils2.makeError(context, context.getString(R.string.category_error), Toast.LENGTH_SHORT).show()
    }

    private fun removeFromCollection(params: ArrayMap<String, String>, position: Int) {
        // Mirrors the add flow: the like state is captured now, success unrecords the position and
        // logs "remove", and an error sets the flag back to 1.
        action = "remove"
        val liked = firstItemSelected
        CollectionApi.removeFromCollection(params, object : ResponseCallback2<Any> {
            override fun onComplete() {
                tempSelected.remove(position)
                AnalyticsEvents.addToListOrLikes(firebaseAnalytics, liked, "remove", typeCode)
            }

            override fun onError(e: Throwable) {
                revertAdded(position, 1, liked)
            }

            override fun onNext(o: Any) {

            }
        })
    }

    /**
     * Fills the price and size dropdowns from the server's saved alert; fetchCollections calls it
     * only when showSizeSelect is true. The filter toggle listeners at the end are bound for every
     * type.
     */
    fun updateSizeFilter(wantPrice: Int?) {
        // wantSizeData without its trailing empty entries
        fun trimmedSizes(): List<String> {
            // Counts entries after dropping trailing empty strings: ["S","M","",""] gives 2.
            var size = wantSizeData.size;
            while (size>0 && wantSizeData[size-1]=="" ){
                size--
            }
            return wantSizeData.take(size);
        }
        if (collectionsType == CollectionsType.PRODUCT) {

            // Price tiers are 25 and 50 percent off highprice, rounded to a whole number by
            // DecimalFormat("0"): for highprice 200 the 25 tier is 0.75 * 200 = "150". If
            // wantPrice is 150, that tier's discount label becomes the shown choice.
            val discount = listOf(25,50)
            val df = DecimalFormat("0")
            val currencySymbol = ZenmeTixApp.getInstance().currency.currencySymbol
            var realSelectedPrice:String? = null
            val discountPrice = discount.map {
                val ps = PercentFormatter.getLocalDiscount(it).replace("o", "O")
                val hp = df.format((100 - it) * 0.01 * ((bean as ProductBean).highprice!!).toFloat())
                if (hp == wantPrice?.toString()) {
                    realSelectedPrice = ps
                }
                "$ps ($currencySymbol$hp)"
            }
            // With no matching tier, a null wantPrice shows the no-alert text and any other value
            // shows the any-price text.
            if (realSelectedPrice == null) realSelectedPrice = if (wantPrice == null) context.getString(R.string.pdt_want_no_alter) else context.getString(
                R.string.pdt_want_any_price
            )

            binding.tvPriceFilter.text = realSelectedPrice
            // The options are ordered any price, then the tiers, then no alert; the selected item
            // is the saved price as a string, or null when no alert is set.
            val priceList = discountPrice.toMutableList()
            priceList.add(0, context.getString(R.string.pdt_want_any_price))
            priceList.add(context.getString(R.string.pdt_want_no_alter))
            myDiscountPriceAdapter.items = priceList
            myDiscountPriceAdapter.selectedItem = wantPrice?.toString()

            myDiscountPriceAdapter.notifyDataSetChanged()
            val sizePair: ArrayMap<String, Boolean> = ArrayMap()
            val selectedSize = mutableListOf<String>()
            // Maps each size key to whether its value is in wantSizeData and collects the keys of
            // the selected sizes.
            sizeOptions?.forEach {
                sizePair[it[1]] = wantSizeData.contains(it[0])
                if (wantSizeData.contains(it[0])) selectedSize.add(it[1])
            }
            // The label reads "all" when the trimmed saved count equals the table size or nothing
            // is saved, a count when more than two are selected, and otherwise the keys joined
            // with ";". With five options, three saved gives the count text and two gives "A;B".
            val sizeStr = when {
                wantSizeData.isNotEmpty()-> {
                    if (sizeOptions != null && trimmedSizes().size == sizeOptions!!.size) context.getString(R.string.size_all)
                    else if (selectedSize.size > 2) context.getString(R.string.size_more,selectedSize.size)
                    else selectedSize.joinToString(";")
                }
                else -> context.getString(R.string.size_all)
            }
            binding.tvSizeFilter.text = sizeStr
            // Select-all follows the same full-count rule as the label.
            myPreCollectionItemAdapter.isSelectAll = sizeOptions != null && trimmedSizes().size == sizeOptions!!.size

            myPreCollectionItemAdapter.data = sizePair

            myPreCollectionItemAdapter.notifyDataSetChanged()
        }
        // The price and size dropdowns exclude each other: opening one closes the other, and
        // tapping the open one closes it.
        binding.tvPriceFilter.setOnClickListener {
            binding.tvSizeFilter.isSelected = false
            binding.rvSizeOptions.visibility = View.GONE
            if (binding.rvPriceOptions.visibility == View.VISIBLE) {
                binding.tvPriceFilter.isSelected = false
                binding.rvPriceOptions.visibility = View.GONE
            }
            else {
                binding.tvPriceFilter.isSelected = true
                binding.rvPriceOptions.visibility = View.VISIBLE
            }
        }
        binding.tvSizeFilter.setOnClickListener {
            binding.tvPriceFilter.isSelected = false
            binding.rvPriceOptions.visibility = View.GONE
            if (binding.rvSizeOptions.visibility == View.VISIBLE) {
                binding.tvSizeFilter.isSelected = false
                binding.rvSizeOptions.visibility = View.GONE
            }
            else {
                binding.tvSizeFilter.isSelected = true
                binding.rvSizeOptions.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Builds the request by type and, for products with a gender and category "c" or "s", loads
     * the size table first. The response sets the flags and filters, builds the list with its
     * trailing create row, records saved rows and hides the progress bar.
     */
    fun fetchCollections() {
        val params = HashMap<String, String>()
        params["addtolikes"] = if (addtolike) "1" else "0"

        params["addtoalerts"] = if (addtoalert) "1" else "0"
        if (collectionsType == CollectionsType.PRODUCT) {
            if ((bean as ProductBean).gender != Gender.NONE &&
                (bean.category == "c" || bean.category == "s")
                ) {
                sizeOptions = ShopConfigRepository.getSizeTable(bean.gender, bean.category)
            }
            params["typ"] = "prd"
            params["pid"] = bean.pid.toString()
        }
        if (collectionsType == CollectionsType.UMEDIA) {
            params["typ"] = "umedia"
            params["umid"] = (bean as ItemListBean.UMediaBean).umid.toString()
        }
        if (collectionsType == CollectionsType.PAGE) {
            params["typ"] = "page"
            params["cover"] = (bean as ItemListBean.PageBean).cover
            params["link"] = bean.link
            params["title"] = "\"\""
        }
        if (collectionsType == CollectionsType.BLOG) {
            params["typ"] = "blog"
        }
        CollectionApi.getCollections(params,
            object : JsonResultCallback {
                override fun onJson(json: JsonObject) {
                    // show_size_select must be present in the response, because it is read with a
                    // non-null assertion.
                    val jsonCollections = json?.getAsJsonArray("collections_json")
                    showSizeSelect = json?.get("show_size_select")!!.asBoolean

                    // A missing alert_on counts as 0, and want_price is read only when it is 1.
                    val alert_on = json["alert_on"]?.asInt ?:0
                    var wantPrice: Int? = null
                    if (alert_on == 1) wantPrice = json["want_price"].asInt
                    json["want_sizes"]?.asString?.let {

                        if (it.contains(";")) wantSizeData = it.split(";")
                    }

                    if (showSizeSelect) {
                        updateSizeFilter(wantPrice)
                    }

                    binding.llSearchHint.visibility = if (showSizeSelect) View.VISIBLE else View.GONE

                    // The create row is appended only when the response has a collections array.
                    jsonCollections?.let {
                        for (bean in jsonCollections) {
                            collectionBean.add(Gson().fromJson(bean, CollectionBean::class.java))
                        }
                        collectionBean.add(
                            CollectionBean().apply{
                                name = context.getString(R.string.add_new_list)
                            }
                        )
                    }
                    myPreCollectionSortAdapter.setList(collectionBean)
                    myPreCollectionSortAdapter.notifyDataSetChanged()

                    // Rows whose added flag is 1 seed tempSelected with their positions.
                    for ((index, bean) in collectionBean.withIndex()) {
                        if (bean.added != null && bean.added == 1) {
                            tempSelected.add(index)
                        }
                    }
                    binding.progressBar.visibility = View.GONE
                }

                override fun onString(s: String) {
                    ToastUtils2.makeNormal(context, "Error："+s,Toast.LENGTH_SHORT).show()
                }

            }
        )
    }

    /**
     * Sends the item's identity by type, the typed name, and the ids already in collectionBean
     * joined with ";" so those collections are left out of the results.
     */
    fun searchCollections(cname: String) {

        val params = HashMap<String, String>()
        if (collectionsType == CollectionsType.PRODUCT) {
            params["typ"] = "prd"
            params["pid"] = (bean as ProductBean).pid.toString()
        } else if (collectionsType == CollectionsType.UMEDIA) {
            params["typ"] = "umedia"
            params["umid"] = (bean as ItemListBean.UMediaBean).umid.toString()
        } else if (collectionsType == CollectionsType.PAGE) {
            params["typ"] = "page"
            params["cover"] = (bean as ItemListBean.PageBean).cover
            params["link"] = bean.link
        }

        params["exclude_cids"] = collectionBean.map {
            it.id
        }.joinToString(";") {
            it.toString()
        }

        params["cname"] = cname
        userCollectionsList.clear()
        // This request's sequence number; the response below compares it with searchSeq.
        val seq = ++searchSeq
        CollectionApi.searchCollections(params,
            object : JsonCallback {
                override fun onJsonResult(json: JsonObject?) {
                    if (seq != searchSeq) return

                    val jsonCollections = json?.getAsJsonArray("collections_json")

                    // canCreateNew is updated even in create mode, so the add button follows the
                    // latest typed name; only the list update is skipped.
                    canCreateNew = json?.get("can_create_new")!!.asInt
                    if (creatingNew) {
                        return
                    }
                    userCollectionsList.clear()
                    // When there are results they replace the list and the create controls are
                    // hidden; when there are none the list is emptied and the create controls are
                    // shown with the typed name.
                    if (jsonCollections!!.size() > 0) {
                        jsonCollections.forEach {
                            userCollectionsList.addAll(listOf(Gson().fromJson(it, CollectionBean::class.java)))
                        }
                        binding.tvCreateName.visibility = View.GONE
                        binding.tvAdd.visibility = View.GONE
                        myPreCollectionSortAdapter.setList(userCollectionsList)
                        myPreCollectionSortAdapter.notifyDataSetChanged()
                    } else {
                        binding.tvCreateName.visibility = View.VISIBLE
                        binding.tvAdd.visibility = View.VISIBLE
                        myPreCollectionSortAdapter.setList(null)
                        myPreCollectionSortAdapter.notifyDataSetChanged()
                    }
                }

                override fun onStringResult(s: String?) {
                    ToastUtils2.makeNormal(context, "Error:"+s,Toast.LENGTH_SHORT).show()
                }

            }
        )
    }

    /**
     * The dialog sits at the bottom, full width and as tall as its content. The progress bar stays
     * visible until the load response hides it, and initAdapters must come before fetchCollections
     * and bindListeners.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CollectionSelectDialogBinding.inflate(layoutInflater)
        view = binding.root
        setContentView(view)
        setCancelable(true)
        setCanceledOnTouchOutside(true)
        mWindow = window!!
        mWindow.setGravity(Gravity.BOTTOM)
        val params = mWindow.getAttributes()
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        mWindow.setAttributes(params)

        binding.progressBar.visibility = View.VISIBLE
        initAdapters()
        fetchCollections()
        bindListeners()
        // Lets size changes in both containers animate, such as when the filter bar appears after
        // loading.
        binding.llSearchHint.layoutTransition.enableTransitionType(
            LayoutTransition.CHANGING
        )
        binding.llCollectionContainer.layoutTransition.enableTransitionType(
            LayoutTransition.CHANGING
        )
        // Every dismissal, including back and touch outside, runs notifyResult, so the alert is
        // saved and the listener called once per close.
        setOnDismissListener {
            notifyResult()
        }
    }

}
