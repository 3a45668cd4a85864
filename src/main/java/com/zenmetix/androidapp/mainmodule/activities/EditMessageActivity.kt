/*
 * Lets the user edit a message, colouring each @ or # tag and offering matching users while a tag
 * is being typed. One TextWatcher does both jobs on every edit: afterTextChanged recolours all
 * tags, and onTextChanged reads the text before the cursor to either hide the hint list or send
 * the current tag to the presenter. Results arrive through showUsers, which refills the shared
 * users list behind the adapter. Picking a user completes the tag at the cursor. Done returns the
 * trimmed text as extra "data" with result code 264.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.CommentUsrBean
import com.zenmetix.androidapp.view.MSTitleBar
import unnamed.ActivityUtils
import unnamed.AnalyticsEvents
import unnamed.BaseItemAdapter
import unnamed.CommentUserAdapter
import unnamed.CommentUsersView
import unnamed.EditMessagePresenter
import unnamed.ItemClickListener

class EditMessageActivity : BaseActivity(), CommentUsersView, View.OnClickListener,
    ItemClickListener {
    private lateinit var etMsg: EditText
    private lateinit var rvHint: RecyclerView
    private lateinit var commentUsersAdapter: CommentUserAdapter
    private var initialText : String? = null
    private var textChars: CharArray? = null
    /**
     * Holds the hint rows and is shared with the adapter, so it is cleared and refilled in place,
     * never replaced. It is created in the init block.
     */
    private val users: MutableList<CommentUsrBean>
    private lateinit var presenter: EditMessagePresenter
    private lateinit var titleBar: MSTitleBar
    /**
     * The text from the last @ or # up to the cursor, marker included. onItemClick uses its length
     * to know how much of the name is already typed.
     */
    private var searchKey: String? = null


    private val textWatcher: TextWatcher = object : TextWatcher {
        private var cursor = 0
        // Tag offsets kept as start/end pairs: even positions open a tag, odd positions close it.
        private var boundaries: ArrayList<Int>? = null
        private var textBeforeCursor: String? = null
        private var charCount = 0
        private var boundaryCount = 0
        private var inTag = false
        private var spaceIndex = 0
        private var newlineIndex: Int = 0
        private var atIndex = 0
        private var hashIndex = 0

        // Clears every ForegroundColorSpan and rebuilds all of them on each edit. For "hi @an #x",
        // @ at 3 opens a tag, the space at 6 closes it and # at 7 opens another. That leaves [3,
        // 6, 7], which is padded to [3, 6, 7, 9], so spans cover [3,6) and [7,9).
        override fun afterTextChanged(editable: Editable) {
            var i = 0
            val spans = editable.getSpans(
                0,
                editable.length, ForegroundColorSpan::class.java
            )
            for (span in spans) {
                editable.removeSpan(span)
            }
            textChars = editable.toString().toCharArray()
            charCount = textChars!!.size
            boundaries = ArrayList()
            inTag = false
            for (j in 0 until charCount) {
                if ("@" == textChars!![j].toString() + "" || "#" == textChars!![j].toString() + "") {
                    // An @ or # inside an open tag does not start a new one, so pairs never
                    // overlap.
                    if (!inTag) {
                        (boundaries as ArrayList<Int>).add(j)
                        inTag = true
                    }
                }
                if (inTag) {
                    // Spaces and newlines count only while a tag is open; otherwise they add no
                    // boundary.
                    if (" " == textChars!![j].toString() + "" || "\n" == textChars!![j].toString() + "") {
                        (boundaries as ArrayList<Int>).add(j)
                        inTag = false
                    }
                }
            }
            boundaryCount = boundaries!!.size
            // An odd count means the last tag was never closed, so it runs to the end of the text.
            if (boundaryCount % 2 == 1) {
                (boundaries as ArrayList<Int>).add(editable.length)
                boundaryCount++
            }
            val boundariesSize = boundaryCount / 2
            while (i < boundariesSize) {
                val foregroundColor = ForegroundColorSpan(
                    Color.parseColor("#507daf")
                )
                editable.setSpan(
                    foregroundColor,
                    (boundaries as ArrayList<Int>)[i * 2], (boundaries as ArrayList<Int>)[i * 2 + 1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                i++
            }
        }

        override fun beforeTextChanged(cs: CharSequence, start: Int, before: Int, count: Int) {}

        // Only the last space, newline, @ and # before the cursor are compared. The list is
        // hidden when the later of the last @ and last # comes before the last separator. For
        // "hi @an" the space is at 2 and the @ at 3, so users are searched.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            cursor = etMsg.selectionStart
            textBeforeCursor = s.toString().substring(0, cursor)
            spaceIndex = textBeforeCursor!!.lastIndexOf(" ")
            newlineIndex = textBeforeCursor!!.lastIndexOf("\n")
            atIndex = textBeforeCursor!!.lastIndexOf("@")
            hashIndex = textBeforeCursor!!.lastIndexOf("#")
            // This branch runs when at most one kind of separator exists, so a missing one (-1) is
            // never compared.
            if (spaceIndex == -1 || newlineIndex == -1) {
                if (spaceIndex != -1) {
                    if (atIndex.coerceAtLeast(hashIndex) < spaceIndex) {
                        hideHintList()
                    } else {
                        searchUsers(textBeforeCursor, atIndex, hashIndex)
                    }
                } else if (newlineIndex != -1) {
                    if (atIndex.coerceAtLeast(hashIndex) < newlineIndex) {
                        hideHintList()
                    } else {
                        searchUsers(textBeforeCursor, atIndex, hashIndex)
                    }
                } else {
                    searchUsers(textBeforeCursor, atIndex, hashIndex)
                }
            } else {
                // With both separators present, only the later one decides. For "a\nb #x" the
                // space at 3 beats the newline at 1, and # at 4 follows it, so users are searched.
                if (atIndex.coerceAtLeast(hashIndex) < spaceIndex.coerceAtLeast(newlineIndex)) {
                    hideHintList()
                } else {
                    searchUsers(textBeforeCursor, atIndex, hashIndex)
                }
            }
        }

        /**
         * @param s  当前 Text
         * @param a  @ 位置
         * @param h  # 位置
         */
        private fun searchUsers(s: String?, a: Int, h: Int) {
            // Uses the later marker when both exist. For "hi @an" at cursor 6 the key is "@an".
            if (a != -1 && h != -1) {
                val index: Int = if (a > h) {
                    a
                } else {
                    h
                }
                searchKey = s!!.substring(index, cursor)
                presenter!!.queryUsers(searchKey)
            } else if (a != -1) {
                searchKey = s!!.substring(a, cursor)
                presenter!!.queryUsers(searchKey)
            } else if (h != -1) {
                searchKey = s!!.substring(h, cursor)
                presenter!!.queryUsers(searchKey)
            } else {
                hideHintList()
            }
        }
    }

    /**
     * Empties the shared list as well as hiding it, so stale rows are not shown when it reappears.
     */
    private fun hideHintList() {
        rvHint.visibility = View.GONE
        users.clear()
        commentUsersAdapter.notifyDataSetChanged()
    }

    /**
     * Adapter, presenter and hint list are set up before the watcher is attached and setText runs.
     * setText fires the watcher, which uses all of them.
     */
    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        // The left icon and the centre "done" text both go to onClick.
        titleBar.setTitleResource(R.string.edit_msg_page_title).setLeftIconClickListener(this)
        titleBar.setCenterTextWithListener(R.string.done, this)
        titleBar.setCenterTextColor(ContextCompat.getColor(this, R.color.blue))
        rvHint = findViewById(R.id.recycle_view)
        commentUsersAdapter = CommentUserAdapter(users)
        rvHint.layoutManager = LinearLayoutManager(this)
        rvHint.addItemDecoration(DividerItemDecoration(this, LinearLayoutManager.VERTICAL))
        rvHint.adapter = commentUsersAdapter
        commentUsersAdapter.setOnItemClickListener(this)
        presenter = EditMessagePresenter(this)
        etMsg = findViewById(R.id.et_msg)
        etMsg.addTextChangedListener(textWatcher)
        etMsg.setText(initialText)

    }

    private fun readInitialText() {
        initialText = intent.getStringExtra("p")
    }

    override fun onItemClick(adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        // Drops the part of the name already typed after the marker. With key "@an" and a v of
        // "anna", substring(2) gives "na ", plus a trailing space.
        val selected = users[position].v.substring(searchKey!!.length - 1) + " "
        val end = etMsg.selectionEnd
        val newStr: String
        // Both branches build the text before the cursor, so newStr is always text[0, end).
        // Inserting gives "hi @an" + "na " = "hi @anna ", and the cursor moves to just after the
        // space.
        newStr = if (TextUtils.isEmpty(etMsg.text.toString().substring(0, end - 1))) {
            etMsg.text.toString().substring(end - 1, end)
        } else {
            etMsg.text.toString()
                .substring(0, end - 1) + etMsg.text.toString().substring(end - 1, end)
        }
        val finalPart = newStr + selected + etMsg.text.toString().substring(end)
        etMsg.setText(finalPart)
        etMsg.setSelection(newStr.length + selected.length)
    }

    /**
     * Any click hides the keyboard and finishes. Only the done text sets a result, so the left
     * icon closes without one.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.center_text -> {
                val data = Intent()
                val str = etMsg.text.toString()
                var startIndex = 0
                var endIndex = str.length - 1
                var flag = false

                // Trims characters with code at most 32 from both ends. startIndex moves past
                // leading blanks, then flag switches to moving endIndex back. "  hi \n" becomes
                // "hi". An all-blank string ends with startIndex past endIndex, giving "".
                while (startIndex <= endIndex) {
                    val index: Int = if (!flag) startIndex else endIndex
                    val match = str[index].code <= 32
                    when {
                        !flag -> {
                            when {
                                !match -> flag = true
                                else -> startIndex++
                            }
                        }
                        else -> when {
                            !match -> break
                            else -> endIndex--
                        }
                    }

                }
                data.putExtra("data", str.subSequence(startIndex, endIndex + 1).toString())
                setResult(264, data)
            }
            else -> {
            }
        }
        ActivityUtils.hideSoftInput(this)
        finish()
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_message)
        // Must come before initViews, which passes initialText to setText.
        readInitialText()
        initViews()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "look_post_edit_message_page")
    }


    override fun showUsers(commentUsrBeans: List<CommentUsrBean>?) {
        // An empty or null result only hides the list and leaves the previous users in place.
        if (commentUsrBeans == null || commentUsrBeans.isEmpty()) {
            rvHint.visibility = View.GONE
            return
        }
        rvHint.visibility = View.VISIBLE
        users.clear()
        users.addAll(commentUsrBeans)
        commentUsersAdapter.notifyDataSetChanged()
    }

    init {
        users = mutableListOf()
    }
}
