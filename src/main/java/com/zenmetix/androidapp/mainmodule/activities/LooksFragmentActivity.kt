/*
 * Shows a looks feed screen that hosts a single CircleFragment, picked by an integer "type" extra
 * that the companion launchers write. onCreate first reads the intent into type, hashTag or
 * filter. Then initViews sets up the title bar and places the matching fragment in
 * fragment_container. The title bar's search icon opens CommonSearchActivity for a result, and
 * every result is passed on to the hosted fragment.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.fragments.subfragments.CircleFragment
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.AnalyticsEvents
import unnamed.ContextLocaleUtil
import unnamed.actionLabelBundle

class LooksFragmentActivity : BaseActivity() {
    private lateinit var titleBar: MSTitleBar
    /**
     * Only TYPE_HASH_TAG sets hashTag and only TYPE_FILTER sets filter, so in the other modes each
     * stays null.
     */
    private var hashTag: String? = null
    private var filter: String? = null
    /**
     * Assigned in initViews and then used as the target of forwarded activity results.
     */
    private lateinit var fragment: Fragment
    private var type: Int = 0
    private lateinit var fragmentManager: FragmentManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before initViews, because type decides both the title and which CircleFragment
        // factory is used.
        parseIntent()
        setContentView(R.layout.activity_circle)
        initViews()
    }

    private fun parseIntent() {
        val intent = intent
        // getIntExtra defaults to 0, which matches no type constant, so that value reaches the
        // else branch and calls finish().
        if (intent != null && intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0)
            when (type) {
                // For example, type 1 without the HASH_TAG extra calls finish() instead of setting
                // hashTag.
                TYPE_HASH_TAG -> if (intent.hasExtra("com.zenmetix.android.extra.HASH_TAG")) hashTag =
                    intent.getStringExtra("com.zenmetix.android.extra.HASH_TAG") else finish()
                TYPE_NORMAL -> {
                }
                TYPE_FILTER ->
                    if (intent.hasExtra("com.zenmetix.android.extra.FILTER")) filter =
                            intent.getStringExtra("com.zenmetix.android.extra.FILTER") else finish()
                else -> finish()
            }
        } else finish()
    }

    private fun initViews() {
        titleBar = findViewById<View>(R.id.v_title_bar) as MSTitleBar
        titleBar.setRightIconAResource(R.drawable.search_selector)
        titleBar.setRightIconAClickListener { openSearch(it) }
        titleBar.bindDefaultBack()

        when (type) {
            TYPE_NORMAL -> {
                titleBar.setTitle(resources.getString(R.string.look))
                fragment = CircleFragment.newInstance()
            }
            TYPE_HASH_TAG -> {
                titleBar.setTitle(hashTag)
                fragment = CircleFragment.newWithHashTag(hashTag)
            }
            TYPE_FILTER -> {
                // Filter mode leaves the title empty, and the filter string goes only to the
                // fragment.
                titleBar.setTitle("")
                fragment = CircleFragment.newWithFilter(filter)
            }
        }

        fragmentManager = supportFragmentManager
        // replace clears anything already in the container before the chosen fragment is added.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit()
    }

    private fun openSearch(v: View) {
        startActivityForResult(Intent(this, CommonSearchActivity::class.java)
                .putExtra("com.zenmetix.android.extra.SEARCH_INTENT", "COMMUNITYHOME"), 3413)
        firebaseAnalytics.logEvent("navigation_click", actionLabelBundle("OpenSearchPopPage", "DiscoverPage_SearchIcon"))
    }

    override fun attachBaseContext(newBase: Context) {
        // The context returned by ContextLocaleUtil.setLocale becomes the base, so resources such
        // as R.string.look are resolved through it.
        super.attachBaseContext(ContextLocaleUtil.setLocale(newBase))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This is forwarded for every requestCode, not only the search request.
        fragment.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // The screen view is logged on each resume, including returns from search.
        AnalyticsEvents.logScreenView(firebaseAnalytics, "others_looks_page")
    }

    /**
     * The launchers store these values under the same "type" key that parseIntent reads.
     */
    companion object Launcher {
        private const val TYPE_NORMAL = 2
        private const val TYPE_HASH_TAG = 1
        private const val TYPE_FILTER = 3

        fun startWithHashTag(context: Context, hashTag: String?) {
            val intent = Intent(context, LooksFragmentActivity::class.java)
            intent.putExtra("type", TYPE_HASH_TAG)
            intent.putExtra("com.zenmetix.android.extra.HASH_TAG", hashTag)
            context.startActivity(intent)
        }

        fun startWithFilter(context: Context, filter: String?) {
            val intent = Intent(context, LooksFragmentActivity::class.java)
            intent.putExtra("type", TYPE_FILTER)
            intent.putExtra("com.zenmetix.android.extra.FILTER", filter)
            context.startActivity(intent)
        }

        /** The looks feed with no filter; callers also reach it as `launcher.start`/`LAUNCHER.launch`. */
        fun start(context: Context) {
            val intent = Intent(context, LooksFragmentActivity::class.java)
            intent.putExtra("type", TYPE_NORMAL)
            context.startActivity(intent)
        }

        /**
         * Delegates to start, so both build the same TYPE_NORMAL intent.
         */
        fun launch(context: Context) = start(context)

        /**
         * This property and LAUNCHER both return the companion object itself.
         */
        val launcher: Launcher get() = this

        val LAUNCHER: Launcher get() = this

        /**
         * Opens the same TYPE_NORMAL feed as start, and also sets IS_SHOW_UPLOAD to true on the
         * intent.
         */
        fun startWithUpload(context: Context) {
            val intent = Intent(context, LooksFragmentActivity::class.java)
            intent.putExtra("type", TYPE_NORMAL)
            intent.putExtra("com.zenmetix.android.extra.IS_SHOW_UPLOAD", true)
            context.startActivity(intent)
        }
    }
}
