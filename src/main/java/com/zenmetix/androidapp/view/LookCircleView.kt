/*
 * Renders one look as a swipeable photo and video pager with a title, a type icon, a
 * "current/total" page counter and a shared playback button. setLook must be called first, because
 * it fills lookBean, photoUrls and the adapter that curItem, setLookDetailMode and the page
 * listener read. Each page is a PictureTagFrameLayout built by PhotoPagerAdapter, holding the
 * image, the tags and, for video photos, an MSVideoView. A tap on an image goes to openPhoto, and
 * a tap on a tag goes to onTagClick. setLookDetailMode switches taps from opening the detail
 * screen to opening the full-screen viewer.
 */
package com.zenmetix.androidapp.view

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.blankj.utilcode.util.ActivityUtils
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.activities.CollectionActivity
import com.zenmetix.androidapp.mainmodule.activities.LookDetailActivity
import com.zenmetix.androidapp.mainmodule.activities.LooksFragmentActivity
import com.zenmetix.androidapp.mainmodule.activities.ProductDetailActivity
import com.zenmetix.androidapp.mainmodule.activities.ShowBigImageActivity
import com.zenmetix.androidapp.mainmodule.activities.UserAccountActivity
import com.zenmetix.androidapp.mainmodule.activities.WebViewOfBrowserActivity
import com.zenmetix.androidapp.mainmodule.bean.ProductDetailBean
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo
import com.zenmetix.androidapp.mainmodule.bean2vo.LookBeanVo.LookPhotoVo
import com.zenmetix.androidapp.service.LogAgentService
import com.zenmetix.androidapp.view.looksview.TagVo
import com.zenmetix.androidapp.view.picturetag.PictureTagFrameLayout
import com.zenmetix.androidapp.vo.Looks2ImageVo
import unnamed.ApiCallback
import unnamed.DensityUtils
import com.zenmetix.androidapp.alltools.retrofitservice.netapi.ZenmeTixUrls
import unnamed.ProductApi
import unnamed.ResponseCallback
import unnamed.ShareHelper
import unnamed.StringNullSafety
import unnamed.TrackingParams
import unnamed.ImageLoader
import unnamed.actionLabelBundle
import unnamed.bindClick

class LookCircleView : RelativeLayout {
    private lateinit var btnPlayback: ImageView
    private lateinit var pageIndicator: TextView
    private lateinit var tvTitle: TextView
    private lateinit var adapter: PhotoPagerAdapter
    private lateinit var viewPager: ViewPager
    private lateinit var ivLookType: ImageView
    /**
     * Null until setLook runs; the non-null assertions in openPhoto, curItem and setLookDetailMode
     * rely on setLook having been called.
     */
    private var lookBean: LookBeanVo? = null
    private var shareUrl: String? = null
    /**
     * Becomes true only in setLookDetailMode and is never reset, so it decides which screen
     * openPhoto launches.
     */
    private var fullScreen = false
    /**
     * Holds one URL per photo, in order: the video URL when present, otherwise the image URL. Its
     * size drives the page counter and the offscreen limit.
     */
    private val photoUrls = ArrayList<String>()

    constructor(context: Context?) : super(context) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * In detail mode it hands every URL to the big-image viewer. Otherwise it passes the look to
     * the detail screen as Gson JSON and sends a postcard_click log, keyed by the look's umid and
     * the current time in milliseconds.
     */
    private fun openPhoto() {
        if (fullScreen) {
            val intent = Intent(context, ShowBigImageActivity::class.java)
            intent.putStringArrayListExtra("com.zenmetix.android.extra.PHOTO_URLS", photoUrls)
            context.startActivity(intent)
        } else {
            val intent1 = Intent(context, LookDetailActivity::class.java)
            intent1.putExtra("com.zenmetix.android.extra.LOOK_BEAN",
                    Gson().toJson(lookBean!!.lookBean))
            ActivityUtils.startActivity(intent1)

            // track postcard click
            val params = TrackingParams.postParams(
                    "postcard_click",
                    lookBean!!.umid,
                    "community",
                    "CommunityMain",
                    System.currentTimeMillis().toString()
            )

            LogAgentService.sendLog(context, params)
        }
    }

