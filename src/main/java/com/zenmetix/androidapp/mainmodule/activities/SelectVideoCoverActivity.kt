/*
 * Lets the user choose one frame of a video as its cover, upload that image, and return both paths
 * to the caller. onCreate must call readIntentExtras before initViews, because initViews reads the
 * lateinit editVideo and videoPath that the intent fills in. initViews sizes the preview and
 * starts preparing the player. Only when the player reports onPrepared does bindVideoInfo get the
 * duration, wire the slider and start extracting thumbnails. Slider moves seek the player and
 * record currentPosition. Confirming saves the cover at that position, then finishWithResult
 * uploads it and closes the screen.
 */
package com.zenmetix.androidapp.mainmodule.activities

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.TextureView
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.google.gson.Gson
import com.zenmetix.androidapp.R
import com.zenmetix.androidapp.mainmodule.base.BaseActivity
import com.zenmetix.androidapp.view.MSTitleBar
import com.zenmetix.androidapp.view.videocover.view.CoverSliderView
import com.zenmetix.androidapp.view.videocover.view.VideoPlayer
import com.zenmetix.androidapp.vo.LookEditorPhotoVo
import unnamed.CoverFrameCallback
import unnamed.CoverResultCallback
import unnamed.DensityUtils
import unnamed.UserApi
import unnamed.VideoCoverProcessor
import unnamed.VideoInfo

class SelectVideoCoverActivity : BaseActivity() {
    /**
     * Set only when the intent carries the select-cover extra; without it every later read of this
     * lateinit throws.
     */
    private lateinit var videoPath: String
    private lateinit var videoCutLayout: CoverSliderView
    private lateinit var videoPlayer: VideoPlayer
    private lateinit var editVideo: LookEditorPhotoVo
    private lateinit var videoInfo: VideoInfo
    /**
     * Last slider offset; it stays 0 until the slider moves, so confirming at once saves the cover
     * at offset 0.
     */
    private var currentPosition: Long = 0
    /**
     * Written through setExporting: true when frame extraction starts, false on each extracted
     * frame and when the player is prepared.
     */
    private var exporting = false
    private lateinit var textureView: TextureView
    private lateinit var titleBar: MSTitleBar

    private fun initViews() {
        val videoContainer = findViewById<ConstraintLayout>(R.id.root_layout)
        titleBar = findViewById(R.id.v_title_bar)
        // Back and action both route to clickListener, a property initialised when the object is
        // built, so it already exists here even though it is declared further down.
        titleBar.setTitleResource(R.string.str_profile_reset_prompt_cancel)
            .setBackClickListener(clickListener)
            .setActionTextResource(R.string.str_common_picker_confirm).setActionClickListener(clickListener)
            .setBackgroundColor(resources.getColor(R.color.colorPrimary))

        videoPlayer = VideoPlayer()
        textureView = findViewById(com.google.android.exoplayer2.ui.R.id.texture_view)

        // Copies the container's constraints and gives the texture view a "width:height" ratio
        // from the edited video, e.g. 1080 by 1920 gives "1080:1920", so the preview keeps the
        // video's shape.
        ConstraintSet().apply {
            clone(videoContainer)
            setDimensionRatio(
                com.google.android.exoplayer2.ui.R.id.texture_view,
                editVideo.width.toString() + ":" + editVideo.height
            )
            applyTo(videoContainer)
        }
        videoPlayer.setTextureView(textureView)

        videoCutLayout = findViewById(R.id.video_cut_layout)
        // Only the path is known here; onPrepared fills in the duration before bindVideoInfo
        // receives this object.
        videoInfo = VideoInfo().apply {
            path = videoPath
        }
        preparePlayer(videoPath)

        val rangeSlider = videoCutLayout.getRangeSlider()
        rangeSlider.setVideoPath(videoPath)
    }

