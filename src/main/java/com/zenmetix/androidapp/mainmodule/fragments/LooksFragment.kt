/*
 * Hosts a two-page ViewPager whose first page is a waterfall or circle feed, chosen by a stored
 * grid flag, and whose second page is a blog list. onCreateView registers a broadcast receiver and
 * then runs initTitles before initViews, because the adapter is built from the fragment list that
 * initTitles fills. One click handler serves both the title bar and the publish dialog.
 * publishType, set when a publish option is picked, decides what the later new-draft and continue
 * buttons do. Login state lives in loggedIn, is updated by broadcasts, and reaches the adapter
 * only through refresh or a request-1 result.
 */
package com.zenmetix.androidapp.mainmodule.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.BlogsActivity
import com.zenmetix.androidapp.mainmodule.activities.CommonSearchActivity
import com.zenmetix.androidapp.mainmodule.activities.LooksFragmentActivity
import com.zenmetix.androidapp.mainmodule.activities.PublishActivity
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity
import com.zenmetix.androidapp.mainmodule.fragments.subfragments.CircleFragment
import com.zenmetix.androidapp.mainmodule.fragments.subfragments.LookWaterfallFlowFragment
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.AnalyticsEvents
import unnamed.AppPrefs
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import unnamed.BlogListFragment
import unnamed.EventParams
import unnamed.StatusDialog
import unnamed.TabPagerAdapter

class LooksFragment : BaseFragment(), View.OnClickListener {

    private lateinit var titleBar: MSTitleBar
    private var viewPager: ViewPager? = null
    private lateinit var adapter: TabPagerAdapter
    private lateinit var titles: Array<String>
    private lateinit var publishDialog: StatusDialog
    /**
     * Read from the app once in initViews and afterwards changed only by sessionReceiver, so the
     * adapter sees a change only after refresh or onActivityResult.
     */
    private var loggedIn = false
    /**
     * Holds 0 until a publish option sets it to 289 (look), 290 (collection) or 291 (blog), and it
     * keeps that value between dialog openings.
     */
    private var publishType = 0

    private val fragments = mutableListOf<Fragment>()
    /**
     * The three child fragments are built once with this host, so toggling the grid swaps between
     * the same instances instead of creating new ones.
     */
    private val circleFragment = CircleFragment.newInstance()
    private val waterfallFragment = LookWaterfallFlowFragment.newInstance()
    private val blogFragment = BlogListFragment.getInstance()

