/*
 * Shows a user's blogs in a pull-to-refresh RecyclerView and opens a tapped blog in a web view
 * activity. newInstance stores the user as JSON in the arguments. onCreateView inflates the
 * layout, and readArguments must run before initViews, which reads the flag it sets. loadBlogs
 * refills the shared blogs list that both the adapter and the click handler read.
 */
package unnamed

import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.gson.Gson
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.BlogBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.scwang.smartrefresh.layout.SmartRefreshLayout

class UserBlogFragment : BaseFragment(), ItemClickListener {

    private var userBean: UserBean? = null
    /**
     * When true, the host context must implement IUserAccountFragmentListener, and the first load
     * waits for onLazyLoad.
     */
    private var needSetListener = false
    private lateinit var parentview: View
    private lateinit var refreshLayout: SmartRefreshLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: BlogAdapter
    private val blogs: MutableList<BlogBean> = ArrayList()
    private var listener: IUserAccountFragmentListener? = null
    private lateinit var pbloading: ProgressBar

    companion object {
        fun newInstance(
            user: UserBean?,
            isNeedListener: Boolean = true
        ): UserBlogFragment {
            val fragment = UserBlogFragment()
            val args = Bundle()
            // A null user becomes the JSON text null, which fromJson in readArguments turns back
            // into null.
            args.putString("com.zenmetix.android.extra.USER_BEAN", Gson().toJson(user))
            args.putBoolean("com.zenmetix.android.extra.NEED_SET_LISTENER", isNeedListener)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        parentview = View.inflate(mContext, R.layout.fragment_refresh_rv, null)
        readArguments()
        initViews()
        return parentview
    }

    override fun onLazyLoad() {
        super.onLazyLoad()
        // Loads only when nothing is shown yet and the uid is positive, so revisiting a filled
        // page does not refetch.
        if (blogs.size == 0 && userBean != null && userBean!!.uid > 0) {
            loadBlogs()
        }
    }

    private fun initViews() {
        parentview.findViewById<View>(R.id.iv_user_home_more).visibility = View.GONE
        refreshLayout = parentview.findViewById(R.id.refreshLayout)
        recyclerView = parentview.findViewById(R.id.recycle_view)
        recyclerView.isFocusableInTouchMode = false
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        adapter = BlogAdapter(R.layout.item_blog, blogs)
        recyclerView.adapter = adapter
        pbloading = parentview.findViewById(R.id.pb_loading)
        adapter.setOnItemClickListener(this)
        // 设置刷新事件
        refreshLayout.setOnRefreshListener {
            loadBlogs()
            listener?.onRefresh()
        }
        // Without the listener flag, the first load happens here rather than in onLazyLoad.
        if (!needSetListener) loadBlogs()
    }

    private fun loadBlogs() {
        // With no user there is nothing to fetch, but the refresh spinner still has to stop.
        if (userBean == null) {
            refreshLayout.finishRefresh()
            return
        }
        pbloading.visibility = View.VISIBLE
        UserApi.getUserBlogs(userBean!!.uid, ApiSubscriber(object : ApiCallback<ApiResponseBean<List<BlogBean>>> {
            override fun onSuccess(response: ApiResponseBean<List<BlogBean>>) {
                refreshLayout.finishRefresh()
                pbloading.visibility = View.GONE
                // An error string or an empty list leaves the previous blogs on screen.
                if (response.error.isNotEmpty() || response.blogList.isNullOrEmpty()) return
                blogs.clear()
                blogs.addAll(response.blogList!!)
                adapter.notifyDataSetChanged()
                pbloading.visibility = View.GONE
            }

            override fun onError(code: Int, message: String?) {
                refreshLayout.finishRefresh()
                pbloading.visibility = View.GONE
                if (!message.isNullOrEmpty()) Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show()
            }
        }))
    }

    private fun readArguments() {
        val userBeanString = requireArguments().getString("com.zenmetix.android.extra.USER_BEAN")
        if (!userBeanString.isNullOrEmpty()) userBean =
            Gson().fromJson(userBeanString, UserBean::class.java)
        needSetListener = requireArguments().getBoolean("com.zenmetix.android.extra.NEED_SET_LISTENER", false)
        // The host context must implement the listener interface, or this cast throws
        // ClassCastException.
        if (needSetListener) listener = mContext as IUserAccountFragmentListener
    }

    /**
     * i indexes blogs directly, because the adapter was built on the same list. A blog with a null
     * burl makes the !! throw.
     */
    override fun onItemClick(adapter: BaseItemAdapter<*, *>, view: View, i: Int) {
        WebViewOfBrowserActivity.launchWithTitle(
            mContext,
            WebUrls.getBlogUrl(blogs[i].burl!!)
        )
    }
}
