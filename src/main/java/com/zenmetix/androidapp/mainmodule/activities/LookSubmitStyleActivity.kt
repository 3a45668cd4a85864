/*
 * Builds the last screen for posting a look: it previews the first photo or video, collects a
 * title, a message with @mentions and #hashtags, a location, target collections and privacy flags,
 * then hands the post off for upload. The editor data arrives as JSON in the launching intent and
 * lives in editorVo; every control writes into that object or into the flag fields, and publish()
 * copies the rest in just before sending. Three network calls run from onCreate and fill the
 * hashtag hints, the collection tags and, on focus, the location field. Taps go through listener
 * properties into companion functions that receive the activity explicitly.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.mainmodule.bean.CityResultBean
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.service.PublishLookService
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.vo.LookEditorVo
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import unnamed.ActivityUtils
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.CollectionApi
import unnamed.CollectionPickerDialog
import unnamed.DensityUtils
import com.bumptech.glide.request.RequestOptions
import unnamed.ImageLoader
import unnamed.JsonResultCallback
import unnamed.LookApi
import unnamed.PostOptionPopup
import unnamed.PreferenceManager
import unnamed.ResponseCallback
import com.jzxiang.pickerview.TimePickerDialog
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.jzxiang.pickerview.data.Type
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.regex.Pattern

/**
 * Collection tags, hashtag hints and city lookup all call back into this activity, so their
 * adapters and callbacks hold a reference to it.
 */
