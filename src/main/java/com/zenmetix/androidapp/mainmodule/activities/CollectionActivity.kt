/*
 * Shows one collection as a two-column grid of its items, with a header for the collection's
 * details and filters and a footer for similar media and questions. onCreate reads the extras and
 * asks CollectionPresenter for the collection, comments and items before initViews builds the
 * adapter, header and footer that the CollectionView callbacks later update. Items is the single
 * list the adapter draws; the callbacks, the options and like dialogs, and LikeStateCallback all
 * change it and then notify the adapter. Results from the sort, edit, search and cover screens
 * return through onActivityResult and either replace items or rebuild the filter and reload from
 * offset zero.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean
import com.zenmetix.androidapp.mainmodule.bean.LookBean
import com.zenmetix.androidapp.mainmodule.bean2vo.MessageVo
import com.zenmetix.androidapp.view.FootCollectProductRecyclerView
import com.zenmetix.androidapp.view.HeadCollectionView
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.view.looksview.TagVo
import com.zenmetix.androidapp.vo.LookEditorPhotoVo
import com.zenmetix.androidapp.vo.LookEditorVo
import unnamed.ApiCallback
import unnamed.BaseAdapter2
import unnamed.CallbackWrapper
import unnamed.CollectionApi
import unnamed.CollectionOptionsDialog
import unnamed.CollectionSelectDialog
import unnamed.CollectionPresenter
import unnamed.CollectionView
import unnamed.EventParams
import unnamed.FeedItem
import unnamed.GuideHelper
import unnamed.ItemAdapter
import unnamed.LookApi
import unnamed.MediaType
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import com.pinterest.android.pdk.PDKClient
import unnamed.ShareData
import unnamed.ShareDialog2
import unnamed.ShareItemClickListener
import unnamed.ShareHelper
import unnamed.TokenStore
import java.util.ArrayList
import java.util.HashMap

class CollectionActivity : BaseImageActivity(), View.OnClickListener, CollectionView {
    /**
     * Handles the options dialog for a single item. Move-to-top and remove change the local list
     * at once and tell the presenter, without waiting for the server. Like and save both open the
     * like popup. Arguments that are not an ItemBean are ignored.
     */
    private val popupListener = object : CollectionOptionsDialog.Listener<Any> {
        override fun onMoveToTopClick(item: Any) {
            if (item is ItemListBean.ItemBean) {
                // indexOf is -1 when the item is no longer in items, for example after a reload
                // cleared the list, and then nothing changes.
                val index = items.indexOf(item)
                if (index != -1) {
                    items.removeAt(index)
                    presenter.moveItemToTop(collectionUrl, item.itemid.toString())
                    items.add(0, item)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }

        override fun onShareClick(item: Any) {}
        override fun onRemoveClick(item: Any) {
            if (item is ItemListBean.ItemBean) {
                val index = items.indexOf(item)
                if (index != -1) {
                    items.removeAt(index)
                    presenter.removeItem(item.itemid)
                    adapter!!.notifyDataSetChanged()
                }
            }
        }

        override fun onEditClick(item: Any) {}
        override fun onReportClick(item: Any) {}
        override fun onLikeClick(item: Any) {
            if (item is ItemListBean.ItemBean) {
                showLikePopup(items.indexOf(item))
            }
        }

        override fun onSaveClick(item: Any) {
            if (item is ItemListBean.ItemBean) {
                showLikePopup(items.indexOf(item))
            }
        }
    }

    /**
     * Comes from the "isSelect" extra and is passed to every item load. When it is true, tapping
     * an item returns its product to the caller instead of opening it.
     */
    private var selectMode = false
    /**
     * Set only by the upload button, so onImagesPicked can tell a look upload from a cover pick.
     * onImagesPicked clears it after use.
     */
    private var addLookPending = false
    /**
     * Comes from the intent JSON or from onCollectionLoaded; the privacy toggle, reloads and the
     * add-look and cover flows dereference it.
     */
    private var collection: CollectionBean? = null
    private var presenter: CollectionPresenter = CollectionPresenter(this)
    private var ivEmpty: ImageView? = null
    internal var adapter: ItemAdapter? = null
    private var footCollectProductRecyclerView: FootCollectProductRecyclerView? = null
    private var headCollectionView: HeadCollectionView? = null
    private var collectionUrl: String? = null
    private var recyclerView: RecyclerView? = null
    private var userActionPopup: CollectionOptionsDialog<Any>? = null
    private var shareDialog: ShareDialog2? = null
    /**
     * Holds designers and search terms, each kept as a semicolon-joined string. filterLabels keeps
     * one label per added filter in the order they were added, and its indexes match the header's
     * filter chips.
     */
    private val filter: FilterBean = FilterBean()
    private var filterLabels: MutableList<String> = ArrayList()
    private var guideHelper: GuideHelper? = null
    private var titleBar: MSTitleBar? = null
    /**
     * Number of items already shown. Reloads reset it to 0, and each append sets it to items.size.
     */
    private var offset = 0
    private var shareInfo: ShareData? = null
    private var coverOffset: String? = null
    private var lsuName: String? = null
    private var privacy: String? = null
    private var description: String? = null
    private var createDatetime: String? = null

    /**
     * The URL extra takes priority over the serialized collection. With neither extra the activity
     * finishes, but finish does not end onCreate, so initViews still runs afterwards.
     */
    private fun readIntentExtras() {
        val intent = intent
        if (intent != null && intent.hasExtra("com.zenmetix.android.extra.COLLECTION_URL")) {
            collectionUrl = intent.getStringExtra("com.zenmetix.android.extra.COLLECTION_URL")
            selectMode = intent.getBooleanExtra("isSelect", false)
            loadCollection()
        } else if (intent != null && intent.hasExtra("com.zenmetix.android.extra.COLLECTION")) {
            collection = Gson().fromJson(intent.getStringExtra("com.zenmetix.android.extra.COLLECTION"), CollectionBean::class.java)
            collectionUrl = collection!!.curl
            selectMode = intent.getBooleanExtra("isSelect", false)
            loadCollection()
        } else {
            finish()
        }
    }

    /**
     * The collection itself is requested by URL. Comments and items need the numeric id, which
     * comes from the collection when it is known and otherwise from the URL.
     */
    private fun loadCollection() {
        progressHud.show()
        presenter.loadCollection(collectionUrl)
        if (collection != null) {
            presenter.loadComments(collection!!.id)
            presenter.loadCollectionItems(pageSize, offset, collection!!.id.toString(), selectMode)
        } else if (collectionUrl!!.contains("-")) {
            // the collection id is the last dash-separated part of the url
            val cid = collectionUrl!!.split("-".toRegex()).toTypedArray().last()
            // For "summer-looks-42" the last part is "42", so comments load for 42 and items for
            // "42". A URL without a dash loads only the collection.
            presenter.loadComments(cid.toInt())
            presenter.loadCollectionItems(pageSize, offset, cid, selectMode)
        }
    }

    /**
     * Privacy uses two codes, "p" and "m". Any value other than "p" becomes "p". The icon and the
     * local value change before the request is sent, and the error callback changes them back.
     */
    private fun togglePrivacy(view: View?) {
        val oldPrivacy = collection!!.privacy
        if (collection!!.privacy == "p") {
            collection!!.privacy = "m"
            (view as ImageView).setImageResource(R.drawable.ic_ms_lock_off)
        } else {
            collection!!.privacy = "p"
            (view as ImageView).setImageResource(R.drawable.ic_ms_lock_on)
        }
        // The API flag is true exactly when the new local value is "m".
        CollectionApi.updatePrivacy(collection!!.id.toString(), collection!!.privacy == "m", CallbackWrapper(object : ApiCallback<Any?> {
            override fun onSuccess(data: Any?) {}
            override fun onError(i: Int, s: String?) {
                collection!!.privacy = oldPrivacy
                view.setImageResource(if (oldPrivacy == "p") R.drawable.ic_ms_lock_on else R.drawable.ic_ms_lock_off)
            }
        }))
    }

    /**
     * Starts again from the first page with the current filter. Setting loading makes
     * onItemsLoaded dismiss the progress HUD this method shows.
     */
    private fun reloadItems() {
        offset = 0
        progressHud.show()
        loading = true
        presenter.loadFilteredItems(pageSize, offset, collection!!.id.toString(), selectMode, filter)
    }

    /**
     * Items of a first page beyond the first 20. They stay hidden until the footer's load-more
     * button calls loadMore.
     */
    private var pendingItems: MutableList<ItemListBean.ItemBean> = ArrayList()
    private val pageSize = 60
    private var cover: String? = null
    private var loading = false
    /**
     * Builds the adapter with the header first and the similar-media footer last, then connects
     * the header buttons to this activity's methods.
     */
    private fun initViews() {
        titleBar = findViewById<View>(R.id.v_title_bar) as MSTitleBar
        titleBar!!.setBackClickListener(this)
                .setRightImageResource(R.drawable.ic_ms_share)
                .setRightClickListener(this)

        recyclerView = findViewById<View>(R.id.recycle_view) as RecyclerView
        // The adapter is built over items, and every later change to items is followed by a notify
        // call.
        adapter = ItemAdapter(items)
        // Clicks on these two child views go to onItemChildClick, not onItemClick.
        adapter!!.addChildClickViewIds(R.id.ib_footer_item_options, R.id.ib_footer_item_like)

        headCollectionView = HeadCollectionView(this)
        adapter!!.addHeaderView(headCollectionView!!)
        headCollectionView!!.setOnPrivacyClickListener(this::togglePrivacy)
        headCollectionView!!.setOnEditClickListener(this::openEditCollection)
        headCollectionView!!.setOnMoveClickListener(this::openSortItems)
        headCollectionView!!.setOnUploadClickListener(this::onAddLookClick)
        // Deletes chip i. The label is removed from whichever filter string holds it, and the list
        // reloads. With designers "a;b;c", deleting "b" leaves "a;c" and deleting "a" leaves
        // "b;c". When the label is the whole string, the filter becomes "".
        headCollectionView!!.setDeleteFilterOnClick { i: Int ->
            val filterText = filterLabels[i]
            // Designers match a label exactly against the split parts, but search terms at the
            // next branch match by substring.
            if (filter.designers.split(";").contains(filterText)) {
                var oldKey = ""
                if (filter.designers != filterText) {
                    oldKey = removeDelimitedValue(filter.designers, filterText)
                }
                filter.designers = oldKey
            } else if (filter.searchTerm.contains(filterText)) {
                var oldKey = ""
                if (filter.searchTerm != filterText) {
                    oldKey = removeDelimitedValue(filter.searchTerm, filterText)
                }
                filter.searchTerm = oldKey
            }
            // The label is removed even when neither filter string held it, so chips and labels
            // keep the same indexes.
            filterLabels.removeAt(i.toInt())
            reloadItems()
        }
        headCollectionView!!.setOnAddProductClickListener(this::postCollectionAsLook)
        headCollectionView!!.setOnCoverClickListener(this::pickCover)
        headCollectionView!!.setOnFilterClickListener(this::openSearch)


        // The footer pages similar media by itself and passes the offset and start condition it
        // tracks to loadMoreSimilar.
        footCollectProductRecyclerView = FootCollectProductRecyclerView(this).apply {
            setOnSimilarMediaLoadMoreListener { offset, startCondition -> loadMoreSimilar(offset, startCondition) }
        }

        adapter!!.addFooterView(
                footCollectProductRecyclerView!!
        )
        recyclerView!!.layoutManager = GridLayoutManager(this, 2)
        recyclerView!!.adapter = adapter
        ivEmpty = findViewById<View>(R.id.iv_empty) as ImageView
        shareDialog = ShareDialog2(this)
        adapter!!.setOnItemClickListener { baseAdapter: BaseAdapter2<*>?, view: View?, i: Int -> onItemClick(baseAdapter!!, view!!, i) }
        adapter!!.setOnItemChildClickListener { baseAdapter: BaseAdapter2<*>?, view: View?, i: Int -> onItemChildClick(baseAdapter!!, view!!, i) }
        // The guide is shown on every creation of this screen.
        guideHelper = GuideHelper(this, 2).apply {
            show(this@CollectionActivity)
        }
    }

    /**
     * The loader key is "cl" plus the collection id, the same key onCollectionLoaded uses for the
     * first page.
     */
    private fun loadMoreSimilar(offset: Int, startCondition: String) {
        presenter.loadMixedList(
                offset,
                startCondition,
                "cl" + collection?.id?.toString())
    }

    /**
     * In select mode the chosen item's product is returned as JSON and the screen closes.
     * Otherwise the reference info is saved, and the first present media decides the target, in
     * this order: product detail, then the first look found for a user medium, then a web page for
     * the item.
     */
    private fun onItemClick(baseAdapter: BaseAdapter2<*>, view: View, i: Int) {
        if (selectMode) {
            setResult(RESULT_OK, Intent().putExtra("data", Gson().toJson(items[i].prd)))
            finish()
        } else {
            val itemBean = items[i]
            val prd = itemBean.prd
            val umd = itemBean.umd
            val page = itemBean.page
            TokenStore.saveRefInfo(itemBean.refinfoString(lsuid))
            if (prd != null) {
                ProductDetailActivity.start(this, prd, false)
            } else if (umd != null) {
                progressHud.show()
                LookApi.getLooksByMedia(umd.umid.toString(), CallbackWrapper(object : ApiCallback<ApiResponseBean<List<LookBean>>> {
                    override fun onSuccess(apiResponseBean: ApiResponseBean<List<LookBean>>) {
                        if (progressHud.isShowing) {
                            progressHud.dismiss()
                        }
                        // An empty error string counts as success. Only the first look is opened,
                        // and an empty list opens nothing.
                        if (apiResponseBean.error.isEmpty()) {
                            val singleLook = apiResponseBean.singleLook
                            if (singleLook != null && singleLook.isNotEmpty()) {
                                startActivity(Intent(this@CollectionActivity, LookDetailActivity::class.java).apply {
                                    putExtra("com.zenmetix.android.extra.LOOK_BEAN", Gson().toJson(singleLook[0]))
                                })
                            }
                        }
                    }

                    override fun onError(i: Int, s: String?) {
                        if (progressHud.isShowing) {
                            progressHud.dismiss()
                        }
                    }
                }))
            } else if (page != null) {
                WebViewOfBrowserActivity.launch(this, ZenmeTixUrls.getCollectionItemUrl(itemBean.itemid))
            }
        }
    }

    /**
     * Before the options dialog is built, the current collection is attached to the item, so the
     * dialog can use it. The dialog's choices come back through popupListener.
     */
    private fun onItemChildClick(baseAdapter: BaseAdapter2<*>, view: View, i: Int) {
        if (view.id == R.id.ib_footer_item_like) {
            showLikePopup(i)
        } else if (view.id == R.id.ib_footer_item_options) {
            val itemBean = items[i]
            itemBean.collection = collection
            userActionPopup = CollectionOptionsDialog(this, itemBean)
            userActionPopup!!.setListener(popupListener)
            userActionPopup!!.show()
        }
    }

    /**
     * Uses the offset that loadMore or onMoreItemsLoaded last set, so each page follows the items
     * already shown.
     */
    private fun loadNextPage() {
        presenter.loadFilteredItems(pageSize, offset, collection!!.id.toString(), selectMode, filter)
    }

    /**
     * Sends the whole current list as JSON. A REQUEST_SORT result replaces items with the order
     * that comes back.
     */
    private fun openSortItems(view: View?) {
        startActivityForResult(Intent(this, CollectionSortItemActivity::class.java).putExtra("id", collectionUrl)
                .putExtra("name", title)
                .putExtra("data", Gson().toJson(items)), REQUEST_SORT)
    }

    private fun openEditCollection(view: View?) {
        startActivityForResult(Intent(this, EditCollectionActivity::class.java)
                .putExtra("com.zenmetix.android.extra.COLLECTION", Gson().toJson(collection)), REQUEST_EDIT_COLLECTION)
    }

    private fun openSearch(view: View?) {
        startActivityForResult(Intent(this, CommonSearchActivity::class.java)
                .putExtra("com.zenmetix.android.extra.SEARCH_INTENT", "LISTITEM"), REQUEST_OPEN_SEARCH)
    }

    /**
     * The flag must be set before the picker opens, because onImagesPicked reads it to choose the
     * tag screen.
     */
    private fun onAddLookClick(view: View?) {
        addLookPending = true
        pickImages(1, false)
    }

    /**
     * Leaves addLookPending false, so the picked image goes to the cover screen. Its
     * REQUEST_OPEN_COLLECT result sets the header cover.
     */
    private fun pickCover(view: View?) {
        pickImages(1, false)
    }

    /**
     * Needs collectionInfo, which only onCollectionLoaded sets.
     */
    private fun postCollectionAsLook(view: View?) {
        openLookEditor(this, collectionInfo!!)
    }

    /**
     * Both pickers ask for one image, so only result[0] is used. The cover request carries the
     * image URL and the collection id as JSON.
     */
    override fun onImagesPicked(result: ArrayList<String>) {
        if (addLookPending) {
            val intent = Intent(this, LookPhotoAddTagActivity::class.java).apply {
                putStringArrayListExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS", result)
                putExtra("com.zenmetix.android.extra.COLLECTION_ID", collectionInfo!!.id)
            }
            startActivity(intent)
            addLookPending = false
        } else {
            val map = HashMap<String, String>()
            map["imageUrl"] = result[0]
            map["cId"] = "" + collection!!.id
            startActivityForResult(Intent(this, SingleFragmentActivity::class.java)
                    .putExtra("type", 25)
                    .putExtra("p", Gson().toJson(map)), REQUEST_OPEN_COLLECT)
        }
    }

    /**
     * onCollectionLoaded sets this and collection to the same instance. The edit result writes its
     * name and description here.
     */
    private var collectionInfo: CollectionBean? = null
    /**
     * Internal so that LikeStateCallback can put an updated item back at its position.
     */
    internal val items: MutableList<ItemListBean.ItemBean> = ArrayList()
    private var lsuid: String? = ""
    private var title: String? = ""
    /**
     * Fills the title, share data and header from the loaded collection and scrolls to the top. It
     * then asks for the first similar-media page, with offset 0 and an empty start condition, and
     * closes the progress HUD.
     */
    override fun onCollectionLoaded(info: CollectionBean) {
        collectionInfo = info
        collection = info
        title = info.name ?: ""
        description = info.description
        createDatetime = info.create_datetime
        privacy = info.privacy
        titleBar!!.setTitle(title)
        lsuid = info.lsuid.toString()
        shareInfo = ShareData().also {
            it.setTitle(ShareHelper.collectionTitle(info.name, info.lsuname))
            // The share URL is the collection URL with the encoded reference info added as the
            // refinfo query value.
            it.setUrl(ShareHelper.collectionUrl(info.id.toString()) + "?refinfo=" + TokenStore.encodeRefInfo(info.refinfo))
            it.setDescription(info.description)
            it.setImageUrl(info.cover)
        }
        adapter!!.setSignUserCollection(info.isSignUserCollection)
        adapter!!.notifyDataSetChanged()
        headCollectionView!!.setData(info)
        recyclerView!!.scrollToPosition(0)
        cover = info.cover
        coverOffset = info.cover_offset.toString()
        lsuName = info.lsuname
        presenter.loadMixedList(0, "", "cl" + collection?.id?.toString())
        if (progressHud.isShowing) {
            progressHud.dismiss()
        }
    }

    /**
     * An empty page ends paging, and any other page completes the current load. offset then
     * follows items.size: 60 shown plus a page of 60 gives 120.
     */
    override fun onMoreItemsLoaded(data: List<ItemListBean.ItemBean>) {
        if (data.isEmpty()) {
            adapter!!.loadMoreModule.loadMoreEnd(true)
        } else {
            adapter!!.loadMoreModule.loadMoreComplete()
        }
        items.addAll(data)
        offset = items.size
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Receives a first or filtered page and replaces the list. An empty page shows the empty
     * state. When isEnable is true, only the first 20 items show and the rest wait in pendingItems
     * behind the footer button: 60 loaded gives 20 shown and 40 pending. subList(0, 20) needs at
     * least 20 elements, and pendingItems becomes a view over datas from index 20 on.
     */
    override fun onItemsLoaded(datas: MutableList<ItemListBean.ItemBean>, isEnable: Boolean) {
        if (loading) {
            if (progressHud.isShowing) {
                progressHud.dismiss()
            }
        }
        if (datas.isEmpty()) {
            showEmptyState()
            return
        }
        hideEmptyState()
        pendingItems.clear()
        items.clear()
        if (isEnable) {
            val pendingList = datas.subList(0, 20)
            pendingItems = datas.subList(20, datas.size)
            items.addAll(pendingList)
            footCollectProductRecyclerView!!.showFooter(this)
        } else {
            items.addAll(datas)
        }
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Shows the held-back items and turns on paging. offset is set before the listener is
     * registered, so the first requested page starts after everything shown, for example at 60.
     */
    private fun loadMore() {
        items.addAll(pendingItems)
        adapter!!.notifyDataSetChanged()
        footCollectProductRecyclerView!!.hideFooter()
        adapter!!.loadMoreModule.isEnableLoadMore = true
        offset = items.size
        adapter!!.loadMoreModule.setOnLoadMoreListener { loadNextPage() }
    }

    /**
     * A signed-out user is sent to sign-in. Otherwise the item's media, in the order user medium,
     * page, product, decides the dialog's target, like state and type. Bookmarked is read only for
     * products. An item with none of these gets a placeholder target, liked false and type NONE.
     * The dialog's result goes to LikeStateCallback for position i.
     */
    private fun showLikePopup(i: Int) {
        if (!ZenmeTixApp.getInstance().isLoggedIn) {
            startActivityForResult(Intent(this, SignInActivity::class.java), 1)
        } else {
            val itemBean = items[i]
            var liked = true
            var bookmarked = false
            var callback: Any? = Any()
            var type: MediaType = MediaType.NONE
            if (itemBean.umd != null) {
                callback = itemBean.umd
                liked = itemBean.umd!!.liked == 1
                type = MediaType.UMEDIA
            } else if (itemBean.page != null) {
                callback = itemBean.page
                // A null page like value counts as not liked.
                liked = itemBean.page!!.liked != null && itemBean.page!!.liked == 1
                type = MediaType.PAGE
            } else if (itemBean.prd != null) {
                callback = itemBean.prd
                liked = itemBean.prd!!.like
                bookmarked = itemBean.prd!!.want
                type = MediaType.PRODUCT
            } else {
                liked = false
            }

            CollectionSelectDialog(
                    this,
                    callback!!,
                    liked,
                    bookmarked,
                    type,
                    analytics()
            ).let {
                it.show()
                it.setOnResultListener(LikeStateCallback(type, itemBean, this, i))
            }

            analytics().logEvent("collection_collection", EventParams.action("OpenUserActionPopup", "Collection_ItemCardHeartIcon"))
        }
    }

    /**
     * Every result goes to PDKClient first, whatever its request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        PDKClient.getInstance().onOauthResponse(requestCode, resultCode, data)
        if (requestCode == REQUEST_SORT && resultCode == RESULT_OK) {
            // ItemListTypeToken provides the generic list type that Gson needs here.
            val itemBeans = Gson().fromJson<List<ItemListBean.ItemBean>>(data!!.getStringExtra("data"), ItemListTypeToken().type)
            items.clear()
            items.addAll(itemBeans)
            adapter!!.notifyDataSetChanged()
        } else if (requestCode == REQUEST_OPEN_COLLECT && resultCode == RESULT_OK) {
            headCollectionView!!.setCover(data!!.getStringExtra("imageUrl"), data.getIntExtra("position", 0))
        } else if (requestCode == REQUEST_EDIT_COLLECTION && resultCode == RESULT_OK) {
            // An edit result must carry a "desc" extra, because setDescription dereferences it.
            title = data!!.getStringExtra("name") ?: ""
            privacy = data.getStringExtra("privacy")
            description = data.getStringExtra("desc")
            collectionInfo!!.name = title
            collectionInfo!!.description = description
            titleBar!!.setTitle(title)
            headCollectionView!!.setDescription(description!!)
        } else if (requestCode == REQUEST_OPEN_SEARCH && resultCode == RESULT_OK) {
            val searchInfo = Gson().fromJson(data!!.getStringExtra("com.zenmetix.android.extra.FILTER"), FilterBean::class.java)
            // Each search result adds one value, and designers take precedence over a search term.
            // Values join with ";", so designers "a" plus "b" becomes "a;b". The label is added
            // and the list reloads from offset 0.
            if (searchInfo.designers.isNotEmpty()) {
                filterLabels.add(searchInfo.designers)
                filter.designers = if (filter.designers.isEmpty()) searchInfo.designers else filter.designers + ";" + searchInfo.designers
            } else if (searchInfo.searchTerm.isNotEmpty()) {
                filterLabels.add(searchInfo.searchTerm)
                filter.searchTerm = if (filter.searchTerm.isEmpty()) searchInfo.searchTerm else filter.searchTerm + ";" + searchInfo.searchTerm
            }
            headCollectionView!!.setSelectedFilters(filterLabels)
            reloadItems()
        }
    }

    /**
     * Receives the back and share buttons of the title bar and the footer's load-more button.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> finish()
            // load-more button of the footer
            R.id.btn_more -> loadMore()
            // share button of the title bar
            R.id.iv_right -> shareCollection(v)
        }
    }

    /**
     * The extras are read, and the loads start, before initViews creates the views that the
     * results fill.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection)
        readIntentExtras()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        analytics().logEvent("screen_view", EventParams.screen("collection_detail_page"))
    }

    companion object {
        /**
         * The four request codes differ, so each result reaches its own branch.
         */
        private const val REQUEST_SORT = 0x0D01
        private const val REQUEST_OPEN_COLLECT = 0xD12
        private const val REQUEST_EDIT_COLLECTION = 0xd13
        private const val REQUEST_OPEN_SEARCH = 0xd03

        /**
         * Builds a published look editor object from the collection, with one photo: its cover at
         * the collection's size. The photo has a single tag at its center (x and y 0.5) that
         * carries the collection name and id. The object is sent to the tag screen as JSON.
         */
        fun openLookEditor(context: Context, collection: CollectionBean) {
            val editor = LookEditorVo().apply {
                title = collection.name ?: ""
                message = collection.description ?: ""
                published = 1
                photos = ArrayList<LookEditorPhotoVo>().apply {
                    add(LookEditorPhotoVo().apply {
                        height = collection.height
                        width = collection.width
                        photoUrl = collection.cover ?: ""
                        tags = ArrayList<TagVo>().apply {
                            add(TagVo().apply {
                                type = 4
                                title = collection.name
                                productId = collection.id
                                x = 0.5f
                                y = 0.5f
                            })
                        }
                    })
                }
            }

            context.startActivity(Intent(context, LookPhotoAddTagActivity::class.java).apply {
                putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", Gson().toJson(editor))
            })
        }

        /**
         * Removes "key;" when the region starts with it and ";key" otherwise. "a;b;c" without "a"
         * gives "b;c", and without "c" gives "a;b". When the region is only the key, nothing is
         * removed, which is why the callers set "" themselves.
         */
        fun removeDelimitedValue(region: String, deleteKey: String): String {
            var searchKey = deleteKey + ';'
            if (!region.startsWith(deleteKey + ';')) {
                searchKey = ";" + deleteKey
            }
            return region.replace(searchKey, "")
        }

        /**
         * The name the looks screens use for removeDelimitedValue.
         */
        fun removeSemicolonItem(region: String, deleteKey: String): String = removeDelimitedValue(region, deleteKey)
    }

    /**
     * Does nothing until onCollectionLoaded has built shareInfo.
     */
    private fun shareCollection(view: View?) {
        if (shareInfo != null) {
            shareDialog!!.setShareListener(ShareItemClickListener(this, shareInfo!!))
            shareDialog!!.show()
        }
    }

    /**
     * Puts the footer back, because showEmptyState removes all footers.
     */
    private fun hideEmptyState() {
        adapter!!.setFooterView(footCollectProductRecyclerView!!)
        ivEmpty!!.visibility = View.GONE
    }

    /**
     * Clears both the shown and the held-back items, so the footer button cannot add old items
     * later.
     */
    private fun showEmptyState() {
        items.clear()
        pendingItems.clear()
        adapter!!.notifyDataSetChanged()
        adapter!!.removeAllFooterView()
        ivEmpty!!.visibility = View.VISIBLE
    }

    /**
     * The footer appends each page under its loader id.
     */
    override fun onSimilarMediaLoaded(list: List<FeedItem>?, loaderId: String?) {
        footCollectProductRecyclerView!!.appendItems(lsuName, list, loaderId)
    }

    /**
     * Comments go to the footer together with the current collection.
     */
    override fun onMessagesLoaded(messageVos: List<MessageVo>) {
        footCollectProductRecyclerView!!.setQuestions(collection, messageVos)
    }
}
