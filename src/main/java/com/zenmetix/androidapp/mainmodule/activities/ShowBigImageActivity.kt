/*
 * Shows a full-screen pager of images and videos from a list of URLs passed in the intent, with a
 * position counter and a close button. readIntentExtras must run before initViews, which builds
 * ImagePagerAdapter over the same list. The adapter creates a zoomable image view or a video view
 * for each page and tags each with its position. onPageSelected finds a video page by that tag and
 * hands it the single ExoPlayer, which preparePlayer creates lazily and onDestroy releases.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.github.chrisbanes.photoview.PhotoView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.firebase.analytics.FirebaseAnalytics
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.view.HackyViewPager
import unnamed.ImageLoader
import unnamed.WindowUtils

class ShowBigImageActivity : FragmentActivity() {
    private lateinit var tvTitle: TextView
    private lateinit var viewPager: HackyViewPager
    private var photoUrls: List<String>? = null
    private var photoCount = 0
    private var player: ExoPlayer? = null
    /**
     * The whole path must end in one of these extensions, compared case-insensitively, with at
     * least one character before the dot; so clip.MP4 counts as video and photo.jpg does not.
     */
    private fun isVideoUrl(path: String): Boolean {
        return Regex("(?i).+?\\.(mp4|m3u8|3gp|swf|wav|asf|mkv|rm|rmvb|flv|mpg|mpeg|avi)").matches(path)
    }

    private fun readIntentExtras() {
        val intent = intent
        // The URL list and its size are kept for the pager adapter and the counter; without the
        // extra the activity finishes.
        if (intent != null && intent.hasExtra("com.zenmetix.android.extra.PHOTO_URLS")) {
            photoUrls = intent.getStringArrayListExtra("com.zenmetix.android.extra.PHOTO_URLS")
            photoCount = photoUrls!!.size
        } else {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_big_image)
        readIntentExtras()
        initViews()
    }

    private fun initViews() {
        tvTitle = findViewById(R.id.tv_title)
        // Set here because onPageSelected does not fire for the page shown first; with five URLs
        // the title starts as 1/5.
        val titleXY = "1/$photoCount"
        tvTitle.text = titleXY
        WindowUtils.setTranslucent(window)
        WindowUtils.setStatusBarColor(window, Color.BLACK, 1)
        findViewById<ImageView>(R.id.btn_finish).setOnClickListener { onCloseClicked(it) }
        viewPager = findViewById(R.id.view_paper)
        val pagerAdapter = ImagePagerAdapter(photoUrls)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Positions start at 0, so selecting the third of five pages shows 3/5.
                val xy = StringBuilder().append(position + 1).append("/").append(photoCount).toString()
                tvTitle.text = xy
                val url = photoUrls!![position]
                // Selecting a video page restarts the shared player on that URL and attaches it to
                // the page's view, found by the position tag set in instantiateItem; image pages
                // leave the player as it is.
                if (isVideoUrl(url)) {
                    preparePlayer(url)
                    viewPager.findViewWithTag<StyledPlayerView>(position)?.setPlayer(player)
                }
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    private fun onCloseClicked(view: View) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is only non-null if some video page was prepared, so there is nothing to
        // release otherwise.
        if (player != null) player!!.release()
    }

    override fun onResume() {
        super.onResume()
        FirebaseAnalytics.getInstance(this).logEvent("Show_Big_Image_Activity", null)
    }

    // Remote m3u8 URLs are played as HLS streams, everything else progressively
    private fun preparePlayer(path: String): ExoPlayer {
        // The player is created once and reused. Each call swaps in a new media source, so it
        // plays whichever video page was selected most recently.
        if (player == null) player = ExoPlayer.Builder(this).build()
        val url2 = path
        val mediaSource: MediaSource
        // Only http or https URLs containing .m3u8 go through the HLS factory with an HTTP data
        // source; local paths and other remote files use DefaultDataSource, which can read both.
        mediaSource = if (url2.startsWith("http") && url2.contains(".m3u8", ignoreCase = true)) {
            val factory = DefaultHttpDataSource.Factory()
            HlsMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(path))
        } else {
            val factory = DefaultDataSource.Factory(this)
            ProgressiveMediaSource.Factory(factory).createMediaSource(MediaItem.fromUri(path))
        }
        // Setting the source, preparing and playing run in this order on every call, so the newest
        // source starts at once.
        player!!.setMediaSource(mediaSource)
        player!!.prepare()
        player!!.play()
        return player!!
    }

    inner class ImagePagerAdapter(private val listViews: List<String>?) : PagerAdapter() {
        override fun getCount(): Int {
            return listViews?.size ?: 0
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val url = photoUrls!![position]
            // Video URLs get a StyledPlayerView, everything else a zoomable PhotoView loaded
            // through ImageLoader.
            val showView: View = if (isVideoUrl(url)) {
                StyledPlayerView(this@ShowBigImageActivity)
            } else {
                PhotoView(this@ShowBigImageActivity)
            }
            if (isVideoUrl(url)) {
                showView as StyledPlayerView
                showView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_WHEN_PLAYING)
                // Only the page currently shown gets the player at creation, which covers a video
                // as the first page; other video pages get it later from onPageSelected.
                if (position == viewPager.currentItem) {
                    preparePlayer(url)
                    showView.setPlayer(player)
                }
            } else {
                ImageLoader.load(this@ShowBigImageActivity, showView as PhotoView, url)
            }
            // The tag lets onPageSelected locate this view with findViewWithTag.
            showView.tag = position
            container.addView(showView)
            return showView
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // The view itself is the page key, matching isViewFromObject, so removing it from the
            // container is the whole cleanup.
            container.removeView(`object` as View)
        }
    }
}
