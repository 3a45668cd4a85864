/*
 * A bottom-anchored dialog lets the user pick one of their collections or create a new one.
 * onCreate inflates the binding and stretches the window to full width, then setupListeners runs
 * an initial empty search and searches again on every edit of the name field. Each search excludes
 * the IDs in showCollectionList and fills the adapter; when nothing matches, it shows the typed
 * name with an add button instead. Picking an item, or a successful create through
 * AddCollectionCallback (which reads binding and selectionListener), reports the collection to the
 * listener from setOnAddSuccessListener and dismisses the dialog.
 */
package unnamed

import com.zenmetix.androidapp.R
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean

class CollectionPickerDialog(context: Context, private val showCollectionList: List<CollectionBean>) : Dialog(context, R.style.BaseDialog) {

    /**
     * Internal so AddCollectionCallback can hide the loading view; it is assigned in onCreate, so
     * reading it earlier throws.
     */
    internal lateinit var binding: CollectionPickerBinding
        private set
    /**
     * Null until setOnAddSuccessListener is called; while null, picks and creations still dismiss
     * the dialog but report nothing.
     */
    internal var selectionListener : OnCollectionSelectedListener? = null
        private set
    private lateinit var myPreCollectionSortAdapter: PreCollectionSortAdapter
    /**
     * Copied from can_create_new on each applied search result; the add button does nothing while
     * it is 0, including before the first response arrives.
     */
    private var canCreateNew = 0
    /**
     * Incremented per search so only the newest response is applied: after the initial empty
     * search (1), typing "a" then "ab" issues 2 and 3, and a late reply for 2 is dropped because
     * searchSeq is already 3.
     */
    private var searchSeq = 0

    private lateinit var userCollectionsList: ArrayList<CollectionBean>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CollectionPickerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Bottom gravity plus full width and wrapped height make the dialog sit as a sheet along
        // the bottom edge.
        window?.setGravity(Gravity.BOTTOM)
        window!!.apply {
            val lp = attributes.apply {
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
            }
            attributes = lp
        }
        myPreCollectionSortAdapter = PreCollectionSortAdapter(ArrayList())
        binding.rvCollections.adapter = myPreCollectionSortAdapter
        userCollectionsList = ArrayList()
        // Runs last because it starts a search whose response writes into the adapter and
        // userCollectionsList created above.
        setupListeners()
    }

    private fun setupListeners() = binding.run {
        etName.setOnFocusChangeListener { view, hasFocus -> onFocusChanged(view, hasFocus) }
        searchCollections("")
        etName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Every edit, including clearing via ivClear, sends a new request and bumps
                // searchSeq.
                searchCollections(s.toString())
            }
        })
        myPreCollectionSortAdapter.setOnItemClickListener { adapter, v, pos ->
            onCollectionClicked(adapter, v, pos)
        }
        tvAdd.onClick {
                // Creation is blocked until the latest applied search allowed it.
                if (canCreateNew == 0) return@onClick
                loading.visibility = View.VISIBLE
               if(etName.text.toString().isEmpty()){
                    loading.visibility = View.GONE
                    ToastUtils2.makeWarning(context, context.getString(R.string.collection_name_cannot_empty), Toast.LENGTH_SHORT).show()
                    return@onClick
                }
                // The loading view stays visible until AddCollectionCallback hides it on error or
                // on a non-null result.
                CollectionApi.createCollection(etName.text.toString(), ResponseCallback(AddCollectionCallback(this@CollectionPickerDialog)))
        }
        ivClear.setOnClickListener {
           clearSearch(it)
        }
    }

    private fun onFocusChanged(view: View, hasFocus: Boolean) {
        if (!hasFocus){
            // Hides the soft keyboard when the field loses focus and asks for it implicitly when
            // it gains focus.
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }else{
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    interface OnCollectionSelectedListener {
        fun onCollectionSelected(collection: CollectionBean)
    }

    private fun onCollectionClicked(adapter: BaseItemAdapter<*, *>, v: View, pos: Int) {
            // The adapter's items are assumed to be CollectionBean; the picked one is reported and
            // the dialog closes.
            val collection = adapter.getItem(pos) as CollectionBean
            selectionListener?.onCollectionSelected(collection)
            dismiss()
    }
    private fun clearSearch(it: View) {
        // Clearing the text fires afterTextChanged, which reruns the search with an empty name.
        binding.etName.text?.clear()
    }

    private fun searchCollections(cname: String) {
        val params = HashMap<String,String>().apply {
            put("typ", "postupload")
            // IDs already shown are joined with semicolons, e.g. 3 and 7 give "3;7"; an empty list
            // gives an empty string.
            put("exclude_cids", showCollectionList.map { it.id }.joinToString(";") { i -> i.toString() })
            put("cname", cname)
        }
        val seq = ++searchSeq
        CollectionApi.loadUserCollections(params, object : JsonCallback {
            override fun onSuccess(obj: JsonObject?) {
                // Drops responses from searches that a newer one has superseded.
                if (seq != searchSeq) return
                val collectionArr = obj?.getAsJsonArray("collections_json")
                canCreateNew = obj!!["can_create_new"].asInt
                userCollectionsList.clear()
                // With matches, the name and add row are hidden and the list is shown; with none,
                // the typed name and add button are shown and the list is emptied.
                if (collectionArr!!.size() > 0) {
                    collectionArr.map {
                        userCollectionsList.addAll(listOf(Gson().fromJson(it, CollectionBean::class.java)))
                    }
                    binding.run {
                        tvName.visibility = View.GONE
                        tvAdd.visibility = View.GONE
                    }
                    myPreCollectionSortAdapter.run {
                        setItems(userCollectionsList)
                        this.notifyDataSetChanged()
                    }
                } else {
                    binding.run {
                        tvName.visibility = View.VISIBLE
                        tvName.text = cname
                        tvAdd.visibility = View.VISIBLE
                    }
                    myPreCollectionSortAdapter.run {
                        setItems(null)
                        this.notifyDataSetChanged()
                    }

                }
            }

            override fun onError(error: String) {
                // On error, canCreateNew and the list keep their previous values.
                ToastUtils2.makeWarning(context, "Error:$error", Toast.LENGTH_SHORT).show()
            }

        })
    }

    fun setOnAddSuccessListener(onAddSuccessListener: OnCollectionSelectedListener) {
        selectionListener = onAddSuccessListener
    }
}
