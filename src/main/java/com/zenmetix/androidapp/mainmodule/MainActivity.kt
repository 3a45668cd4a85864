package com.zenmetix.androidapp.mainmodule

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.OvalShape
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout

import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.CommonSearchActivity
import com.zenmetix.androidapp.mainmodule.activities.ProductBrowseActivity
import com.zenmetix.androidapp.mainmodule.activities.SignInActivity
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.base.URLParseActivity
import com.zenmetix.androidapp.mainmodule.bean.BagItemsSummaryReturned
import com.zenmetix.androidapp.mainmodule.bean.ConfigBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.LoginUsrInfo
import com.zenmetix.androidapp.mainmodule.bean.NoticeCount
import com.zenmetix.androidapp.mainmodule.fragments.HomeWebFragment
import com.zenmetix.androidapp.mainmodule.fragments.LooksFragment
import com.zenmetix.androidapp.mainmodule.fragments.MineFragment
import com.zenmetix.androidapp.mainmodule.fragments.UpdatesFragment
import com.zenmetix.androidapp.receiver.DownloadReceiver
import com.zenmetix.androidapp.service.ClipBoardManagerService
import com.zenmetix.androidapp.service.LogAgentService

import com.pinterest.android.pdk.PDKClient
import unnamed.ApiCallback
import unnamed.AppState
import unnamed.AppUpdateDialog
import unnamed.BagRepository
import unnamed.CategoryFragment
import unnamed.ContextLocaleUtil
import unnamed.FragmentController
import com.bumptech.glide.request.target.CustomTarget as ImageTarget
import com.bumptech.glide.request.transition.Transition as ImageTransition
import unnamed.LocaleUtils
import unnamed.MessageDialog
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import unnamed.NoticeRepository
import unnamed.OpenBannerDialog
import unnamed.PreferenceManager
import unnamed.ResponseCallback
import com.blankj.utilcode.util.ServiceUtils
import unnamed.ShopConfigRepository
import unnamed.itemNameBundle
import unnamed.logAppDownload
import unnamed.screenView

class MainActivity : BaseActivity(), RadioGroup.OnCheckedChangeListener {
    private var lastBackPressTime: Long = 0
    private lateinit var fragmentController: FragmentController
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var btmTabBar: RadioGroup
    private lateinit var btnMe: RadioButton
    lateinit var downloadReceiver: DownloadReceiver
    private lateinit var appUpdateDialog: AppUpdateDialog

