/*
 * Shows the products a code matched, which arrive as one JSON string stored in the fragment's
 * arguments under the key "p". newInstance stores the string, and onCreateView parses it with Gson
 * into ProductBean objects. The parsed list feeds ProductListAdapter and also serves the tap
 * handler, which opens the product's detail screen.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import com.zenmetix.androidapp.mainmodule.bean.ProductBean

/**
 * The products a code matched, given as a JSON list; a tap opens the product.
 */
class CodeProductsFragment : BaseFragment() {

    companion object {
        fun newInstance(products: String?): CodeProductsFragment {
            val fragment = CodeProductsFragment()
            fragment.arguments = Bundle().apply { putString("p", products) }
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_code_products, container, false)
        val json = arguments?.getString("p")
        // A null or empty string, or JSON that Gson reads as null (such as the text "null"), gives
        // an empty mutable list, so the screen shows no rows instead of failing on a null list.
        val products: MutableList<ProductBean> = if (json.isNullOrEmpty()) mutableListOf()
        else Gson().fromJson(json, object : TypeToken<MutableList<ProductBean>>() {}.type) ?: mutableListOf()
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycle_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        val adapter = ProductListAdapter(products)
        // The tapped position indexes the parsed list, so rows are taken to appear in that list's
        // order.
        adapter.setOnItemClickListener { _, _, position ->
            ProductDetailActivity.start(requireContext(), products[position], false)
        }
        recyclerView.adapter = adapter
        return view
    }
}
