/*
 * Lets the user post a collection as a look. It reads a JSON collection from the launching intent,
 * shows its cover, name, author and description, and collects the title, message, location, cover
 * photo and an optional schedule time into one LookEditorVo. That object is serialized and handed
 * to PublishLookService, and then the activity finishes. The message field's watcher colours
 * mentions and hashtags and opens friend or topic pickers. Picker results and taps on official
 * hashtags from LookApi all go through appendHashTag. onCreate must read the extra before
 * initViews and bind only after, because binding uses both the views and the parsed collection.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity
import com.zenmetix.androidapp.mainmodule.bean.CityResultBean
import com.zenmetix.androidapp.mainmodule.bean.CollectionBean
import com.zenmetix.androidapp.service.PublishLookService
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.vo.LookEditorPhotoVo
import com.zenmetix.androidapp.vo.LookEditorVo
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import unnamed.ActivityUtils
import unnamed.AnalyticsEvents
import unnamed.ApiCallback
import unnamed.ImageLoader
import unnamed.LookApi
import unnamed.LookPostOptionPopup
import unnamed.Logger
import unnamed.ResponseCallback
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.blankj.utilcode.util.TimeUtils
import com.jzxiang.pickerview.data.Type
import com.bumptech.glide.request.transition.Transition
import com.jzxiang.pickerview.TimePickerDialog

/**
 * Extends BaseImageActivity; the chosen image paths come back through onImagesSelected, which
 * replaces the cover photo.
 */
class LookSubmitCollectionActivity : BaseImageActivity() {
    private lateinit var rootLayout: ConstraintLayout
    private lateinit var titleBar: MSTitleBar
    private lateinit var collectionCover: ImageView
    private lateinit var collectionName: TextView
    private lateinit var selectImageButton: TextView
    private lateinit var userAvatar: ImageView
    private lateinit var username: TextView
    private lateinit var titleEditText: EditText
    private lateinit var messageEditText: EditText
    private lateinit var addLocationEditText: EditText
    private lateinit var hashTagsLayout: TagFlowLayout
    private lateinit var popupOptionView: LookPostOptionPopup
    private var dialog: TimePickerDialog? = null
    private var collection: CollectionBean? = null
    /**
     * Single accumulator for everything that is posted; the listeners, callbacks and the picker
     * each write into it, and publishLook serializes it as a whole.
     */
    private val editorVo = LookEditorVo()
    /**
     * Backing list for the tag layout; the tag click listener indexes it by position, so it must
     * stay in step with the adapter built from it.
     */
    private var hashTags: MutableList<String> = mutableListOf()
    private val tag = this.javaClass.simpleName
    /**
     * True only while setMessageText runs; setText fires the TextWatcher callbacks synchronously,
     * so this flag lets onTextChanged skip opening a picker for text set by code.
     */
    private var settingMessageText = false
    /**
     * Queries hashtags with "#" and parses the "hints" array into strings. Each one is padded as "
     * #item " so that appending it leaves spacing; for example "summer" becomes " #summer ". On
     * failure nothing changes and the layout keeps its previous adapter, if any.
     */
    private fun loadOfficialHashTags() {
        LookApi.loadLookHashtags("#", ResponseCallback(object : ApiCallback<JsonObject> {
            override fun onSuccess(json: JsonObject) {
                val hotHashtagList: List<String> = Gson().fromJson(json.get("hints"), object : TypeToken<List<String>>() {}.type)
                // Cleared before refilling so positions reported by tag clicks match the new
                // adapter.
                hashTags.clear()
                for (item in hotHashtagList) {
                    hashTags.add(" #${item} ")
                }
                hashTagsLayout.adapter = HashtagAdapter(hashTags)
            }

            override fun onFailure(code: Int, message: String?) {
            }
        }))
    }
    /**
     * Shared by the title bar, the select-image button and the popup options, dispatched by view
     * id.
     */
    private val clickListener = View.OnClickListener { v ->
        if (v.id == R.id.back) {
            finish()
        } else if (v.id == R.id.settings_button) {
            popupOptionView.showAsDropDown(v)
        } else if (v.id == R.id.btn_select_image) {
            openCameraWithPermission(1)
        } else if (v.id == R.id.center_text) {
            ActivityUtils.hideKeyboard(v)
            // Posts with editorVo.published left at whatever value it already holds.
            publishLook()
        } else if (v.id == R.id.draft_button) {
            ActivityUtils.hideKeyboard(v)
            // Marks the look as a draft; the flag is never reset here because publishLook finishes
            // the activity.
            editorVo.published = 0
            publishLook()
        } else if (v.id == R.id.schedule_button) {
            ActivityUtils.hideKeyboard(v)
            // Scheduling does not post directly; the time picker's callback stores the time and
            // then posts.
            showTimePicker()
        }
    }
    private val focusListener = View.OnFocusChangeListener { v, hasFocus ->
        ActivityUtils.adjustKeyboard(this)
    }
    private val textWatcher = object : TextWatcher {

        override fun afterTextChanged(s: Editable) {
            Logger.tag(tag).debug("afterTextChanged: s->%s", s)

            // Re-run after every change so colours follow edits across the whole text.
            highlightTags(s)
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            Logger.debug("beforeTextChanged: s->$s | start->$start | count->$count | after->$after")
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            Logger.tag(tag).debug("onTextChanged: s->$s | start->$start | count->$count")
            // This tests the whole text, not just the inserted characters, so any typed insertion
            // opens a picker while the text holds an "@" or "#" anywhere. "@" wins when both are
            // present.
            if (settingMessageText) return
            // count > 0 means characters were inserted, so deletions never open a picker. Request
            // codes 5 and 3 pair with result codes 6 and 4 in onActivityResult.
            if (s.toString().contains("@") && count > 0) {
                val fIntent = Intent(this@LookSubmitCollectionActivity, AddFriendsActivity::class.java)
                startActivityForResult(fIntent, 5)
            } else if (s.toString().contains("#") && count > 0) {
                val intent = Intent(this@LookSubmitCollectionActivity, AddTopicActivity::class.java)
                startActivityForResult(intent, 3)
            }
        }

    }
    /**
     * When the extra is absent, Gson returns null for a null string, so collection stays null and
     * bindCollection does nothing.
     */
    private fun readCollectionExtra() {
        val data = intent.getStringExtra("com.zenmetix.android.extra.WILL_POST_COLLECTION")
        collection = Gson().fromJson(data, CollectionBean::class.java)
    }

