/*
 * Plays a video inside a tagged photo page, switching between cover mode and playing mode. Tapping
 * the play icon starts playback. When the first frame renders, the cover image, the play icon and
 * the tags are hidden. When playback completes or hits an error, all three are shown again.
 */
package com.zenmetix.androidapp.view

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaPlayer
import android.view.View
import android.widget.ImageView
import com.zenmetix.androidapp.view.picturetag.PictureTagFrameLayout
import com.zenmetix.androidapp.view.videoplayer.TextureVideoView
import unnamed.bindClick

@SuppressLint("ViewConstructor")
class MSVideoView(context: Context, coverImage: ImageView, playIcon: ImageView, tagLayout: PictureTagFrameLayout?) : TextureVideoView(context) {
    private val playIcon: ImageView
    private val coverImage: ImageView
    private val tagLayout: PictureTagFrameLayout?

    init {
        this.playIcon = playIcon
        this.tagLayout = tagLayout
        this.coverImage = coverImage
        setupPlayer()
    }

    private fun setupPlayer() {
        setMediaPlayerCallback(object : TextureVideoView.MediaPlayerCallback {
            override fun onInfo(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                // Only the first-rendered-frame event is handled; every other info code returns
                // false.
                if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                    coverImage.visibility = View.GONE
                    playIcon.visibility = View.GONE
                    tagLayout?.hideTags()
                    return true
                }
                return false
            }

            override fun onCompletion(mp: MediaPlayer?) {
                onPlaybackFinished()
            }

            override fun onBufferingUpdate(mp: MediaPlayer?, percent: Int) {}

            // Errors take the same path as completion, so the page goes back to the cover image
            // rather than staying blank.
            override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
                onPlaybackFinished()
                return true
            }

            override fun onPrepared(mp: MediaPlayer?) {}

            override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {}
        })
        // The play icon is shared with LookCircleView, so this view takes over the icon's click
        // action.
        playIcon.bindClick { startPlayback() }
    }


    /**
     * The superclass runs first, then the cover, icon and tags are shown again.
     */
    override fun onPlaybackFinished() {
        super.onPlaybackFinished()
        coverImage.visibility = View.VISIBLE
        playIcon.visibility = View.VISIBLE
        tagLayout?.showTags()
    }
}
