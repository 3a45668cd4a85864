/*
 * Shows search suggestions that update as the user types and lets them pick one, either to open it
 * or to hand it back to the caller. Each text change stores the term and asks UserApi for hints.
 * The response callback rebuilds the shared hints list, which the adapter also holds, and then
 * refreshes the adapter. Clicks on hints use searchType: mode 1 opens another screen, and mode 2
 * calls setResult and finishes. The follow button sends a follow request and then reloads the
 * hints for the current term.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.DesignerBean
import com.zenmetix.androidapp.mainmodule.bean.FilterBean
import com.zenmetix.androidapp.mainmodule.bean.HintSearchBean
import com.zenmetix.androidapp.mainmodule.bean.MerchantBean
import com.zenmetix.androidapp.mainmodule.entitys.SearchHintEntity
import com.zenmetix.androidapp.view.SearchEditView
import java.util.Locale
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.LocaleUtils
import unnamed.PermissionHelper
import unnamed.ResponseCallback
import unnamed.SearchHintAdapter
import unnamed.UserApi
import unnamed.actionLabelBundle

class SearchActivity : BaseActivity(), SearchEditView.OnSearchListener {
    private lateinit var recyclerView: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var adapter: SearchHintAdapter
    private lateinit var searchEditView: SearchEditView

    // 1: open the selected result, 2: return the selection to the caller
    private var searchType = 1
    /**
     * The adapter gets this same list instance in initViews, so it is cleared and filled in place;
     * assigning a new list would leave the adapter showing the old one.
     */
    private val hints: MutableList<SearchHintEntity> = ArrayList()
    /**
     * Holds the latest text typed; loadHints callbacks compare their own term against it to drop
     * stale responses.
     */
    private var searchTerm = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_hint)
        // If the extra is missing, the screen runs in mode 1 and opens results itself.
        searchType = intent.getIntExtra("EXTRA_KEY_SEARCH_TYPE", 1)
        initViews()
        // The first load uses the empty term, so the list starts with the login row plus whatever
        // the server suggests for an empty query.
        loadHints(searchTerm)
    }

    /**
     * On success the hints are reloaded so the user's row shows the new follow state; on failure
     * the server message is shown as a toast.
     */
    private fun followUser(userId: String) {
        progressHud.show()
        UserApi.followAction(userId, "follow", ResponseCallback(object : ApiCallback<Any> {
            override fun onSuccess(o: Any) {
                progressHud.dismiss()
                loadHints(searchTerm)
            }

            override fun onError(i: Int, s: String?) {
                progressHud.dismiss()
                ToastUtils.showShort(s)
            }
        }))
    }

    private fun loadHints(term: String) {
        // Only terms longer than two characters are logged, so "ab" is not sent but "abc" is, and
        // it is lowercased with the device locale first.
        if (term.length > 2) {
            val params = Bundle()
            params.putString("search_term", term.lowercase(Locale.getDefault()))
            firebaseAnalytics.logEvent("search", params)
        }
        UserApi.searchHints(term, ResponseCallback(object : ApiCallback<HintSearchBean> {
            override fun onSuccess(`object`: HintSearchBean) {
                // Requests can finish out of order: if "abc" is answered after the user has typed
                // "abcd", searchTerm is "abcd" and the older result is discarded.
                if (term != searchTerm) return
                // item types: 0 login, 1 section title, 2 keywords, 3 designer, 4 user, 5 hashtags, 6 store
                hints.clear()
                // The login row appears only when the query is empty.
                if (term.isEmpty()) {
                    hints.add(SearchHintEntity(0, getString(R.string.login_as)))
                }
                if (!`object`.words.isNullOrEmpty()) {
                    hints.add(SearchHintEntity(1, getString(R.string.related_keyworkds)))
                    // All keywords go into a single row: words [a, b] build ",a,b", then the
                    // leading comma is removed to give "a,b".
                    val sb = StringBuffer()
                    for (s in `object`.words!!) {
                        sb.append(",").append(s)
                    }
                    if (!TextUtils.isEmpty(sb)) {
                        sb.deleteCharAt(0)
                    }
                    hints.add(SearchHintEntity(2, sb.toString()))
                }
                // Unlike keywords, this header is added whenever the list is non-null, even if it
                // is empty; the same holds for users and stores.
                if (`object`.designers != null) {
                    hints.add(SearchHintEntity(1, getString(R.string.title_designers)))
                    for (bean in `object`.designers!!) {
                        hints.add(SearchHintEntity(3, bean))
                    }
                }
                // User and hashtag sections are built only in mode 1, so a picker opened through
                // launch never lists them.
                if (`object`.users != null && searchType == 1) {
                    hints.add(SearchHintEntity(1, getString(R.string.title_users)))
                    for (user in `object`.users!!) {
                        hints.add(SearchHintEntity(4, user))
                    }
                }
                val sb0 = StringBuffer()
                // Hashtags also share one row: [x, y] become ",#x,#y", then "#x,#y" once the first
                // comma is removed.
                if (`object`.hashtags != null && `object`.hashtags!!.size > 0 && searchType == 1) {
                    hints.add(SearchHintEntity(1, getString(R.string.title_closet_hashtags)))
                    for (s in `object`.hashtags!!) {
                        sb0.append(",#").append(s)
                    }
                    if (!TextUtils.isEmpty(sb0)) {
                        sb0.deleteCharAt(0)
                    }
                    hints.add(SearchHintEntity(5, sb0.toString()))
                }
                if (`object`.merchants != null) {
                    hints.add(SearchHintEntity(1, getString(R.string.title_stores)))
                    for (bean in `object`.merchants!!) {
                        hints.add(SearchHintEntity(6, bean))
                    }
                }
                // Highlighting uses the term this response belongs to, which matches searchTerm
                // because of the check above.
                adapter.setHighlight(term)
                adapter.notifyDataSetChanged()
            }

            // Errors are ignored, so the list keeps showing the previous results.
            override fun onError(i: Int, s: String?) {}
        }))
    }

    private fun initViews() {
        searchEditView = findViewById(R.id.et_edit)
        searchEditView.setListener(this)
        searchEditView.setShowCancel(false)
        recyclerView = findViewById(R.id.recycle_view)
        linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        adapter = SearchHintAdapter(hints)
        // Registering follow_btn is what makes the child-click listener below receive taps on that
        // button.
        adapter.addChildClickViewIds(R.id.follow_btn)
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.adapter = adapter
        adapter.setListener(object : SearchHintAdapter.OnHintClickListener {
            override fun onKeywordClick(keyword: String?) {
                if (1 == searchType) {
                    val filterBean = FilterBean()
                    filterBean.gender = LocaleUtils.currentGender()
                    filterBean.searchTerm = keyword
                    ProductBrowseActivity.LAUNCHER.start(this@SearchActivity, filterBean)
                } else if (2 == searchType) {
                    val data = Intent()
                    data.putExtra("EXTRA_KEY_SEARCH_RESULT_WORDS", keyword)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }

            override fun onMoreClick() {
                openLivePreview()
            }

            override fun onMerchantClick(bean: MerchantBean?) {
                if (1 == searchType) {
                    StoreActivity.start(this@SearchActivity, bean)
                } else if (2 == searchType) {
                    val data = Intent()
                    data.putExtra("EXTRA_KEY_SEARCH_RESULT_MERCHANT", bean!!.name)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
                firebaseAnalytics.logEvent("search", actionLabelBundle("OpenStore", "SearchHintPage"))
            }

            override fun onUserClick(bean: HintSearchBean.UsersBean?) {
                if (1 == searchType) {
                    UserAccountActivity.startByUserName(this@SearchActivity, bean!!.username)
                    firebaseAnalytics.logEvent("search", actionLabelBundle("OpenUser", "SearchHintPage"))
                }
            }

            override fun onDesignerClick(bean: DesignerBean?) {
                if (1 == searchType) {
                    val filterBean = FilterBean()
                    filterBean.gender = LocaleUtils.currentGender()
                    filterBean.designers = bean!!.name
                    ProductBrowseActivity.LAUNCHER.launchForDesigner(this@SearchActivity, filterBean, bean)
                } else if (2 == searchType) {
                    val data = Intent()
                    data.putExtra("EXTRA_KEY_SEARCH_RESULT_DESIGNER", bean!!.name)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }

                firebaseAnalytics.logEvent("search", actionLabelBundle("OpenDesigner", "SearchHintPage"))
            }

            override fun onHashtagClick(hashtag: String?) {
                if (1 == searchType) {
                    LooksFragmentActivity.startWithHashTag(this@SearchActivity, hashtag)
                    firebaseAnalytics.logEvent("search", actionLabelBundle("OpenLookList", "SearchHintPage"))
                }
            }
        })
        // position indexes directly into hints, and the cast expects that row's data to be a
        // UsersBean; a follow request is sent only if the user is not already followed.
        adapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.follow_btn) {
                val hintEntity = hints[position]
                val user = hintEntity.data as HintSearchBean.UsersBean
                if (!user.isIsfollow) {
                    followUser(user.uid.toString())
                }
            }
        }
    }

    /**
     * Every text change starts a new request; nothing here debounces keystrokes.
     */
    override fun onTextChanged(txt: String) {
        searchTerm = txt
        loadHints(txt)
    }

    override fun onEmptyHook() {}
    /**
     * In mode 2 the typed text is returned under the same key as a clicked keyword; in mode 1
     * product browsing opens with only the term, without the gender that keyword clicks set.
     */
    override fun onSearchSubmit(txt: String) {
        if (2 == searchType) {
            val data = Intent()
            data.putExtra("EXTRA_KEY_SEARCH_RESULT_WORDS", txt)
            setResult(RESULT_OK, data)
            finish()
        } else {
            val filterBean = FilterBean()
            filterBean.searchTerm = txt
            ProductBrowseActivity.LAUNCHER.start(this@SearchActivity, filterBean)
        }
    }

    /**
     * The live preview starts only from the permission callback, after camera access is granted.
     */
    fun openLivePreview() {
        PermissionHelper.requestPermission(this, Manifest.permission.CAMERA) {
            startActivity(Intent(this@SearchActivity, LivePreviewActivity::class.java))
        }
    }

    override fun onCancel() {
        finish()
    }

    /**
     * A screen view is logged on every resume, including returning from screens opened here.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "search_hint_page")
    }

    companion object {
        /**
         * Starts the screen as a picker in mode 2 with request code 1; the caller reads the choice
         * from one of the EXTRA_KEY_SEARCH_RESULT_* extras in its result intent.
         */
        fun launch(act: Activity) {
            val i = Intent(act, SearchActivity::class.java)
            i.putExtra("EXTRA_KEY_SEARCH_TYPE", 2)
            act.startActivityForResult(i, 1)
        }
    }
}
