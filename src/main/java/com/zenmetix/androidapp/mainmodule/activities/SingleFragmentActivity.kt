/*
 * Hosts one of several full-screen fragments, chosen by the integer "type" extra, with a title bar
 * or search bar set up to match. onCreate checks the extras first and finishes before any layout
 * is set if a required one is missing. setupViews then builds the fragment, commits it into the
 * container and wires the title-bar buttons and two dialogs. For types 33 and 34 the share button
 * opens a CodeDialog. The confirmed code is searched through ProductApi and opens either a product
 * detail page or a new type 34 instance with the results as JSON. When the response is flagged as
 * debug, the code and matched product ids are also posted as a multipart form through UserApi.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.blankj.utilcode.util.ToastUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.ProductListBean
import com.zenmetix.androidapp.mainmodule.fragments.UpdatesFragment
import com.zenmetix.androidapp.mainmodule.fragments.subfragments.UserCollectionsFragment
import com.zenmetix.androidapp.mainmodule.fragments.subfragments.UserLooksFragment
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.view.SearchEditView
import java.util.HashMap
import unnamed.AboutUsFragment
import unnamed.AccountAlterSettingsFragment
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.CodeDialog
import unnamed.CodeFragment
import unnamed.CodeProductsFragment
import unnamed.CollectionCoverFragment
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import unnamed.CouponListFragment
import unnamed.DesignerListFragment
import unnamed.FullScreenFragment
import unnamed.MerchantDesignerListFragment
import unnamed.OrderListFragment
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.ProductApi
import unnamed.ResponseCallback
import unnamed.SavedSearchesFragment
import unnamed.ShareData
import unnamed.ShareDialog2
import unnamed.ShareItemClickListener
import unnamed.ShortLinkFragment
import unnamed.PrivacySettingsFragment
import unnamed.UserApi
import unnamed.UserBlogFragment
import unnamed.ContextLocaleUtil
import unnamed.WebUrls
import unnamed.Logger

class SingleFragmentActivity : BaseActivity(),
    View.OnClickListener, CodeDialog.OnCodeListener {

    /**
     * Screen selector from the "type" extra; it picks the fragment, the title bar setup, the share
     * content and the analytics screen name.
     */
    private var type = 0
    /**
     * Plain "params" extra; for types 25 and 34 the "p" extra replaces it, and type 34 gets a JSON
     * array of products there when launched from onCodeConfirmed.
     */
    private var params: String? = null
    private var store: String? = null
    /**
     * Only read for type 5; when it is absent, ShortLinkFragment receives an empty string.
     */
    private var shareUrl: String? = null
    /**
     * Passed only to the type 8 store list fragment.
     */
    private var isSelectedStore = false

    private lateinit var titleBar: MSTitleBar
    private lateinit var searchEditView: SearchEditView
    /**
     * Assigned in setupViews for every accepted type; onActivityResult and onActionClick read it,
     * so they rely on setupViews having run.
     */
    private lateinit var fragment: Fragment
    private lateinit var fragmentManager: FragmentManager
    private lateinit var shareDialog: CodeDialog
    private lateinit var moreDialog: ShareDialog2
    private lateinit var shareInfo: ShareData
    private lateinit var shareHandler: ShareItemClickListener
    /**
     * Shown as the title bar text for types 33 and 34, and preloaded into the code dialog by
     * onShareClick.
     */
    private var title: String? = null
    /**
     * Read from the intent for type 1 only; setupViews reads the same extra again directly from
     * the intent.
     */
    private var postPublished = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readIntentExtras()
        // readIntentExtras may call finish(); returning here skips inflating the layout and skips
        // setupViews, whose branches would otherwise build a fragment from missing extras.
        if (isFinishing) return
        setContentView(R.layout.activity_single_fragment)
        setupViews()
    }

    /**
     * "type" is required. Types 2, 1, 25, 33 and 34 also need their own extra, or the screen
     * finishes. Types 5, 4, 6, 8, 9, 16, 22, 23, 32, 35, 153 and 256 need nothing more. Any
     * other value finishes.
     */
    private fun readIntentExtras() {
        val intent: Intent? = getIntent()
        if (intent == null || !intent.hasExtra("type")) {
            finish()
            return
        }
        // The default 2 only applies if the extra holds a non-Int value, because the extra's
        // presence was checked above.
        type = intent.getIntExtra("type", 2)
        params = intent.getStringExtra("params")
        isSelectedStore = intent.getBooleanExtra("com.zenmetix.android.extra.IS_SELECTED_STORE", false)
        when (type) {
            2 -> {
                if (intent.hasExtra("store")) {
                    store = intent.getStringExtra("store")
                } else {
                    finish()
                }
            }
            5 -> if (intent.hasExtra("com.zenmetix.android.extra.SHARE_URL")) {
                shareUrl = intent.getStringExtra("com.zenmetix.android.extra.SHARE_URL")
            }
            1 -> if (intent.hasExtra("com.zenmetix.android.extra.POST_PUBLISHED_TYPE")) {
                postPublished = intent.getBooleanExtra("com.zenmetix.android.extra.POST_PUBLISHED_TYPE", true)
            } else {
                finish()
            }
            // Types 25 and 34 take their fragment argument from "p", overwriting any "params"
            // value read above.
            25 -> if (intent.hasExtra("p")) {
                params = intent.getStringExtra("p")
            } else {
                finish()
            }
            33 -> if (intent.hasExtra("title")) {
                title = intent.getStringExtra("title")
            } else {
                finish()
            }
            34 -> if (intent.hasExtra("p")) {
                params = intent.getStringExtra("p")
                title = intent.getStringExtra("title")
            } else {
                finish()
            }
            4, 6, 8, 9, 16, 22, 23, 32, 35, 153, 256 -> {
            }
            else -> finish()
        }
    }

    private fun setupViews() {
        titleBar = findViewById<MSTitleBar>(R.id.v_title_bar)
        searchEditView = findViewById<SearchEditView>(R.id.search_bar)
        // Every type that readIntentExtras accepts has a branch here, so fragment is always
        // assigned before the transaction below.
        when (type) {
            2 -> {
                titleBar.setTitleResource(R.string.title_coupons)
                titleBar.setRightIconAResource(R.drawable.ic_title_action_add)
                    .setRightIconAClickListener(this)
                fragment = CouponListFragment.newInstance(store)
            }
            5 -> {
                titleBar.setTitleResource(R.string.title_short_link)
                var url = ""
                if (shareUrl != null) {
                    url = shareUrl!!
                }
                fragment = ShortLinkFragment.newInstance(url)
            }
            23 -> {
                titleBar.setTitleResource(R.string.title_orders)
                fragment = OrderListFragment.newInstance()
            }
            4 -> {
                titleBar.setTitleResource(R.string.title_about_us)
                titleBar.setRightIconAResource(R.drawable.ic_title_action_add)
                    .setRightIconAClickListener(this)
                fragment = AboutUsFragment.newInstance()
            }
            8 -> {
                // Types 8 and 9 swap the title bar for the search bar; each text change goes to
                // the list fragment, and cancelling closes the screen.
                titleBar.setVisibility(View.GONE)
                searchEditView.setVisibility(View.VISIBLE)
                val designerListFragment: MerchantDesignerListFragment =
                    MerchantDesignerListFragment.create(isSelectedStore)
                searchEditView
                    .setListener(
                        StoreSearchListener(
                            designerListFragment,
                            this
                        )
                    )
                fragment = designerListFragment
            }
            6 -> {
                titleBar.setTitleResource(R.string.title_notification_settings)
                fragment = AccountAlterSettingsFragment.newInstance()
            }
            1 -> {
                titleBar.setTitleResource(R.string.title_my_posts)
                // Reads the published flag straight from the intent, which readIntentExtras
                // requires for type 1; the progress flag defaults to false.
                fragment = UserLooksFragment.createPublished(
                    ZenmeTixApp.getInstance().getUser(),
                    getIntent().getBooleanExtra("com.zenmetix.android.extra.POST_PUBLISHED_TYPE", true),
                    getIntent().getBooleanExtra("com.zenmetix.android.extra.MY_LOOKS_IS_SHOW_PROGRESS", false)
                )
            }
            16 -> {
                titleBar.setTitleResource(R.string.title_privacy_settings)
                fragment = PrivacySettingsFragment.newInstance()
            }
            22 -> {
                titleBar.setTitleResource(R.string.title_saved_searches)
                fragment = SavedSearchesFragment
                    .newInstance(ZenmeTixApp.getInstance().getUser())
            }
            9 -> {
                titleBar.setVisibility(View.GONE)
                searchEditView.setVisibility(View.VISIBLE)
                val deslist: DesignerListFragment = DesignerListFragment.newInstance()
                searchEditView
                    .setListener(
                        KeywordSearchListener(
                            deslist,
                            this
                        )
                    )
                fragment = deslist
            }
            25 -> {
                titleBar.setTitleResource(R.string.title_collection_cover)
                titleBar
                    .setCenterTextWithListener(R.string.picker_done, actionClickListener)
                // readIntentExtras finishes type 25 when "p" is absent, and this non-null
                // assertion relies on that check.
                fragment = CollectionCoverFragment.newInstance(params!!)
            }
            35 -> {
                titleBar.setVisibility(View.GONE)
                fragment = UpdatesFragment.newInstance()
            }
            32 -> {
                titleBar.setVisibility(View.GONE)
                fragment = FullScreenFragment()
            }
            256 -> {
                titleBar.setTitleResource(R.string.title_my_collections)
                fragment = UserCollectionsFragment
                    .newInstance(ZenmeTixApp.getInstance().getUser(), false)
            }
            33 -> {
                // Here the share icon opens the code dialog rather than the share sheet; see
                // onShareClick.
                titleBar
                    .setRightImageResource(R.mipmap.ic_title_share)
                    .setRightClickListener(shareClickListener)
                titleBar.setTitle(title)
                fragment = CodeFragment.newInstance()
            }
            34 -> {
                titleBar
                    .setRightImageResource(R.mipmap.ic_title_share)
                    .setRightClickListener(shareClickListener)
                titleBar.setTitle(title)
                fragment = CodeProductsFragment.newInstance(params)
            }
            153 -> {
                titleBar.setTitleResource(R.string.title_blogs)
                fragment = UserBlogFragment
                    .newInstance(ZenmeTixApp.getInstance().getUser(), false)
            }
        }
        fragmentManager = getSupportFragmentManager()
        // savedInstanceState is not checked, so each onCreate replaces whatever fragment the
        // container holds with a newly built one.
        fragmentManager.beginTransaction()
            .replace(R.id.fl_container, fragment)
            .commit()
        // The back button and the right icon set for types 2 and 4 share this activity's onClick,
        // which tells them apart by view id.
        titleBar.setLeftClickListener(this)
        moreDialog = ShareDialog2(this)
        shareInfo = ShareData()
        // Type 2 shares the offers page under the base web URL; every other type shares a fixed
        // app link and description.
        if (type == 2) {
            shareInfo.setTitle("offers")
            shareInfo.setDescription("")
            shareInfo.setUrl(WebUrls.getBaseUrl() + "/offers/")
        } else {
            shareInfo.setTitle("ShopApp")
            shareInfo.setDescription(getResources().getString(R.string.share_app_description))
            shareInfo.setUrl("https://a.app.qq.com/o/simple.jsp?pkgname=com.zenmetix.androidapp")
        }
        // The share sheet reports item taps to shareHandler, which carries the shareInfo built
        // above.
        shareHandler = ShareItemClickListener(this, shareInfo)
        moreDialog.setOnShareListener(shareHandler)
        // The code dialog reports the confirmed code back through onCodeConfirmed.
        shareDialog = CodeDialog(this)
        shareDialog.setListener(this)
    }

    protected override fun attachBaseContext(newBase: Context) {
        // Wrapping the base context before super makes resources, including the title strings set
        // in setupViews, resolve with the locale that ContextLocaleUtil sets.
        val context = ContextLocaleUtil.setLocale(newBase)
        super.attachBaseContext(context)
    }


    override fun onResume() {
        super.onResume()
        // Only these eight types report a screen view; the other types log nothing on resume.
        when (type) {
            2 -> AnalyticsEvents.screenView(firebaseAnalytics, "coupons_list_page")
            1 -> AnalyticsEvents.screenView(firebaseAnalytics, "me_looks_page")
            8 -> AnalyticsEvents.screenView(firebaseAnalytics, "stores_page")
            4 -> AnalyticsEvents.screenView(firebaseAnalytics, "about_us_page")
            6 -> AnalyticsEvents.screenView(firebaseAnalytics, "account_alter_settings_page")
            16 -> AnalyticsEvents.screenView(firebaseAnalytics, "account_privacy_settings_page")
            22 -> AnalyticsEvents.screenView(firebaseAnalytics, "product_saved_searches_page")
            9 -> AnalyticsEvents.screenView(firebaseAnalytics, "designers_page")
        }
    }

    /**
     * Search bar callbacks for the type 8 store list: each text change filters the list through
     * search, cancel finishes the activity, and clear and submit do nothing.
     */
    class StoreSearchListener(
        private val fragment: MerchantDesignerListFragment,
        private val activity: SingleFragmentActivity
    ) : SearchEditView.OnSearchListener {

        override fun onTextChanged(text: String) {
            fragment.search(text)
        }

        override fun onClear() {}
        override fun onCancel() {
            activity.finish()
        }

        override fun onSearch(text: String) {}
    }

    /**
     * Same wiring for the type 9 designer list, forwarding each text change to
     * onSearchTextChanged.
     */
    class KeywordSearchListener(
        private val devisnerListfragment: DesignerListFragment,
        private val activity: SingleFragmentActivity
    ) : SearchEditView.OnSearchListener {

        override fun onTextChanged(text: String) {
            devisnerListfragment.onSearchTextChanged(text)
        }

        override fun onClear() {}
        override fun onCancel() {
            activity.finish()
        }

        override fun onSearch(text: String) {}
    }

    // Reports a looked-up code together with the product ids it matched.
    private fun postProductCodes(u_code: String, p_ids: String) {
        val pm: PackageManager = getPackageManager()
        // Stays empty when the package lookup fails or reports no version name, so the version
        // field is still sent.
        var versionName = ""
        try {
            versionName = pm.getPackageInfo(getPackageName(), 0).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // Every field is a multipart/form-data body; "typ" is sent empty and "platform" carries
        // the fixed value 2.
        val params: MutableMap<String, RequestBody> =
            HashMap<String, RequestBody>()
        params["typ"] =
            "".toRequestBody("multipart/form-data".toMediaTypeOrNull())
        params["code"] =
            u_code.toRequestBody(
                "multipart/form-data"
                    .toMediaTypeOrNull()
            )
        params["pids"] =
            p_ids.toRequestBody("multipart/form-data"
                .toMediaTypeOrNull()
            )
        params["platform"] =
            "2".toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
        params["version"] =
            versionName.toRequestBody(
                "multipart/form-data".toMediaTypeOrNull()
            )
        // The response only reaches UploadResponseCallback, which logs a success and ignores a
        // failure, so the user sees nothing either way.
        UserApi.postCodeProducts(
            null,
            params,
            ResponseCallback<JsonObject>(
                UploadResponseCallback()
            )
        )
    }

    // Looks up products for a code: one match opens its detail page, several open a list.
    override fun onCodeConfirmed(text: String) {
        ProductApi.searchProducts(text, ResponseCallback<ProductListBean>(object : ApiCallback<ProductListBean> {
                override fun onSuccess(data: ProductListBean) {
                    // Collects the matched pids for the debug report sent at the end.
                    val sb = StringBuilder("")
                    // No match shows a toast and keeps the screen open, and sb stays empty.
                    if (data.getProducts() == null || data.getProducts().size == 0) {
                        ToastUtils.showShort("No Product was Find!")
                    } else if (data.getProducts().size == 1) {
                        sb.append(data.getProducts().get(0).pid)
                        ProductDetailActivity.start(this@SingleFragmentActivity, data.getProducts().get(0), false)
                        finish()
                    } else {
                        // Several matches reopen this activity as type 34, with the code as the
                        // title and the product list as JSON in "p", and then close this screen.
                        val it = Intent(this@SingleFragmentActivity, SingleFragmentActivity::class.java)
                        it.putExtra("type", 34)
                        it.putExtra("title", text)
                        it.putExtra("p", Gson().toJson(data.getProducts()))
                        startActivity(it)
                        for (item in data.getProducts()) {
                            sb.append(",")
                            sb.append(item.pid)
                        }
                        // Drops the leading comma: pids a, b, c build ",a,b,c", which becomes
                        // "a,b,c".
                        sb.deleteCharAt(0)
                        finish()
                    }
                    // Runs even after finish(), because finish only schedules the close; with no
                    // matches the report carries an empty pid list.
                    if (data.isDebug()) {
                        submitProductInfo(this@SingleFragmentActivity, text, sb.toString())
                    }
                }

                // Search failures are ignored, so a failed lookup leaves the screen unchanged with
                // no message.
                override fun onFailure(errorCode: Int, msg: String) {}
            })
        )
    }

    /**
     * Callback for the product-code report; it logs the JSON body under the class's simple name.
     */
    class UploadResponseCallback : ApiCallback<JsonObject> {
        override fun onSuccess(data: JsonObject) {
            Logger.tag(javaClass.getSimpleName()).log("onSuccess: %s", data.toString())
        }

        override fun onFailure(errorCode: Int, msg: String) {}
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Passes results on to the hosted fragment, so it sees results delivered to this activity.
        fragment.onActivityResult(requestCode, resultCode, intent)
    }

    override fun onClick(v: View) {
        // The back id closes the screen, and the right icon id opens the share sheet built in
        // setupViews.
        if (v.getId() == R.id.back) {
            finish()
        } else if (v.getId() == R.id.iv_right) {
            moreDialog.show()
        }
    }

    companion object {
        /**
         * Reached only from the type 25 done text, where fragment is a CollectionCoverFragment,
         * and tells it to submit.
         */
        private fun onActionClick(activity: SingleFragmentActivity, view: View?) {
            (activity.fragment as CollectionCoverFragment).submit()
        }

        /**
         * Called from the search callback in onCodeConfirmed to send the debug report through
         * postProductCodes.
         */
        fun submitProductInfo(activity: SingleFragmentActivity, code: String, pids: String) {
            activity.postProductCodes(code, pids)
        }

        /**
         * Preloads the dialog with the screen title; for type 34 screens opened by
         * onCodeConfirmed, that title is the searched code.
         */
        private fun onShareClick(activity: SingleFragmentActivity, view: View?) {
            activity.shareDialog.setCode(activity.title)
            activity.shareDialog.show()
        }
    }

    /**
     * This property is initialized when the activity is constructed, before onCreate, so it is
     * ready when setupViews passes it to the title bar.
     */
    private val actionClickListener: View.OnClickListener =
        object : View.OnClickListener {
            override fun onClick(v: View) {
                onActionClick(this@SingleFragmentActivity, v)
            }
        }

    private val shareClickListener: View.OnClickListener =
        object : View.OnClickListener {
            override fun onClick(v: View) {
                onShareClick(this@SingleFragmentActivity, v)
            }
        }
}
