/*
 * Lets the user pick a collection to add an item to, or create a new one named after the search
 * text, and returns its name and id to the caller. parsePageIntent reads either a "pid" or a JSON
 * page from the intent. Both are forwarded with every add request. AddItem2CollectionPresenter
 * loads collections and answers with onCollectionsLoaded or onCollectionsEmpty, which switch
 * between the list and a create button. Picking a row, or a successful create through
 * CollectionApi, calls addItemToCollection and then finishes with RESULT_OK and the
 * EXTRA_KEY_ADDED_TO_COLLECTION_NAME and EXTRA_KEY_ADDED_TO_COLLECTION_ID extras.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.ItemListBean
import com.zenmetix.androidapp.view.SearchEditView
import unnamed.ActivityAddItem2CollectionBinding
import unnamed.AddItem2CollectionPresenter
import unnamed.AddItem2CollectionView
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.CollectionApi
import unnamed.CollectionListAdapter
import unnamed.ParentGroup
import unnamed.ResponseCallback

class AddItem2CollectionActivity : BaseActivity(), AddItem2CollectionView {

    private var binding: ActivityAddItem2CollectionBinding? = null
    /**
     * Passed as the text argument of the first load only; later loads pass searchText.
     */
    private val sourceTag = ""
    /**
     * Stays null until the first search, and the create button does nothing while it is null.
     */
    private var searchText: String? = null
    private lateinit var collections: MutableList<CollectionBean>
    private var adapter: CollectionListAdapter? = null
    private val presenter = AddItem2CollectionPresenter(this)
    /**
     * parsePageIntent sets at most one of pid and pageBean; the other stays null.
     */
    private var pid: String? = null
    private var pageBean: ItemListBean.PageBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first so that pid is already set for the load at the end of onCreate.
        parsePageIntent()
        binding = ActivityAddItem2CollectionBinding.inflate(layoutInflater)
        val root: View = binding!!.root
        setContentView(root)
        // Must be assigned before initRecyclerView, which hands this list object to the adapter.
        collections = ArrayList()
        initRecyclerView()
        presenter.loadCollections(50, 0, sourceTag, pid)
    }

    private fun parsePageIntent() {
        val intent = intent
        // When the intent has both extras, "pid" wins and the page extra is not parsed.
        if (intent != null && intent.hasExtra("pid")) {
            pid = intent.getStringExtra("pid")
        } else if (intent != null && intent.hasExtra("com.zenmetix.android.extra.COLLECTION_ITEM_PAGE")) {
            val str = getIntent().getStringExtra("com.zenmetix.android.extra.COLLECTION_ITEM_PAGE")
            pageBean = Gson().fromJson(str, ItemListBean.PageBean::class.java)
        }
    }

    private fun initRecyclerView() {
        binding!!.titleBar.bindDefaultBack().setTitleResource(R.string.text_add_to_collection)
        binding!!.searchView.initView()
        adapter = CollectionListAdapter(collections)
        binding!!.recyclerView.layoutManager = LinearLayoutManager(this)
        binding!!.recyclerView.addItemDecoration(
            DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        )
        // The activity finishes right after the add request is issued, without waiting for it to
        // complete.
        adapter!!.setOnItemClickListener { group: ParentGroup<*, *>?, view: View?, i: Int ->
            presenter.addItemToCollection(
                collections[i].id.toString() + "",
                pid,
                pageBean
            )
            setResult(
                Activity.RESULT_OK,
                Intent().putExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME", collections[i].name)
                    .putExtra("EXTRA_KEY_ADDED_TO_COLLECTION_ID", collections[i].id)
            )
            finish()
        }
        binding!!.recyclerView.adapter = adapter

        binding!!.searchView.setListener(object : SearchEditView.OnSearchListener {
            override fun onSearch(text: String) {
                searchText = text
                presenter.loadCollections(50, 0, searchText, pid)
            }

            override fun onTextChange(text: String) {}
            override fun onCancel() {}
            override fun onClear() {}
        })
        binding!!.tvCreateCollection.setOnClickListener(confirmClickListener)
    }

    /**
     * Refills the shared list in place, then shows the list and hides the create button.
     */
    override fun onCollectionsLoaded(list: MutableList<CollectionBean>) {
        collections.clear()
        collections.addAll(list)
        adapter!!.notifyDataSetChanged()
        binding!!.recyclerView.visibility = View.VISIBLE
        binding!!.tvCreateCollection.visibility = View.GONE
    }

    override fun onCollectionsEmpty() {
        binding!!.recyclerView.visibility = View.GONE
        binding!!.tvCreateCollection.visibility = View.VISIBLE
        // The label is the resource text followed by the last search text; before any search
        // nothing is appended.
        binding!!.tvCreateCollection.text = resources.getString(R.string.text_create_collection) + (searchText ?: "")
    }

    private val confirmClickListener = View.OnClickListener {
        // Creating needs a name, which comes only from a completed search.
        if (searchText == null) return@OnClickListener
        if (progressHud != null) {
            progressHud.show()
        }
        CollectionApi.createCollection(searchText, ResponseCallback(CollectionCallback(this)))
    }

    /**
     * A nested class rather than an inner one, so it reaches the activity only through this
     * explicit reference.
     */
    private class CollectionCallback(private val activity: AddItem2CollectionActivity) :
        ApiCallback<CollectionBean> {
        override fun onSuccess(result: CollectionBean?) {
            if (activity.progressHud != null) {
                activity.progressHud.dismiss()
            }
            // A null result dismisses the progress HUD, but the screen stays open and shows no
            // message.
            if (result != null) {
                activity.presenter.addItemToCollection(
                    result.id.toString() + "",
                    activity.pid,
                    activity.pageBean
                )
                activity.setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("EXTRA_KEY_ADDED_TO_COLLECTION_NAME", result.name)
                        .putExtra("EXTRA_KEY_ADDED_TO_COLLECTION_ID", result.id)
                )
                activity.finish()
            }
        }

        override fun onFailure(errCode: Int, errMsg: String?) {
            if (activity.progressHud != null) {
                activity.progressHud.dismiss()
            }
            // The same fixed toast appears whatever errCode and errMsg are.
            ToastUtils.showShort("App err")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // After this, any binding!! access, such as a late presenter callback, would throw.
        if (binding != null) {
            binding = null
        }
    }

    override fun onResume() {
        super.onResume()
        // A screen view is reported on every resume, not only on the first.
        AnalyticsEvents.screenView(firebaseAnalytics, "add_item_2_collection_page")
    }

    companion object
}
