/*
 * Shows one user's profile page: a collapsing header with cover, avatars, name, bio, follow and
 * message buttons and follow counts, and a pager of tabs below it. The companion's starters put
 * either a JSON-encoded user or only a user name into the intent, and readIntentExtras picks the
 * path from that. A full user is bound and its tabs are built at once, while a name alone yields a
 * stub user that loadUserFromServer replaces before doing the same binding. onCreate must call
 * initViews before readIntentExtras, because binding and tab setup write to the lateinit views
 * that initViews assigns. Header clicks go through onClick, app bar scrolling fades the toolbar in
 * onOffsetChanged, and follow toggles update the server and the local counts together.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabLayout
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.mainmodule.fragments.subfragments.UserCollectionsFragment
import com.zenmetix.androidapp.mainmodule.fragments.subfragments.UserLooksFragment
import kotlin.math.abs
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import unnamed.ColorUtils
import unnamed.FavDesignerFragment2
import unnamed.ImageLoader
import unnamed.MathUtils
import unnamed.ReloadCallback
import unnamed.ResourceUtils
import unnamed.ResponseCallback
import unnamed.SavedSearchesFragment
import unnamed.ShareData
import unnamed.ShareDialog2
import unnamed.ShareHelper
import unnamed.ShareItemClickListener
import unnamed.UserApi
import unnamed.UserBlogFragment
import unnamed.UserLooksFragment2
import unnamed.ViewClickBinder

/**
 * Serves as its own listener for app bar offsets, header clicks and reload requests, so one
 * instance receives all of these callbacks.
 */
class UserAccountActivity : BaseActivity(), AppBarLayout.OnOffsetChangedListener, View.OnClickListener, ReloadCallback {
    /**
     * Every starter ends in start(c, user), startWithTab or startByUserName, and the extra keys
     * they write must match the ones readIntentExtras reads.
     */
    companion object Launcher {
        /**
         * The starters under the names the callers use: by user, by user name, or by user with a
         * tab to open first.
         */
        val launcher get() = this

        /**
         * Overloads by parameter type with the start(c, user) below, so a bare null second
         * argument would not compile as ambiguous.
         */
        fun start(c: Context, username: String?) = startByUserName(c, username)

        fun start(c: Context, user: UserBean?, selectedTab: Int) = startWithTab(c, user, selectedTab)

        /**
         * Resolves to the UserBean overload, which encodes the user as JSON.
         */
        fun launchWithUser(c: Context, user: UserBean?) = start(c, user)

        fun launchWithUsername(c: Context, username: String?) = startByUserName(c, username)

        fun startWithUserName(c: Context, username: String?) = startByUserName(c, username)

        fun startWithUsername(c: Context, username: String?) = startByUserName(c, username)

        fun startForUser(c: Context, username: String?) = startByUserName(c, username)

        fun openUser(c: Context, username: String?) = startByUserName(c, username)

        /**
         * Gson turns a null user into the string "null", and readIntentExtras then decodes that to
         * a null user, so the page shows neither a header nor tabs.
         */
        fun start(c: Context, user: UserBean?) {
            c.startActivity(
                Intent(c, UserAccountActivity::class.java)
                    .putExtra("com.zenmetix.android.extra.USER_BEAN", Gson().toJson(user))
            )
        }

        /**
         * The tab index points into the list that setupTabs builds, and that order depends on
         * isSignUser and blogCount.
         */
        fun startWithTab(c: Context, user: UserBean?, selectedTab: Int) {
            c.startActivity(
                Intent(c, UserAccountActivity::class.java)
                    .putExtra("com.zenmetix.android.extra.USER_BEAN", Gson().toJson(user))
                    .putExtra("com.zenmetix.android.extra.USER_ACCOUNT_TAB", selectedTab)
            )
        }

        /**
         * No tab extra is written, so the page opens on tab 0.
         */
        fun startByUserName(c: Context, username: String?) {
            c.startActivity(
                Intent(c, UserAccountActivity::class.java)
                    .putExtra("com.zenmetix.android.extra.USER_NAME", username)
            )
        }
    }