    /**
     * Routes on the tag's index: 1, 2 and 6 open a hashtag look list, 3 a blog page, 4 a
     * collection, 5 a user and 7 a product. A null tag or any other index does nothing. Each
     * opened screen is followed by a look_look analytics event.
     */
    private fun onTagClick(vo: TagVo?) {
        when (vo?.index) {
            7 -> { // product
                val productUrl = vo!!.detail
                // The product detail must be parsed as an integer id, and the product screen opens
                // only after the lookup succeeds.
                ProductApi.loadProductInfo(productUrl!!.toInt(), ResponseCallback(object : ApiCallback<ProductDetailBean> {
                    public override fun onSuccess(data: ProductDetailBean) {
                        ProductDetailActivity.start(context, data.product, false)
                        FirebaseAnalytics.getInstance(context).logEvent("look_look", actionLabelBundle("OpenProduct", "LooksFeedPage_TagClick"))
                    }

                    // A failed lookup is dropped silently, so the user sees no screen and no event
                    // is logged.
                    public override fun onFailure(code: Int, msg: String?) {}
                }))
            }
            1 -> { // look list
                LooksFragmentActivity.startWithHashTag(context, vo!!.detail)
                FirebaseAnalytics.getInstance(context).logEvent("look_look", actionLabelBundle("OpenLookList", "LooksFeedPage_TagClick"))
            }
            2 -> { // look list
                LooksFragmentActivity.startWithHashTag(context, vo!!.detail)
                FirebaseAnalytics.getInstance(context).logEvent("look_look", actionLabelBundle("OpenLookList", "LooksFeedPage_TagClick"))
            }
            5 -> { // user
                UserAccountActivity.startByUserName(context, StringNullSafety.nullToEmpty(vo!!.detail))
                FirebaseAnalytics.getInstance(context).logEvent("look_look", actionLabelBundle("OpenUser", "LooksFeedPage_TagClick"))
            }
            4 -> { // collection
                val intent = Intent(context, CollectionActivity::class.java)
                intent.putExtra("com.zenmetix.android.extra.COLLECTION_URL", vo!!.detail)
                context.startActivity(intent)
                FirebaseAnalytics.getInstance(context).logEvent("look_look", actionLabelBundle("OpenCollection", "LooksFeedPage_TagClick"))
            }
            3 -> { // blog
                WebViewOfBrowserActivity.launchWithTitle(context, ZenmeTixUrls.getBlogUrl(vo!!.detail!!))
                FirebaseAnalytics.getInstance(context).logEvent("look_look", actionLabelBundle("OpenBlog", "LooksFeedPage_TagClick"))
            }
            6 -> { // look list
                LooksFragmentActivity.startWithHashTag(context, vo!!.detail)
                FirebaseAnalytics.getInstance(context).logEvent("look_look", actionLabelBundle("OpenLookList", "LooksFeedPage_TagClick"))
            }
        }
    }

    /**
     * Inflates the layout into this view and caches its children, so the lateinit view fields are
     * ready before setLook is called.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_look_circle, this)
        ivLookType = findViewById(R.id.iv_look_type)
        btnPlayback = findViewById(R.id.imv_playback)
        viewPager = findViewById(R.id.view_paper)
        tvTitle = findViewById(R.id.tv_title)
        pageIndicator = findViewById(R.id.indicator_view)
    }

    /**
     * Snapshot of the page now showing, combining that photo's size, URL and tags with the look
     * type and share URL. It needs setLook first, because adapter is lateinit.
     */
    val curItem: Looks2ImageVo get() {
        val vo = Looks2ImageVo("", 0, 0, 0, ArrayList(), "")
        val currentLook = adapter.photoVos!![viewPager.currentItem]
        vo.height = currentLook.height
        vo.image = currentLook.photoUrl
        // This cast succeeds only while the photo's tag list really is an ArrayList.
        vo.tagVos = currentLook.tagVos as ArrayList<TagVo>
        vo.type = lookBean!!.lookType
        vo.width = currentLook.width
        vo.url = shareUrl

        return vo
    }

    /**
     * Call after setLook. When the look has a video, the button is shown and then clicked through
     * its own click handler, which each MSVideoView binds to start playback.
     */
    fun setLookDetailMode() {
        fullScreen = true
        if (lookBean!!.videoUrl != null) {
            btnPlayback.setVisibility(VISIBLE)
            // Waits 500 ms, which gives the pager time to create its pages and their video views
            // before the click.
            btnPlayback.postDelayed({ btnPlayback.performClick() }, 500)
        } else {
            if (findViewById<View>(R.id.imv_playback).getVisibility() == VISIBLE) btnPlayback.setVisibility(GONE)
        }
    }

