/*
 * Builds the account tab: a header with the signed-in user's profile and loyalty tier, a rotating
 * banner, two icon grids of shortcuts, and the navigation drawer that belongs to MainActivity.
 * onCreateView inflates the binding, prepares the bag badge and placeholder state, wires the
 * drawer and registers a receiver for theme-switch broadcasts. onResume then rebuilds everything
 * that depends on sign-in state. It recreates both grid adapters before bindListeners attaches
 * item clicks to them, and it finishes by requesting banners and collections. Many entry points
 * open another activity, or the sign-in screen when signed out, and log an account_overview
 * analytics event.
 */
package com.zenmetix.androidapp.mainmodule.fragments

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.alltools.utils.FetchVisibleBannerListener
import com.zenmetix.androidapp.mainmodule.LaunchActivity
import com.zenmetix.androidapp.mainmodule.MainActivity
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity
import com.zenmetix.androidapp.mainmodule.activities.ContactUsActivity
import com.zenmetix.androidapp.mainmodule.activities.FeedbackActivity
import com.zenmetix.androidapp.mainmodule.activities.InviteFriendActivity
import com.zenmetix.androidapp.mainmodule.activities.MyMessagesActivity
import com.zenmetix.androidapp.mainmodule.activities.OrderBagActivity
import com.zenmetix.androidapp.mainmodule.activities.SettingActivity
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.activities.SingleFragmentActivity
import com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity
import com.zenmetix.androidapp.mainmodule.activities.UserProfileActivity
import com.zenmetix.androidapp.mainmodule.activities.UsersActivity
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfStaticActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.ApiResponseBean
import com.zenmetix.androidapp.mainmodule.bean.BagSummaryBean
import com.zenmetix.androidapp.mainmodule.bean.BannersBean
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.mainmodule.bean.UserBean
import com.zenmetix.androidapp.mainmodule.bean2vo.Banner
import com.zenmetix.androidapp.service.LogAgentService

import q.rorbin.badgeview.QBadgeView
import q.rorbin.badgeview.Badge

import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.BannerHolderCreator
import com.zenmetix.androidapp.mainmodule.base.BaseFragment
import unnamed.BaseItemAdapter
import unnamed.BottomOptionDialog
import unnamed.CollectionApi
import unnamed.ColorUtils
import unnamed.DarkModeManager
import unnamed.FragmentMineBinding
import unnamed.LocaleUtils
import unnamed.Logger
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import unnamed.PreferenceManager
import unnamed.PromptDialog
import unnamed.ResponseCallback
import unnamed.SettingsAdapter
import unnamed.TrackingParams
import unnamed.UserApi
import unnamed.actionLabelBundle
import unnamed.setDebouncedClickListener

/**
 * Keeps view references plus three collection slots filled by the latest collections response.
 * handleFunctionClick reads those slots, so a likes, wish list or recent search tile only logs
 * until a response has matched that collection by name.
 */