    /**
     * Kept after the tabs are built so that a follow toggle in onClick can pass the new state on
     * to this fragment.
     */
    private var userLooksFragment: UserLooksFragment? = null
    private var userCollectionsFragment: UserCollectionsFragment? = null
    private var savedSearchesFragment: SavedSearchesFragment? = null
    private var userFavDesignerFragment: FavDesignerFragment2? = null
    private var userBlogListFragment: UserBlogFragment? = null
    /**
     * Starts as null, may be replaced by a stub holding only a user name, and is then swapped for
     * the server's user. Most methods dereference it with !!, so it must be set before they run.
     */
    private var currentUser: UserBean? = null
    /**
     * Written only by a successful server load. A page opened with a full user keeps 0, so it gets
     * no blog tab.
     */
    private var blogCount = 0
    private var shareDialog: ShareDialog2? = null
    private lateinit var emptyView: LinearLayout
    /**
     * The divisor in onOffsetChanged. It is read again after binding and after the bio toggles,
     * because the header height changes then.
     */
    private var scrollRange = 0
    private lateinit var appbarLayout: AppBarLayout
    private lateinit var toolbar: Toolbar
    private lateinit var userAvatar: FrameLayout
    private lateinit var nUserAvatar: FrameLayout
    private lateinit var bgCover: ImageView
    private lateinit var tvUsername: TextView
    private lateinit var tvSignature: TextView
    private lateinit var btnFollow: TextView
    private lateinit var btnMessage: TextView
    private lateinit var btnFollower: TextView
    private lateinit var btnFollowerValue: TextView
    private lateinit var btnFollowing: TextView
    private lateinit var btnFollowingValue: TextView
    private lateinit var tvBio: TextView
    private lateinit var tabLayout: SlidingTabLayout
    /**
     * Comes from the intent at first, then follows the pager. onClick uses it to pick the share
     * link path.
     */
    private var selectedTab = 0
    private lateinit var tabViewPager: ViewPager
    private lateinit var tabsPagerAdapter: TabsPagerAdapter
    /**
     * Parallel lists in which index i holds the title and fragment of tab i. The adapter keeps
     * these same list objects, and setupTabs checks titles to avoid adding a tab twice.
     */
    private val tabTitles: MutableList<String> = ArrayList()
    private val tabFragments: MutableList<Fragment> = ArrayList()
    /**
     * Views are looked up before the extras are read, because reading the extras can bind the
     * header immediately.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_account)
        initViews()
        readIntentExtras()
    }

    /**
     * Requires currentUser to be non-null and looks it up only by user name. An empty name skips
     * the request entirely.
     */
    private fun loadUserFromServer() {
        if (currentUser!!.username.isNotEmpty()) {
            UserApi.getUserInfo(currentUser!!.username, ResponseCallback(
                object : ApiCallback<LoginUsrInfo?> {
                    // An error only shows a toast, so the stub user and its empty header stay on
                    // screen.
                    override fun onError(code: Int, error: String) {
                        ToastUtils.showShort(ResourceUtils.getString(R.string.sever_error_hint))
                    }

                    override fun onSuccess(body: LoginUsrInfo?) {
                        // A null body or null user leaves the page as it was. The follow flag and
                        // blog count arrive beside the user rather than inside it, so they are
                        // copied over before binding and before tab setup, which reads blogCount.
                        if (body != null && body.lsuser != null) {
                            currentUser = body.lsuser
                            currentUser!!.isFollow = body.isFollowing
                            blogCount = body.blogs
                            bindUserInfo()
                            setupTabs()
                        }
                    }
                }
            ))
        }
    }

    /**
     * Replaces the tabs when privacy hides this profile, and offers a link to the looks screen
     * instead.
     */
    private fun showEmptyView() {
        emptyView.visibility = View.VISIBLE
        val imageView = emptyView.findViewById<ImageView>(R.id.iv_empty)
        imageView.setImageResource(R.mipmap.no_privacy_opt_bg_v)
        (emptyView.findViewById<View>(R.id.tv_empty_hint) as TextView).text = getString(R.string.UserAccountActivity_0)
        val tvExploreLooks = emptyView.findViewById<TextView>(R.id.tv_explore_looks)
        tvExploreLooks.text = getString(R.string.explore_looks)
        ViewClickBinder.bindClick(tvExploreLooks) {
            LooksFragmentActivity.start(this)
        }
    }