    /**
     * Returns 0 while no pager exists, that is before initViews runs.
     */
    val currentPage: Int
        get() = viewPager?.currentItem ?: 0

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        // Fires only when the selection changes, so the page shown first is not logged here.
        override fun onPageSelected(position: Int) {
            when (position) {
                0 -> AnalyticsEvents.screenView(getAnalytics(), "discover_looks_page")
                1 -> AnalyticsEvents.screenView(getAnalytics(), "blog_page")
            }
        }
        override fun onPageScrollStateChanged(state: Int) = Unit
        override fun onPageScrolled(p0: Int, p1: Float, p2: Int) = Unit
    }

    companion object Factory {
        /**
         * The lazy holder is unsynchronized, so two threads touching it first at the same moment
         * could each build an instance.
         */
        private val instanceHolder = lazy(LazyThreadSafetyMode.NONE) { LooksFragment() }

        /**
         * The listeners below act on this shared instance, not on whichever LooksFragment the
         * caller holds.
         */
        fun getInstance(): LooksFragment = instanceHolder.value

        /** The feeds' search button opens the tab's search. */
        fun searchClickListener(): View.OnClickListener = View.OnClickListener { getInstance().openSearch() }

        /** The feeds' post button opens the tab's publish sheet. */
        fun onPostClick(): View.OnClickListener = View.OnClickListener { getInstance().publishDialog.show() }
    }

    private fun initTitles() {
        titles = resources.getStringArray(R.array.looks_nav_titles)
        val isWaterfall = AppPrefs.getInstance("com.zenmetix.android.commonpreferences", 4)
            .getBoolean("SAVE_COMMUNITY_IS_GRID", true)
        // Clearing first stops a repeated onCreateView from appending a second copy of each page
        // to the list the adapter is given.
        fragments.clear()
        // The stored flag defaults to true, so without a saved choice the waterfall feed is page
        // 0.
        fragments.add(if (isWaterfall) waterfallFragment else circleFragment)
        fragments.add(blogFragment)
    }

    private fun initViews(parent: View) {
        loggedIn = ZenmeTixApp.getInstance().isUserLogged
        titleBar = parent.findViewById(R.id.v_title_bar)
        titleBar.setTitleResource(R.string.looks_title)
        titleBar.setClickListener(this)
        titleBar.bringToFront()

        viewPager = parent.findViewById(R.id.viewpager_main)
        adapter = TabPagerAdapter(childFragmentManager, fragments, titles, loggedIn)
        // The adapter is set before the title bar is attached in the next steps, so the title bar
        // finds pages to show.
        viewPager!!.adapter = adapter
        viewPager!!.addOnPageChangeListener(pageChangeListener)
        titleBar.setViewPager(viewPager)

        // The dialog reports its buttons to this fragment's onClick, which is why publish, draft
        // and cancel ids are handled there. onPostClick needs this line to have run.
        publishDialog = StatusDialog(activity)
        publishDialog.setClickListener(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when {
            // Request 1 returning result 2 marks the adapter as logged in without changing
            // loggedIn itself.
            requestCode == 1 && resultCode == 2 -> {
                adapter.setLogin(true)
            }
            // 3413 is the request code openSearch uses. The non-null assertion means a RESULT_OK
            // without data would crash here.
            requestCode == 3413 && resultCode == Activity.RESULT_OK -> {
                val filter = data!!.getStringExtra("com.zenmetix.android.extra.FILTER")
                LooksFragmentActivity.startWithFilter(requireActivity(), filter)
            }
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.publish_look -> {
                publishType = 289
                // No stored look draft means the look publish flow starts at once. Otherwise the
                // dialog asks whether to continue the draft or start a new one.
                if (TextUtils.isEmpty(AppPrefs.getInstance().getString("DRAFT_BOX_LOOK"))) {
                    publishDialog.startLookPublish()
                } else publishDialog.showDraftPrompt()
            }
            R.id.publish_collection -> {
                publishType = 290
                // With no collection draft the dialog just closes and nothing is opened.
                if (TextUtils.isEmpty(AppPrefs.getInstance().getString("DRAFT_BOX_COLLECTION"))) publishDialog.dismiss()
                else publishDialog.showDraftPrompt()
            }
            R.id.publish_blog -> {
                publishType = 291
                if (TextUtils.isEmpty(AppPrefs.getInstance().getString("DRAFT_BOX_BLOG"))) {
                    startActivity(Intent(getHostContext(), BlogsActivity::class.java))
                    publishDialog.dismiss()
                } else publishDialog.showDraftPrompt()
            }
            // Clears the stored draft for the chosen type before starting afresh. With publishType
            // still 0, the else branch clears the look draft and opens look publishing.
            R.id.btn_new -> {
                when (publishType) {
                    290 -> {
                        AppPrefs.getInstance().putString("DRAFT_BOX_COLLECTION", "")
                        publishDialog.dismiss()
                        return
                    }
                    291 -> {
                        AppPrefs.getInstance().putString("DRAFT_BOX_BLOG", "")
                        startActivity(Intent(getHostContext(), BlogsActivity::class.java))
                        publishDialog.dismiss()
                        return
                    }
                    else -> AppPrefs.getInstance().putString("DRAFT_BOX_LOOK", "")
                }
                publishDialog.startLookPublish()
            }
            R.id.btn_continue -> {
                // Each type reopens its stored draft in the publish screen.
                when (publishType) {
                    289 -> startActivity(Intent(getHostContext(), PublishActivity::class.java).putExtra("type", 289))
                    290 -> startActivity(Intent(getHostContext(), PublishActivity::class.java).putExtra("type", 290))
                    291 -> startActivity(Intent(getHostContext(), PublishActivity::class.java).putExtra("type", 291))
                }
                // If publishType is still 0, no screen starts, but the dialog closes anyway.
                publishDialog.dismiss()
            }
            R.id.search_btn -> openSearch()
            R.id.btn_dismiss -> publishDialog.dismiss()
            R.id.btn_cancel -> publishDialog.dismiss()
            R.id.btn_styles_grid -> {
                // When the flag is true (waterfall shown), the circle feed replaces page 0 and
                // false is saved; otherwise the reverse happens. The saved value keeps initTitles
                // in step on the next view creation.
                if (AppPrefs.getInstance("com.zenmetix.android.commonpreferences", 4).getBoolean("SAVE_COMMUNITY_IS_GRID", true)) {
                    adapter.replaceFirstFragment(circleFragment)
                    AppPrefs.getInstance("com.zenmetix.android.commonpreferences", 4).putBoolean("SAVE_COMMUNITY_IS_GRID", false)
                } else {
                    adapter.replaceFirstFragment(waterfallFragment)
                    AppPrefs.getInstance("com.zenmetix.android.commonpreferences", 4).putBoolean("SAVE_COMMUNITY_IS_GRID", true)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflated without a container, so layout parameters come from the pager host rather than
        // from a parent.
        val parent = View.inflate(activity, R.layout.fm_looks, null)
        // The filter's action is the app's package name, and RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out.
        ContextCompat.registerReceiver(
            requireActivity(),
            sessionReceiver,
            IntentFilter(getHostContext().packageName),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        initTitles()
        initViews(parent)
        return parent
    }

    override fun onDestroy() {
        super.onDestroy()
        getHostContext().unregisterReceiver(sessionReceiver)
    }

    override fun refresh() {
        // Pushes the loggedIn value kept by sessionReceiver to the adapter.
        adapter.setLogin(loggedIn)
    }

    // Tracks sign-in state changes and opens the user's looks after a look has been posted.
    private val sessionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Only the exact values LOGOUT and LOGIN change the flag. Any other status leaves it
            // as it was, and a present but null extra would throw at the assertion.
            if (intent.hasExtra("com.zenmetix.android.extra.SIGN_STATUS")) {
                intent.getStringExtra("com.zenmetix.android.extra.SIGN_STATUS")!!.let { status ->
                    when {
                        status.isEmpty().not() && status == "LOGOUT" -> loggedIn = false
                        status.isEmpty().not() && status == "LOGIN" -> loggedIn = true
                    }
                }
            }
            // A confirmed post opens SingleFragmentActivity with type 1 and the progress flag set.
            // This runs independently of the sign-status branch above, so one broadcast can do
            // both.
            if (intent.hasExtra("com.zenmetix.android.extra.LOOK_CONFIRM_POST")) {
                Intent(getHostContext(), SingleFragmentActivity::class.java).apply {
                    putExtra("com.zenmetix.android.extra.POST_PUBLISHED_TYPE", true)
                    putExtra("com.zenmetix.android.extra.MY_LOOKS_IS_SHOW_PROGRESS", true)
                    putExtra("type", 1)
                }.also { startActivity(it) }
            }
        }
    }

    override fun openSearch() {
        // The request code must match the 3413 branch in onActivityResult for a returned filter to
        // open LooksFragmentActivity.
        startActivityForResult(Intent(requireContext(), CommonSearchActivity::class.java)
            .putExtra("com.zenmetix.android.extra.SEARCH_INTENT", "COMMUNITYHOME"), 3413)
        getAnalytics().logEvent("navigation_click",
            EventParams.actionLabelBundle("OpenSearchPopPage", "DiscoverPage_SearchIcon"))
    }
}