    /**
     * Needs videoInfo.duration, so it is called only from the player's onPrepared callback.
     */
    private fun bindVideoInfo(videoInfo: VideoInfo) {
        videoCutLayout.run {
            setVideoInfo(videoInfo)
            refresh()
            setSliderMoveListener { offset, downloadPercentage, scrollState ->
                onSliderMove(offset, downloadPercentage, scrollState)
            }
        }

        val coverProcessor = VideoCoverProcessor.getInstance().setVideoInfo(videoInfo).prepare(videoInfo)
        coverProcessor.extractFrames(object : CoverFrameCallback {
            override fun onStart() {
                setExporting(true)
                videoCutLayout.setLoading(true)
            }

            // Each frame clears the exporting flag and is added to the strip at its progress
            // value.
            override fun onFrameExtracted(progress: Int, offset: Long, image: Bitmap) {
                setExporting(false)
                videoCutLayout.addThumbnail(progress, image)
            }
        })
    }

    private fun onSliderMove(offset: Long, percentage: Int, scrollState: Int) {
        currentPosition = offset
        videoPlayer.seekTo(currentPosition)
        videoCutLayout.getRangeSlider().setCurrentPosition(currentPosition)

        // Scroll the thumbnail strip when the slider nears either edge
        if (percentage > 80 && scrollState > 0) {
            // Example: with percentage 85 and a positive scrollState, the strip moves forward by
            // 150 dp converted to pixels. With percentage 10 and a negative scrollState it moves
            // back by the same amount.
            videoCutLayout.scrollByOffset(DensityUtils.dp2px(150f))
        } else if (percentage < 20 && scrollState < 0) {
            videoCutLayout.scrollByOffset(-DensityUtils.dp2px(150f))
        }
    }

    private fun setExporting(exporting: Boolean) {
        this.exporting = exporting
    }

    private val clickListener = View.OnClickListener { v ->
        onClick(v)
    }

    /**
     * The back and action checks are independent ifs; the action path shows the HUD, which only
     * the upload callbacks in finishWithResult dismiss.
     */
    private fun onClick(view: View) {
        if (view.id == R.id.back) {
            finish()
        }
        if (view.id == R.id.action) {
            getProgressHud().show()
            // Saves the frame at the last slider offset, and the resulting path is handed on for
            // upload.
            VideoCoverProcessor.getInstance().setCoverTime(currentPosition)
                .saveCover { coverPath ->
                    onCoverPathReady(coverPath)
                }
        }
    }

    private fun onCoverPathReady(coverPath: String) {
        finishWithResult(coverPath)
    }

    private fun readIntentExtras() {
        if (intent.hasExtra("com.zenmetix.android.extra.SELECT_COVER_VIDEO")) {
            editVideo = Gson().fromJson<LookEditorPhotoVo>(
                intent.getStringExtra("com.zenmetix.android.extra.SELECT_COVER_VIDEO"),
                LookEditorPhotoVo::class.java
            )
            videoPath = editVideo.filePath
        }
    }

    private fun preparePlayer(path: String) {
        videoPlayer.init()
        videoPlayer.setPlayerListener(object : VideoPlayer.PlayerListener {
            override fun onPrepared() {
                setExporting(false)
                videoPlayer.seekTo(0)
                val duration = videoPlayer.getDuration()
                videoInfo.duration = duration
                bindVideoInfo(videoInfo)
            }

            override fun onProgress(progress: Float) {

            }

            override fun onPlay() {

            }

            override fun onComplete() {

            }

            override fun onPause() {
            }
        })
        videoPlayer.setDataSource(path)
        videoPlayer.prepare()
    }

    private fun finishWithResult(path: String) {
        UserApi.uploadImage(path, object : CoverResultCallback {
            // Returns the local cover path and the uploaded photo path under separate extras. It
            // finishes before dismissing the HUD.
            override fun onSuccess(coverId: Int, photoPath: String) {
                setResult(
                    RESULT_OK,
                    Intent().putExtra("com.zenmetix.android.extra.VIDEO_COVER", path)
                        .putExtra("com.zenmetix.android.extra.VIDEO_PHOTO", photoPath)
                )
                finish()
                getProgressHud().dismiss()
            }

            override fun onFailure(errorCode: Int) {
                // On failure only the HUD is dismissed; the screen stays open, so the user can
                // confirm again.
                getProgressHud().dismiss()
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_video_cover)
        readIntentExtras()
        initViews()
    }

    override fun onDestroy() {
        // Releases the player before the base class tears the activity down.
        videoPlayer.release()
        super.onDestroy()
    }
}