    /**
     * With a non-empty JSON user, that user wins even if a name is also present. The name path
     * runs only when no JSON extra exists at all, so an empty-string JSON extra loads nothing.
     */
    private fun readIntentExtras() {
        val userJson = intent.getStringExtra("com.zenmetix.android.extra.USER_BEAN")
        val username = intent.getStringExtra("com.zenmetix.android.extra.USER_NAME")
        selectedTab = intent.getIntExtra("com.zenmetix.android.extra.USER_ACCOUNT_TAB", 0)
        if (!userJson.isNullOrEmpty()) {
            currentUser = Gson().fromJson(userJson, UserBean::class.java)
            bindUserInfo()
            setupTabs()
        }
        // Only a user name was passed: load the full profile from the server
        if (userJson == null && !username.isNullOrEmpty()) {
            currentUser = UserBean().apply {
                this.username = username
            }
            loadUserFromServer()
        }
    }

    /**
     * Privacy "m" hides the tabs from everyone but an isSignUser profile, and "u" also hides them
     * from viewers who are not logged in. For a user who is not isSignUser and has 2 blogs, the
     * tabs are home, searches, designers, blog, so selectedTab 3 opens blog. An isSignUser profile
     * gets lists and looks in place of home.
     */
    private fun setupTabs() {
        if (currentUser == null) return
        if (currentUser!!.privacy == "m" && !currentUser!!.isSignUser) {
            showEmptyView()
            return
        }
        if (currentUser!!.privacy == "u" && !currentUser!!.isSignUser && !ZenmeTixApp.getInstance().isUserLogged) {
            showEmptyView()
            return
        }
        tabLayout.visibility = View.VISIBLE
        if (currentUser!!.isSignUser) {
            if (!tabTitles.contains(ResourceUtils.getString(R.string.user_account_tab_title_lists))) {
                userCollectionsFragment = UserCollectionsFragment.newInstance(currentUser, false)
                tabTitles.add(ResourceUtils.getString(R.string.user_account_tab_title_lists))
                tabFragments.add(userCollectionsFragment!!)
            }
            if (!tabTitles.contains(ResourceUtils.getString(R.string.user_account_tab_title_looks))) {
                userLooksFragment = UserLooksFragment.create(currentUser)
                tabTitles.add(ResourceUtils.getString(R.string.user_account_tab_title_looks))
                tabFragments.add(userLooksFragment!!)
            }
        } else {
            if (!tabTitles.contains(ResourceUtils.getString(R.string.user_account_tab_title_home))) {
                val userLooksFragment2: Fragment = UserLooksFragment2.newInstance(currentUser)
                tabTitles.add(ResourceUtils.getString(R.string.user_account_tab_title_home))
                tabFragments.add(userLooksFragment2)
            }
        }
        if (!tabTitles.contains(ResourceUtils.getString(R.string.user_account_tab_title_searches))) {
            savedSearchesFragment = SavedSearchesFragment.newInstance(currentUser)
            tabTitles.add(ResourceUtils.getString(R.string.user_account_tab_title_searches))
            tabFragments.add(savedSearchesFragment!!)
        }
        if (!tabTitles.contains(ResourceUtils.getString(R.string.user_account_tab_title_designers))) {
            userFavDesignerFragment = FavDesignerFragment2.newInstance(currentUser!!)
            tabTitles.add(ResourceUtils.getString(R.string.user_account_tab_title_designers))
            tabFragments.add(userFavDesignerFragment!!)
        }
        // Shown only when the server reported blogs, because a page started with a full user keeps
        // blogCount at 0.
        if (blogCount > 0 && !tabTitles.contains(ResourceUtils.getString(R.string.user_account_tab_title_blog))) {
            userBlogListFragment = UserBlogFragment.newInstance(currentUser)
            tabTitles.add(ResourceUtils.getString(R.string.user_account_tab_title_blog))
            tabFragments.add(userBlogListFragment!!)
        }
        // Each call builds a new adapter over the same shared lists, which the contains checks
        // keep free of duplicates.
        tabsPagerAdapter = TabsPagerAdapter(supportFragmentManager, tabTitles, tabFragments)
        tabViewPager.setAdapter(tabsPagerAdapter)
        tabLayout.setViewPager(tabViewPager)
        tabLayout.setCurrentTab(selectedTab)
        tabViewPager.setCurrentItem(selectedTab)
    }

