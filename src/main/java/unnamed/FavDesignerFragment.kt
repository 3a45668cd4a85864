/*
 * Fragment on the onboarding pages that lists designers with a like toggle each. It inflates its
 * layout, wires the views and adapter, then asks MerchantApi for designers (arguments 0 and 9) and
 * swaps them into the shared list. Tapping a row sends the flipped favourite state to the server
 * and flips it locally. The search button opens CommonSearchActivity; when that returns OK, the
 * designer name it sends back is looked up and the first match is put at the top. Every change to
 * favDesigners is followed by a matching adapter notify call.
 */
package unnamed

import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.CommonSearchActivity
import com.zenmetix.androidapp.mainmodule.activities.OnBoardingActivity
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.FavDesignerBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean

class FavDesignerFragment : BaseFragment() {
    private lateinit var parentView: View
    private lateinit var recycleView: RecyclerView
    private lateinit var adapter: FavDesignerAdapter
    /**
     * Handed to the adapter in setupViews; the callbacks below change this list and then notify
     * the adapter.
     */
    private val favDesigners = mutableListOf<FavDesignerBean>()

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated with no parent, so the root's XML layout params are not applied; the lint
        // warning for this is suppressed above.
        parentView = inflater.inflate(R.layout.fragment_on_boarding_fourth, null)
        // Must run before loadFavDesigners, because the load callback touches the lateinit
        // adapter.
        setupViews()
        loadFavDesigners()
        return parentView
    }

    private fun setupViews() {
        parentView.findViewById<View>(R.id.btn_search).onClick {
            val intent = Intent(hostContext(), CommonSearchActivity::class.java)
            intent.putExtra("com.zenmetix.android.extra.SEARCH_INTENT", "FAVDESIGNER")
            // The same request code, 0xd08, is checked in onActivityResult to pick up the search
            // result.
            startActivityForResult(intent, 0xd08)
        }

        recycleView = parentView.findViewById(R.id.recycle_view)
        adapter = FavDesignerAdapter(favDesigners)
        recycleView.adapter = adapter
        adapter.setOnItemClickListener(itemClickListener)
        // Both navigation buttons assume the host activity is OnBoardingActivity; any other host
        // throws ClassCastException on tap.
        parentView.findViewById<View>(R.id.btn_previous).onClick { (activity as OnBoardingActivity).previousPage() }
        parentView.findViewById<View>(R.id.btn_next).onClick { (activity as OnBoardingActivity).nextPage() }
    }

    /**
     * A property initializer runs during construction, so this is already set when setupViews
     * registers it in onCreateView.
     */
    private val itemClickListener = ItemClickListener { adapter, view, position ->
        onFavDesignerClick(adapter, view, position)
    }

    private fun onFavDesignerClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        val designer = favDesigners[position]
        // The server gets the new, flipped value, and the designer's name is sent as the id; the
        // local flag flips at once, whatever the request's outcome.
        updateFavDesigner(!designer.isFavDesigner, designer.name)
        designer.isFavDesigner = !designer.isFavDesigner
        adapter.notifyItemChanged(position)
    }

    private fun updateFavDesigner(isFav: Boolean, designerId: String) {
        MerchantApi.setFavDesigner(isFav, designerId, ResponseCallback())
    }

    private fun addSearchedDesigner(designer: String) {
        // Only the first match is used and put at index 0. A null or empty result changes nothing.
        MerchantApi.findFavDesigner(designer, ResponseCallback(object : ApiCallback<ApiResponseBean<List<FavDesignerBean>>> {
            override fun onSuccess(responseBean: ApiResponseBean<List<FavDesignerBean>>) {
                val favDesigner = responseBean.favDesignerList
                if (favDesigner!= null &&favDesigner.size > 0) {
                    favDesigners.add(0, favDesigner[0])
                    adapter.notifyItemInserted(0)
                    recycleView.scrollToPosition(0)
                }
            }

            override fun onError(code: Int, msg: String?) {

            }

        }))
    }

    private fun loadFavDesigners() {
        // The list is replaced only when the response has at least one designer; an empty or null
        // result keeps what is shown.
        MerchantApi.getFavDesigners(0, 9, ResponseCallback(object : ApiCallback<ApiResponseBean<List<FavDesignerBean>>> {
            override fun onError(code: Int, msg: String?) {

            }

            override fun onSuccess(responseBean: ApiResponseBean<List<FavDesignerBean>>) {
                val favDesigner = responseBean.favDesignerList
                if (favDesigner!= null && favDesigner.size > 0) {
                    favDesigners.clear()
                    favDesigners.addAll(favDesigner)
                    adapter.notifyDataSetChanged()
                }
            }
        }))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 0xd08 && resultCode == Activity.RESULT_OK)
        {
            val gson = Gson()
            // Assumes that an OK result always carries data; a null Intent here throws.
            val filterBean = gson.fromJson(data!!.getStringExtra("com.zenmetix.android.extra.FILTER"),
                    FilterBean::class.java)
            val designerNames = favDesigners.map { it.name }
            // Exact match against the current names: with names A and B, a result of B triggers no
            // lookup, while C does. An empty result is skipped.
            if (filterBean.designers.isNotEmpty() && !designerNames.contains(filterBean.designers))
            {
                addSearchedDesigner(filterBean.designers)
            }
        }
    }

    companion object {
        fun newInstance() = FavDesignerFragment()
    }

    private inner class FavDesignerAdapter(favDesigners: MutableList<FavDesignerBean>)
        : BaseItemAdapter<FavDesignerBean, BaseViewHolder>(R.layout.list_items_fav_designer, favDesigners) {
        /**
         * In BaseViewHolder, setVisible(false) makes a view invisible and setGone(false) makes it
         * visible. So a row with no logo shows its name in text, and a row with a logo hides the
         * text. Both branches set each view explicitly, because holders are reused.
         */
        override fun convert(helper: BaseViewHolder, item: FavDesignerBean) {
            if (item.logo.isEmpty()) {
                helper.setVisible(R.id.image_logo, false)
                helper.setGone(R.id.text_name, false)
                helper.setText(R.id.text_name, item.name)
            } else {
                helper.setVisible(R.id.image_logo, true)
                helper.setGone(R.id.text_name, true)
                ImageLoader.loadImage(hostContext(), helper.getView<ImageView>(R.id.image_logo),
                        item.logo)
            }
            helper.setImageResource(R.id.image_fav, if (item.isFavDesigner) R.drawable.ic_like_filled else R.drawable.ic_like)
        }
    }
}
