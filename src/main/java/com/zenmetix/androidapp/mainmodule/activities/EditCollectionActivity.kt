/*
 * Edits a collection that arrives as JSON in an intent extra, and returns the edited name and
 * description to the caller. onCreate parses the extra and, once a collection exists, wires the
 * views and loads hashtag hints into a tag row. Typing '@' or '#' in the description opens a
 * friend or topic picker. Picker results and tapped hints both go through insertTag. After every
 * edit, highlightMentions recolours the finished tokens. Leaving through the back button or the
 * title's centre text calls saveCollection, which sends the update, sets the result and finishes.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.view.MSTitleBar
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout

import java.util.regex.Pattern

import unnamed.ApiCallback
import unnamed.AnalyticsEvents
import unnamed.CollectionApi
import unnamed.LookApi
import unnamed.Logger
import unnamed.ResponseCallback

class EditCollectionActivity : BaseActivity(), View.OnClickListener {
    companion object

    private lateinit var titleBar: MSTitleBar
    private lateinit var switchCompat: SwitchCompat
    private lateinit var tvName: TextView
    private lateinit var tvTime: TextView
    private lateinit var editName: EditText
    private lateinit var editContent: EditText
    private lateinit var btnClear: ImageView
    private lateinit var hashtagsLayout: TagFlowLayout

    private var collection: CollectionBean? = null
    /**
     * Holds each hint padded as " #tag ". The tag-click listener indexes this list by position, so
     * its order must match the copy given to the adapter.
     */
    private val hashtags = mutableListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_collection_edit)
        readCollectionExtra()
        // finish() does not end onCreate, so this return is what keeps initViews from
        // dereferencing collection!! when the extra is absent.
        if (collection == null) return
        initViews()
        loadHashtagHints()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "edit_collection_detail_page")
    }

    private fun loadHashtagHints() {
        LookApi.loadLookHashtags("#", ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onSuccess(data: JsonObject) {
                val hashtagList = Gson().fromJson<List<String>>(data.get("hints"),
                    object : TypeToken<List<String>>() {}.type)
                hashtags.clear()
                hashtagList.forEach {
                    // A hint "travel" becomes " #travel ". The trailing space lets the highlight
                    // pattern's closing \s match once the hint is inserted.
                    hashtags += " #$it "
                }
                hashtagsLayout.adapter = HashtagAdapter(hashtags.toMutableList())
            }

            override fun onFailure(code: Int, msg: String?) {}
        }))
    }

    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setBackClickListener(this)
            .setTitleResource(R.string.title_edit_collection)
            .setCenterTextColor(ContextCompat.getColor(this, R.color.msWhite))
            .setCenterTextWithListener(R.string.msEdit, this)
        tvName = findViewById(R.id.tv_name)
        tvTime = findViewById<TextView>(R.id.tv_time)
        editName = findViewById(R.id.et_name)
        // This watcher touches btnClear, which is assigned below. That is safe only because the
        // first text change, setText at the end of initViews, comes after that assignment.
        editName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                btnClear.visibility = if (s.length > 0) View.VISIBLE else View.GONE
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        editContent = findViewById(R.id.et_invite_friend_your_email)
        btnClear = findViewById(R.id.btn_clear)
        btnClear.setOnClickListener(this)
        hashtagsLayout = findViewById(R.id.tgfl_look_offical_hashtags)
        hashtagsLayout.setOnTagClickListener { _, position, _ ->
            insertTag(hashtags[position])
            true
        }
        // The repost row is shown and clickable only for editors. Tapping it toggles the switch,
        // which decides whether saveCollection sends the name and description.
        val repostButton: LinearLayout = findViewById(R.id.btn_type)
        if (ZenmeTixApp.getInstance().userInfo.isIseditor) {
            repostButton.visibility = View.VISIBLE
            repostButton.setOnClickListener(this)
        }
        switchCompat = findViewById(R.id.sw_type)
        // The watcher is attached before the description is set below, so the loaded description
        // is highlighted straight away.
        editContent.addTextChangedListener(textWatcher)

        editName.setText(collection!!.name)
        editContent.setText(collection!!.description)
        tvName.text = collection!!.lsuname
        tvTime.text = collection!!.update_datetime
    }

    /**
     * Inflates one flow_item_hashtag TextView for each hint and shows the padded hint text on it.
     */
    class HashtagAdapter(list: MutableList<String>) : TagAdapter<String>(list) {
        override fun getView(parent: FlowLayout, position: Int, tag: String?): View {
            val tagView = View.inflate(parent.context,
                R.layout.flow_item_hashtag, null) as TextView
            tagView.text = tag
            return tagView
        }
    }

    /**
     * Merges a picked tag into the description. On blank content the trimmed tag plus a space
     * replaces it. Otherwise the trimmed content loses one trailing '@' or '#', the tag is
     * appended as given, and the cursor moves to the end. For example, "hello #" with " #travel "
     * becomes "hello  #travel ". The result ends in a space, so the watcher's endsWith checks do
     * not reopen a picker.
     */
    private fun insertTag(tag: String?) {
        val content = editContent.text.toString()
        val trimmedText = content.trim()
        if (TextUtils.isEmpty(trimmedText)) {
            editContent.setText("${tag!!.trim()} ")
        } else {
            var index = trimmedText
            // Drop the trailing @ or # that opened the picker
            if (trimmedText.endsWith("@") || trimmedText.endsWith("#")) {
                index = trimmedText.substring(0, trimmedText.length - 1)
            }
            val hashtag = "$index$tag"
            editContent.setText(hashtag)
            editContent.setSelection(hashtag.length)
        }
    }

    private fun readCollectionExtra() {
        val intent = intent
        // Without the extra the activity finishes and collection stays null, which onCreate
        // checks.
        if (intent != null && intent.hasExtra("com.zenmetix.android.extra.COLLECTION")) {
            val dataJson = intent.getStringExtra("com.zenmetix.android.extra.COLLECTION")
            collection = Gson().fromJson(dataJson, CollectionBean::class.java)
        } else {
            finish()
        }
    }

    /**
     * Created with the activity and attached to the description field in initViews.
     */
    private val textWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            highlightMentions(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // count > 0 means characters were inserted. Deleting back to a trailing '@' or '#'
            // therefore opens nothing. Request code 5 is the friend picker and 3 is the topic
            // picker.
            if (s.toString().endsWith("@") && count > 0) {
                startActivityForResult(Intent(this@EditCollectionActivity,
                    AddFriendsActivity::class.java), 5)
            } else if (s.toString().endsWith("#") && count > 0) {
                startActivityForResult(Intent(this@EditCollectionActivity,
                    AddTopicActivity::class.java), 3)
            }
        }
    }

    private fun highlightMentions(editable: Editable) {
        // Old spans are cleared first so that highlights do not linger on text that no longer
        // forms a token.
        val spans = editable.getSpans(0, editable.length, ForegroundColorSpan::class.java)
        for (span in spans) {
            editable.removeSpan(span)
        }

        // This matches '@' or '#' followed by letters, digits, '_', '.' or the two listed code
        // points, ending in one whitespace character that is coloured too. "hi #trip now" colours
        // "#trip ". A token at the very end stays plain until a space is typed.
        val matcher = Pattern.compile("(@|#)[\\p{L}0-9_\u301c\u30fc.]+\\s").matcher(editable.toString())
        while (matcher.find()) {
            editable.setSpan(ForegroundColorSpan(
                resources.getColor(R.color.orangeColor)), matcher.start(), matcher.end(), 0)
        }
    }

    private fun saveCollection() {
        // The name and description go into these two fields only when the switch is on; otherwise
        // they are empty strings. lk and mp always carry the current text.
        val name = if (switchCompat.isChecked) editName.text.toString() else ""
        val desc = if (switchCompat.isChecked) editContent.text.toString() else ""
        val cid = collection!!.id.toString()
        val lk = editName.text.toString()
        val mp = editContent.text.toString()

        // The request is asynchronous. The result below is set and the activity finished without
        // waiting for it, and a failure is only logged.
        CollectionApi.updateCollection(cid, name, desc, lk, mp,
            ResponseCallback(object : ApiCallback<Any> {
                override fun onSuccess(data: Any?) {}
                override fun onFailure(code: Int, msg: String?) {
                    Logger.tag("EditCollectionActivity").error("onFault: %s", msg)
                }
            }))

        val data = Intent()
        data.putExtra("name", editName.text.toString())
        data.putExtra("desc", editContent.text.toString())
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // && binds tighter than ||, so only the pairs (3, 4) from the topic picker and (5, 6) from
        // the friend picker are accepted.
        if (requestCode == 3 && resultCode == 4 ||
            requestCode == 5 && resultCode == 6){
            // The picked text comes back in the "data" extra and is passed on to insertTag.
            insertTag(data!!.getStringExtra("data"))
        }
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.back -> {
                saveCollection()
                finish()
            }

            R.id.btn_type -> {
                // Only this row changes the switch, and the switch gates what saveCollection
                // sends.
                switchCompat.isChecked = !switchCompat.isChecked
            }

            R.id.center_text -> {
                saveCollection()
            }

            R.id.btn_clear -> {
                // Clearing fires the name watcher, which hides this button again.
                editName.setText("")
            }
        }
    }
}