    /**
     * Fills both the header avatar and the small collapsed-toolbar avatar from the same icon and
     * typeId. Returns silently while currentUser is null.
     */
    private fun bindUserInfo() {
        if (currentUser == null) return
        var imageView = nUserAvatar.findViewById<ImageView>(R.id.iv_avatar)
        ImageLoader.loadAvatar(this, imageView, currentUser!!.icon)
        imageView = nUserAvatar.findViewById<ImageView>(R.id.iv_avatar_status)
        // typeId is used directly as a drawable resource id for the status badge.
        imageView.setImageResource(currentUser!!.typeId)
        imageView = userAvatar.findViewById<ImageView>(R.id.iv_avatar)
        ImageLoader.loadAvatar(this, imageView, currentUser!!.icon)
        ImageLoader.loadCover(this, bgCover, currentUser!!.cover)
        imageView = userAvatar.findViewById<ImageView>(R.id.iv_avatar_status)
        imageView.setImageResource(currentUser!!.typeId)
        tvUsername.text = currentUser!!.username
        if (currentUser!!.bio.isNotEmpty()) {
            tvSignature.text = currentUser!!.bio
            tvSignature.visibility = View.VISIBLE
        } else {
            tvSignature.visibility = View.GONE
        }
        btnFollow.visibility = View.VISIBLE
        // An isSignUser profile turns the follow button into an edit-profile button and hides
        // messaging. Otherwise the button's label and selected state mirror isFollow.
        if (currentUser!!.isSignUser) {
            btnFollow.text = ResourceUtils.getString(R.string.edit_profile)
            btnMessage.visibility = View.GONE
        } else {
            if (currentUser!!.isFollow) {
                btnFollow.text = ResourceUtils.getString(R.string.follow_following)
                btnFollow.isSelected = true
            } else {
                btnFollow.text = ResourceUtils.getString(R.string.follow_follow)
                btnFollow.isSelected = false
            }
            btnMessage.text = ResourceUtils.getString(R.string.message)
            btnMessage.visibility = View.VISIBLE
        }
        btnFollowingValue.text = currentUser!!.followingCount.toString()
        btnFollowerValue.text = currentUser!!.followers.toString()
        tvBio.text = currentUser!!.words
        scrollRange = appbarLayout.totalScrollRange
    }

    /**
     * Every header element, including both count labels and the bio, forwards taps to onClick, and
     * the toolbar's navigation button closes the page.
     */
    private fun initViews() {
        toolbar = findViewById<Toolbar>(R.id.user_account_tb_top)
        toolbar.setNavigationOnClickListener { finish() }
        findViewById<View>(R.id.tb_share).setOnClickListener(this)
        nUserAvatar = findViewById<FrameLayout>(R.id.user_account_v_n_avatar)
        nUserAvatar.visibility = View.GONE
        bgCover = findViewById<ImageView>(R.id.iv_cover)
        userAvatar = findViewById<FrameLayout>(R.id.user_account_info_v_avatar)
        userAvatar.setOnClickListener(this)
        tvUsername = findViewById<TextView>(R.id.user_account_info_tv_username)
        tvSignature = findViewById<TextView>(R.id.user_account_info_tv_signature)
        tvSignature.visibility = View.GONE
        btnFollow = findViewById<TextView>(R.id.user_account_info_btn_follow)
        btnFollow.setOnClickListener(this)
        btnMessage = findViewById<TextView>(R.id.user_account_info_btn_message)
        btnMessage.setOnClickListener(this)
        btnFollower = findViewById<TextView>(R.id.user_account_info_btn_follower)
        btnFollower.setOnClickListener(this)
        btnFollowerValue = findViewById<TextView>(R.id.user_account_info_btn_follower_count)
        btnFollowerValue.setOnClickListener(this)
        btnFollowing = findViewById<TextView>(R.id.user_account_info_btn_following)
        btnFollowing.setOnClickListener(this)
        btnFollowingValue = findViewById<TextView>(R.id.user_account_info_btn_following_count)
        btnFollowingValue.setOnClickListener(this)
        tvBio = findViewById<TextView>(R.id.user_account_info_tv_bio)
        tvBio.setOnClickListener(this)
        tabLayout = findViewById<SlidingTabLayout>(R.id.user_account_tabs)
        tabViewPager = findViewById<ViewPager>(R.id.user_account_viewpager)
        tabViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                selectedTab = position
                // The cast requires every tab fragment to extend BaseFragment. Each page selection
                // asks that tab to refresh.
                val fragment = tabFragments[position] as BaseFragment
                fragment.refresh()
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
        appbarLayout = findViewById<AppBarLayout>(R.id.user_account_appbar)
        appbarLayout.addOnOffsetChangedListener(this)
        // This can read 0 before layout, which is why onOffsetChanged reads the range again when
        // it is zero.
        scrollRange = appbarLayout.totalScrollRange
        shareDialog = ShareDialog2(this)
        emptyView = findViewById<LinearLayout>(R.id.emptyView)
    }

