/*
 * Lets the user pick topics or hashtags and hands the chosen text back to the calling activity. On
 * creation it may fill looksList from one of three application-wide lists chosen by the "type"
 * extra. It then asks AddTopicPresenter for topics or for looks, depending on whether looksList is
 * empty. showTopics refills topicList, which the adapter shows, and tapping a row toggles its
 * isCheck flag. The title bar's OK or back action joins the checked names into a string returned
 * with result code 4 under "data".
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean2vo.TopicVo
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.view.SearchEditView
import com.zenmetix.androidapp.vo.LooksPopupVo
import unnamed.AddTopicPresenter
import unnamed.AddTopicView
import unnamed.AnalyticsEvents
import unnamed.BaseItemAdapter
import unnamed.TopicAdapter

class AddTopicActivity : BaseActivity(), View.OnClickListener, AddTopicView {

    private lateinit var titleBar: MSTitleBar
    private lateinit var searchEditView: SearchEditView
    private lateinit var recyclerView: RecyclerView
    private lateinit var addTopicAdapter: TopicAdapter
    /**
     * Last text submitted from the search box; it starts empty, which is what the first query in
     * onCreate sends.
     */
    private var searchStr = ""
    /**
     * Same list instance handed to TopicAdapter; every update changes it in place and then
     * notifies the adapter.
     */
    private val topicList = ArrayList<TopicVo>()
    /**
     * While empty, searches go to queryTopics; once filled by loadLooksByType, they go to
     * queryLooks with these entries.
     */
    private val looksList = ArrayList<LooksPopupVo>()
    private val addTopicPresenter = AddTopicPresenter(this)

    /**
     * Fills looksList only when a "type" extra is present; each known type copies the matching
     * application list and drops its first entry. An unknown type calls finish(), but onCreate
     * still runs initViews and the initial query afterwards.
     */
    private fun loadLooksByType() {
        val intent = intent ?: return
        if (!intent.hasExtra("type")) return
        val type = intent.getIntExtra("type", R.string.recommended)
        looksList.clear()
        when (type) {
            R.string.recommended -> {
                looksList.addAll(ZenmeTixApp.getInstance().hotList)
                looksList.removeAt(0)
            }
            R.string.following -> {
                looksList.addAll(ZenmeTixApp.getInstance().sceneList)
                looksList.removeAt(0)
            }
            R.string.trending -> {
                looksList.addAll(ZenmeTixApp.getInstance().styleList)
                looksList.removeAt(0)
            }
            else -> {
                finish()
            }
        }
    }

    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setLeftIconClickListener(this)
            .setTitleResource(R.string.add_topic)
            .setCenterTextColor(resources.getColor(R.color.text_blue))
            .setCenterTextWithListener(R.string.ok, this)
        searchEditView = findViewById(R.id.et_search)
        searchEditView.initView()
        recyclerView = findViewById(R.id.recycle_view)
        addTopicAdapter = TopicAdapter(topicList)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
        addTopicAdapter.setOnItemClickListener { adapter: BaseItemAdapter<*, *>, view: View, position: Int -> onItemClick(adapter, view, position) }
        recyclerView.adapter = addTopicAdapter

        searchEditView.setListener(object : SearchEditView.OnSearchListener {
            override fun onTextChanged(txt: String) {

            }

            override fun onSearch(txt: String) {
                searchStr = txt
                if (looksList.size == 0) {
                    addTopicPresenter.queryTopics(searchStr)
                } else {
                    addTopicPresenter.queryLooks(looksList, searchStr)
                }
            }

            override fun onClear() {

            }

            override fun onCancel() {

            }
        })
    }

    /**
     * Flips the tapped row's isCheck; checked rows are what onClick later joins into the result,
     * so tapping a row twice leaves it out.
     */
    private fun onItemClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        topicList[position].isCheck = !topicList[position].isCheck
        addTopicAdapter.notifyDataSetChanged()
    }

    // AddTopicView
    override fun showTopics(topicList: List<TopicVo>) {
        // The parameter shadows the field, so this.topicList is needed to refill the list the
        // adapter holds rather than reassign it.
        this.topicList.clear()
        this.topicList.addAll(topicList)
        addTopicAdapter.notifyDataSetChanged()
    }

    // View.OnClickListener
    override fun onClick(v: View) {
        when (v.id) {
            R.id.center_text -> {
                // Joins checked topic names, each followed by a space: checked "a" and "b" give "a
                // b ".
                val builder = StringBuilder()
                for (topicVo in topicList) {
                    if (topicVo.isCheck) {
                        builder.append(topicVo.name.toString())
                        builder.append(" ")
                    }
                }
                // With nothing checked, the typed text becomes a hashtag: "cat" gives "#cat " and
                // "#cat" also gives "#cat ".
                if (builder.isEmpty()) {
                    val str = if (searchEditView.inputStr.startsWith("#")) {
                         searchEditView.inputStr
                    } else {
                        "#".plus(searchEditView.inputStr)
                    }
                    builder.append(str)
                    builder.append(" ")
                }
                setResult(4, Intent().putExtra("data", builder.toString()))
                finish()
            }
            R.id.back -> {
                val builder = StringBuilder()
                for (topicVo in topicList) {
                    if (topicVo.isCheck) {
                        builder.append(topicVo.name.toString())
                        builder.append(" ")
                    }
                }
                // Unlike the OK branch, this fallback returns the raw input with no "#" prefix and
                // no trailing space, so "cat" stays "cat".
                if (builder.isEmpty()) {
                    builder.append(searchEditView.inputStr)
                }
                setResult(4, Intent().putExtra("data", builder.toString()))
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_topic)
        loadLooksByType()
        // initViews must run before any query because showTopics uses addTopicAdapter, a lateinit
        // field set only there.
        initViews()
        // Same routing as onSearch, sent with the still-empty searchStr.
        if (looksList.size == 0) {
            addTopicPresenter.queryTopics(searchStr)
        } else {
            addTopicPresenter.queryLooks(looksList, searchStr)
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(getFirebaseAnalytics(), "add_metion_or_hashtag_page")
    }

    companion object
}