    /**
     * Uses only the first path, so the list must not be empty. It replaces the photo list with
     * that single photo and also starts PublishLookService with the photo list, separately from
     * the final post.
     */
    private fun applyCoverPhoto(imagePaths: List<String>) {
        ImageLoader.loadImage(this, collectionCover, imagePaths[0])
        val lookPhotoVo = LookEditorPhotoVo(imagePaths[0])
        editorVo.photos.clear()
        editorVo.photos.add(lookPhotoVo)

        val service = Intent(this, PublishLookService::class.java)
        service.putExtra("com.zenmetix.android.extra.WILL_POST_PHOTOS", Gson().toJson(editorVo.photos))
        startService(service)
    }

    private fun showTimePicker() {
        // dialog is assigned in initViews, so this must not run before initViews.
        dialog!!.show(supportFragmentManager, "all")
    }

    /**
     * A nested, not inner, class, so it holds the activity explicitly. It stores the city first;
     * setText then fires the location watcher, which writes the same locality back into that city
     * object.
     */
    class CityResultCallback(private val activity: LookSubmitCollectionActivity) : ApiCallback<CityResultBean> {
        override fun onSuccess(bean: CityResultBean) {
            val city = bean.city
            if (city != null) {
                activity.editorVo.location = city
                activity.addLocationEditText.setText(city.locality)
                // Puts the cursor at the end of the filled-in locality.
                activity.addLocationEditText.setSelection(city.locality!!.length)
            }
        }

        override fun onFailure(code: Int, message: String?) {

        }
    }