    /**
     * Replaces all state for a new look, so a reused view shows only the latest bean. The first
     * photo decides whether the playback button starts out visible, which means photos must not be
     * empty.
     */
    fun setLook(beanVo: LookBeanVo) {
        lookBean = beanVo
        shareUrl = ShareHelper.buildShareUrl(StringNullSafety.formatUserName(beanVo.userName), beanVo.umid)
        photoUrls.clear()
        for (vo in beanVo.photos) {
            if (!vo.videoUrl.isEmpty()) photoUrls.add(vo.videoUrl) else photoUrls.add(vo.photoUrl)
        }
        ivLookType.setImageResource(beanVo.lookType)
        btnPlayback.setVisibility(if (beanVo.photos[0].videoUrl.isEmpty()) GONE else VISIBLE)
        adapter = PhotoPagerAdapter(beanVo.photos)
        // The limit is set to the page count, so every page stays alive while swiping and no video
        // or tag layout is rebuilt. With 4 photos the limit is 4.
        viewPager.setOffscreenPageLimit(photoUrls.size)
        tvTitle.setText(beanVo.title)
        pageIndicator.text = "1/" + photoUrls.size
        viewPager.setAdapter(adapter)
        // Clears old listeners first, so repeated setLook calls do not stack listeners that still
        // point at an earlier state.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                // At position 2 of 5 photos, this shows "3/5" and shows the button only if photo 3
                // has a video.
                pageIndicator.text = (position + 1).toString() + "/" + photoUrls.size
                btnPlayback.setVisibility(if (adapter.photoVos!![position].videoUrl.isEmpty()) GONE else VISIBLE)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    /**
     * Builds each page on demand from the photo list, and treats a null list as zero pages.
     */
    inner class PhotoPagerAdapter(photoVos: List<LookPhotoVo>?) : PagerAdapter() {

        val photoVos: List<LookPhotoVo>? = photoVos

        public override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }

        public override fun getCount(): Int {
            return if (photoVos == null) 0 else photoVos.size
        }

        /**
         * Builds one page: it clears tag selection, sizes the image to the photo's width and
         * height, and puts a video view under the image when there is a video URL.
         */
        public override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val layoutTag = PictureTagFrameLayout(context)
            val photoVo = photoVos!![position]
            if (!photoVo.tagVos.isEmpty()) {
                for (aTag in photoVo.tagVos) {
                    if (aTag == null) continue
                    aTag.isSelected = false
                }
            }
            // A photo without a height gets 200 dp and no tags this time. Because the height is
            // written back into the photo, a later rebuild of the same page takes the tag branch.
            if (photoVo.height > 0) {
                layoutTag.setTags(photoVo.tagVos, photoVo.imageRatio)
            } else {
                photoVo.height = DensityUtils.dpToPx(200.0f)
            }
            val imageView = ImageView(context)
            val layoutParams = FrameLayout.LayoutParams(photoVo.width, photoVo.height)
            layoutParams.gravity = Gravity.CENTER
            imageView.layoutParams = layoutParams
            // The video view is added before the image, so the image draws on top as its cover
            // until MSVideoView hides it when rendering starts.
            if (photoVo.videoUrl.length > 0) {
                val videoView = MSVideoView(context, imageView, btnPlayback, layoutTag)
                videoView.id = R.id.play_video_view
                videoView.layoutParams = layoutParams
                videoView.setVideoURI(Uri.parse(photoVo.videoUrl))
                layoutTag.addView(videoView)
            }
            ImageLoader.display(context, imageView, photoVo.photoUrl)
            imageView.bindClick { openPhoto() }
            layoutTag.addView(imageView)
            container.addView(layoutTag)
            layoutTag.setTagLayoutClickListener { vo -> onTagClick(vo) }
            return layoutTag
        }

        public override fun getItemPosition(obj: Any): Int {
            // Returning POSITION_NONE makes the pager destroy and rebuild every page when the data
            // changes, rather than keeping stale pages.
            return POSITION_NONE
        }

        public override fun isViewFromObject(view: View, obj: Any): Boolean {
            return view === obj
        }
    }
}
