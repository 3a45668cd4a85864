/*
 * Shows one of four user lists in a RecyclerView, picked by the "typeId" byte extra: type 1 calls
 * loadFollowings, 2 loadFollowers, 3 loadFashioners and 4 loadBrandFollowers. onCreate reads the
 * intent, then builds the views, then loads, so type is set before initViews picks the title and
 * header. The presenter reports back through onUsersLoaded, which fills the followFans list that
 * the adapter wraps. Only type 3 gets a filter header and load-more, and onOptionSelected and
 * onLoadMore change page or filterType and re-send the same paged request.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.FollowFans
import com.zenmetix.androidapp.view.HeadGlobalFashionerView
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.AnalyticsEvents
import unnamed.BaseItemAdapter
import unnamed.FollowFansAdapter
import unnamed.ItemClickListener
import unnamed.LoadMoreListener
import unnamed.UserListView
import unnamed.UsersPresenter

class UsersActivity : BaseActivity(), UserListView , HeadGlobalFashionerView.OptionSelectListener, ItemClickListener ,
    LoadMoreListener {
    /**
     * Values 1 to 4 pick the presenter call; any other value loads nothing, while initViews still
     * gives it the brand title.
     */
    private var type : Int = 0
    private lateinit var titleBar: MSTitleBar
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: FollowFansAdapter
    /**
     * Zero-based page index, sent only by type 3 requests; when it is 0 the next result replaces
     * the list instead of extending it.
     */
    private var page = 0
    private var filterType: String? = null
    private var umId: String? = null
    private var usrName: String? = null
    /**
     * The adapter is built on this same instance, so results are added to it in place and
     * notifyDataSetChanged redraws.
     */
    private val followFans = ArrayList<FollowFans>()
    private val presenter = UsersPresenter(this)
    private val pageSize = 20

    /**
     * Types 1, 2 and 4 send one argument and no page, so only type 3 is paged.
     */
    private fun loadData(){
        if (1 == type) {
            presenter.loadFollowings(usrName)
        } else if (2 == type) {
            presenter.loadFollowers(usrName)
        } else if (3 == type) {
            presenter.loadFashioners(pageSize, page, filterType)
        } else if (4 == type) {
            presenter.loadBrandFollowers(umId)
        }
    }

    private fun initViews() {
        titleBar = findViewById<MSTitleBar>(R.id.v_title_bar)
        recyclerView = findViewById<RecyclerView>(R.id.recycle_view)
        adapter = FollowFansAdapter(followFans)
        if (2 == type) {
            titleBar.setTitleResource(R.string.mdl_followers)
        } else if (1 == type) {
            titleBar.setTitleResource(R.string.mdl_followings)
        } else if(3 == type) {
            titleBar.setTitleResource(R.string.me_favourite_fashioner)
            // The filter header and a one-pixel divider are both added as adapter headers, so they
            // sit above the user rows.
            val headView = HeadGlobalFashionerView(this).setListener(this@UsersActivity)
            adapter.addHeaderView(headView)
            val lineView = View(this)
            val lp = RelativeLayout.LayoutParams(MATCH_PARENT, 1)
            lineView.layoutParams = lp
            lineView.setBackgroundColor(ContextCompat.getColor(this, R.color.color_filter_bkg))
            adapter.addHeaderView(lineView)
            // Load-more is wired only here, so onLoadMore fires only for type 3.
            adapter.loadMoreModule.setOnLoadMoreListener(this)
        } else {
            titleBar.setTitleResource(R.string.mdl_brand)
        }
        titleBar.setLeftIconClickListener { onBackClicked(it) }
        adapter.setOnItemClickListener(this)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter
    }
    private fun onBackClicked(view: View){
        finish()
    }

    private fun readIntent() {
        val intent = intent
        if (intent != null) {
            // A missing extra defaults to 1; the caller must put the value as a Byte for
            // getByteExtra to find it.
            type = intent.getByteExtra("typeId", 1).toInt()
            umId = intent.getStringExtra("umid")
            usrName = intent.getStringExtra("usrName")
        } else {
            finish()
        }
    }

    /**
     * Index 1 clears the filter, 2 picks one filter string and every other index picks the other;
     * page goes back to 0 so the result replaces the list.
     */
    override fun onOptionSelected(index: Int) {
        page = 0
        filterType = when (index) {
            1 -> null
            2 -> "ismstar"
            else -> "isofficial"
        }
        presenter.loadFashioners(pageSize, page, filterType)
    }

    /**
     * Worked cases: page 0 clears the list first; page 2 with 20 rows calls loadMoreComplete; page
     * 2 with no rows calls loadMoreEnd, which stops further load-more calls.
     */
    override fun onUsersLoaded(data: List<FollowFans>) {
        if (page == 0) {
            followFans.clear()
        } else if (data.isNotEmpty()) {
            adapter.loadMoreModule.loadMoreComplete()
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
        followFans.addAll(data)
        adapter.notifyDataSetChanged()
        // After the list is refilled, since the adapter ignores loadMoreComplete while its list is
        // empty; this clears an end state left by the previous filter.
        if (page == 0) adapter.loadMoreModule.loadMoreComplete()
    }

    /**
     * position is used directly as the index into followFans.
     */
    override fun onItemClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        val model = followFans[position]
        UserAccountActivity.launcher.start(this, model.name)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_users)
        readIntent()
        initViews()
        loadData()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "user_list_page")
    }

    /**
     * page is raised before the request, so the first scroll after page 0 asks for page 1 with the
     * current filterType.
     */
    override fun onLoadMore() {
        page += 1
        presenter.loadFashioners(pageSize, page, filterType)
    }
}