    private fun initViews() {
        rootLayout = findViewById(R.id.cly_root)
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setTitleResource(R.string.toolbar_text_new_look)
                .setLeftIconClickListener(clickListener)
                .setCenterTextWithListener(R.string.toolbar_button_preview, clickListener)
                .setCenterTextColor(ContextCompat.getColor(this, R.color.look_text_light))
        collectionCover = findViewById(R.id.iv_collection_cover)
        collectionName = findViewById(R.id.tv_collection_name)
        selectImageButton = findViewById(R.id.btn_select_image)
        selectImageButton.setOnClickListener(clickListener)
        userAvatar = findViewById(R.id.iv_user_icon)
        username = findViewById(R.id.tv_name)
        titleEditText = findViewById(R.id.et_look_submit_collection_title)
        titleEditText.onFocusChangeListener = focusListener
        messageEditText = findViewById(R.id.et_look_submit_collection_message)
        messageEditText.onFocusChangeListener = focusListener
        messageEditText.addTextChangedListener(textWatcher)
        addLocationEditText = findViewById(R.id.et_add_location)
        // The current city is fetched only when the field gains focus while it is still empty, so
        // text the user typed is not overwritten.
        addLocationEditText.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus) {
                if (view == addLocationEditText) {
                    // Only look up the current city when no location has been entered yet
                    if (addLocationEditText.text.toString().isEmpty()) {
                        LookApi.loadLookCity(ResponseCallback(CityResultCallback(this@LookSubmitCollectionActivity)))

                    }
                }
            }
        }
        addLocationEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            // Typed text renames only an already fetched city; if no city was loaded,
            // editorVo.location stays null and the typed text is not stored in editorVo.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (editorVo.location != null) {
                    editorVo.location!!.locality = s.toString()
                }
            }

        })
        hashTagsLayout = findViewById(R.id.tgfl_look_offical_hashtags)
        // Returning true consumes the click; the padded tag string is passed on as is.
        hashTagsLayout.setOnTagClickListener { view, position, parent ->
            appendHashTag(hashTags[position])
            true
        }

        popupOptionView = LookPostOptionPopup(this)
        popupOptionView.setOptionClickListener(clickListener)
        // The selectable range runs from now to 60 days ahead: 60000 ms × 60 × 24 × 60 =
        // 5,184,000,000 ms. The callback formats the time as 12-hour "hh" with an AM/PM marker in
        // the US locale, so 14:05 becomes "02:05 PM". It stores the result in scheduleTimeStamp
        // and posts at once.
        dialog = TimePickerDialog.Builder()
                .setCallBack { _, selectedMillis ->
                    val format = SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.US)
                    val selectedTimeString = TimeUtils.date2String(Date(selectedMillis), format)
                    editorVo.scheduleTimeStamp = selectedTimeString
                    publishLook()
                }
                .setCancelStringId(resources.getString(R.string.date_picker_cancel))
                .setSureStringId(resources.getString(R.string.date_picker_done))
                .setTitleStringId(resources.getString(R.string.date_picker_title))
                .setMinuteText(resources.getString(R.string.symbol_colon))
                .setHourText(resources.getString(R.string.date_picker_hour_unit))
                .setDayText(resources.getString(R.string.date_picker_day_unit))
                .setMonthText(resources.getString(R.string.date_picker_month_unit))
                .setYearText(resources.getString(R.string.date_picker_year_unit))
                .setCyclic(false)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + 60000L * 60 * 24 * 60)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(resources.getColor(R.color.look_date_selected_background))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(resources.getColor(R.color.look_date_text_disabled))
                .setWheelItemTextSelectorColor(resources.getColor(R.color.look_text_light))
                .setWheelItemTextSize(12)
                .build()
    }
    /**
     * Reached from preview, draft and the time picker. It copies the current title and message,
     * because other fields were written into editorVo as they changed, then finishes so no further
     * edits are made.
     */
    private fun publishLook() {
        editorVo.title = titleEditText.text.toString()
        editorVo.message = messageEditText.text.toString()

        val service = Intent(this, PublishLookService::class.java)
        service.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", Gson().toJson(editorVo))
        startService(service)
        finish()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.screenView(firebaseAnalytics, "look_post_preview_page")
    }

    /**
     * Does nothing when no collection was parsed. It sets the collection id and prefills the title
     * with the collection name.
     */
    private fun bindCollection() {
        collection?.let {
            editorVo.collectionId = it.id
            collectionName.text = it.name
            titleEditText.setText(it.name)
            if (it.cover!!.isNotEmpty()) {
                // The cover URL becomes the only photo; its size is unknown until Glide has
                // decoded the bitmap.
                editorVo.photos.clear()
                val newPhoto = LookEditorPhotoVo()
                newPhoto.photoUrl = it.cover!!
                editorVo.photos.add(newPhoto)
                Glide.with(this@LookSubmitCollectionActivity)
                         .asBitmap()
                         .load(it.cover)
                         .into(object : BitmapImageViewTarget(this@LookSubmitCollectionActivity.collectionCover) {
                             override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                 super.onResourceReady(resource, transition)
                                 // This writes into the cover photo, even if another photo was
                                 // picked after the load began.
                                 newPhoto.width = resource.width
                                 newPhoto.height = resource.height
                             }

                         })
            }
            // Shows the collection's author rather than the signed-in user.
            username.text = it.lsuname
            ImageLoader.loadAvatar(this@LookSubmitCollectionActivity, userAvatar, it.lsuicon)
            // The description is set without opening a picker, even if it contains "@" or "#".
            setMessageText(it.description)
        }
    }

    // Colors every @mention and #hashtag that is followed by whitespace
    private fun highlightTags(s: Editable) {
        // Removes every existing colour span first, so tags that were edited into non-matching
        // text lose their colour.
        val spans = s.getSpans(0, s.length, ForegroundColorSpan::class.java)
        for (item in spans) {
            s.removeSpan(item)
        }
        // Matches "@" or "#" followed by one or more letters, digits, "_", "〜", "ー" or "." and
        // then one whitespace character. The span includes that trailing space: in "hi #summer "
        // the part "#summer " is coloured, while "hi #summer" is not coloured yet.
        val tagsMatcher = Pattern.compile("(@|#)[\\p{L}0-9_〜ー.]+\\s").matcher(s.toString())
        while (tagsMatcher.find()) {
            val span = ForegroundColorSpan(ContextCompat.getColor(this, R.color.look_color_brand))
            s.setSpan(span, tagsMatcher.start(), tagsMatcher.end(), 0)
        }
    }

    /**
     * Invoked with the paths picked after openCameraWithPermission.
     */
    override fun onImagesSelected(imagePaths: ArrayList<String>) {
        applyCoverPhoto(imagePaths)
    }

    /**
     * Wraps setText in the flag so the watcher's picker logic is bypassed; highlighting still
     * runs.
     */
    private fun setMessageText(text: CharSequence?) {
        settingMessageText = true
        messageEditText.setText(text)
        settingMessageText = false
    }

    /**
     * Trimming with it <= ' ' removes spaces and control characters from both ends. On empty text
     * the tag is trimmed and a space is added, and the cursor is not moved. Otherwise the tag is
     * added to the trimmed text and the cursor goes to the end; for example "hi " plus " #summer "
     * gives "hi #summer ".
     */
    private fun appendHashTag(hashTag: String?) {
        val buffer = messageEditText.text.toString()
        val prefix = buffer.trim { it <= ' ' }
        if (TextUtils.isEmpty(prefix)) {
            setMessageText(hashTag!!.trim { it <= ' ' } + ' ')
        } else {
            var slice = prefix
            if (slice.endsWith("@") || slice.endsWith("#")) {
                // When the trimmed text ends with "@" or "#", that character is dropped. For
                // example, "hi #" plus " #summer " gives "hi  #summer ".
                slice = slice.substring(0, slice.length - 1)
            }
            slice += hashTag
            setMessageText(slice)
            messageEditText.setSelection(slice.length)
        }
    }

    /**
     * Request 3 with result 4 is the topic picker and request 5 with result 6 is the friend
     * picker. Both append the "data" extra; any other combination is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 3 && resultCode == 4) {
            appendHashTag(data!!.getStringExtra("data"))
        } else if ((requestCode == 5 && resultCode == 6)) {
            appendHashTag(data!!.getStringExtra("data"))
        }
    }

    /**
     * readCollectionExtra, initViews and bindCollection must stay in this order. The hashtag
     * request is asynchronous, so the adapter is set later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_submit_collection)
        readCollectionExtra()
        initViews()
        loadOfficialHashTags()
        bindCollection()
    }

    /**
     * Inflates tor_hash_tag, which this code treats as a TextView, once for each tag string.
     */
    class HashtagAdapter(datas: MutableList<String>) : TagAdapter<String>(datas) {
        override fun getView(parent: FlowLayout, position: Int, t: String): View {
            val tv = View.inflate(parent.context,
                    R.layout.tor_hash_tag, null)
                    as TextView
            tv.text = t
            return tv
        }

    }
}