class MineFragment : BaseFragment() {
    lateinit var binding: FragmentMineBinding
    /**
     * Starts as a one-element placeholder from initState and is replaced by each successful banner
     * fetch. The banner click and impression handlers index into this list by pager position.
     */
    private lateinit var mBanners: List<Banner>
    /**
     * These three are assigned only in the collections callback, each when a returned collection's
     * name matches its label, and they stay null until then.
     */
    private var likesCollection: CollectionBean? = null
    private var recentCollection: CollectionBean? = null
    private var wishListCollection: CollectionBean? = null
    /**
     * Recreated on every onResume from functionPairs, so item-click listeners must be attached
     * after that; bindListeners does this.
     */
    private lateinit var topFunctionAdapter: SettingsAdapter
    private lateinit var functionAdapter: SettingsAdapter
    /**
     * Title and drawable pairs. handleFunctionClick dispatches on the title text alone, so every
     * title across both lists must be distinct.
     */
    private lateinit var functionPairs: List<Pair<String, Int>>
    private lateinit var listPairs: List<Pair<String, Int>>
    /**
     * Bound to the bag icon in initState. fetchBannersAndCollections either sets it to the bag
     * count or hides it.
     */
    private lateinit var badgeView: Badge
    private lateinit var pendingItems: List<String>
    private lateinit var signOutText: TextView
    /**
     * Snapshot taken in onResume. Only the drawer's sign-in/out label reads it; the other handlers
     * ask ZenmeTixApp directly at click time.
     */
    private var isLoggedIn = false
    /**
     * The three theme options live in the drawer and are assigned in bindDrawerItems. The receiver
     * is registered only after setupDrawer, so refreshDarkMode finds them assigned.
     */
    private lateinit var modeSystem: TextView
    private lateinit var modeSun: TextView
    private lateinit var modeMoon: TextView
    /**
     * Listens on the package name as its action, which is also the action that logout broadcasts.
     * That logout intent carries SIGN_STATUS rather than SWITCH_DARK_MODE, so the extra check lets
     * only theme-switch intents refresh the drawer options.
     */
    private val darkModeReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("com.zenmetix.android.extra.SWITCH_DARK_MODE")) {
                refreshDarkMode()
            }
        }
    }
    /**
     * Semicolon-terminated list of banner ids already reported as impressions. For example, after
     * ids 12 and 7 it holds "12;7;".
     */
    private var bannerDisplayForDelay = ""

    /**
     * The order matters. initState must bind the badge before onResume uses it, and setupDrawer
     * assigns signOutText and the theme views that onResume and refreshDarkMode touch.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =  FragmentMineBinding.inflate(inflater)
        initState()
        setupDrawer()
        // Registered on the activity, not the fragment context, and onDestroy unregisters it from
        // the same activity.
        requireActivity().registerReceiver(darkModeReceiver,IntentFilter(attachedContext().packageName))
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        requireActivity().unregisterReceiver(darkModeReceiver)
    }

    override fun onPause() {
        super.onPause()
        // The isStart guard means stopAutoPlay runs only on a playing banner. onResume mirrors
        // this check before restarting playback.
        if (binding.banner.isStart) {
            //停止滚动
            binding.banner.stopAutoPlay()
        }
    }

    override fun onResume() {
        super.onResume()
        //如果登录，获取用户信息
        if (ZenmeTixApp.getInstance().isUserLogged) {
            isLoggedIn = true
            setUserInfo()
            this.binding.ivEdit.visibility = View.VISIBLE
        } else {
            isLoggedIn = false
            setUserInfoCleanUp()
        }
        // signOutText already exists at this point because setupDrawer ran in onCreateView, which
        // always precedes onResume.
        signOutText.text =
            getString(if (isLoggedIn) R.string.sign_out else R.string.sign_in_sign_up)
        // Rebuilt with getString on every resume. The same strings are compared again in
        // handleFunctionClick, so both sides resolve against the same resources.
        functionPairs = listOf(
            Pair(getString(R.string.collection_like), R.drawable.ic_like_collection),
            Pair(getString(R.string.collection_wish), R.drawable.ic_wish_list),
            Pair(getString(R.string.collection_recent_search), R.drawable.ic_recent_search),
            Pair(getString(R.string.ugc_my_posted), R.drawable.ic_posted),
            Pair(getString(R.string.ugc_my_collections), R.drawable.ic_collections),
            Pair(getString(R.string.ugc_style_playlist), R.drawable.ic_style_list),
        )
        // Signed-in publishers get the four influencer tools. Everyone else, including signed-out
        // users, gets the single description entry, which handleFunctionClick opens without a
        // login check.
        listPairs = if (ZenmeTixApp.getInstance().isUserLogged && ZenmeTixApp.getInstance().user.isIspublisher) {
            listOf(
                Pair(
                    getString(R.string.freelancer_entrance),
                    R.drawable.ic_short_link_builder
                ),
                Pair(
                    getString(R.string.freelancer_handbook),
                    R.drawable.ic_influencer_handbook
                ),
                Pair(
                    getString(R.string.influencer_reward_dashboard),
                    R.drawable.ic_dashboard
                ),
                Pair(
                    getString(R.string.freelancer_refer_link),
                    R.drawable.ic_referral_program
                )
            )
        } else {
            listOf(
                Pair(
                    getString(R.string.freelancer_description),
                    R.drawable.ic_advertising
                )
            )
        }

        // Fresh adapters on each resume. bindListeners below registers item clicks on these exact
        // instances, so it must run after them.
        topFunctionAdapter = SettingsAdapter(functionPairs)
        binding.rvFunctionTopList.setAdapter(topFunctionAdapter)
        functionAdapter = SettingsAdapter(listPairs)
        binding.rvFunctionList.setAdapter(functionAdapter)

        if (!binding.banner.isStart) {
            //开始滚动
            binding.banner.startAutoPlay()
        }

        // Placed after the adapters are built because it attaches their item-click listeners.
        bindListeners()

        // The requests are asynchronous. Until the callbacks arrive, the page shows the
        // placeholder or previous banners and the old collection slots.
        fetchBannersAndCollections()
    }

    private fun bindListeners() {


        // A long press on the menu icon offers developer mode. Confirming stores the
        // ENABLE_DEV_MODE flag, which refreshDarkMode later reads, and then opens settings. The
        // short tap on this icon is set in setupDrawer.
        this.binding.ivMenu.setOnLongClickListener {
            val promptDialog = PromptDialog(
                requireActivity(),
                17,
                null
            )
            promptDialog.setOnConfirmClickListener {
                promptDialog.dismiss()
                //跳转到开发者模式
                PreferenceManager.getDefault().putBoolean("com.zenmetix.androidapp.SP.KEY.ENABLE_DEV_MODE", true)
                startActivity(Intent(requireContext(), SettingActivity::class.java))
            }
            promptDialog.show()
            // Returning true consumes the long press, so the short-click drawer toggle does not
            // also fire.
            true
        }
        this.binding.ivEdit.setDebouncedClickListener {
            // ivEdit is hidden while signed out, but the check still routes any tap to sign-in.
            if(!ZenmeTixApp.getInstance().isUserLogged) {
                openSignInActivity()
                return@setDebouncedClickListener
            }
            startActivity(Intent(requireContext(), UserProfileActivity::class.java))
        }
        this.binding.ivBag.setDebouncedClickListener {
            if (ZenmeTixApp.getInstance().isUserLogged) {
                startActivity(Intent(requireContext(),OrderBagActivity::class.java))
            } else {openSignInActivity()}
        }
        // Pull-to-refresh reuses the same fetch path. finishRefresh(100) ends the indicator after
        // a 100 delay without waiting for the asynchronous requests to return.
        binding.refreshLayout.setOnRefreshListener { refreshlayout ->
            fetchBannersAndCollections()
            refreshlayout.finishRefresh(100)
            if (ZenmeTixApp.getInstance().isUserLogged) {
                UserApi.refreshUserInfo(null, null)
            }
        }
        // The avatar, top avatar, name and about-me text all route through openProfileOrSignIn.
        binding.ivAvatar.setDebouncedClickListener{openProfileOrSignIn()}
        binding.ivAvatarTop.setDebouncedClickListener{openProfileOrSignIn()}

        this.binding.imgMemberFqa.setDebouncedClickListener {
            val intent = Intent(requireContext(), WebViewOfStaticActivity::class.java)
            intent.putExtra(
                "EXTRA_KEY_STATIC_WEBVIEW_TITLE",
                getString(R.string.my_loyalty_program)
            )
            intent.putExtra(
                "EXTRA_KEY_STATIC_WEBVIEW_URL",
                ZenmeTixUrls.loyaltyUrl()
            )
            startActivity(intent)

            // Logged after the web view is started, whether or not the user is signed in.
            firebaseAnalytics().logEvent(
                "account_overview",
                actionLabelBundle(
                    "OpenLoyaltyProgram",
                    "MinePage_ItemClick"
                )
            )
        }
        binding.tvName.setDebouncedClickListener{openProfileOrSignIn()}
        // The count and its caption share one opener. These openers read the user's username
        // without checking login first.
        binding.tvFollowing.setDebouncedClickListener{openFollowingList()}
        binding.tvFollowingDes.setDebouncedClickListener{openFollowingList()}
        binding.tvFollower.setDebouncedClickListener{openFollowersList()}
        binding.tvFollowerDes.setDebouncedClickListener{openFollowersList()}

        binding.tvAboutMe.setDebouncedClickListener{openProfileOrSignIn()}
        binding.bgUserCloset.setDebouncedClickListener {
            if(ZenmeTixApp.getInstance().isUserLogged) {
                // Passes the signed-in user's username to the account screen as an extra.
                startActivity(
                    Intent(
                        requireContext(),
                        UserAccountActivity::class.java
                    ).putExtra(
                        "com.zenmetix.android.extra.USER_NAME",
                        ZenmeTixApp.getInstance().user
                            .username
                    )
                )
            } else {
                openSignInActivity()
            }
        }
        // The tier card opens the member benefits page with no login check. applyVipLevel tints
        // this view's background.
        binding.v2.setDebouncedClickListener {
            val intent = Intent(requireContext(), WebViewOfStaticActivity::class.java)
            intent.putExtra(
                "EXTRA_KEY_STATIC_WEBVIEW_TITLE",
                getString(R.string.member_benefits)
            )
            intent.putExtra(
                "EXTRA_KEY_STATIC_WEBVIEW_URL",
                ZenmeTixUrls.accountLoyaltyUrl()
            )
            startActivity(intent)
        }
        this.binding.tvMyOrder.setDebouncedClickListener {
            if(ZenmeTixApp.getInstance().isUserLogged) {
                Logger.debug("onItemClick: %s", ZenmeTixUrls.ordersUrl())
                WebViewOfStaticActivity.start(
                    attachedContext(),
                    getString(R.string.my_order),
                    ZenmeTixUrls.ordersUrl()
                )
            } else {
                openSignInActivity()
            }
            // The event is logged even when the tap was redirected to sign-in.
            firebaseAnalytics().logEvent(
                "account_overview",
                actionLabelBundle(
                    "OpenOrders",
                    "MinePage_ItemClick"
                )
            )
        }
        this.binding.tvMyAccount.setDebouncedClickListener {
            if (ZenmeTixApp.getInstance().isUserLogged) {
                // Store credit opens through launchWithTitle on the browser-style web view, unlike
                // the other pages, which use WebViewOfStaticActivity.
                WebViewOfBrowserActivity.launchWithTitle(attachedContext(),ZenmeTixUrls.storeCreditUrl())
            } else openSignInActivity()
            firebaseAnalytics().logEvent(
                "account_overview",
                actionLabelBundle(
                    "OpenStoreCredit",
                    "MinePage_ItemClick"
                )
            )
        }
        this.binding.tvMyMessage.setDebouncedClickListener {
            if (ZenmeTixApp.getInstance().isUserLogged) startActivityOfClass(MyMessagesActivity::class.java)
            else openSignInActivity()
            firebaseAnalytics().logEvent(
                "account_overview",
                actionLabelBundle(
                    "OpenMessages",
                    "MinePage_ItemClick"
                )
            )
        }
        this.binding.tvInviteFriends.setDebouncedClickListener {
            // This entry gates on a non-null user rather than isUserLogged, which the other
            // entries use.
            if(ZenmeTixApp.getInstance().user!=null) startActivityOfClass(InviteFriendActivity::class.java)
            else openSignInActivity()
            firebaseAnalytics().logEvent(
                "account_overview",
                actionLabelBundle(
                    "OpenInviteFriends",
                    "MinePage_ItemClick"
                )
            )
        }
        // Runs on API 24 and above only. At scrollY 51 the top avatar appears, and at 50 or less
        // it goes away. The visibility checks skip redundant setVisibility calls on every scroll
        // step.
        if (Build.VERSION.SDK_INT > 23) {
            binding.scrollView.setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                //判断大于一定滚动内容 显示头部像
                if (scrollY > 50) {
                    if (binding.ivAvatarTop.getVisibility() != View.VISIBLE) binding.ivAvatarTop.setVisibility(View.VISIBLE)
                } else {
                    if (binding.ivAvatarTop.getVisibility() == View.VISIBLE) binding.ivAvatarTop.setVisibility(View.GONE)
                }
            })
        }



        // Both grids share handleFunctionClick, which works out the action from the clicked pair's
        // title, not from its position.
        topFunctionAdapter.setOnItemClickListener { adapter, _, position ->
            handleFunctionClick(
                adapter,
                position
            )
        }
        functionAdapter.setOnItemClickListener { adapter, _, position ->
            handleFunctionClick(
                adapter,
                position
            )
        }
    }

    /**
     * Banners are fetched for every visitor, and a failed fetch leaves the current pages in place.
     * When signed out, the badge is hidden and the method returns before the collections request
     * and badge update.
     */
    private fun fetchBannersAndCollections() {
        UserApi.fetchBanners(ResponseCallback(object : ApiCallback<BannersBean> {
            override fun onSuccess(bannersBean: BannersBean) {
                // mBanners has to be assigned before setBannerData, because the click and
                // impression handlers read mBanners rather than the list passed in.
                mBanners = bannersBean.banners
                setBannerData(mBanners)
            }

            override fun onFailure(code: Int, message: String?) {}
        }))
        if (!ZenmeTixApp.getInstance().isUserLogged) {
            badgeView.hide(true)
            return
        }
        CollectionApi.getCollections(
            5,
            0,
            ZenmeTixApp.getInstance().user.uid,
            1,
            ResponseCallback(
                object :
                    ApiCallback<ApiResponseBean<List<CollectionBean>>> {
                    // The callback can fire after the user signs out. It only fills the collection
                    // slots and never touches views.
                    override fun onSuccess(apiResponseBean: ApiResponseBean<List<CollectionBean>>) {
                        // Goes ahead only when the response's error is empty. Otherwise the slots
                        // keep their earlier values.
                        if (apiResponseBean.error.isEmpty()) {
                            if (apiResponseBean.collections!!.isNotEmpty()) {
                                for (collection in apiResponseBean.collections!!) {
                                    // Matching is by display name against localized strings. The
                                    // wish list also matches the literal "Wish List", so a server
                                    // collection with that name still lands in wishListCollection
                                    // when collection_wish is translated. Names that match nothing
                                    // are ignored, and if two collections match the same label,
                                    // the later one wins.
                                    if (collection.name == getString(R.string.collection_recent_search)) {
                                        recentCollection = collection
                                    } else if ("Wish List" == collection.name || collection.name == getString(
                                            R.string.collection_wish
                                        )
                                    ) {
                                        wishListCollection = collection
                                    } else if (collection.name == getString(R.string.collection_like)) {
                                        likesCollection = collection
                                    }
                                }
                            }
                        }
                    }

                    override fun onFailure(code: Int, message: String?) {}
                })
        )
        // The badge comes from the app-held bag summary, not from this response. With count 3 it
        // shows 3, and with count 0 it is hidden.
        val bagSummaryBean = ZenmeTixApp.getInstance().bagSummary
        if (bagSummaryBean.count > 0 && ZenmeTixApp.getInstance().isUserLogged) {
            badgeView.setBadgeNumber(ZenmeTixApp.getInstance().bagSummary.count)
        } else {
            badgeView.hide(true)
        }
    }

    private fun setupDrawer() {
        // Precondition: the host must be MainActivity, or this cast throws.
        val drawerLayout = (activity as MainActivity).getDrawerLayout()
        val menu = binding.ivMenu
        // A tap on the menu icon opens the drawer on the start edge, or closes it if it is already
        // open.
        menu.setDebouncedClickListener() {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START)
            } else {
                drawerLayout.openDrawer(Gravity.START)
            }
        }
        bindDrawerItems(drawerLayout)
    }

    private fun bindDrawerItems(drawerLayout: DrawerLayout) {
            //设置点击监听器

        val pi = requireContext().packageManager.getPackageInfo(requireContext().packageName, 0)
        // Shows "v " followed by the installed package's versionName, read from the package
        // manager.
        val version = (drawerLayout.findViewById<View>(R.id.tv_version_name) as TextView)
        version.text = "v ${pi.versionName}"

        //getFqa
        drawerLayout.findViewById<View>(R.id.tv_help_center).setDebouncedClickListener() {
            // The help center has no login check, and the analytics event follows the launch.
            WebViewOfStaticActivity.start(
                attachedContext(),
                getString(R.string.faq),
                ZenmeTixUrls.faqUrl()
            )
            firebaseAnalytics().logEvent(
                "account_overview",
                actionLabelBundle(
                    "OpenFQA",
                    "MinePage_ItemClick"
                )
            )
        }

        //getFeedback
        drawerLayout.findViewById<View>(R.id.tv_feedback).setDebouncedClickListener() {
            // Unlike orders or messages, feedback logs its event only when the user is signed in.
            if (ZenmeTixApp.getInstance().isUserLogged) {
                startActivityOfClass(FeedbackActivity::class.java)
                firebaseAnalytics().logEvent(
                    "account_overview",
                    actionLabelBundle(
                        "OpenFeedBack",
                        "MinePage_ItemClick"
                    )
                )
            } else openSignInActivity()
        }

        //about us
        drawerLayout.findViewById<View>(R.id.tv_about_us).setDebouncedClickListener() {
            // About us passes an empty title to the static web view.
            WebViewOfStaticActivity.start(attachedContext(),"",ZenmeTixUrls.aboutUrl())
        }

        //contact us
        drawerLayout.findViewById<View>(R.id.tv_contact_us).setDebouncedClickListener() {
            startActivity(Intent(activity, ContactUsActivity::class.java))

            firebaseAnalytics().logEvent(
                "account_overview",
                actionLabelBundle(
                    "OpenContactUs",
                    "MinePage_ItemClick"
                )
            )

        }

        //app intro
        drawerLayout.findViewById<View>(R.id.tv_app_intro).setDebouncedClickListener() {
            // Overwrites SAVE_VERSION in the package-named preferences, then restarts through
            // LaunchActivity. Finishing the host keeps back navigation from returning to it.
            PreferenceManager.getInstance(attachedContext().packageName)
                .putString("com.zenmetix.android.SAVE_VERSION", "")
            startActivity(Intent(activity, LaunchActivity::class.java))
            requireActivity().finish()
        }

        //setting
        drawerLayout.findViewById<View>(R.id.tv_settings).setDebouncedClickListener() {
            // Any result comes back under request code 100.
            startActivityForResult(
                Intent(requireContext(), SettingActivity::class.java),
                100
            )
        }

        //获取version
        drawerLayout.findViewById<View>(R.id.tv_version).setDebouncedClickListener() {
            // The version row opens SingleFragmentActivity with type 4, and the event it logs is
            // OpenAboutUS.
            val intent =
                Intent(activity, SingleFragmentActivity::class.java)
                    .putExtra("type", 4)
            startActivity(intent)


            firebaseAnalytics().logEvent(
                "account_overview",
                actionLabelBundle(
                    "OpenAboutUS",
                    "MinePage_ItemClick"
                )
            )
        }
        // These must be assigned before the refreshDarkMode call just below, which reads all
        // three.
        modeSystem = drawerLayout.findViewById<View>(R.id.rb_system) as TextView
        modeSun = drawerLayout.findViewById<View>(R.id.rb_light) as TextView
        modeMoon = drawerLayout.findViewById<View>(R.id.rb_dark) as TextView
        refreshDarkMode()
        signOutText = drawerLayout.findViewById<View>(R.id.tv_sign_in_out) as TextView
        // The branch depends on isLoggedIn from the last onResume, so logout's closing onResume
        // call is what flips this label.
        signOutText.setDebouncedClickListener() {
            if (!isLoggedIn) openSignInActivity()
            else showSignOutOptions()
        }
    }

    /**
     * Called once from onCreateView, before setupDrawer and before any resume, so lateinit fields
     * read in onResume are set.
     */
    private fun initState() {
        mBanners = listOf(Banner())
        functionPairs = ArrayList()
        listPairs = ArrayList()
        pendingItems = emptyList()
        // Bound with the application context from Utils.getApp() and attached to the bag icon. Its
        // background uses the primary color.
        badgeView = QBadgeView(Utils.getApp()).bindTarget(binding.ivBag)
        badgeView.setShowShadow(false)
        badgeView.setBadgeTextSize(9f, true)
        badgeView.setBadgeBackgroundColor(ColorUtils.getColor(R.color.colorPrimary))
    }

    /**
     * The options are shown only when dark mode is enabled in preferences and the user is an
     * editor or developer mode is on. Because && binds tighter than ||, the condition reads
     * ((non-null user and editor) or dev mode) and dark-mode flag. API level Q or higher is also
     * required.
     */
    private fun refreshDarkMode() {
        if ((ZenmeTixApp.getInstance().user != null && ZenmeTixApp.getInstance().user
                .isIseditor || PreferenceManager.getDefault().getBoolean(
                "com.zenmetix.androidapp.SP.KEY.ENABLE_DEV_MODE",
                false
            )) && PreferenceManager.getDefault().getBoolean("com.zenmetix.androidapp.SP.KEY.ENABLE_DARK_MODE", false)
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                modeSystem.visibility = View.VISIBLE
                modeSun.visibility = View.VISIBLE
                modeMoon.visibility = View.VISIBLE
                // MODE_NIGHT_FOLLOW_SYSTEM selects the system option and MODE_NIGHT_NO selects the
                // light one. Any other saved mode, including MODE_NIGHT_YES, selects dark.
                when (DarkModeManager.getSavedMode()) {
                    AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM -> modeSystem.setSelected(true)
                    AppCompatDelegate.MODE_NIGHT_NO -> modeSun.setSelected(true)
                    else -> modeMoon.setSelected(true)
                }
                // Each option calls applyTheme and then logs its choice. The logging still runs
                // synchronously even though applyTheme finishes the activity.
                modeSystem.setDebouncedClickListener(){
                    applyTheme(
                        modeSystem,
                        AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                    )
                    AnalyticsEvents.themeChange(firebaseAnalytics(), "system")
                }
                    modeSun.setDebouncedClickListener(){
                    applyTheme(
                        modeSun,
                        AppCompatDelegate.MODE_NIGHT_NO
                    )
                        AnalyticsEvents.themeChange(firebaseAnalytics(), "light")
                }
                    modeMoon.setDebouncedClickListener(){
                    applyTheme(
                        modeMoon,
                        AppCompatDelegate.MODE_NIGHT_YES
                    )
                        AnalyticsEvents.themeChange(firebaseAnalytics(), "dark")
                }
                    // Returning here skips the hiding code below, which runs for every case that
                    // fails the checks above.
                    return
                }
        }
        modeSystem.visibility = View.GONE
        modeSun.visibility = View.GONE
        modeMoon.visibility = View.GONE
    }

    /**
     * Does nothing if the tapped option is already selected. Otherwise it saves the mode and
     * restarts the app through LaunchActivity, finishing the current activity.
     */
    private fun applyTheme(textView: TextView, mode: Int) {
        if (!textView.isSelected) {
            textView.isSelected = true
            DarkModeManager.setSavedMode(mode)
            startActivity(Intent(activity, LaunchActivity::class.java))
            requireActivity().finish()
        }
    }

    //Set the banner floating layer数据
    fun setBannerData(data: List<Banner>) {
        // Resets the indicator drawables and pages on every call, and each fetch result replaces
        // the banner's pages.
        binding.banner.setIndicatorRes(
            R.mipmap.library_shape_indicator_unselected,
            R.mipmap.library_shape_indicator_selected
        )
        val holderCreator = BannerHolderCreator(binding.banner.width)
        // Position indexes mBanners. The only caller in this class passes mBanners itself, so the
        // pages and the list stay aligned.
        binding.banner.setPages(data, holderCreator).setOnBannerClickListener { _, position ->
            val intent =
                Intent(requireContext(), URLParseActivity::class.java)
            // The URL and type go to URLParseActivity, which opens the banner's target.
            intent.putExtra("EXTRA_URL", mBanners[position].target)
            intent.putExtra("EXTRA_TYPE", mBanners[position].target_type)
            startActivity(intent)

            AnalyticsEvents.bannerAction(
                firebaseAnalytics(), mBanners[position].id, mBanners[position].page ?: ""
            )
            // Builds click tracking parameters with the banner id, the Mine page labels and the
            // current time in milliseconds, then sends them to the log service.
            val mHashMap = TrackingParams.bidParams("banner_click",
                "" + mBanners[position].id, "Mine",
                "MineBanner", "" + System.currentTimeMillis())
            LogAgentService.sendLog(attachedContext(), mHashMap)
        }.start()
        // FetchVisibleBannerListener reports each page that becomes visible. Each id is sent as an
        // impression at most once for the life of this fragment.
        binding.banner.setOnPageChangeListener(object : FetchVisibleBannerListener(this) {
            override fun onBannerVisible(position: Int) {
                val id = mBanners[position].id
                val idStr = id.toString()
                // The leading ";" makes the search match whole ids. With "12;7;", checking 2
                // searches ";12;7;" for ";2;", finds nothing and logs it. Checking 12 finds ";12;"
                // and skips it.
                if (!(";" + bannerDisplayForDelay).contains(";" + idStr + ';')) {
                    //sending impression
                    val mHashMap = TrackingParams.bidParams("banner_impression",
                        "" + id, "Mine", "MineBanner",
                        ("" + System.currentTimeMillis())
                    )
                    LogAgentService.sendLog(attachedContext(), mHashMap)
                    //to ensure the uniqueness of each element
                    bannerDisplayForDelay = bannerDisplayForDelay+id+';'
                }
            }
        })
    }

    /**
     * Reads the user from the app singleton and assumes it is non-null. onResume calls this only
     * when isUserLogged is true.
     */
    private fun setUserInfo() {
        binding.bgUserCloset.visibility = View.VISIBLE
        binding.ivVipIcon.visibility = View.VISIBLE
        binding.tvBio.visibility =View.VISIBLE
        binding.userDetailGroup.visibility =View.VISIBLE
        val userBean: UserBean = ZenmeTixApp.getInstance().user
        binding.tvName.text =userBean.getUsername()
        binding.tvBio.text =userBean.getBio()
        binding.tvFollowing.text = userBean.followingCount.toString()
        binding.tvFollower.text = userBean.followers.toString()
        binding.tvAboutMe.gravity= Gravity.START
        binding.tvAboutMe.text =userBean.words

        // Both avatars load the same icon URL. The top one appears only after scrolling.
        Glide.with(requireContext()).load(userBean.icon).into(binding.ivAvatar)
        binding.ivVipIcon.setImageResource(userBean.userVIPIcon)
        Glide.with(requireContext()).load(userBean.icon).into(binding.ivAvatarTop)
        // The end date goes straight into the member text, and the level name picks the tier
        // styling.
        val level = userBean.level
        binding.tvMemberEndDate.text = level.end_date
        applyVipLevel(level.level)
    }

    /**
     * Restores the signed-out header: default avatars, Bronze tier styling, hidden profile details
     * and sign-in prompts.
     */
    private fun setUserInfoCleanUp() {
        binding.ivAvatar.setImageDrawable(
            ResourcesCompat.getDrawable(
                this.resources, R.mipmap.avatar, null
            )
        )
        binding.ivAvatarTop.setImageDrawable(
            ResourcesCompat.getDrawable(
                this.resources, R.mipmap.avatar, null
            )
        )

        // The card is styled as Bronze even though the VIP icon is hidden below.
        applyVipLevel("Bronze")
        this.binding.ivEdit.visibility = View.GONE
        this.binding.tvName.text = getString(R.string.sign_in_sign_up)
        binding.tvBio.visibility =View.GONE
        binding.userDetailGroup.visibility =View.GONE
        binding.bgUserCloset.visibility =View.GONE
        binding.ivVipIcon.visibility =View.GONE
        binding.tvMemberEndDate.text = getString(R.string.od_upgrade_loyalty)
        binding.tvAboutMe.gravity= Gravity.CENTER
        binding.tvAboutMe.text =getText(R.string.want_to_tell_us_your_fashion_style)
    }

    private fun applyVipLevel(levelName: String) {
        // Precondition: v2's background must be a GradientDrawable, or this cast throws. setColor
        // changes that drawable in place.
        val myDrawable: Drawable = binding.v2.background
        val aa = myDrawable as GradientDrawable
        // Only the four listed names change anything. Any other value, such as "Diamond", leaves
        // the previous color, icon and label in place.
        when (levelName) {
            "Platinum" -> {
                aa.setColor(Color.parseColor("#E6E6E6"))
                binding.ivMemberLevel.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                    R.mipmap.ic_platinum_member_24))
                // Every tier label gets " >" appended after its localized name.
                binding.tvMemberLevel.setText(
                    requireContext().getString(R.string.od_platinum_member) + " >"
                )
            }
            "Gold" -> {
                aa.setColor(Color.parseColor("#CFB987"))
                binding.ivMemberLevel.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                    R.mipmap.ic_gold_member_24))
                binding.tvMemberLevel.setText(
                    requireContext().getString(R.string.od_gold_member) + " >"
                )
            }
            "Silver" -> {
                aa.setColor(Color.parseColor("#959595"))
                binding.ivMemberLevel.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                    R.mipmap.ic_silver_member_24))
                binding.tvMemberLevel.setText(
                    requireContext().getString(R.string.od_silver_member) + " >"
                )
            }
            "Bronze" -> {
                aa.setColor(Color.parseColor("#CCA58F"))
                binding.ivMemberLevel.setImageDrawable(ContextCompat.getDrawable(requireContext(),
                    R.mipmap.ic_bronze_members_24))
                binding.tvMemberLevel.setText(
                    requireContext().getString(R.string.od_bronze_member) + " >"
                )
            }
            else -> {}
        }
    }

    //open the account
    private fun openProfileOrSignIn(){
        // Checks login at tap time instead of relying on isLoggedIn.
        if (ZenmeTixApp.getInstance().isUserLogged) startActivity(Intent(requireContext(), UserProfileActivity::class.java)) else openSignInActivity()
    }

    //打开登录页面
    private fun openSignInActivity() {
        // Every signed-out branch in this fragment opens sign-in through this method.
        startActivity(Intent(requireContext(), SignInActivity::class.java))
    }


    private fun openFollowingList() {
        val intent =
            Intent(requireContext(), UsersActivity::class.java)
        // Following uses typeId 1 and followers use 2. Both are put as Byte, so UsersActivity must
        // read a byte extra.
        intent.putExtra("typeId", 1.toByte());
        intent.putExtra("usrName", ZenmeTixApp.getInstance().user.username)
        startActivity(intent)
    }

    private fun openFollowersList() {
        val intent =
            Intent(requireContext(), UsersActivity::class.java)
        intent.putExtra("typeId", 2.toByte())
        // Reads the username from the current user without a null check.
        intent.putExtra("usrName", ZenmeTixApp.getInstance().user.username)
        startActivity(intent)
    }

    private fun showSignOutOptions() {
        // The sheet offers one option. Tapping it closes the sheet and calls logout, while the
        // cancel text leaves the user signed in.
        val mOptions = arrayOf(getString(R.string.confirm_sign_out))
        val dialog = BottomOptionDialog(attachedContext(), mOptions, null)
        dialog.setItemTextColor(Color.WHITE)
        dialog.setItemTextSize(15f)
        dialog.setItemBgColor(ContextCompat.getColor(attachedContext(), R.color.colorPrimary))
        //设置弹窗背景色
        dialog.setDialogBgColor(ContextCompat.getColor(attachedContext(), R.color.design_default_color_background))
        dialog.setCancelText(getString(R.string.btn_do_nothing))
        dialog.setTitleVisible(false).show()
        // The listener is attached right after show(), before any option can be tapped.
        dialog.setOnOptionClickListener { _, _, _, _ ->
            dialog.closeDialog()
            logout()
        }

    }

    private fun logout() {
        // Clears LocaleUtils first, then drops the user and resets the bag summary to a new empty
        // BagSummaryBean.
        LocaleUtils.clear()
        ZenmeTixApp.getInstance().user = null
        ZenmeTixApp.getInstance().bagSummary = BagSummaryBean()
        // The broadcast uses the package name as its action and carries LOGOUT with a bag count of
        // 0. This fragment's own receiver gets it too but ignores it, since it lacks the theme
        // extra.
        requireActivity().sendBroadcast(
            Intent(requireContext().packageName)
                .putExtra("com.zenmetix.android.extra.SIGN_STATUS", "LOGOUT")
                .putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT", 0)
        )
        // Removes the saved user info from the multi-process common preferences file.
        PreferenceManager.getInstance(
            "com.zenmetix.android.commonpreferences",
            Context.MODE_MULTI_PROCESS
        ).remove("SAVE_USR_INFO")
        // Re-runs the resume path so the header, grids, drawer label and badge are rebuilt from
        // the cleared app state.
        onResume()
    }

    private fun handleFunctionClick(adapter: BaseItemAdapter<*, *>, position: Int) {
        // Both adapters hold Pair items, so the cast holds for either grid. Only the title is
        // used.
        val pair = adapter.data[position] as Pair<*, *>
        val title = pair.first
        // For likes, wish list and recent search, a null slot means nothing opens, but the
        // analytics event is still logged.
        if (title == getString(R.string.collection_like)) {
            if (ZenmeTixApp.getInstance().isUserLogged) {
                if (likesCollection != null) {
                    val intent =
                        Intent(attachedContext(), CollectionActivity::class.java)
                    intent.putExtra(
                        "com.zenmetix.android.extra.COLLECTION",
                        Gson().toJson(likesCollection)
                    )
                    intent.putExtra("isSelect", false)
                    startActivity(intent)
                }
                firebaseAnalytics().logEvent(
                    "account_overview",
                    actionLabelBundle(
                        "OpenLikes",
                        "MinePage_ItemClick"
                    )
                )
            } else openSignInActivity()
        } else if (title == getString(R.string.collection_wish)) {
            if (ZenmeTixApp.getInstance().isUserLogged) {
                if (wishListCollection != null) {
                    val intent =
                        Intent(attachedContext(), CollectionActivity::class.java)
                    intent.putExtra(
                        "com.zenmetix.android.extra.COLLECTION",
                        Gson().toJson(wishListCollection)
                    )
                    intent.putExtra("isSelect", false)
                    startActivity(intent)
                }
                firebaseAnalytics().logEvent(
                    "account_overview",
                    actionLabelBundle(
                        "OpenWishList",
                        "MinePage_ItemClick"
                    )
                )
            } else openSignInActivity()
        } else if (title == getString(R.string.collection_recent_search)) {
            if (ZenmeTixApp.getInstance().isUserLogged) {
                if (recentCollection != null) {
                    val intent =
                        Intent(requireContext(), CollectionActivity::class.java)
                    intent.putExtra("isSelect", false)
                    intent.putExtra(
                        "com.zenmetix.android.extra.COLLECTION",
                        Gson().toJson(recentCollection)
                    )
                    startActivity(intent)
                }
                firebaseAnalytics().logEvent(
                    "account_overview",
                    actionLabelBundle(
                        "OpenRecently",
                        "MinePage_ItemClick"
                    )
                )
            } else openSignInActivity()
        } else if (title == getString(R.string.ugc_my_posted)) {
            // Posted content passes the published flag with type 1 and logs no analytics event.
            if (ZenmeTixApp.getInstance().isUserLogged) {
                val intent =
                    Intent(attachedContext(), SingleFragmentActivity::class.java)
                intent.putExtra("com.zenmetix.android.extra.POST_PUBLISHED_TYPE", true)
                intent.putExtra("type", 1)
                startActivity(intent)
            } else {
                openSignInActivity()
            }
        }
        else if (title == getString(
                R.string.ugc_my_collections
            )
        ) {
            if (ZenmeTixApp.getInstance().isUserLogged) {
                val intent =
                    Intent(attachedContext(), SingleFragmentActivity::class.java)
                // Collections uses type 256 and playlist uses 22. Both go to
                // SingleFragmentActivity as the value under "type".
                intent.putExtra("type", 256)
                startActivity(intent)
                firebaseAnalytics().logEvent(
                    "account_overview",
                    actionLabelBundle(
                        "OpenCollections",
                        "MinePage_ItemClick"
                    )
                )
            } else openSignInActivity()
        } else if (title == getString(
                R.string.ugc_style_playlist
            )
        ) {
            if (ZenmeTixApp.getInstance().isUserLogged) startActivity(
                Intent(activity, SingleFragmentActivity::class.java)
                    .putExtra(
                        "type",
                        22
                    )
            ) else openSignInActivity()
        } else if (title == getString(
                R.string.freelancer_description
            )
        ) {
            // The description entry is the only grid item that opens without a login check.
            WebViewOfStaticActivity.start(
                attachedContext(),
                getString(R.string.freelancer_description),
                ZenmeTixUrls.influencerUrl()
            )
        } else if (title == getString(
                R.string.freelancer_entrance
            )
        ) {
            // The short link builder opens SingleFragmentActivity with type 5 and logs
            // OpenShortLinkBuilder.
            if (ZenmeTixApp.getInstance().isUserLogged) {
                startActivity(
                    Intent(
                        requireContext(),
                        SingleFragmentActivity::class.java
                    ).putExtra(
                        "type",
                        5
                    )
                )
                firebaseAnalytics().logEvent(
                    "account_overview",
                    actionLabelBundle(
                        "OpenShortLinkBuilder",
                        "MinePage_ItemClick"
                    )
                )
            } else openSignInActivity()
        } else if (title == getString(
                R.string.freelancer_handbook
            )
        ) {
            if (ZenmeTixApp.getInstance().isUserLogged) {
                // The handbook URL is built from the signed-in user's uid.
                WebViewOfStaticActivity.start(
                    attachedContext(),
                    getString(R.string.freelancer_handbook),
                    ZenmeTixUrls.getHandbookUrl(ZenmeTixApp.getInstance().user.uid)
                )
                firebaseAnalytics().logEvent(
                    "account_overview",
                    actionLabelBundle(
                        "OpenInfluencerHandbook",
                        "MinePage_ItemClick"
                    )
                )
            } else openSignInActivity()
        } else if (title == getString(
                R.string.influencer_reward_dashboard
            )
        ) {
            // The reward dashboard and referral link open static web views titled with their own
            // labels, and neither logs analytics.
            if (ZenmeTixApp.getInstance().isUserLogged) WebViewOfStaticActivity.start(
                attachedContext(),
                getString(R.string.influencer_reward_dashboard),
                ZenmeTixUrls.rewardDashboardUrl()
            ) else openSignInActivity()
        } else if (title == getString(
                R.string.freelancer_refer_link
            )
        ) {
            if (ZenmeTixApp.getInstance().isUserLogged) WebViewOfStaticActivity.start(
                attachedContext(),
                getString(R.string.freelancer_refer_link),
                ZenmeTixUrls.referralUrl()
            ) else openSignInActivity()
        }
    }
}
