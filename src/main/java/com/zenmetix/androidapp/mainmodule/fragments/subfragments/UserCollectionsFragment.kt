/*
 * newInstance stores the user as JSON plus the select flag in the arguments, and onCreate reads
 * them back. onCreateView wires the list and asks for the first page at offset 0; each load-more
 * asks at offset equal to the items held. Every response updates the one collections list the
 * adapter shows, then the load-more state and the empty text. A click sends the item's bean as
 * JSON to CollectionActivity.
 */
package com.zenmetix.androidapp.mainmodule.fragments.subfragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.mainmodule.bean2vo.CollectionVo
import unnamed.ApiCallback
import unnamed.CollectionAdapter
import unnamed.CollectionApi
import unnamed.ResponseCallback

/**
 * A user's collections (lists), page by page, each opening its collection page. The signed-in
 * user's own lists show their privacy. With isSelect the collection page opens in select mode.
 */
class UserCollectionsFragment : BaseFragment() {

    /**
     * Null when the stored JSON was "null" (newInstance given no user); loadCollections then
     * returns without a request.
     */
    private var user: UserBean? = null
    private var isSelect = false
    /**
     * The adapter shows this same list instance, so it is only changed in place with clear and
     * addAll, never reassigned.
     */
    private val collections = mutableListOf<CollectionVo>()
    private lateinit var adapter: CollectionAdapter
    private lateinit var tvEmpty: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        user = Gson().fromJson(requireArguments().getString(ARG_USER), UserBean::class.java)
        isSelect = requireArguments().getBoolean(ARG_SELECT, false)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_user_collections, container, false)
        tvEmpty = root.findViewById(R.id.tv_empty)
        val recyclerView = root.findViewById<RecyclerView>(R.id.rv_collections)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = CollectionAdapter(collections)
        recyclerView.adapter = adapter
        // position indexes collections directly because the adapter shows that list.
        adapter.setOnItemClickListener { _, _, position -> openCollection(collections[position]) }
        // For example, after pages of 20 and 13 the next request starts at offset 33.
        adapter.loadMoreModule.setOnLoadMoreListener { loadCollections(collections.size) }
        loadCollections(0)
        return root
    }

    private fun openCollection(collection: CollectionVo) {
        // An item with no source bean is not opened; the click does nothing.
        val bean = collection.bean ?: return
        startActivity(Intent(requireContext(), CollectionActivity::class.java)
            .putExtra("com.zenmetix.android.extra.COLLECTION", Gson().toJson(bean))
            .putExtra("isSelect", isSelect))
    }

    /**
     * Offset 0 replaces the list; a later offset appends. An empty page ends paging.
     */
    private fun loadCollections(offset: Int) {
        val uid = user?.uid ?: return
        CollectionApi.getUserCollections(PAGE_SIZE, offset, uid, 1,
            ResponseCallback(object : ApiCallback<ApiResponseBean<List<CollectionBean>>> {
                override fun onSuccess(data: ApiResponseBean<List<CollectionBean>>?) {
                    // The reply can arrive after the fragment left its activity; then the views
                    // are not touched.
                    if (!isAdded) return
                    // A null response or null collections counts as an empty page.
                    val page = data?.collections.orEmpty().map { toVo(it) }
                    if (offset == 0) collections.clear()
                    collections.addAll(page)
                    adapter.notifyDataSetChanged()
                    // Only an empty page ends paging: a short page of 13 still completes normally,
                    // and the following request at 33 returns nothing and ends it.
                    if (page.isEmpty()) adapter.loadMoreModule.loadMoreEnd(true) else adapter.loadMoreModule.loadMoreComplete()
                    // The empty text shows only when the whole list is empty, e.g. the first page
                    // came back empty.
                    tvEmpty.visibility = if (collections.isEmpty()) View.VISIBLE else View.GONE
                }

                override fun onError(code: Int, msg: String?) {
                    // Items already shown stay; only the load-more state turns to failed.
                    if (isAdded) adapter.loadMoreModule.loadMoreFail()
                }
            }))
    }

    /**
     * The id becomes text, and the bean itself is kept too, which openCollection needs.
     */
    private fun toVo(bean: CollectionBean): CollectionVo = CollectionVo(bean).apply {
        id = bean.id.toString()
        name = bean.name
        imageUrl = bean.cover
        listLayout = bean.list_layout
        userid = bean.lsuid
        sum = bean.items
        intro = bean.description
        mCovers = bean.moreCovers
    }

    companion object {
        private const val ARG_USER = "user"
        private const val ARG_SELECT = "is_select"
        private const val PAGE_SIZE = 20

        fun newInstance(user: UserBean?, isSelect: Boolean): UserCollectionsFragment {
            return UserCollectionsFragment().apply {
                arguments = Bundle().apply {
                    // Gson writes a null user as "null", which onCreate reads back as null.
                    putString(ARG_USER, Gson().toJson(user))
                    putBoolean(ARG_SELECT, isSelect)
                }
            }
        }
    }
}
