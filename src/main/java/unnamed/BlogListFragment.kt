package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.BlogBean

/**
 * The blog page of the looks tab: everyone's blogs, loaded the first time the page is seen and
 * again on pull-to-refresh; a tap opens the blog in the browser screen.
 */
class BlogListFragment : BaseFragment() {

    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var adapter: BlogAdapter
    private val blogs: MutableList<BlogBean> = ArrayList()

    companion object {
        private val instanceHolder = lazy(LazyThreadSafetyMode.NONE) { BlogListFragment() }

        /**
         * The one blog page of the looks tab.
         */
        fun getInstance(): BlogListFragment = instanceHolder.value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_blog_list, container, false)
        refreshLayout = view.findViewById(R.id.refreshLayout)
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycle_view)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = BlogAdapter(R.layout.item_blog, blogs)
        recyclerView.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val burl = blogs[position].burl
            if (!burl.isNullOrEmpty()) WebViewOfBrowserActivity.launchWithTitle(requireContext(), WebUrls.getBlogUrl(burl))
        }
        refreshLayout.setOnRefreshListener { loadBlogs() }
        return view
    }

    override fun onLazyLoad() {
        loadBlogs()
    }

    /**
     * A user id of 0 asks for the blogs of all users. An error or an empty answer keeps the list.
     */
    private fun loadBlogs() {
        UserApi.getUserBlogs(0, ResponseCallback(object : ApiCallback<ApiResponseBean<List<BlogBean>>> {
            override fun onSuccess(data: ApiResponseBean<List<BlogBean>>?) {
                if (!isAdded) return
                refreshLayout.finishRefresh()
                val list = data?.blogList
                if (list.isNullOrEmpty()) return
                blogs.clear()
                blogs.addAll(list)
                adapter.notifyDataSetChanged()
            }

            override fun onError(code: Int, msg: String?) {
                if (isAdded) refreshLayout.finishRefresh()
            }
        }))
    }
}
