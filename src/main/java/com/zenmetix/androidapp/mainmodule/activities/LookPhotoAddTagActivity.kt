/*
 * Editing screen for a look's photos and videos: it shows them in a swipeable pager, a preview
 * strip ending in an add slot, and a list of products tagged on the current photo. Photos arrive
 * as paths or as a serialized LookEditorVo in the launching intent, or later from the image
 * picker. Each batch is merged into lookEditor.photos, then refreshViews syncs all three views and
 * restarts PublishLookService. A receiver registered in initViews copies uploaded URLs back into
 * matching photos and is unregistered in onDestroy. Tag, product and cover results return through
 * onActivityResult, and back offers to save or discard a draft kept in AppPreferences.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseImageActivity
import com.zenmetix.androidapp.mainmodule.bean.ProductBean
import com.zenmetix.androidapp.mainmodule.bean.SheetOptionBean
import com.zenmetix.androidapp.service.PublishLookService
import com.zenmetix.androidapp.view.HackyViewPager
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.view.looksview.TagVo
import com.zenmetix.androidapp.view.picturetag.PictureTagFrameLayout
import com.zenmetix.androidapp.vo.LookEditorPhotoVo
import com.zenmetix.androidapp.vo.LookEditorVo

import unnamed.AnalyticsEvents
import unnamed.AppPreferences
import unnamed.BaseItemAdapter
import unnamed.MoreActionsSheet
import unnamed.PhotoPagerAdapter
import unnamed.PhotoPreviewAdapter
import unnamed.ProductCardAdapter
import com.blankj.utilcode.util.ServiceUtils as ServiceHelper
import unnamed.TagCallback
import unnamed.UserApi
import unnamed.VideoCoverExtractor

class LookPhotoAddTagActivity : BaseImageActivity() {

    private lateinit var titleBar: MSTitleBar
    private lateinit var bigPhotoViewPager: HackyViewPager
    private lateinit var playbackIcon: ImageView
    private lateinit var selectCoverIcon: ImageView
    private lateinit var photosPreviewRecyclerView: RecyclerView
    private lateinit var photoTaggedProductsRecyclerView: RecyclerView
    private lateinit var tagProductAlphaMessage: LinearLayout

    private lateinit var bigPhotoPagerAdapter: PhotoPagerAdapter
    private lateinit var photoPreviewAdapter: PhotoPreviewAdapter
    private lateinit var taggedPrdAdapter: ProductCardAdapter

    private var lookEditor = LookEditorVo()
    private var previewPhotos: MutableList<LookEditorPhotoVo> = mutableListOf()
    private var taggedProducts: MutableList<ProductBean> = mutableListOf()

    private lateinit var sheetDialog: MoreActionsSheet

    /**
     * The option is picked by comparing its shown text with string resources. Saving stores the
     * whole editor as JSON under LOOK_DRAFT_BOX and discarding removes that key; both stop
     * PublishLookService if it runs and close the screen. Any other option does nothing.
     */
    private val sheetOptionListener = object : MoreActionsSheet.OptionSheetListener {
        override fun onCancel() {}

        override fun onOptionClick(option: SheetOptionBean.OptionBean) {
            when {
                option.txt == resources.getString(R.string.look_draft_saved_content) -> {
                    AppPreferences.getInstance().put("LOOK_DRAFT_BOX", Gson().toJson(lookEditor))
                    if (ServiceHelper.isServiceRunning(PublishLookService::class.java)) {
                        ServiceHelper.stopService(PublishLookService::class.java)
                    }
                    finish()
                }
                option.txt == resources.getString(R.string.look_discard_draft_content) -> {
                    AppPreferences.getInstance().remove("LOOK_DRAFT_BOX")
                    if (ServiceHelper.isServiceRunning(PublishLookService::class.java)) {
                        ServiceHelper.stopService(PublishLookService::class.java)
                    }
                    finish()
                }
            }
        }
    }

    /**
     * Broadcasts reach this receiver through the package-name action registered in initViews.
     */
    private val editorReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO")) {
                val tmpPhoto = Gson().fromJson(intent.getStringExtra("com.zenmetix.android.extra.POST_LOOK_PHOTO_VO"), LookEditorPhotoVo::class.java)
                // indexOf relies on LookEditorPhotoVo equality to find the stored entry that
                // matches the decoded copy; -1 means no match, and nothing is updated.
                val position = lookEditor.photos.indexOf(tmpPhoto)
                if (-1 != position) {
                    when {
                        // Only the field that fits the media type is copied: video for videos,
                        // photoUrl otherwise.
                        tmpPhoto.isVideo -> {
                            lookEditor.photos[position].video = tmpPhoto.video
                        }
                        else -> {
                            lookEditor.photos[position].photoUrl = tmpPhoto.photoUrl
                        }
                    }
                }
            }
            if (intent.hasExtra("com.zenmetix.android.extra.LOOK_CONFIRM_POST")) {
                finish()
            }
        }
    }

    private val clickListener = View.OnClickListener { onViewClick(this, it) }

    private val tagListener: TagCallback = object : TagCallback {

        override fun onDesignerClick(designerOnClick: String) {}

        override fun onProductClick(productOnClick: String) {}

        // The tag is removed from the photo the pager currently shows. A category 2 tag is tied to
        // a product whose pid, as text, equals the tag link (link "105" matches pid 105), so that
        // product leaves both the photo and the shown list.
        override fun onTagDelete(tag: TagVo) {
            val position = bigPhotoViewPager.currentItem
            lookEditor.photos[position].tags.remove(tag)
            bigPhotoPagerAdapter.notifyDataSetChanged()
            if (tag.categoryId == 2) {
                lookEditor.photos[position].products.firstOrNull { tag.link == "" + it.pid }?.let {
                    lookEditor.photos[position].products.remove(it)
                    taggedProducts.remove(it)
                }
                taggedPrdAdapter.notifyDataSetChanged()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_look_photo_add_tag)

        initViews()
        handleIntentExtras()
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(editorReceiver)
    }

    /**
     * Back is consumed here so handleBack decides between closing and showing the draft sheet.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack()
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * An existing look being edited closes at once, while a new look asks whether to save or
     * discard the draft.
     */
    private fun handleBack() {
        when {
            lookEditor.isEditLook() -> finish()
            else -> sheetDialog.show()
        }
    }

    override fun onImagesSelected(photos: java.util.ArrayList<String>) {
        addPhotos(photos)
    }

    /**
     * The title bar's left icon and centre text share this handler. The centre text opens
     * LookSubmitStyleActivity with the editor as JSON and also saves that JSON as the draft.
     */
    private fun onViewClick(activity: LookPhotoAddTagActivity, v: View) {
        when {
            v.id == R.id.back -> {
                activity.handleBack()
            }
            v.id == R.id.center_text -> {
                val intent = Intent(activity, LookSubmitStyleActivity::class.java)
                intent.putExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO", Gson().toJson(activity.lookEditor))
                activity.startActivity(intent)
                AppPreferences.getInstance().put("LOOK_DRAFT_BOX", Gson().toJson(activity.lookEditor))
            }
        }
    }

    /**
     * initViews must run first, because both branches reach refreshViews, which uses the views and
     * adapters. A collection id of 0 is treated as absent. If both extras are present, the editor
     * decoded from POST_LOOK_EDITOR_VO replaces the one just built from the paths.
     */
    private fun handleIntentExtras() {
        if (intent.hasExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS")) {
            val photos = intent.getStringArrayListExtra("com.zenmetix.android.extra.LOOK_PHOTO_PATHS")
            val collectionId = intent.getIntExtra("com.zenmetix.android.extra.COLLECTION_ID", 0)
            if (0 != collectionId) {
                lookEditor.collectionId = collectionId
            }
            addPhotos(photos)
        }
        if (intent.hasExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO")) {
            lookEditor = Gson().fromJson(intent.getStringExtra("com.zenmetix.android.extra.POST_LOOK_EDITOR_VO"), LookEditorVo::class.java)
            refreshViews()
        }
    }

    /**
     * The page listener reads tagProductAlphaMessage and taggedPrdAdapter, which are assigned
     * further down; it only fires after setup ends.
     */
    private fun initViews() {
        titleBar = findViewById(R.id.v_title_bar)
        titleBar.setTitleResource(R.string.look_post)
                .setLeftIconClickListener(clickListener)
                .setCenterTextWithListener(R.string.look_edit_product, clickListener)
                .setCenterTextColor(resources.getColor(R.color.colorPrimary))

        playbackIcon = findViewById(R.id.img_playback_icon)
        selectCoverIcon = findViewById(R.id.iv_select_cover)

        bigPhotoViewPager = findViewById(R.id.vp_look_photos)
        // The pager adapter gets the current photos list. If lookEditor is later replaced,
        // refreshViews hands it the new list through setData.
        bigPhotoPagerAdapter = PhotoPagerAdapter(this, lookEditor.photos, playbackIcon, lookEditor.isEditLook())
        bigPhotoViewPager.adapter = bigPhotoPagerAdapter
        bigPhotoViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}


            // On each page change, the play icon, cover button, tag tip, product list and preview
            // highlight are all set from the selected photo. The cover button appears only for
            // videos in a new look.
            override fun onPageSelected(position: Int) {
                val photo = lookEditor.photos[position]
                if (photo.isVideo) {
                    playbackIcon.visibility = View.VISIBLE
                    if (!lookEditor.isEditLook()) selectCoverIcon.visibility = View.VISIBLE
                } else {
                    playbackIcon.visibility = View.GONE
                    selectCoverIcon.visibility = View.GONE
                }

                tagProductAlphaMessage.visibility = if (photo.tags.isEmpty()) View.VISIBLE else View.GONE

                taggedProducts.clear()
                taggedProducts.addAll(photo.products)
                taggedPrdAdapter.notifyDataSetChanged()

                photoPreviewAdapter.currentIndex = position
                photoPreviewAdapter.notifyDataSetChanged()
            }
        })
        // A finished search hides the tip even if the photo still has no tags.
        bigPhotoPagerAdapter.setSearchDoneListener(object : PhotoPagerAdapter.OnSearchDoneListener {
            override fun onSearchDone() {
                tagProductAlphaMessage.visibility = View.GONE
            }
        })
        selectCoverIcon.setOnClickListener { openCoverSelect(this, it) }

        photosPreviewRecyclerView = findViewById(R.id.rcv_look_photos_preview)
        previewPhotosAdapterInit()
        photoPreviewAdapter.setOnItemClickListener { adapter, view, position -> onPreviewItemClick(this, adapter, view, position) }
        photoPreviewAdapter.setOnItemChildClickListener { adapter, view, position -> onPreviewItemChildClick(this, adapter, view, position) }

        photoTaggedProductsRecyclerView = findViewById(R.id.rcv_look_photo_tagged_products)
        taggedPrdAdapter = ProductCardAdapter(taggedProducts)
        taggedPrdAdapter.addChildClickViewIds(R.id.iv_item_clear)
        photoTaggedProductsRecyclerView.adapter = taggedPrdAdapter
        taggedPrdAdapter.setOnItemChildClickListener { adapter, view, position -> onTaggedProductChildClick(this, adapter, view, position) }

        tagProductAlphaMessage = findViewById(R.id.v_tag_product_tip)

        val sheetBean = SheetOptionBean<Any>(3841)
        sheetDialog = MoreActionsSheet(this, sheetBean)
        sheetDialog.setOptionListener(sheetOptionListener)

        // The filter action is the app's package name. RECEIVER_NOT_EXPORTED keeps other apps from
        // delivering to this receiver.
        ContextCompat.registerReceiver(this, editorReceiver, IntentFilter(packageName), ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    /**
     * The preview adapter gets previewPhotos, which updatePreviewList later refills in place.
     */
    private fun previewPhotosAdapterInit() {
        photoPreviewAdapter = PhotoPreviewAdapter(previewPhotos, lookEditor.isEditLook())
        photoPreviewAdapter.addChildClickViewIds(R.id.iv_item_clear)
        photosPreviewRecyclerView.adapter = photoPreviewAdapter
    }

    /**
     * The preview adapter's currentIndex is used as the photo index. This works because the
     * preview list holds the photos in the same order, followed only by the add slot. The result
     * returns as request 3057.
     */
    private fun openCoverSelect(activity: LookPhotoAddTagActivity, view: View) {
        val intent = Intent(activity, SelectVideoCoverActivity::class.java)
        val videoPhoto = activity.lookEditor.photos[activity.photoPreviewAdapter.currentIndex]
        intent.putExtra("com.zenmetix.android.extra.SELECT_COVER_VIDEO", Gson().toJson(videoPhoto))
        activity.startActivityForResult(intent, 3057)
    }

    /**
     * A real photo becomes the selected preview and the pager scrolls to it. The add slot opens
     * the camera for the remaining room: with 6 photos, 9 - 6 = 3; with 9 or more, 0.
     */
    private fun onPreviewItemClick(activity: LookPhotoAddTagActivity, adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        if (!activity.previewPhotos[position].isEmptyPhoto) {
            activity.photoPreviewAdapter.currentIndex = position
            adapter.notifyDataSetChanged()

            activity.bigPhotoViewPager.setCurrentItem(position, true)
        } else {
            activity.openCameraWithPermission((9 - activity.lookEditor.photos.size).coerceAtLeast(0))
        }
    }

    /**
     * After removal, the photo now at the pager's index drives the tip and product list. With 3
     * photos and index 2, deleting one leaves getOrNull(2) null, so the tip hides and the product
     * list empties.
     */
    private fun onPreviewItemChildClick(activity: LookPhotoAddTagActivity, adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.iv_item_clear) {
            activity.lookEditor.photos.removeAt(position)
            activity.updatePreviewList(activity.lookEditor.photos)
            activity.photoPreviewAdapter.notifyDataSetChanged()
            activity.bigPhotoPagerAdapter.notifyDataSetChanged()
            val shown = activity.lookEditor.photos.getOrNull(activity.bigPhotoViewPager.currentItem)
            activity.tagProductAlphaMessage.visibility = if (shown != null && shown.tags.isEmpty()) View.VISIBLE else View.GONE
            activity.taggedProducts.clear()
            shown?.let { activity.taggedProducts.addAll(it.products) }
            activity.taggedPrdAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The product is removed by its position in the shown list, which mirrors the current photo's
     * products. The first tag whose link equals the product's pid as text is then dropped, and the
     * pager is redrawn without it.
     */
    private fun onTaggedProductChildClick(activity: LookPhotoAddTagActivity, adapter: BaseItemAdapter<*, *>, view: View, position: Int) {
        if (view.id == R.id.iv_item_clear) {
            val photos = activity.lookEditor.photos
            val index = activity.bigPhotoViewPager.currentItem
            val product = photos[index].products.removeAt(position)
            activity.taggedProducts.clear()
            activity.taggedProducts.addAll(photos[index].products)

            adapter.notifyDataSetChanged()

            val tags = photos[index].tags
            tags.firstOrNull { "" + product.pid == it.link }?.let { tags.remove(it) }

            activity.bigPhotoPagerAdapter.notifyDataSetChanged()
        }
    }

    /**
     * The whole photo list goes as JSON, and the service is started again on every refreshViews
     * call.
     */
    private fun startPublishService(photos: MutableList<LookEditorPhotoVo>) {
        val pubService = Intent(this, PublishLookService::class.java)
        pubService.putExtra("com.zenmetix.android.extra.WILL_POST_PHOTOS", Gson().toJson(photos))
        startService(pubService)
    }

    /**
     * Paths are wrapped as LookEditorPhotoVo and skipped if an equal photo is already in the look.
     * With current [a, b] and paths [b, c], the result is [a, b, c]. The check runs only against
     * the earlier photos, not between paths in the same call.
     */
    private fun addPhotos(photoPaths: List<String>?) {
        val currentPhotos = lookEditor.photos.toMutableList()

        val appendPhotos = mutableListOf<LookEditorPhotoVo>()
        photoPaths!!.forEach { path ->
            LookEditorPhotoVo(path).let { p ->
                if (!currentPhotos.contains(p)) {
                    appendPhotos.add(p)
                }
            }
        }
        // New photos go after the ones already in the look
        appendPhotos.addAll(0, currentPhotos)

        // The list is refilled in place, so the object the adapters already hold stays in use.
        lookEditor.photos.clear()
        lookEditor.photos.addAll(appendPhotos)

        refreshViews()
    }

    /**
     * Icons, tip and product list follow the first photo, while the preview highlight follows the
     * pager's current item.
     */
    private fun refreshViews() {
        val firstPhoto = if (lookEditor.photos.isNotEmpty()) lookEditor.photos[0] else null
        if (null != firstPhoto && firstPhoto.isVideo) {
            playbackIcon.visibility = View.VISIBLE
            if (!lookEditor.isEditLook()) selectCoverIcon.visibility = View.VISIBLE
        } else {
            playbackIcon.visibility = View.GONE
            selectCoverIcon.visibility = View.GONE
        }

        tagProductAlphaMessage.visibility = if (null != firstPhoto && firstPhoto.tags.isEmpty()) View.VISIBLE else View.GONE

        // setData is needed because handleIntentExtras may have replaced lookEditor, leaving the
        // pager's original list stale.
        bigPhotoPagerAdapter.setData(lookEditor.photos, lookEditor.isEditLook())
        bigPhotoPagerAdapter.notifyDataSetChanged()
        updatePreviewList(lookEditor.photos)
        photoPreviewAdapter.setEditMode(lookEditor.isEditLook())
        photoPreviewAdapter.currentIndex = bigPhotoViewPager.currentItem
        photoPreviewAdapter.notifyDataSetChanged()

        if (lookEditor.photos.isNotEmpty()) {
            taggedProducts.clear()
            taggedProducts.addAll(lookEditor.photos[0].products)
            taggedPrdAdapter.notifyDataSetChanged()
        }

        // Videos without an uploaded cover get one extracted and uploaded
        lookEditor.photos.forEach { photo ->
            if (photo.isVideo && photo.photoUrl.isEmpty()) {
                VideoCoverExtractor.getInstance().setVideoPath(photo.filePath).extract { filePath -> onVideoCoverReady(photo, filePath) }
            }
        }

        startPublishService(lookEditor.photos)
    }

    /**
     * Once a cover frame is extracted, its file is uploaded, and PhotoUrlCallback writes the
     * returned URL into this same photo object.
     */
    private fun onVideoCoverReady(photo: LookEditorPhotoVo, filePath: String?) {
        loadCoverUrl(photo, filePath)
    }

    /**
     * previewPhotos is cleared and refilled rather than reassigned, keeping the list object given
     * to PhotoPreviewAdapter. With 4 photos it holds 5 items, and with 9 it holds 9.
     */
    private fun updatePreviewList(photos: MutableList<LookEditorPhotoVo>) {
        previewPhotos.clear()

        previewPhotos.addAll(photos)
        // An empty slot at the end lets the user add more photos, up to nine
        if (previewPhotos.size < 9) {
            previewPhotos.add(LookEditorPhotoVo())
        }
    }

    private fun loadCoverUrl(photo: LookEditorPhotoVo, filePath: String?) {
        UserApi.uploadImage(filePath!!, PhotoUrlCallback(photo))
    }

    /**
     * A tag result (2817) draws the tag on the current pager view when that view is a
     * PictureTagFrameLayout. Any attached product is appended to the current photo. A cover result
     * (3057) updates the photo at the preview index. Result code 204 closes this screen for any
     * request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 2817 && resultCode == Activity.RESULT_OK) {
            if (data!!.hasExtra("com.zenmetix.android.extra.TAG")) {
                val position = bigPhotoViewPager.currentItem

                val tag = Gson().fromJson(data.getStringExtra("com.zenmetix.android.extra.TAG"), TagVo::class.java)
                val tagView = bigPhotoPagerAdapter.getCurrentView()
                if (tagView is PictureTagFrameLayout) {
                    tagView.addTag(tag)
                }

                val product = Gson().fromJson(data.getStringExtra("com.zenmetix.android.extra.PRODUCT"), ProductBean::class.java)
                if (null != product) {
                    lookEditor.photos[position].products.add(product)
                    taggedProducts.clear()
                    taggedProducts.addAll(lookEditor.photos[position].products)
                    taggedPrdAdapter.notifyDataSetChanged()
                }
            }
        }

        if (requestCode == 3057 && resultCode == Activity.RESULT_OK) {
            if (data!!.hasExtra("com.zenmetix.android.extra.VIDEO_COVER")) {
                val cover = data.getStringExtra("com.zenmetix.android.extra.VIDEO_COVER")
                val photoUrl = data.getStringExtra("com.zenmetix.android.extra.VIDEO_PHOTO")
                if (null != cover && cover.isNotEmpty()) {
                    val coverVideo = lookEditor.photos[photoPreviewAdapter.currentIndex]
                    coverVideo.videoCoverPath = cover
                    coverVideo.photoUrl = photoUrl!!
                    bigPhotoPagerAdapter.notifyDataSetChanged()
                    photoPreviewAdapter.notifyItemChanged(photoPreviewAdapter.currentIndex)
                }
            }
        }

        if (resultCode == 204) {
            finish()
        }
    }

    /**
     * Each time the screen returns to the front, a screen view is logged.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsEvents.logScreen(firebaseAnalytics, "look_post_add_product_page")
    }

}
