/*
 * Shows the current user's blogs and starts publishing one of them with a picked image. onCreate
 * builds the list views, then loadBlogs fetches blogs for the logged-in uid and appends them to
 * blogList, which backs blogAdapter. Tapping a blog records it in selectedBlog and opens the photo
 * album. When images come back, onImagesSelected launches PublishActivity with the first image and
 * the blog as JSON, then closes this screen.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.BlogBean
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.BaseItemAdapter
import unnamed.BlogAdapter
import unnamed.ItemClickListener
import unnamed.ResponseCallback
import unnamed.UserApi

class BlogsActivity : BaseImageActivity(), ItemClickListener {

    private lateinit var titleBar: MSTitleBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var blogAdapter: BlogAdapter
    private val blogList: ArrayList<BlogBean> = ArrayList()
    /**
     * Must be set by onItemClick before onImagesSelected reads it.
     */
    private lateinit var selectedBlog: BlogBean

    private fun loadBlogs() {
        val callback = object : ApiCallback<ApiResponseBean<List<BlogBean>>> {
            override fun onSuccess(responseBean: ApiResponseBean<List<BlogBean>>) {
                // Appends only when error is empty and the list is non-empty; entries are added
                // after any already present rather than replacing them.
                if (responseBean.error.isEmpty() && responseBean.blogList != null && responseBean.blogList!!.isNotEmpty()) {
                    blogList.addAll(responseBean.blogList!!)
                    blogAdapter.notifyDataSetChanged()
                }
            }

            override fun onError(code: Int, msg: String?) {
            }
        }
        val uid = ZenmeTixApp.getInstance().user.uid
        UserApi.getUserBlogs(uid, ResponseCallback(callback))
    }

    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        recyclerView = findViewById(R.id.recycle_view)
        blogAdapter = BlogAdapter(R.layout.item_look, blogList)
        titleBar.setTitleResource(R.string.your_blogs)
            .bindDefaultBack()
        blogAdapter.setOnItemClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = blogAdapter
    }

    //Action Methods
    override fun onImagesSelected(urlList: ArrayList<String>) {
        // Only the first selected image is passed on, as "imageUrl", together with the fixed type
        // 291.
        val intent = Intent(this, PublishActivity::class.java)
                .putExtra("type", 291).putExtra("imageUrl", urlList[0])
        val gson = Gson()
        startActivity(intent.putExtra("blog", gson.toJson(selectedBlog)))
        finish()
    }

    //ItemClickListener
    override fun onItemClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        selectedBlog = blogList[position]
        openOnlyPhotoAlbumWithPermission(1, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog)
        // initViews runs first because the success callback notifies blogAdapter, a lateinit field
        // created there.
        initViews()
        loadBlogs()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(getFirebaseAnalytics(), "blog_page")
    }
}