@Suppress("unused")class LookSubmitStyleActivity : BaseActivity() {

    private lateinit var titleBar: MSTitleBar
    private var datePicker: TimePickerDialog? = null
    /**
     * Each hint is stored already wrapped as " #tag ", so insertHashtag can append it without
     * adding spaces.
     */
    private val hashtagHints: MutableList<String> = ArrayList()

    private lateinit var prePhotoView: ImageView
    private lateinit var typeIconView: ImageView
    private lateinit var titleEditText: EditText
    private lateinit var messageEditText: EditText
    private lateinit var addLocationEditText: EditText
    private lateinit var hashtagsLayout: TagFlowLayout
    private lateinit var collectionList: ArrayList<CollectionBean>
    private lateinit var collectionAdapter: TagAdapter<CollectionBean>

    private lateinit var collectionTagsLayout: TagFlowLayout

    /**
     * A LinkedHashSet is created in initViews, so ids come out in the order they were tapped when
     * publish() joins them.
     */
    @Volatile
    lateinit var selectedCollectionIds: MutableSet<Int>

    private lateinit var permissionIcon: ImageView
    private lateinit var permissionText: TextView
    private lateinit var listOnlyIcon: ImageView
    private lateinit var listOnlyText: TextView

    /**
     * Both flags are 0 or 1 and are copied into editorVo.isOnlyList and editorVo.isPublic at
     * publish time; the post starts public and not list-only.
     */
    private var onlyList = 0
    private var publicState = 1

    private var editorVo = LookEditorVo()


    private lateinit var lookPostOptionPopup: PostOptionPopup

    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        // count > 0 means characters were inserted, so deleting back to a trailing "@" or "#" does
        // not reopen a picker. Request code 5 and result 6 are for friends, and 3 and 4 are for
        // topics; onActivityResult matches these pairs.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            if (s.toString().endsWith("@") && count > 0) {
                startActivityForResult(Intent(this@LookSubmitStyleActivity, AddFriendsActivity::class.java), 5)
            } else if (s.toString().endsWith("#") && count > 0) {
                startActivityForResult(Intent(this@LookSubmitStyleActivity, AddTopicActivity::class.java), 3)
            }
        }

        // Runs after every edit so the mention colouring always matches the current text.
        override fun afterTextChanged(s: Editable) {
            applyMentionSpans(s)
        }
    }

    /**
     * The order matters: initViews must create the views and editorVo must be loaded before the
     * preview or any async callback touches them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.look_publish_preview_style)
        initViews()
        loadEditorData()
        loadHashtagHints()
        loadCollections()
    }

    /**
     * Requests up to 6 collections for the upload context. A reply without "collections_json"
     * leaves the empty list and the missing adapter from initViews untouched.
     */
    private fun loadCollections() {
        val collectionParams = HashMap<String, String>()
        collectionParams["typ"] = "postupload"
        collectionParams["amount"] = "6"
        CollectionApi.fetchCollections(collectionParams, object : JsonResultCallback {
            override fun onJson(jsonObj: JsonObject) {
                val collectionArray = jsonObj?.getAsJsonArray("collections_json")
                if (collectionArray != null) {
                    // This replaces the list object entirely, so the adapter built next and
                    // CollectionAddListener both work on this new list.
                    collectionList = Gson().fromJson(collectionArray, CollectionListType().type)
                    collectionAdapter = CollectionTagAdapter(this@LookSubmitStyleActivity, collectionList)
                    collectionTagsLayout.adapter = collectionAdapter
                }

            }

            override fun onString(result: String) {}
        })
    }

    private fun initViews() {
        titleBar = findViewById(R.id.title_bar_submit_style)
        titleBar
                .setTitleResource(R.string.look_submit_drawer_publish)
                .setBackClickListener(actionClickListener)
                .setActionTextResource(R.string.look_submit_drawer_close).setActionClickListener(actionClickListener)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))

        val scrollView = findViewById<ScrollView>(R.id.scrollView)
        // Any scroll of the form dismisses the keyboard.
        scrollView.setOnScrollChangeListener { view: View, _: Int, _: Int, _: Int, _: Int ->
            ActivityUtils.hideSoftInput(view)
        }

        findViewById<View>(R.id.preview_container).setOnClickListener(actionClickListener)
        this.prePhotoView = findViewById(R.id.iv_pre_photo)
        this.typeIconView = findViewById(R.id.iv_type_icon)
        this.titleEditText = findViewById<EditText>(R.id.et_look_submit_style_title).apply {
            onFocusChangeListener = focusChangeListener
        }

        this.messageEditText = findViewById<EditText>(R.id.et_look_submit_style_message).apply {
            addTextChangedListener(textWatcher)
            onFocusChangeListener = focusChangeListener
        }

        this.addLocationEditText = findViewById<EditText>(R.id.et_add_location).apply {

            // The city is fetched only when the field gains focus while empty. Once the user has
            // typed anything, focusing the field again never overwrites it.
            this.setOnFocusChangeListener { view, hasFocus: Boolean ->
                if (hasFocus) {
                    if (view == addLocationEditText) {
                        if (addLocationEditText.text.toString().isEmpty()) {
                            LookApi.loadLookCity(ResponseCallback(CityResultCallback(this@LookSubmitStyleActivity)))
                        }
                    }
                }
            }

            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                   // Only a location object that already exists is updated, either one set by
                   // CityResultCallback or one from the incoming editor data. With no location,
                   // the typed text is kept only in the field.
                   editorVo.location?.locality = s.toString()
                }
                override fun afterTextChanged(s: Editable) {

                }
            })
        }

        this.hashtagsLayout = findViewById<TagFlowLayout>(R.id.tgfl_look_offical_hashtags).apply {
            // The position indexes the live hashtagHints list, which holds the same entries the
            // adapter was given, so the tapped tag text is what gets inserted.
            this.setOnTagClickListener { view: View, position: Int, parent: FlowLayout ->
                insertHashtag(hashtagHints[position])
                true
            }
        }

        this.collectionTagsLayout = findViewById(R.id.tag_flow_view)
        // An empty list and set at this point mean that tapping a tag or running publish() before
        // loadCollections answers finds valid objects.
        this.collectionList = ArrayList()
        this.selectedCollectionIds = LinkedHashSet()

        this.permissionIcon = findViewById<ImageView>(R.id.iv_lock).apply { setOnClickListener(permissionClickListener) }
        this.permissionText = findViewById<TextView>(R.id.tv_permission).apply { setOnClickListener(permissionClickListener) }

        this.listOnlyIcon = findViewById<ImageView>(R.id.iv_list_only).apply { setOnClickListener(listOnlyClickListener) }
        this.listOnlyText = findViewById<TextView>(R.id.tv_list_only).apply { setOnClickListener(listOnlyClickListener) }

        this.lookPostOptionPopup = PostOptionPopup(this).apply { setActionListener(actionClickListener) }

        this.datePicker = TimePickerDialog.Builder()
                .setCallBack { dialog: TimePickerDialog?, timeStamp: Long ->
                    editorVo.scheduleTimeStamp = "" + (timeStamp * 0.001).toLong()
                    publish()
                }
                .setTitleStringId(resources.getString(R.string.look_submit_date_picker_title))
                .setYearText(resources.getString(R.string.look_submit_date_picker_subtitle))
                .setMonthText(resources.getString(R.string.post_look_location_mode))
                .setDayText(resources.getString(R.string.post_look_location_mode_desc))
                .setSureStringId(resources.getString(R.string.look_submit_date_picker_positive))
                .setCancelStringId(resources.getString(R.string.look_submit_date_picker_negative))
                .setHourText(resources.getString(R.string.look_submit_date_picker_neutral))
                .setMinuteText(resources.getString(R.string.look_submit_date_picker_hint))
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + 15 * 24 * 60 * 60 * 1000L * 4)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(ContextCompat.getColor(this, R.color.colorPicker))
                .setType(Type.ALL)
                .setWheelItemTextSelectorColor(ContextCompat.getColor(this, R.color.selector_color))
                .setWheelItemTextNormalColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
                .setWheelItemTextSize(12)
                .build()
    }

    /**
     * These handlers take the activity as a parameter rather than using this, and the listener
     * properties near the end of the class bind them.
     */
    companion object {
        /**
         * Flips between list-only (1, plus icon) and normal (0, add icon). The icon is shown only
         * while at least one collection is selected; see CollectionTagAdapter.
         */
        private fun toggleListOnly(activity: LookSubmitStyleActivity, view: View) {
            if (activity.onlyList == 1) {
                activity.listOnlyIcon.setImageResource(R.drawable.ic_list_add)
                activity.onlyList = 0;
            } else {
                activity.listOnlyIcon.setImageResource(R.drawable.ic_list_plus)
                activity.onlyList = 1;
            }
        }


        /**
         * Dispatches every click routed through actionClickListener: the title bar, the preview
         * and the options popup. Publish sets published to 1 and draft sets it to 0, so both go
         * through the same publish() path.
         */
        private fun onActionClick(activity: LookSubmitStyleActivity, view: View) {
            when (view.id) {
                R.id.back -> activity.close();
                R.id.preview_container -> {
                    // Every photo is passed in order to the full-size viewer, by its remote
                    // photoUrl when it has one, else by its local filePath.
                    var urls = ArrayList<String>(activity.editorVo.photos.size);
                    activity.editorVo.photos.forEach { p ->
                        urls.add(if (p.photoUrl.startsWith("http")) p.photoUrl else p.filePath)
                    }
                    val intent = Intent(activity, ShowBigImageActivity::class.java)
                    intent.putStringArrayListExtra("com.zenmetix.android.extra.PHOTO_URLS", urls)
                    activity.startActivity(intent)
                }
                R.id.action -> {
                    activity.lookPostOptionPopup.showAsDropDown(view);
                }
                R.id.look_submit_date_picker -> {
                    ActivityUtils.hideSoftInput(view)
                    activity.showSchedulePicker();
                }
                R.id.look_submit_publish -> {
                    ActivityUtils.hideSoftInput(view)
                    activity.editorVo.published = 1;
                    activity.publish();
                }
                R.id.look_submit_draft -> {
                    ActivityUtils.hideSoftInput(view)
                    activity.editorVo.published = 0;
                    activity.publish();
                }
            }
        }


        /**
         * The title and message share this listener, and any focus change, gain or loss, hides the
         * soft keyboard.
         */
        private fun onTitleFocusChanged(activity: LookSubmitStyleActivity, v: View, hasFocus: Boolean) {
            ActivityUtils.hideActivitySoftInput(activity);
        }

        /**
         * publicState 1 means public. A tap switches it to 0 with the off switch and the private
         * label, and a second tap restores it.
         */
        private fun togglePermission(activity: LookSubmitStyleActivity, view: View) {
            if (activity.publicState == 1) {
                activity.permissionIcon.setImageResource(R.drawable.ico_switch_off)
                activity.permissionText.text = activity.getString(R.string.look_submit_permission_private)
                activity.publicState = 0;
            } else {
                activity.permissionIcon.setImageResource(R.drawable.ic_switch_on)
                activity.permissionText.text = activity.getString(R.string.look_submit_permission_public)
                activity.publicState = 1;
            }
        }
    }


    private fun showSchedulePicker() {
        datePicker!!.show(supportFragmentManager, "all")
    }


    /**
     * Collects the form into editorVo, keeps a JSON copy under "LOOK_DRAFT_BOX" in preferences,
     * and starts PublishLookService with the same JSON. It then broadcasts to an action equal to
     * the package name and closes the screen. Field values are read here, not while typing, so
     * only the final text is sent.
     */
    private fun publish() {
        editorVo.title = titleEditText.text.toString()
        editorVo.message = messageEditText.text.toString()
        // For example, tapping collections 12 then 7 gives "12;7", and no selection gives an empty
        // string.
        editorVo.saveToCollectionIds = selectedCollectionIds.map { it }.joinToString(";")
        editorVo.isPublic = publicState
        editorVo.isOnlyList = onlyList
        // The "url" extra is copied into origin only when the launching intent carried it.
        if (intent.hasExtra("url")) {
            editorVo.origin = intent.getStringExtra("url");
        }

        PreferenceManager.getInstance().putString("LOOK_DRAFT_BOX", Gson().toJson(editorVo));

        startService(Intent(this, PublishLookService::class.java).apply {
            putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", Gson().toJson(editorVo))
        })
        sendBroadcast(Intent(packageName).apply {
            putExtra("com.zenmetix.android.extra.LOOK_CONFIRM_POST", true)
        })
        finish()
    }

    /**
     * Creates a collection tag: 28 dp tall, 4 dp margin on each side, single-line centred 11 sp
     * black text on the unselected background that unSelected restores.
     */
    private fun createTagView(): TextView {
        val tagView = TextView(this)
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp(this, 28f))
        layoutParams.setMargins(DensityUtils.dp(this, 4f), DensityUtils.dp(this, 4f), DensityUtils.dp(this, 4f), DensityUtils.dp(this, 4f))
        tagView.layoutParams = layoutParams
        tagView.setTextColor(Color.parseColor("#000000"))
        tagView.textSize = 11f
        tagView.gravity = Gravity.CENTER
        tagView.setSingleLine(true)
        tagView.background = ContextCompat.getDrawable(this, R.drawable.bg_tag_2b2b2b)
        return tagView;
    }

    /**
     * For an empty message, the tag is trimmed and followed by one space. Otherwise a trailing "@"
     * or "#" is dropped first. For example, "Hello #" plus " #summer " becomes "Hello  #summer ".
     * The cursor is then moved to the end.
     */
    private fun insertHashtag(tag: String?) {
        val text = messageEditText.text.toString().trim()
        if (TextUtils.isEmpty(text)) {
            // Results from the friend and topic pickers also reach this line; their "data" extra
            // must be non-null there.
            messageEditText.setText("${tag!!.trim()} ")
            messageEditText.setSelection(messageEditText.text.length)
        } else {
            var s = text
            // Drop the trailing "@" or "#" that opened the picker
            if (s.endsWith("@") || s.endsWith("#")) {
                s = s.substring(0, s.length - 1)
            }
            s += tag
            messageEditText.setText(s)
            messageEditText.setSelection(s.length)
        }
    }

    /**
     * Asks for "#" hashtag suggestions and rebuilds the hint list. On failure the hint row is left
     * unchanged.
     */
    private fun loadHashtagHints() {
        LookApi.loadLookHashtags("#", ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onSuccess(data: JsonObject) {
                val hints: List<String> = Gson().fromJson(data["hints"], HashtagListType().type)
                hashtagHints.clear()
                hints.forEach { hashtag ->
                    hashtagHints.add(" #$hashtag ")
                }
                // The adapter gets a copy of the list, so later clears of hashtagHints do not
                // change the tags already on screen.
                val list = hashtagHints.toMutableList()
                hashtagsLayout.adapter = HashtagAdapter(list)
            }

            override fun onFailure(code: Int, message: String?) {

            }

        }))
    }

    class HashtagListType : TypeToken<List<String>>()

    class CollectionListType : TypeToken<List<CollectionBean>>()

    class HashtagAdapter(hashtags: List<String>) : TagAdapter<String>(hashtags) {
        override fun getView(parent: FlowLayout, position: Int, t: String): View {
            val tagView = View.inflate(parent.context, R.layout.tag_hashtag, null) as TextView
            tagView.text = t
            return tagView
        }
    }

    /**
     * Shows one tag per collection plus a final "add" cell at index collectionList.size. With 6
     * collections fetched, positions 0 to 5 are collections and position 6 opens the picker
     * dialog.
     */
    class CollectionTagAdapter(private val activity: LookSubmitStyleActivity, datas: ArrayList<CollectionBean>) : TagAdapter<CollectionBean>(datas) {
        override fun getCount(): Int {
            return super.getCount() + 1
        }

        /**
         * Collections are selected at first if their id equals editorVo.collectionId. The add cell
         * leaves the decision to the base class.
         */
        override fun setSelected(position: Int, t: CollectionBean?): Boolean {
            return if (position == activity.collectionList.size) {
                super.setSelected(position, t)
            } else {
                t?.id == activity.editorVo.collectionId
            }
        }

        /**
         * Selecting a collection highlights it, records its id and reveals the list-only switch.
         * Selecting the add cell opens CollectionPickerDialog instead and records nothing.
         */
        override fun onSelected(position: Int, view: View) {
            super.onSelected(position, view)
            val tv: TextView = view as TextView
            if (position == activity.collectionList.size) {
                val collectionSelectionDialog = CollectionPickerDialog(activity, activity.collectionList)
                collectionSelectionDialog.setOnAddSuccessListener(CollectionAddListener(activity))
                collectionSelectionDialog.show();
            } else {
                tv.background = ContextCompat.getDrawable(activity, R.drawable.bg_tag_white)
                tv.setTextColor(Color.WHITE)
                activity.selectedCollectionIds.add(activity.collectionList[position].id)
                if (activity.listOnlyIcon.visibility == View.INVISIBLE) {
                    activity.listOnlyIcon.visibility = View.VISIBLE
                    activity.listOnlyText.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Undoes onSelected for a collection. When the last id is removed, the list-only icon and
         * text are hidden again.
         */
        override fun unSelected(position: Int, view: View) {
            super.unSelected(position, view)
            if (position != activity.collectionList.size) {
                val tv: TextView = view as TextView
                tv.background = ContextCompat.getDrawable(activity, R.drawable.bg_tag_2b2b2b)
                tv.setTextColor(Color.BLACK)

                activity.selectedCollectionIds.remove(activity.collectionList[position].id)
                if (activity.selectedCollectionIds.isEmpty()) {
                    if (activity.listOnlyIcon.visibility == View.VISIBLE) {
                        activity.listOnlyIcon.visibility = View.INVISIBLE
                        activity.listOnlyText.visibility = View.INVISIBLE
                    }
                }
            }
        }

        override fun getItem(position: Int): CollectionBean {
            // The add cell has no backing collection, so it gets an empty CollectionBean instead
            // of indexing past the end of the list.
            return if (position == activity.collectionList.size) { CollectionBean() } else { super.getItem(position) }
        }

        override fun getView(parent: FlowLayout, position: Int, t: CollectionBean?): View {
            val view = activity.createTagView()
            if (position == activity.collectionList.size) {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ico_collection_add, 0, 0, 0)
            } else {
                view.text = activity.collectionList[position].name
            }
            return view;
        }
    }

    /**
     * A collection created in the picker is added to the shared list, and the refresh adds a tag
     * for it before the add cell.
     */
    class CollectionAddListener(private val activity: LookSubmitStyleActivity) : CollectionPickerDialog.OnCollectionSelectedListener {
        override fun onCollectionSelected(data: CollectionBean) {
            activity.collectionList.add(data);
            activity.collectionAdapter.notifyDataChanged();
        }

    }

    class CityResultCallback(private val activity: LookSubmitStyleActivity) : ApiCallback<CityResultBean> {
        /**
         * A null reply or a reply without a city changes nothing.
         */
        override fun onSuccess(data: CityResultBean?) {
            data?.city?.let {
                // Text the user typed before the reply arrived is kept.
                if (activity.addLocationEditText.text.toString().isNotEmpty()) return
                activity.editorVo.location = it;
                activity.addLocationEditText.setText(it.locality);
                // The city's locality must be non-null, since it is used for the cursor position.
                activity.addLocationEditText.setSelection(it.locality!!.length);
            }
        }

        override fun onFailure(code: Int, message: String?) {

        }
    }

    /**
     * The editor data replaces the default LookEditorVo completely. loadPreview needs it to
     * contain at least one photo.
     */
    private fun loadEditorData() {
        editorVo = Gson().fromJson(intent.getStringExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO"), LookEditorVo::class.java)
        loadPreview();
        if (intent.hasExtra("title")) {
            titleEditText.setText(intent.getStringExtra("title"));
        }
    }


    /**
     * Every ForegroundColorSpan is removed first, so text that is no longer a mention loses its
     * colour. Then each "@" or "#" token followed by whitespace is recoloured. "#summer " is
     * coloured, but "#summer" at the end of the text is not coloured until a space is typed.
     */
    private fun applyMentionSpans(editable: Editable) {
        val spans = editable.getSpans(0, editable.length, ForegroundColorSpan::class.java)
        for (span: ForegroundColorSpan? in spans) editable.removeSpan(span)
        val m = Pattern.compile("(@|#)[\\p{L}0-9_〜ー.]+\\s").matcher(editable.toString())
        while (m.find()) editable.setSpan(ForegroundColorSpan(resources.getColor(R.color.colorMention))
                , m.start(), m.end()
                , 0)
    }

    /**
     * Only the first media item is previewed. For a new video, the cover path is used; if there is
     * none, Glide draws frame 0 of the local file. For an edited look, the remote photoUrl is
     * used. For a photo, an https URL is used if there is one, else the local file. The small icon
     * marks video or photo.
     */
    private fun loadPreview() {
        if (editorVo.photos.get(0).isVideo) {
            if (!editorVo.isEditLook()) {
                if (editorVo.photos.get(0).videoCoverPath.isEmpty()) {
                    Glide.with(this).applyDefaultRequestOptions(RequestOptions().frame(0)).load(editorVo.photos.get(0).filePath).transition(DrawableTransitionOptions.withCrossFade()).into(prePhotoView);
                } else {
                    ImageLoader.load(this, prePhotoView, editorVo.photos.get(0).videoCoverPath);
                }
            } else {
                ImageLoader.load(this, prePhotoView, editorVo.photos.get(0).photoUrl);
            }
            typeIconView.setImageResource(R.drawable.ic_small_video);
        } else {
            if (editorVo.photos.get(0).photoUrl.startsWith("https://")) {
                ImageLoader.load(this, prePhotoView, editorVo.photos.get(0).photoUrl);
            } else {
                ImageLoader.load(this, prePhotoView, editorVo.photos.get(0).filePath)
            }
            typeIconView.setImageResource(R.drawable.ic_photo_icon);
        }
    }

    private fun close() {
        finish();
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A picked friend (5 to 6) or topic (3 to 4) is inserted like a hashtag hint. Code 2818
        // returns changed editor data, which replaces editorVo and refreshes the preview.
        if (requestCode == 3 && resultCode == 4 || requestCode == 5 && resultCode == 6) {
            insertHashtag(data!!.getStringExtra("data"))
        }

        if (requestCode == 2818 && resultCode == Activity.RESULT_OK) {
            val gson = Gson()
            this.editorVo = gson.fromJson(data!!.getStringExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO"), LookEditorVo::class.java)
            loadPreview()
        }
    }

    /**
     * These properties are set during construction, which runs before onCreate, so initViews
     * always sees them as non-null even though they are declared below it.
     */
    private val permissionClickListener = View.OnClickListener { view -> togglePermission(this, view) }
    private val listOnlyClickListener = View.OnClickListener { view -> toggleListOnly(this, view) }
    private val focusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onTitleFocusChanged(this, view, hasFocus) }
    private val actionClickListener = View.OnClickListener { view -> onActionClick(this, view) }

    /**
     * Releasing the back key always finishes the screen through close() and reports the event as
     * handled.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            close()
            true;
        } else { super.onKeyUp(keyCode, event) }
    }

    protected override fun onResume() {
        super.onResume()
        // The analytics screen view is logged on each resume, not only on the first creation.
        AnalyticsEvents.screenView(firebaseAnalytics, "look_post_preview_page")
    }
}
