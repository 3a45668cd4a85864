/*
 * Builds one ViewPager page per LookEditorPhotoVo: a PictureTagFrameLayout carrying the photo's
 * tags, a PhotoView showing the image or a video cover, and, for videos, a VideoView beneath it.
 * Each video page's play action is stored in playListeners; setPrimaryItem hands the front page's
 * action to the shared videoPlayIcon, and destroyItem drops it. Tapping a photo opens a search
 * screen to add a tag at the tapped spot.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.VideoView
import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.chrisbanes.photoview.PhotoView
import com.google.gson.Gson
import com.zenmetix.androidapp.mainmodule.activities.CommonSearchActivity
import com.zenmetix.androidapp.view.looksview.TagVo
import com.zenmetix.androidapp.view.picturetag.PictureTagFrameLayout
import com.zenmetix.androidapp.vo.LookEditorPhotoVo
import com.zenmetix.androidapp.R

class PhotoPagerAdapter(private val mContext: Activity, private var photos: MutableList<LookEditorPhotoVo>?, private val videoPlayIcon: ImageView?, private var isEdit: Boolean) : PagerAdapter() {
    /**
     * Set only in setPrimaryItem; calling getCurrentView before the first primary page throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mCurrentView: View
    private var searchDoneListener: OnSearchDoneListener? = null
    private val playListeners = HashMap<View, View.OnClickListener>()

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
        // Dropping the entry releases the page's play action together with its VideoView.
        playListeners.remove(`object`)
    }

    fun getCurrentView() = mCurrentView

    /**
     * A null list means no pages, so instantiateItem's photos!! is never reached while photos is
     * null.
     */
    override fun getCount(): Int = photos?.size?:0

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val data = photos!![position]
        // Every tag is deselected whenever its page is built, so a revisited page starts with no
        // selection.
        if (data.tags.isNotEmpty()) {
            for (tag in data.tags) {
                tag.isSelected =false
            }
        }
        /************添加标签功能专用***********************/
        val photoTagFrameLayout = PictureTagFrameLayout(mContext, true)
        var wratio = 1.0f
        // Tags are placed only when height is positive, so no ratio is taken from a zero height;
        // 1080 x 1440 gives 0.75.
        if (data.height > 0) {
            wratio = data.width * 1.0f / data.height
            photoTagFrameLayout.setTagsWithRatio(data.tags, wratio)
        }

        // A local filePath wins over photoUrl; with neither set, an empty string is loaded.
        val filePath = if (data.filePath?.isNotEmpty() == true) data.filePath else if (data.photoUrl?.isNotEmpty() == true) data.photoUrl else ""

        val photoView = PhotoView(mContext)
        val layoutParams = FrameLayout.LayoutParams(data.width, data.height)
        layoutParams.gravity = Gravity.CENTER
        photoView.layoutParams = layoutParams
        if (data.isVideo) {
            var videoView = VideoView(mContext)
            videoView.setBackgroundColor(mContext.getColor(R.color.white))
            // Video is played from filePath, falling back to photoUrl.
            videoView.setVideoURI(Uri.parse(filePath))

            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER)
            var videoContainer = FrameLayout(mContext)
            videoContainer.addView(videoView, layoutParams)
            photoTagFrameLayout.addView(videoContainer)
            // Becomes true at the first rendered frame; after that, play taps hide the cover at
            // once instead of waiting for the info event.
            var isRendered = false
            videoView.setOnInfoListener { _, what, _ ->
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    photoView.visibility = View.GONE
                    videoPlayIcon?.visibility=View.GONE
                    isRendered = true
                }
                true
            }

            videoView.setOnClickListener {
                videoView.setBackgroundColor(mContext.getColor(R.color.white))
                videoView.pause()
                photoView.visibility = View.VISIBLE
                videoPlayIcon?.visibility = View.VISIBLE
            }

            // On completion, playback rewinds to the start and the cover returns, ready for the
            // next play tap.
            videoView.setOnCompletionListener { vp ->
                videoView.seekTo(0)
                photoView.visibility = View.VISIBLE
                videoPlayIcon?.visibility = View.VISIBLE
            }

            // Returning true marks the error as handled, so VideoView shows no error dialog of its
            // own.
            videoView.setOnErrorListener { mp, what, extra ->
                videoView.stopPlayback()
                true
            }

            // Keyed by the page view that instantiateItem returns, which is the same object that
            // setPrimaryItem and destroyItem receive.
            playListeners[photoTagFrameLayout] = View.OnClickListener {
                videoView.setBackgroundColor(Color.TRANSPARENT)
                videoView.start()
                if (isRendered) {
                    photoView.visibility = View.GONE
                    videoPlayIcon?.visibility = View.GONE
                }
            }
            // Outside edit mode the cover is videoCoverPath, or frame 0 of the video when that
            // path is empty; in edit mode it is photoUrl.
            if (!isEdit) {
                if (data.videoCoverPath.isEmpty()) {
                    Glide.with(mContext).applyDefaultRequestOptions(RequestOptions().frame(0L)).load(filePath).into(photoView)
                } else {
                    Glide.with(mContext).load(data.videoCoverPath).into(photoView)
                }
            } else {
                Glide.with(mContext).load(data.photoUrl).into(photoView)
            }
        } else {
            Glide.with(mContext).load(filePath).into(photoView)
        }
        // PhotoView reports x and y as fractions of the displayed image; they go into a TagVo sent
        // as JSON to the search screen under request code 2817.
        photoView.setOnPhotoTapListener { _, x, y ->
            val tagVo = TagVo()
            tagVo.x = x
            tagVo.y = y
            mContext.startActivityForResult(Intent(mContext, CommonSearchActivity::class.java)
                    .putExtra("com.zenmetix.android.extra.SEARCH_INTENT", "POSTTAG2")
                    .putExtra("com.zenmetix.android.extra.TAG", Gson().toJson(tagVo))
                    , 2817)
            // Fires right after the launch, before any search result comes back, and requires
            // setSearchDoneListener to have been called first.
            searchDoneListener!!.onSearchDone()
        }
        // Added after the video container, so the PhotoView draws on top as the cover until
        // rendering start hides it.
        photoTagFrameLayout?.addView(photoView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        container.addView(photoTagFrameLayout)
        return photoTagFrameLayout
    }

    fun setSearchDoneListener(searchDoneListener: OnSearchDoneListener?) {
        this.searchDoneListener = searchDoneListener
    }

    /**
     * Only swaps the list and mode. Pages change once notifyDataSetChanged runs, because
     * POSITION_NONE from getItemPosition makes ViewPager rebuild every page.
     */
    fun setData(photos: MutableList<LookEditorPhotoVo>?, isEdit: Boolean) {
        this.photos = photos
        this.isEdit = isEdit
    }

    override fun setPrimaryItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is View) {
            mCurrentView = `object`
            // The shared play icon is rebound to the front page's play action; a page without an
            // entry leaves the icon's listener unchanged.
            playListeners[`object`]?.let { videoPlayIcon?.setOnClickListener(it) }
        }
    }

    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    interface OnSearchDoneListener {
        fun onSearchDone()
    }

}