    /**
     * Reloads the profile by the current user's name, so currentUser must already be set.
     */
    override fun onReload() {
        loadUserFromServer()
    }

    /**
     * Dispatches on the tapped view's id. An id that matches no branch does nothing.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.user_account_info_v_avatar) {
            val largeUrls = ArrayList<String>()
            largeUrls.add(currentUser!!.icon)
            startActivity(
                Intent(this, ShowBigImageActivity::class.java)
                    .putStringArrayListExtra("com.zenmetix.android.extra.PHOTO_URLS", largeUrls)
            )
        } else if (view.id == R.id.tb_share) {
            val shareData = ShareData()
            shareData.setTitle(
                ShareHelper.title(currentUser!!.username)
            )
            // The tab title picks the link path: lists gives collections, blog gives blogs, and
            // every other tab gives looks. getOrNull also maps an index past the end to looks.
            shareData.setUrl(
                ShareHelper.link(
                    currentUser!!.username,
                    when (tabTitles.getOrNull(selectedTab)) {
                        ResourceUtils.getString(R.string.user_account_tab_title_lists) -> "collections"
                        ResourceUtils.getString(R.string.user_account_tab_title_blog) -> "blogs"
                        else -> "looks"
                    }
                )
            )
            shareData.setDescription(currentUser!!.words)
            shareData.setImageUrl(currentUser!!.icon)
            shareDialog!!.setItemClickListener(ShareItemClickListener(this, shareData))
            shareDialog!!.show()
        } else if (view.id == R.id.user_account_info_btn_follow) {
            if (currentUser!!.isSignUser) {
                startActivityOfClass(UserProfileActivity::class.java)
            } else {
                // Flips the follow state locally before the request is sent, and passes no
                // response callback, so a failed request leaves the local state flipped.
                // updateFollowState then moves the follower count by one.
                currentUser!!.isFollow = !currentUser!!.isFollow
                val follow = if (currentUser!!.isFollow) "follow" else "unfollow"
                UserApi.followUser(currentUser!!.uid.toString(), follow, ResponseCallback(
                    null
                ))
                updateFollowState(currentUser!!.uid, currentUser!!.isFollow)
                if (userLooksFragment != null) {
                    userLooksFragment!!.updateFollowState(currentUser!!.uid, currentUser!!.isFollow)
                }
            }
        } else if (view.id == R.id.user_account_info_btn_message) {
            // Does nothing for a logged-out viewer or an isSignUser profile.
            if (ZenmeTixApp.getInstance().isUserLogged) {
                if (!currentUser!!.isSignUser) {
                    // For a viewed uid of 42 and an own uid of 7, the id is "7_42", and it is the
                    // same whichever user opens the chat.
                    val userSz = currentUser!!.uid
                    val userOwn = ZenmeTixApp.getInstance().userInfo.uid
                    // Same id for both participants: lower uid first
                    val conversationID =
                        "" + Math.min(userSz, userOwn) + "_" + Math.max(userSz, userOwn)
                    val userName = currentUser!!.username
                    ConversationActivity.start(this, conversationID, userName, userSz)
                }
            }
        } else if (view.id == R.id.user_account_info_btn_following || view.id == R.id.user_account_info_btn_following_count) {
            // typeId is sent as a Byte, where 1 lists following and 2 lists followers, so the
            // receiver must read a byte extra.
            val intent = Intent(this, UsersActivity::class.java)
            intent.putExtra("typeId", 1.toByte())
            intent.putExtra("usrName", currentUser!!.username)
            startActivity(intent)
        } else if (view.id == R.id.user_account_info_btn_follower || view.id == R.id.user_account_info_btn_follower_count) {
            val intent = Intent(this, UsersActivity::class.java)
            intent.putExtra("typeId", 2.toByte())
            intent.putExtra("usrName", currentUser!!.username)
            startActivity(intent)
        } else if (view.id == R.id.user_account_info_tv_bio) {
            // Any maxLines other than 3, such as a layout default, collapses to 3 on the first
            // tap. The scroll range is read again because the header height changes.
            if (tvBio.maxLines == 3) {
                tvBio.maxLines = 100
                scrollRange = appbarLayout.totalScrollRange
            } else {
                tvBio.maxLines = 3
                scrollRange = appbarLayout.totalScrollRange
            }
        }
    }

    /**
     * verticalOffset runs from 0 when expanded down to minus the scroll range. With a range of 600
     * and an offset of -300, integer division gives 50 before the limit, so the toolbar is
     * half-opaque white.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        // Reads the range again if it was taken before layout, so the division below does not use
        // a zero divisor.
        if (scrollRange == 0) {
            scrollRange = appBarLayout.totalScrollRange
        }
        // Collapse progress in percent, used to fade in the toolbar
        val alphaValue =
            MathUtils.limit(abs(verticalOffset) * 100 / scrollRange, 100)
        val toolbarColor = ColorUtils.withAlpha(Color.WHITE, alphaValue / 100f)
        toolbar.setBackgroundColor(toolbarColor)
        // A fully expanded header gives a transparent status bar. Otherwise the status bar matches
        // the toolbar.
        if (alphaValue == 0) {
            window.statusBarColor = Color.TRANSPARENT
        } else {
            window.statusBarColor = toolbarColor
        }
        // With a range of 600, offsets up to -401 give 66 and keep the small avatar hidden, while
        // -402 gives 67 and shows it.
        nUserAvatar.visibility = if (alphaValue <= 66) View.GONE else View.VISIBLE
    }

    /**
     * Behavior 1 resumes only the visible fragment. The count comes from titles and the items come
     * from fragments, so both lists must stay the same length.
     */
    private class TabsPagerAdapter(
        fm: FragmentManager,
        private val titles: List<String>,
        private val fragments: List<Fragment>
    ) : FragmentPagerAdapter(fm, 1) {
        override fun getItem(position: Int): Fragment {
            return fragments[position]
        }

        override fun getCount(): Int {
            return titles.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titles[position]
        }
    }

    /**
     * Logs a screen view on every resume, including each return from another screen.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "user_closet_page")
    }

    /**
     * Ignores any uid other than the shown user's. Each call moves the follower count by one, so
     * two calls with the same value count twice. The label here is padded with two spaces on each
     * side, unlike the one bindUserInfo sets.
     */
    fun updateFollowState(uid: Int, isFollowing: Boolean) {
        if (uid == currentUser!!.uid) {
            currentUser!!.isFollow = isFollowing
            if (isFollowing) {
                currentUser!!.followers = currentUser!!.followers + 1
            } else {
                currentUser!!.followers = currentUser!!.followers - 1
            }
            btnFollowerValue.text = currentUser!!.followers.toString()
            if (currentUser!!.isFollow) {
                btnFollow.text = "  " + ResourceUtils.getString(R.string.follow_following) + "  "
                btnFollow.isSelected = true
            } else {
                btnFollow.text = "  " + ResourceUtils.getString(R.string.follow_follow) + "  "
                btnFollow.isSelected = false
            }
        }
    }
}
