/*
 * An onboarding page where the user picks collections, backed by two lists that share one adapter.
 * The server list loads into selectedItems. Typing in the search field shows server matches from
 * searchResults instead. Whether searchResults is empty decides which list the shown positions
 * index and what a tap does. A tap on a match moves it into the selected list, and a tap on a
 * listed item toggles it. The create button adds a local item. Next creates the local items,
 * removes the deselected server items, then advances the page.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.annotation.SuppressLint
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.mainmodule.activities.OnBoardingActivity
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.ListBean
import java.util.Collections
import java.util.IdentityHashMap

class BrandPickFragment : BaseFragment() {

    private lateinit var parentView: View

    private lateinit var recycleView: RecyclerView
    private val selectedItems: MutableList<ListBean> = mutableListOf()
    private val searchResults: MutableList<ListBean> = mutableListOf()
    /**
     * Identity-based, so each locally created item is sent to the server at most once, even if
     * Next is pressed again after coming back.
     */
    private val createdItems: MutableSet<ListBean> = Collections.newSetFromMap(IdentityHashMap())
    private lateinit var adapter: ListBeanAdapter

    private fun initViews() {
        val editSearch = parentView.findViewById<EditText>(R.id.edit_search)
        val btnCreate = parentView.findViewById<TextView>(R.id.btn_create)

        editSearch.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // The create button looks active only while there is text.
                btnCreate.isSelected =
                    !(s.isNullOrEmpty())
                if (!s.isNullOrEmpty() && s.isNotEmpty()) {
                    searchCollections(s.toString())

                } else {
                    // Emptying searchResults also switches the click listener back to toggle mode.
                    searchResults.clear()
                    adapter.setNewInstance(selectedItems)
                    adapter.notifyDataSetChanged()
                }
            }
        })

        btnCreate.onClick {
            if (editSearch.text.toString().isNotEmpty()) {
                addSearchTerm(editSearch.text.toString())
                // Clearing the text runs afterTextChanged's empty branch, which rebinds and
                // refreshes selectedItems and so shows the item added just before.
                editSearch.text.clear()
            }
        }

        recycleView = parentView.findViewById(R.id.recycle_view)
        adapter = ListBeanAdapter(selectedItems)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(clickListener)

        val btnPrevious = parentView.findViewById<View>(R.id.btn_previous)
        btnPrevious!!.onClick {
            (activity as OnBoardingActivity).previousPage()
        }

        val btnNext = parentView.findViewById<View>(R.id.btn_next)
        btnNext!!.onClick {
            commitSelections()
            (activity as OnBoardingActivity).nextPage()
        }
    }

    /**
     * Runs on Next. Selected items with id 0 exist only locally and are created by name, once.
     * Deselected items with a positive id are removed on the server. Selected items that already
     * have an id are left alone.
     */
    private fun commitSelections() {
        selectedItems.forEach {
            if (it.isSelected) {
                if (it.id == 0 && createdItems.add(it))
                    createCollection(it.name)
            } else {
                if (it.id > 0)
                    removeCollection("${it.id}")
            }
        }
    }

    private fun searchCollections(q: String) {
        val paramsMap = hashMapOf<String, String>()
        paramsMap["typ"] = "postupload"
        paramsMap["cname"] = q
        CollectionApi.search(paramsMap, object : JsonResponseCallback() {
            override fun onSuccess(jsonObj: JsonObject?) {
                // Drops stale replies, e.g. a reply for "ab" that arrives after the field already
                // reads "abc".
                if (parentView.findViewById<EditText>(R.id.edit_search).text.toString() != q) return
                // A null response or one with no collections_json array throws here.
                val jsonArray: JsonArray = jsonObj?.getAsJsonArray("collections_json")!!
                // An empty result keeps whatever list is currently shown.
                if (jsonArray.size() > 0) {
                    searchResults.clear()
                    jsonArray.forEach {
                        searchResults.addAll(listOf(Gson().fromJson(it, ListBean::class.java)))
                    }
                    // From here, click positions index searchResults.
                    adapter.setNewInstance(searchResults)
                    adapter.notifyDataSetChanged()
                }
            }

            override fun onFailure(str: String?) {
                ToastUtils2.makeText(getFragmentContext(), "Error:$str", Toast.LENGTH_SHORT).show()
            }

        })
    }

    private fun createCollection(name: String) {
        CollectionApi.create(name, ResponseCallback())
    }

    private fun addSearchTerm(name: String) {
        // The Chinese names must match exactly, and the English ones match in any case, so "Likes"
        // is also rejected.
        if (name == "喜欢"
            || name == "心愿单"
            || name == "最近浏览"
            || name == "购买记录"
            || name.lowercase() == "likes"
            || name.lowercase() == "alerts"
            || name.lowercase() == "recent"
            || name.lowercase() == "purchased"
        ) {
            ToastUtils2.makeText(
                getFragmentContext(),
                getString(R.string.collection_name_invalid),
                Toast.LENGTH_SHORT
            ).show()
        } else {
            // Id 0 marks the item as local only, and isSelected true makes commitSelections create
            // it on Next.
            val item = ListBean(0, name, "", true)
            selectedItems.add(0, item)
        }
    }

    private fun removeCollection(id: String) {
        CollectionApi.remove(id, ResponseCallback())
    }

    /**
     * The lambda's adapter parameter shadows the field, so this.adapter is used where the field is
     * meant.
     */
    private val clickListener = ItemClickListener { adapter, view, position ->
        if (searchResults.isNotEmpty()) {
            // The picked result keeps its server id, so commitSelections will not create it again.
            val item = searchResults[position]
            item.isSelected = true
            selectedItems.add(0, item)
            this.adapter.setNewInstance(selectedItems)
            this.adapter.notifyDataSetChanged()
            // Clearing puts the listener back into toggle mode, although the search text stays in
            // the field.
            searchResults.clear()
        } else {
            val item = selectedItems[position]
            // A deselected item with a positive id is removed on the server when Next is pressed.
            item.isSelected = !item.isSelected
            adapter.notifyItemChanged(position)
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Inflated without a parent, which is why the lint warning is suppressed.
        parentView = inflater.inflate(R.layout.fragment_on_boarding_fifth, null)
        // Must run before loadCollections, whose callback uses the adapter this creates.
        initViews()
        loadCollections()
        return parentView
    }

    private fun loadCollections() {
        val user = ZenmeTixApp.getInstance().user
        // If there is no user, the gender falls back to "f".
        CollectionApi.getCollections(9,
            user?.gender ?: "f",
            ResponseCallback(object : ApiCallback<ApiResponseBean<List<ListBean>>> {
                override fun onSuccess(data: ApiResponseBean<List<ListBean>>) {
                    if (!data.collections.isNullOrEmpty()) {
                        // The list is filled in place because the adapter holds this same list,
                        // and an empty reply leaves it untouched.
                        selectedItems.clear()
                        selectedItems.addAll(data.collections!!)
                        adapter.notifyDataSetChanged()
                    }
                }

                // Errors are ignored, so the page just keeps its current list.
                override fun onError(errorCode: Int, detailMessage: String) {

                }
            })
        )
    }

    inner class ListBeanAdapter(data: MutableList<ListBean>) :
        BaseItemAdapter<ListBean, BaseViewHolder>(R.layout.item_collections2, data) {
        override fun convert(holder: BaseViewHolder, item: ListBean) {
            val imageView = holder.getView<ImageView>(R.id.image_view)
            // A cover containing "http" is used as it is, while "/img/a.jpg" becomes the base URL
            // followed by "/img/a.jpg".
            val imageUrl =
                if (item.cover.contains("http")) item.cover else LocaleUtils.getBaseUrl() + item.cover
            ImageLoader.load(getFragmentContext(), imageView, imageUrl)
            holder.setText(R.id.type_name, item.name)
            // Selection shows as the image's selected state and as a visible delete button.
            holder.getView<ImageView>(R.id.image_view).isSelected = item.isSelected
            holder.setVisible(R.id.btn_del, item.isSelected)
        }

    }

    companion object {
        fun create(): BrandPickFragment {
            return BrandPickFragment()
        }
    }
}
