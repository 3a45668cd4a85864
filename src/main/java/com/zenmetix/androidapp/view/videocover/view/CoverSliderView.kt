package com.zenmetix.androidapp.view.videocover.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.media.MediaMetadataRetriever
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import unnamed.VideoInfo

/**
 * Strip of a video's thumbnails with a frame box on top that the user drags along it to choose the
 * cover time. Moving the box reports the time under it (milliseconds), the box's place across the
 * view in percent and the drag direction (1 right, -1 left); the box shows the frame at the
 * position it is given.
 */
class CoverSliderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val thumbSize = (48 * resources.displayMetrics.density).toInt()
    private val scrollView = HorizontalScrollView(context)
    private val strip = LinearLayout(context)
    private val loadingView = ProgressBar(context)
    private val rangeSlider = RangeSlider(context)
    private var videoInfo: VideoInfo? = null
    private var moveListener: ((Long, Int, Int) -> Unit)? = null

    init {
        scrollView.isHorizontalScrollBarEnabled = false
        scrollView.addView(strip, LayoutParams(LayoutParams.WRAP_CONTENT, thumbSize))
        addView(scrollView, LayoutParams(LayoutParams.MATCH_PARENT, thumbSize))
        addView(loadingView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER))
        addView(rangeSlider, LayoutParams(thumbSize, thumbSize))
        loadingView.visibility = View.GONE
        rangeSlider.setOnTouchListener(SliderTouchListener())
    }

    fun getRangeSlider(): RangeSlider = rangeSlider

    fun setVideoInfo(videoInfo: VideoInfo) {
        this.videoInfo = videoInfo
    }

    /** Clears the thumbnails and puts the box back at the start. */
    fun refresh() {
        strip.removeAllViews()
        rangeSlider.translationX = 0f
        scrollView.scrollTo(0, 0)
    }

    fun setSliderMoveListener(listener: (offset: Long, percentage: Int, scrollState: Int) -> Unit) {
        moveListener = listener
    }

    fun setLoading(loading: Boolean) {
        loadingView.visibility = if (loading) View.VISIBLE else View.GONE
    }

    fun addThumbnail(progress: Int, image: Bitmap) {
        setLoading(false)
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        imageView.setImageBitmap(image)
        imageView.tag = progress
        strip.addView(imageView, LinearLayout.LayoutParams(thumbSize, thumbSize))
    }

    fun scrollByOffset(dx: Int) {
        scrollView.smoothScrollBy(dx, 0)
    }

    /** Time in milliseconds under the box's centre, from its place along the whole strip. */
    private fun timeUnderSlider(): Long {
        val duration = videoInfo?.duration ?: 0
        val stripWidth = strip.width
        if (duration <= 0 || stripWidth <= 0) return 0
        val x = scrollView.scrollX + rangeSlider.translationX + rangeSlider.width / 2f
        return (duration * (x / stripWidth).coerceIn(0f, 1f)).toLong()
    }

    private inner class SliderTouchListener : OnTouchListener {
        private var lastX = 0f

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> lastX = event.rawX
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - lastX
                    lastX = event.rawX
                    val maxX = (width - v.width).coerceAtLeast(0).toFloat()
                    v.translationX = (v.translationX + dx).coerceIn(0f, maxX)
                    val percentage = if (maxX > 0) (v.translationX * 100 / maxX).toInt() else 0
                    val state = if (dx > 0) 1 else if (dx < 0) -1 else 0
                    moveListener?.invoke(timeUnderSlider(), percentage, state)
                }
            }
            return true
        }
    }

    /**
     * The frame box: a white border around the video's frame at the current position.
     */
    class RangeSlider(context: Context) : ImageView(context) {
        private var videoPath: String? = null

        init {
            scaleType = ScaleType.CENTER_CROP
            val pad = (2 * resources.displayMetrics.density).toInt()
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable().apply {
                setStroke(pad, Color.WHITE)
                setColor(Color.TRANSPARENT)
            }
        }

        fun setVideoPath(path: String?) {
            videoPath = path
        }

        /** Shows the frame at timeMs; a video that can't be read leaves the box as it is. */
        fun setCurrentPosition(timeMs: Long) {
            val path = videoPath ?: return
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(path)
                retriever.getFrameAtTime(timeMs * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC)?.let { setImageBitmap(it) }
            } catch (e: RuntimeException) {
                // keep the last frame shown
            } finally {
                retriever.release()
            }
        }
    }
}
