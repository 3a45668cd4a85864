/*
 * Lets the user review and publish a look, a collection or a blog post, or resubmit an already
 * posted look, with a message built from text and topic tags. onCreate runs readIntentData first,
 * which sets draftType, fills only the draft box matching that type and adds entries to entities.
 * If that step called finish(), setup stops; otherwise initTopics and initViews build the topic
 * groups and bind the views. submitDraft either uploads through UserApi or, for a new look, stores
 * the draft in preferences and starts PostLooksService. Leaving through back opens
 * saveOrDiscardDialog, whose actions save or clear the stored draft for the current type, except
 * for type 293, which closes directly.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenmetix.androidapp.ZenmeTixApp
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.BlogBean
import com.zenmetix.androidapp.mainmodule.bean2vo.CollectionVo
import com.zenmetix.androidapp.service.PostLooksService
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.view.MyCommentTextView
import com.zenmetix.androidapp.view.MyTagFlowLayout
import com.zenmetix.androidapp.vo.BlogDraftBoxVo
import com.zenmetix.androidapp.vo.CollectionDraftBoxVo
import com.zenmetix.androidapp.vo.LooksDraftBoxVo
import com.zenmetix.androidapp.vo.LooksPopupVo
import com.zenmetix.androidapp.vo.PublishEntity
import com.zenmetix.androidapp.vo.PublishLooksTopicsVo
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import unnamed.ActionDialog
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.ParentGroup
import unnamed.PreferenceManager
import unnamed.PublishImageAdapter
import unnamed.ResponseCallback
import unnamed.UserApi
import java.io.File

class PublishActivity : BaseActivity(), View.OnClickListener {
    private lateinit var titleBar: MSTitleBar
    private lateinit var rvImages: RecyclerView
    private lateinit var rvTopics: RecyclerView
    private lateinit var tvMsg: MyCommentTextView
    // 289 = look, 290 = collection, 291 = blog, 293 = edit of an already posted look (umedia_id)
    private var draftType = 0
    /**
     * Set only for type 293, from the "umid" extra, and sent as umedia_id on resubmit; it stays
     * null for every other type.
     */
    private var umediaId: String? = null
    /**
     * Only the box matching draftType is assigned in readIntentData, and later reads sit behind
     * the same type checks, so reading a box of another type would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var looksDraftBox: LooksDraftBoxVo   // BOX的type=289
    private lateinit var collectionDraftBox: CollectionDraftBoxVo // BOX的type=290
    private lateinit var blogDraftBox: BlogDraftBoxVo // BOX的type=291
    /**
     * Created in initViews with this activity as its action listener, so its actions arrive in
     * onClick alongside the page's own buttons.
     */
    private lateinit var saveOrDiscardDialog: ActionDialog
    /**
     * Shared by reference with PublishImageAdapter and filled by readIntentData before the adapter
     * exists; a first constructor argument of 1 goes with an image URL, 2 with a CollectionVo and
     * 3 with a BlogBean.
     */
    private val entities: MutableList<PublishEntity> = ArrayList()
    private val topics: MutableList<PublishLooksTopicsVo> = ArrayList()
    /**
     * Multipart fields for UserApi.postLook; reused across submits and cleared at the start of
     * submitDraft so fields such as link or collection_id from an earlier attempt are not sent
     * again.
     */
    private val params = HashMap<String, RequestBody?>()

    /**
     * Wraps a file path as the "image" form part with a generic octet-stream type and the file's
     * own name. A null or empty path throws NullPointerException instead of producing a part.
     */
    private fun createImagePart(path: String?): MultipartBody.Part {
        return if (TextUtils.isEmpty(path)) {
            throw NullPointerException("path == null")
        } else {
            val file = File(path!!)
            val imageRequest =
                    file.asRequestBody("application/octet-stream".toMediaTypeOrNull())
            MultipartBody.Part.createFormData("image", file.name, imageRequest)
        }
    }

    /**
     * Binds one topic group per row: the group title, a flow layout of its topic chips and an add
     * button that opens AddTopicActivity with request code 3, passing the group's titleId as
     * "type".
     */
    private inner class TopicsAdapter(layoutResId: Int, data: List<PublishLooksTopicsVo>) :
            ParentGroup<PublishLooksTopicsVo, BaseViewHolder>(layoutResId, data as MutableList<PublishLooksTopicsVo>) {
        override fun convert(helper: BaseViewHolder, item: PublishLooksTopicsVo) {
            // titleId holds a string resource id, so setText resolves it to the localized group
            // title; a group without one throws here.
            val titleId = item.titleId!!
            helper.setText(R.id.tv_title, titleId)
            val tflLayout: MyTagFlowLayout = helper.itemView.findViewById(R.id.tv_flow)
            val topicList = item.topics
            tflLayout.adapter = object : TagAdapter<LooksPopupVo>(topicList) {
                override fun getView(parent: FlowLayout, position: Int, s: LooksPopupVo): View {
                    val tagTextView: TextView = View.inflate(context, R.layout.item_text_tags, null) as TextView
                    tagTextView.text = s.title
                    return tagTextView
                }
            }
            // Appends the tapped topic after the trimmed current text, separated by one space and
            // followed by a trailing space, e.g. "hello " plus topic "sale" becomes "hello sale ".
            // Returning true marks the tap as handled.
            tflLayout.setOnTagClickListener { _, position, _ ->
                val concat: String? = tvMsg.text
                        .toString().trim { it <= ' ' }
                val title = item.topics!![position].title
                if (TextUtils.isEmpty(concat))
                    tvMsg.setMyText("$title ")
                else
                    tvMsg.setMyText("$concat $title ")

                true
            }

            val btnAdd: View = helper.itemView.findViewById(R.id.btn_add)
            btnAdd.setOnClickListener { startActivityForResult(Intent(context, AddTopicActivity::class.java).putExtra("type", item.titleId), 3) }
        }
    }

    /**
     * Builds three groups from the app-wide brand, regional and level lists. Each subList(1, size
     * - 1) drops the first and last entry, so a list of five yields indices 1 to 3; a list needs
     * at least two entries or subList throws. The groups are views of those lists, not copies.
     */
    private fun initTopics() {
        var topic = PublishLooksTopicsVo()
        topic.titleId = R.string.topics_of_brand
        topic.topics = ZenmeTixApp.getInstance().brandTopics.subList(1, ZenmeTixApp.getInstance().brandTopics.size - 1)
        topics.add(topic)
        topic = PublishLooksTopicsVo()
        topic.titleId = R.string.topics_of_regional
        topic.topics = ZenmeTixApp.getInstance().regionalTopics.subList(1, ZenmeTixApp.getInstance().regionalTopics.size - 1)
        topics.add(topic)
        topic = PublishLooksTopicsVo()
        topic.titleId = R.string.topics_of_level
        topic.topics = ZenmeTixApp.getInstance().levelTopics.subList(1, ZenmeTixApp.getInstance().levelTopics.size - 1)
        topics.add(topic)
    }

    /**
     * Binds the title bar, the horizontal image strip, the topic list and the message view, then
     * preloads the message from the current type's draft box, which onCreate guarantees is
     * assigned by stopping when the activity is finishing.
     */
    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setTitleResource(R.string.publish_title)
                .setLeftIconClickListener(this)
                .setCenterTextWithListener(R.string.save_draft, this)
                .setCenterTextColor(ContextCompat.getColor(this, R.color.colorBlack))

        rvImages = findViewById(R.id.rv_images)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        rvImages.layoutManager = linearLayoutManager
        rvImages.adapter = PublishImageAdapter(entities)
        rvTopics = findViewById(R.id.rv_topics)
        rvTopics.layoutManager = LinearLayoutManager(this)
        rvTopics.adapter = TopicsAdapter(R.layout.item_topics, topics)
        saveOrDiscardDialog = ActionDialog(this, 2)
        saveOrDiscardDialog.setOnActionClickListener(this)
        tvMsg = findViewById(R.id.et_invite_friend_your_email)
        // Types 290 and 291 read their own box; any other type reaching here is 289 or 293, both
        // of which filled looksDraftBox. The look text is set only when non-empty.
        if (draftType == 290) {
            tvMsg.setMyText(collectionDraftBox.editContent)
        } else if (draftType == 291) {
            tvMsg.setMyText(blogDraftBox.editContent)
        } else {
            if (!TextUtils.isEmpty(looksDraftBox.editContent))
                tvMsg.setMyText(looksDraftBox.editContent!!)
        }
        // The message is edited in EditMessageActivity, not inline; the current text goes out as
        // "p" and comes back under request code 263 with result 264.
        tvMsg.setOnClickListener {
            val intent = Intent(this@PublishActivity, EditMessageActivity::class.java)
            startActivityForResult(intent.putExtra("p", tvMsg.text.toString()), 263)
        }
        val btnAddTopic: View = findViewById(R.id.btn_add_topic)
        btnAddTopic.setOnClickListener(this)
        val btnAddFriend: View = findViewById(R.id.btn_add_friend)
        btnAddFriend.setOnClickListener(this)
        findViewById<View>(R.id.btn_subscribe).setOnClickListener(this)
    }

    /**
     * Chooses the draft source from the "type" extra and fills entities. A missing extra, an
     * unknown type or a type whose data is absent calls finish(). The default 289 given to
     * getIntExtra never applies, because a missing extra already returned.
     */
    private fun readIntentData() {
        val intent = intent
        if (intent == null || !intent.hasExtra("type")) {
            finish()
            return
        }
        draftType = intent.getIntExtra("type", 289)
        when (draftType) {
            290 -> {
                // A collection passed in the intent starts a fresh draft whose text is the
                // collection intro; otherwise the saved DRAFT_BOX_COLLECTION JSON is restored.
                // Either way entities gets the image first, then the collection.
                if (intent.hasExtra("imageUrl") && intent.hasExtra("collection")) {
                    collectionDraftBox = CollectionDraftBoxVo()
                    collectionDraftBox.collectionVo = Gson().fromJson(
                            intent.getStringExtra("collection"), CollectionVo::class.java)
                    collectionDraftBox.imageUrl = intent.getStringExtra("imageUrl")
                    collectionDraftBox.editContent = collectionDraftBox.collectionVo!!.intro
                    entities.add(PublishEntity(1, collectionDraftBox.imageUrl!!))
                    entities.add(PublishEntity(2, collectionDraftBox.collectionVo!!))
                } else {
                    if (!TextUtils.isEmpty(
                                    PreferenceManager.getInstance().getString("DRAFT_BOX_COLLECTION"))
                    ) {
                        val json: String = PreferenceManager.getInstance()
                                .getString("DRAFT_BOX_COLLECTION")
                        collectionDraftBox = Gson().fromJson(json, CollectionDraftBoxVo::class.java)
                        entities.add(PublishEntity(1, collectionDraftBox.imageUrl!!))
                        entities.add(PublishEntity(2, collectionDraftBox.collectionVo!!))
                    } else {
                        finish()
                    }
                    return
                }
                return
            }
            293 -> {
                // Editing a posted look takes its draft box JSON from "data" and the id from
                // "umid"; each draft image becomes one image entry, in list order.
                if (intent.hasExtra("data")) {
                    umediaId = intent.getStringExtra("umid")
                    looksDraftBox = Gson().fromJson(intent.getStringExtra("data"), LooksDraftBoxVo::class.java)
                    val drafts = looksDraftBox.drafts!!
                    for (draft in drafts) {
                        entities.add(PublishEntity(1, draft!!.imageUrl!!))
                    }
                } else {
                    finish()
                }
                return
            }
            289 -> {
                // A new look has no intent payload and is restored only from DRAFT_BOX_LOOK; with
                // no saved look the page closes.
                if (!TextUtils.isEmpty(
                                PreferenceManager.getInstance().getString("DRAFT_BOX_LOOK"))
                ) {
                    val json: String = PreferenceManager.getInstance()
                            .getString("DRAFT_BOX_LOOK")
                    looksDraftBox = Gson().fromJson(json, LooksDraftBoxVo::class.java)
                    val drafts = looksDraftBox.drafts!!
                    for (draft in drafts) {
                        entities.add(PublishEntity(1, draft!!.imageUrl!!))
                    }
                } else {
                    finish()
                }
                return
            }
            291 -> {
                // Mirrors the collection case: a blog passed in starts with empty text, otherwise
                // DRAFT_BOX_BLOG is restored; entities gets the image, then the blog.
                if (intent.hasExtra("imageUrl") && intent.hasExtra("blog")) {
                    blogDraftBox = BlogDraftBoxVo()
                    blogDraftBox.editContent = ""
                    blogDraftBox.blogBean = Gson().fromJson(
                            intent.getStringExtra("blog"), BlogBean::class.java)
                    blogDraftBox.imageUrl = intent.getStringExtra("imageUrl")
                    entities.add(PublishEntity(1, blogDraftBox.imageUrl!!))
                    entities.add(PublishEntity(3, blogDraftBox.blogBean!!))
                } else {
                    if (!TextUtils.isEmpty(
                                    PreferenceManager.getInstance().getString("DRAFT_BOX_BLOG"))
                    ) {
                        val json: String = PreferenceManager.getInstance()
                                .getString("DRAFT_BOX_BLOG")
                        blogDraftBox = Gson().fromJson(json, BlogDraftBoxVo::class.java)
                        entities.add(PublishEntity(1, blogDraftBox.imageUrl!!))
                        entities.add(PublishEntity(3, blogDraftBox.blogBean!!))
                    } else {
                        finish()
                    }
                    return
                }
                return
            }
            else -> {
                finish()
                return
            }
        }
    }

    /**
     * Sends the trimmed message as "words" with "typ" set to "m" and adds fields per type.
     * Collections and blogs go through UserApi.postLook, type 293 through UserApi.resubmitLook,
     * and a new look is saved locally and handed to PostLooksService. On success the matching
     * stored draft is cleared and the page closes.
     */
    private fun submitDraft() {
        params.clear()
        params["typ"] = "m".toRequestBody("multipart/form-data".toMediaTypeOrNull())
        // 编辑的消息
        params["words"] = tvMsg.text.toString().trim { it <= ' ' }
                .toRequestBody("multipart/form-data".toMediaTypeOrNull())
        when (draftType) {
            290 -> {
                params["collection_id"] = collectionDraftBox.collectionVo!!.id!!
                        .toRequestBody("multipart/form-data".toMediaTypeOrNull())
                val imageUrl = collectionDraftBox.imageUrl!!
                // An imageUrl without an "http" prefix is taken as a local file path and uploaded
                // as the image part; a remote URL is sent as the link field with no image part.
                if (!imageUrl.startsWith("http")) {
                    // 上传本地图片
                    UserApi.postLook(createImagePart(collectionDraftBox.imageUrl), params,
                            ResponseCallback(object : ApiCallback<JsonObject> {
                                override fun onSuccess(t: JsonObject) {
                                    PreferenceManager.getInstance().put("DRAFT_BOX_COLLECTION", "")
                                    ToastUtils.showShort(R.string.publish_success)
                                    finish()
                                }

                                override fun onError(responseCode: Int, errorMsg: String?) {}
                            }))
                } else {
                    // 有链接上传图片链接
                    params["link"] = collectionDraftBox.collectionVo!!.imageUrl!!
                            .toRequestBody("multipart/form-data".toMediaTypeOrNull())
                    UserApi.postLook(null, params,
                            ResponseCallback(object : ApiCallback<JsonObject> {
                                override fun onSuccess(t: JsonObject) {
                                    PreferenceManager.getInstance().put("DRAFT_BOX_COLLECTION", "")
                                    ToastUtils.showShort(R.string.publish_success)
                                    finish()
                                }

                                override fun onError(responseCode: Int, errorMsg: String?) {}
                            }))
                }
            }
            291 -> {
                params["blogpost_id"] = blogDraftBox.blogBean!!.bid.toString()
                        .toRequestBody("multipart/form-data".toMediaTypeOrNull())
                // The blog image is always uploaded from the path in imageUrl, so createImagePart
                // throws if it is empty.
                UserApi.postLook(createImagePart(blogDraftBox.imageUrl),
                        params,
                        ResponseCallback(object : ApiCallback<JsonObject> {
                            override fun onSuccess(t: JsonObject) {
                                PreferenceManager.getInstance().put("DRAFT_BOX_BLOG", "")
                                ToastUtils.showShort(R.string.publish_success)
                                finish()
                            }

                            override fun onError(responseCode: Int, errorMsg: String?) {}
                        }))
            }
            293 -> {
                // Resubmission sends plain string fields, built apart from params, rather than
                // multipart bodies.
                val paramsStr = HashMap<String, String?>()
                paramsStr["umedia_id"] = umediaId
                paramsStr["typ"] = "m"
                paramsStr["words"] = tvMsg.text.toString().trim { it <= ' ' }
                // 图片上的商品标识信息
                val jsonArray = JsonArray()
                val width = looksDraftBox.drafts!![0]!!.width!!
                val height = looksDraftBox.drafts!![0]!!.height!!
                val tags = looksDraftBox.drafts!![0]!!.tags!!
                for (tag in tags) {
                    val jsonObject = JsonObject()
                    jsonObject.addProperty("x", tag!!.x * 1f / width)
                    jsonObject.addProperty("y", tag.y * 1f / height)
                    jsonObject.addProperty("position", tag.productId)
                    jsonObject.addProperty("designer_name", tag.title)
                    jsonObject.addProperty("product_id", tag.link)
                    jsonArray.add(jsonObject)
                }
                paramsStr["tags"] = jsonArray.toString()
                UserApi.resubmitLook(paramsStr,
                        ResponseCallback(object : ApiCallback<JsonObject> {
                            override fun onSuccess(t: JsonObject) {
                                ToastUtils.showShort(R.string.not_approve_successfully)
                                finish()
                            }

                            override fun onError(responseCode: Int, errorMsg: String?) {}
                        }))
            }
            else -> {
                // Reached for 289: the text is written into the look draft and stored under
                // DRAFT_BOX_LOOK before PostLooksService starts, and the page closes without
                // waiting for the upload.
                looksDraftBox.editContent = tvMsg.text.toString().trim { it <= ' ' }
                PreferenceManager.getInstance().put(
                        "DRAFT_BOX_LOOK", Gson().toJson(looksDraftBox))
                startService(Intent(this, PostLooksService::class.java))
                finish()
            }
        }
    }

    /**
     * Add topic and add friend open pickers with request codes 3 and 5, whose results
     * onActivityResult appends to the message.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_add_topic -> startActivityForResult(Intent(this, AddTopicActivity::class.java), 3)
            R.id.btn_subscribe -> submitDraft()
            R.id.btn_add_friend -> startActivityForResult(Intent(this, AddFriendsActivity::class.java), 5)
            // Discard clears only the stored draft for the current type; nothing is stored for
            // 293, so it just closes.
            R.id.btn_discard -> {
                saveOrDiscardDialog.dismiss()
                when (draftType) {
                    289 -> PreferenceManager.getInstance().put("DRAFT_BOX_LOOK", "")
                    290 -> PreferenceManager.getInstance().put("DRAFT_BOX_COLLECTION", "")
                    291 -> PreferenceManager.getInstance().put("DRAFT_BOX_BLOG", "")
                    else -> {}
                }
                finish()
            }
            // Save writes the current text into the current type's draft box and stores it as
            // JSON, replacing any earlier draft; for 293 nothing is stored.
            R.id.btn_save -> {
                when (draftType) {
                    289 -> {
                        looksDraftBox.editContent = tvMsg.text.toString().trim { it <= ' ' }
                        PreferenceManager.getInstance().put(
                                "DRAFT_BOX_LOOK", Gson().toJson(looksDraftBox))
                    }
                    290 -> {
                        collectionDraftBox.editContent = tvMsg.text.toString().trim { it <= ' ' }
                        PreferenceManager.getInstance().put(
                                "DRAFT_BOX_COLLECTION", Gson().toJson(collectionDraftBox))
                    }
                    291 -> {
                        blogDraftBox.editContent = tvMsg.text.toString().trim { it <= ' ' }
                        PreferenceManager.getInstance().put(
                                "DRAFT_BOX_BLOG", Gson().toJson(blogDraftBox))
                    }
                    else -> {}
                }
                saveOrDiscardDialog.dismiss()
                finish()
            }
            // Back while editing a posted look closes at once, as nothing is kept locally for it;
            // other types ask to save or discard first.
            R.id.back -> if (draftType == 293) {
                finish()
            } else {
                saveOrDiscardDialog.show()
            }
            R.id.btn_not_yet -> saveOrDiscardDialog.dismiss()
            R.id.iv_close -> {
                saveOrDiscardDialog.dismiss()
                finish()
            }
            else -> {}
        }
    }

    /**
     * The hardware back key follows the same rule as the back action in onClick and returns true
     * so default back handling does not also close the page.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (draftType == 293) {
                finish()
            } else {
                saveOrDiscardDialog.show()
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Topic (3 with result 4) and friend (5 with result 6) picks append the returned "data" string
     * to the trimmed message; on empty text it becomes the whole message without the trailing
     * space added otherwise. An edit result (263 with 264) replaces the message with the returned
     * text plus one space.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if ((requestCode == 3 && resultCode == 4) || (requestCode == 5 && resultCode == 6)) {
            val concat: String =
                    tvMsg.text.toString().trim { it <= ' ' }
            val topic = data!!.getStringExtra("data")
            if (TextUtils.isEmpty(concat))
                tvMsg.setMyText("$topic")
            else
                tvMsg.setMyText("$concat $topic ")

        }
        if (requestCode == 263 && resultCode == 264) {
            tvMsg.setMyText(data!!.getStringExtra("data") + " ")
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including returns from the picker and edit activities.
        AnalyticsEvents.logEvent(firebaseAnalytics, "look_post_preview_page")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_publish)
        // readIntentData must run before initTopics and initViews, and the isFinishing check stops
        // setup when it found nothing to show, leaving the draft boxes unassigned.
        readIntentData()
        if (isFinishing) return
        initTopics()
        initViews()
    }
}
