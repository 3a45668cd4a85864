/*
 * Lets the user check friends from search results and returns their names to the calling screen.
 * onCreate wires the views and then asks AddFriendsPresenter for results. The presenter answers
 * through showFriends, which refills the list the adapter shares. Row taps toggle a check flag
 * stored on each item. Both the back and the action clicks join the checked names into one string
 * and finish with result code 6.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean2vo.CFriendVo
import com.zenmetix.androidapp.view.SearchEditView
import unnamed.ActivityAddFriendsBinding
import unnamed.AddFriendsPresenter
import unnamed.AddFriendsView
import unnamed.AnalyticsEvents
import unnamed.FriendAdapter
import unnamed.ParentGroup

class AddFriendsActivity : BaseActivity(), View.OnClickListener, AddFriendsView {
    /**
     * The adapter is built on this same list object, so it is only ever cleared and refilled,
     * never reassigned.
     */
    private val friends: MutableList<CFriendVo> = ArrayList()
    private lateinit var adapter: FriendAdapter

    private lateinit var binding: ActivityAddFriendsBinding
    /**
     * Created when the field is initialised, with this activity as its view, so it already exists
     * when onCreate runs.
     */
    private val presenter = AddFriendsPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAddFriendsBinding.inflate(layoutInflater, null, false)
        val root: View = binding.root
        setContentView(root)
        initViews()
        // The first query is the bare "@" prefix, the same string a search with empty text would
        // send.
        presenter.searchFriends("@")
    }


    private fun initViews() {
        binding.titleBar.setBackClickListener(this).setTitleResource(R.string.text_mentions_or_hashtags)
        // The activity listens to both the back and the action views; onClick tells them apart by
        // the ids R.id.back and R.id.action.
        binding.titleBar.setBackClickListener(this).setTitleResource(R.string.text_mentions_or_hashtags)
            .setActionTextResource(R.string.ms_ok)
            .setActionClickListener(this)
        binding.searchView.initView()

        adapter = FriendAdapter(friends)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.addItemDecoration(
            DividerItemDecoration(this, LinearLayoutManager.VERTICAL)
        )
        // The checked state lives on the CFriendVo at position i, not in the adapter, and the
        // whole list is redrawn after each toggle.
        adapter.setOnItemClickListener { group: ParentGroup<*, *>?, view: View?, i: Int ->
            friends[i].isCheck = !friends[i].isCheck
            adapter.notifyDataSetChanged()
        }
        binding.recyclerView.adapter = adapter

        binding.searchView.setListener(object : SearchEditView.OnSearchListener {
            override fun onSearch(text: String) {
                // Every search is prefixed with "@", so the text "ann" is sent as "@ann".
                presenter.searchFriends("@$text")
            }

            override fun onTextChange(text: String) {}
            override fun onCancel() {}
            override fun onClear() {}
        })
    }

    override fun showFriends(data: List<CFriendVo>) {
        // The list is cleared and refilled in place so the adapter keeps the same reference.
        friends.clear()
        friends.addAll(data)
        adapter.notifyDataSetChanged()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.back -> {
                // The checked names are joined with a trailing space each; Ann and Bo checked
                // gives "Ann Bo ".
                val sb = StringBuilder()
                for (vo in friends) {
                    if (vo.isCheck) {
                        sb.append(vo.name.toString()).append(" ")
                    }
                }
                // With nothing checked, the raw search input is returned instead.
                if (sb.isEmpty()) sb.append(binding.searchView.inputStr)

                // The caller must check for result code 6 and read the "data" extra.
                setResult(6, Intent().putExtra("data", sb.toString()))
                finish()
            }

            // Builds and returns the same result as the back branch.
            R.id.action -> {
                val sb = StringBuilder()
                for (vo in friends) {
                    if (vo.isCheck) {
                        sb.append(vo.name.toString()).append(" ")
                    }
                }
                if (sb.isEmpty()) sb.append(binding.searchView.inputStr)
                setResult(6, Intent().putExtra("data", sb.toString()))
                finish()
            }

            else -> {}
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "add_metion_or_hashtag_page")
    }
}