    companion object {
        /**
         * The banner button swaps the update dialog for the open banner; any other button shows
         * the update hint. Both then dismiss the dialog.
         */
        private fun onUpdateDialogClick(activity: MainActivity, v: View) {
            val id = v.id
            when (id) {
                R.id.btn_openbanner -> {
                    activity.showOpenBanner()
                    activity.appUpdateDialog.dismiss()
                }
                else -> {
                    AppState.showUpdateHint()
                    activity.appUpdateDialog.dismiss()
                }
            }
        }

    }
    private val signStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // This receiver shares the package-name action with other broadcasts such as the bag
            // count sent in onCreate. Intents without the sign-status extra are ignored.
            if (intent.hasExtra("com.zenmetix.android.extra.SIGN_STATUS")) {
                val signStatus = intent.getStringExtra("com.zenmetix.android.extra.SIGN_STATUS")!!
                if (signStatus.isNotEmpty() && signStatus == "LOGOUT") {
                    val loginIcon = ContextCompat.getDrawable(this@MainActivity, R.drawable.ic_shopping_bag_labeled_login)
                    btnMe.setCompoundDrawablesWithIntrinsicBounds(null, loginIcon, null, null)
                } else if (signStatus.isNotEmpty() && signStatus == "LOGIN") {
                    loadUserIcon()
                }
            }
        }
    }

    private fun loadUserIcon() {
        val user = ZenmeTixApp.getInstance().getUser()
        val iconUrl = user.getIcon()
        // The icon is requested at 100 × 100 px before it is wrapped in the checked-state ring.
        Glide.with(this)
            .load(iconUrl)
            .circleCrop()
            .override(100, 100)
            .into(object : ImageTarget<Drawable>() {
                override fun onResourceReady(resource: Drawable, transition: ImageTransition<in Drawable>?) {
                    val stateDrawable = createCircularIcon(resource)
                    btnMe.setCompoundDrawablesWithIntrinsicBounds(null, stateDrawable, null, null)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Radio ids map to tab indices 0 to 4. reloadCurrentFragment relies on the same mapping for
     * home (0) and looks (2).
     */
    override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
        when (checkedId) {
            R.id.rb_tab_home -> {
                fragmentController.selectTab(0)
                firebaseAnalytics.logEvent("tabbar_click", itemNameBundle("TapHomeItem"))
            }
            R.id.rb_tab_shop -> {
                fragmentController.selectTab(1)
                firebaseAnalytics.logEvent("tabbar_click", itemNameBundle("TapShopItem"))
            }
            R.id.rb_tab_looks -> {
                fragmentController.selectTab(2)
                firebaseAnalytics.logEvent("tabbar_click", itemNameBundle("TapLookItem"))
            }
            R.id.rb_tab_updates -> {
                fragmentController.selectTab(3)
                firebaseAnalytics.logEvent("tabbar_click", itemNameBundle("TapUpdateItem"))
            }
            R.id.rb_me -> {
                fragmentController.selectTab(4)
                firebaseAnalytics.logEvent("tabbar_click", itemNameBundle("TapMineItem"))
            }
        }
        // Runs after selectTab, so the screen view reflects the newly selected tab.
        trackCurrentPage()
        // When the app holds no user, the JSON saved under SAVE_USR_INFO is parsed and passed
        // back through setUser and setFlags. A missing or empty string skips this.
        if (ZenmeTixApp.getInstance().getUser() == null) {
            ShopConfigRepository.isAllSubsLoaded()
            val preferences = PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
            val usrInfoJsonStr = preferences.getString("SAVE_USR_INFO")
            if (!TextUtils.isEmpty(usrInfoJsonStr)) {
                val gson = Gson()
                val loginUsrInfo = gson.fromJson(usrInfoJsonStr, LoginUsrInfo::class.java)
                val usrInfo = loginUsrInfo.covertUserBean()
                ZenmeTixApp.getInstance().setUser(usrInfo)
                // Order is facebook, instagram, wechat.
                ZenmeTixApp.getInstance().setFlags(booleanArrayOf(loginUsrInfo.isBind_facebook, loginUsrInfo.isBind_instagram, loginUsrInfo.isBind_wechat))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initViews()
        val intent = intent
        val uri = intent.data
        // Deep-link data on the launch intent opens through the URL parser. onNewIntent does the
        // same for an activity that is already running.
        if (uri != null) {
            val url = uri.toString()
            URLParseActivity.launcher.open(this, url, "")
        }
        NoticeRepository.fetchNoticeCount(ResponseCallback(NoticeCountCallback()))
        initDrawer()
        // The user icon, bag summary and clipboard service are reached only when hasUser() is true; the
        // notice count and drawer above run either way.
        if (!ZenmeTixApp.getInstance().hasUser()) {
            return
        }
        loadUserIcon()
        BagRepository.fetchBagSummary(ResponseCallback(object : ApiCallback<BagItemsSummaryReturned?> {
            override fun onSuccess(data: BagItemsSummaryReturned?) {
                // A null body throws here.
                val bagItemsSummary = data!!.getSummary()
                val app = ZenmeTixApp.getInstance()
                app.setBagSummary(bagItemsSummary)
                // Sent on the package-name action, which the sign-status receiver also hears and
                // ignores.
                sendBroadcast(Intent(packageName).putExtra("com.zenmetix.android.extra.ORDER_BAG_ESTIMATE_COUNT", data.summary.count))
            }

            override fun onError(code: Int, msg: String?) {
            }
        }))
        startService(Intent(this, ClipBoardManagerService::class.java))
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is swallowed here.
        if (::downloadReceiver.isInitialized) {
            try {
                unregisterReceiver(downloadReceiver)
            } catch (_: IllegalArgumentException) {

            }
        }
        // Registered in initViews with the package name as its action.
        unregisterReceiver(signStatusReceiver)
        // Each service is stopped only if it is running, because the clipboard service is started
        // only past the check in onCreate.
        if (ServiceUtils.isServiceRunning(ClipBoardManagerService::class.java)) {
            ServiceUtils.stopService(ClipBoardManagerService::class.java)
        }
        if (ServiceUtils.isServiceRunning(LogAgentService::class.java)) {
            ServiceUtils.stopService(LogAgentService::class.java)
        }
    }

    private fun initViews() {
        fragmentController = FragmentController(this, R.id.fragment_container)
        downloadReceiver = DownloadReceiver()
        val intentFilter = IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        registerReceiver(downloadReceiver, intentFilter)
        btmTabBar = findViewById(R.id.rg_tab)
        btnMe = findViewById(R.id.rb_me)
        btmTabBar.setOnCheckedChangeListener(this)
        // appUpdateDialog is assigned only on this path, and only when configs are complete. That
        // is why onPause checks isInitialized first.
        if (AppState.isReady() &&  AppState.isPrivacyAccepted()) {
            showAppUpdateDialog()
        } else {
            showOpenBanner()
        }
        trackVersionChannel()
        registerReceiver(signStatusReceiver, IntentFilter(packageName))
    }

    private fun handleIntentMessages() {
        if (intent.getStringExtra("SAVE_URL") != null) {
            val dialogContent = intent.getStringExtra("SAVE_URL")!!
            val title = getString(R.string.save)
            showMessageDialog(dialogContent, title, intent.getStringExtra("SAVE_URL").toString())
            // Removing the extra keeps the dialog from reappearing on the next onResume.
            intent.removeExtra("SAVE_URL")
        }
        if (intent.getStringExtra("ERROR_MSG") != null) {
            val dialogContent = intent.getStringExtra("ERROR_MSG")!!
            val title = getString(R.string.ok)
            showMessageDialog(dialogContent, title, "")
            // Removed for the same reason, so the error is shown once.
            intent.removeExtra("ERROR_MSG")
        }
    }

    private fun showMessageDialog(content: String, title: String, url: String) {
        val messageDialog = MessageDialog(this, content, title, url)
        messageDialog.show()
    }

    private fun initDrawer() {
        drawerLayout = findViewById(R.id.root)
        val drawerMenu = findViewById<LinearLayout>(R.id.ll_drawer_menu)
        // The ok and cancel strings serve as the toggle's open and close content descriptions.
        val drawerToggle: ActionBarDrawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, android.R.string.ok, android.R.string.cancel) {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // slideOffset runs from 0 to 1. A 300 px drawer at 0.5 moves the menu by 150 px.
                val moveWidth = drawerView.width * slideOffset
                drawerMenu.translationX = moveWidth
            }
        }
        drawerLayout.addDrawerListener(drawerToggle)
        // Locked closed, the drawer cannot be opened by swiping; only code can open it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    private fun showAppUpdateDialog() {
        val configLoaded = ShopConfigRepository.isHasCompleteConfigs()
        if (configLoaded) {
            val configBean = ShopConfigRepository.shared().configBean
            appUpdateDialog = AppUpdateDialog(this, configBean.getANDROID_UPDATE())
            appUpdateDialog.setOnUpdateClickListener { v ->
                onUpdateDialogClick(this, v)
            }
            appUpdateDialog.show()
        } else {
            showOpenBanner()
        }
    }

    private fun showOpenBanner() {
        val configLoaded = ShopConfigRepository.isHasCompleteConfigs()
        if (configLoaded) {
            val shopConfig = ShopConfigRepository.shared().configBean
            // Only the first banner is shown; a null or empty list shows nothing.
            if (shopConfig.openBanners != null && shopConfig.openBanners.size > 0) {
                val openBanner = ShopConfigRepository.shared().configBean.openBanners[0] as ConfigBean.OpenBannerBean
                // Only "zh" selects the Chinese image and target; every other language uses
                // English.
                val isChinese = ContextLocaleUtil.getLanguage(this).equals("zh")
                val imgUrl = LocaleUtils.getImageUrlPrefix() + (if (isChinese) openBanner.img_zh else openBanner.img_en)
                val target = if (isChinese) openBanner.target_zh else openBanner.target_en
                val targetUrl = ZenmeTixUrls.buildUrl(target)
                Glide.with(this).load(imgUrl).into(object: ImageTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: ImageTransition<in Drawable>?) {
                        val openBannerDialog = OpenBannerDialog(this@MainActivity, resource, targetUrl)
                        openBannerDialog.show()

                    }

                    override fun onLoadCleared(placeholder: Drawable?) {

                    }

                })
            }
        }
    }

    private fun trackVersionChannel() {
        val preferenceManager = PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
        val cachedVersion = preferenceManager.getInt("LAST_VERSION_OF_CHANNEL", 0)
        val channel = AppState.getChannel()
        val version = com.blankj.utilcode.util.AppUtils.getAppVersionCode()
        var attribution = ""
        // A stored 0 is also the default when the key is missing, so it counts as a fresh
        // download. For example, stored 120 with current 125 gives "update"; stored 125 or higher
        // gives nothing.
        if (cachedVersion == 0) {
            attribution = "dl"
        } else if (cachedVersion < version) {
            attribution = "update"
        }
        // The version is stored only when an event is logged, so each download or upgrade is
        // reported once and later launches of the same version skip it.
        if (attribution.isNotEmpty()) {
            PreferenceManager.getInstance("com.zenmetix.android.commonpreferences", Context.MODE_MULTI_PROCESS)
                    .putInt("LAST_VERSION_OF_CHANNEL", version)
            firebaseAnalytics.logAppDownload(channel, attribution)
            firebaseAnalytics.setUserProperty("D_MANUFACTURER", Build.MANUFACTURER)
            firebaseAnalytics.setUserProperty("D_MODEL", Build.MODEL)
        }
    }

    private fun trackCurrentPage() {
        val fragment = fragmentController.getFragment(fragmentController.currentIndex())
        if (fragment is HomeWebFragment) {
            firebaseAnalytics.screenView("home_page")
        } else if (fragment is CategoryFragment) {
            // 0 is women, 1 men, 2 kids; any other index is logged as the menu home page.
            val index = fragment.getGenderIndex()
            if (index == 0) {
                firebaseAnalytics.screenView("menu_women_page")
            } else if (index == 1) {
                firebaseAnalytics.screenView("menu_men_page")
            } else if (index == 2) {
                firebaseAnalytics.screenView("menu_kids_page")
            } else {
                firebaseAnalytics.screenView("menu_home_page")
            }
        } else if (fragment is LooksFragment) {
            // Page 0 is discover looks; any other page counts as the blog.
            if (fragment.currentPage == 0) {
                firebaseAnalytics.screenView("discover_looks_page")
            } else {
                firebaseAnalytics.screenView("blog_page")
            }
        } else if (fragment is UpdatesFragment) {
            firebaseAnalytics.screenView("updates_page")
        } else if (fragment is MineFragment) {
            firebaseAnalytics.screenView("account_overview_page")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The dispatcher sees the result before the base class does.
        PDKClient.getInstance().onOauthResponse(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun createCircularIcon(userIcon: Drawable) : StateListDrawable {
        val drawable = ShapeDrawable(OvalShape())
        val paint = drawable.paint
        paint.color = Color.BLACK
        paint.style = Paint.Style.FILL
        paint.isAntiAlias = true
        paint.strokeWidth = 28f

        // Layer 1 is the user icon. A 4 px inset on each side leaves a 4 px black ring of the oval
        // around it when checked.
        val layerDrawable = LayerDrawable(arrayOf(drawable, userIcon))
        layerDrawable.setLayerInset(1, 4, 4, 4, 4)

        // 创建 StateListDrawable 作为选中背景
        val stateListDrawable = StateListDrawable()

        // 选中状态
        stateListDrawable.addState(intArrayOf(android.R.attr.state_checked), layerDrawable)

        // 默认状态（未选中）
        stateListDrawable.addState(intArrayOf(), userIcon)
        return stateListDrawable
    }

    fun reloadCurrentFragment() {
        when (btmTabBar.checkedRadioButtonId) {
            R.id.rb_tab_home -> fragmentController.getFragment(0).refresh()
            R.id.rb_tab_looks -> fragmentController.getFragment(2).refresh()
        }
    }

    fun getDrawerLayout(): DrawerLayout = drawerLayout

    class NoticeCountCallback : ApiCallback<NoticeCount> {
        override fun onSuccess(data: NoticeCount?) {

        }

        override fun onError(code: Int, msg: String) {
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val currentTime = System.currentTimeMillis()
            // A second back press within 2000 ms finishes; otherwise a hint shows and the timer
            // restarts. Since lastBackPressTime starts at 0, the first press always shows the
            // hint. Presses at 10000 and 11500 finish; at 10000 and 12500 the second only shows
            // the hint again.
            if (currentTime - lastBackPressTime > 2000) {
                ToastUtils.showShort(getString(R.string.msg_press_again_to_exit))
                lastBackPressTime = currentTime
            } else {
                finish()
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // A showing update dialog is closed on pause and is not shown again on resume.
        if (::appUpdateDialog.isInitialized && appUpdateDialog.isShowing) {
            appUpdateDialog.dismiss()
        }
    }

    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        // onResume runs after onNewIntent, so replacing the intent here lets handleIntentMessages
        // and the APP_INTRO_TYPE handling read the new extras instead of the old ones.
        setIntent(newIntent)
        val uri = newIntent?.getData()
        if (uri != null) {
            val url = uri.toString()
            URLParseActivity.launcher.open(this, url, "")
        }
    }

    override fun onResume() {
        super.onResume()
        trackCurrentPage()
        handleIntentMessages()
        if (!intent.hasExtra("APP_INTRO_TYPE")) return
        val type = intent.getStringExtra("APP_INTRO_TYPE")
        if (type != null) {
            when (type) {
                "SHOP" -> {
                    val browseIntent = Intent(this, ProductBrowseActivity::class.java)
                    // An empty FilterBean is sent as JSON, giving the browse screen no filters.
                    browseIntent.putExtra("EXTRA_KEY_FILTER", Gson().toJson(FilterBean()))
                    startActivity(browseIntent)
                }

                "SIGN_UP" -> {
                    val it = Intent(this, SignInActivity::class.java)
                    startActivity(it)
                }

                "TRY_LINK_SEARCH" -> {
                    // Nothing opens when the config is missing or appIntroLink is empty.
                    if (ShopConfigRepository.shared().configBean != null) {
                        val startLink = ShopConfigRepository.shared().configBean.appIntroLink
                        if (startLink.isNotEmpty()) {
                            val searchIntent = Intent(this, CommonSearchActivity::class.java)
                            searchIntent.putExtra("SEARCH", ShopConfigRepository.shared().configBean.appIntroLink)
                            searchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            startActivity(searchIntent)
                        }
                    }

                }
            }
        }
        // The intro action runs once per intent: the extra is removed after handling, so a later
        // onResume on the same intent finds nothing and returns at the check above.
        intent.removeExtra("APP_INTRO_TYPE")
    }
}
