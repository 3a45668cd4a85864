package com.zenmetix.androidapp.view.videocover.view

import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.view.Surface
import android.view.TextureView

/**
 * Plays a local video into a TextureView with a MediaPlayer, for picking a cover frame: prepare,
 * seek, and the player's events passed to the PlayerListener. The video is shown paused at the
 * position sought.
 */
class VideoPlayer {

    interface PlayerListener {
        fun onPrepared()
        fun onProgress(progress: Float)
        fun onPlay()
        fun onComplete()
        fun onPause()
    }

    private var mediaPlayer: MediaPlayer? = null
    private var listener: PlayerListener? = null
    private var surface: Surface? = null
    private var prepared = false

    fun init() {
        release()
        val player = MediaPlayer()
        player.setOnPreparedListener {
            prepared = true
            listener?.onPrepared()
        }
        player.setOnCompletionListener { listener?.onComplete() }
        mediaPlayer = player
        surface?.let { player.setSurface(it) }
    }

    fun setTextureView(textureView: TextureView) {
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(texture: SurfaceTexture, width: Int, height: Int) {
                surface = Surface(texture).also { mediaPlayer?.setSurface(it) }
            }

            override fun onSurfaceTextureSizeChanged(texture: SurfaceTexture, width: Int, height: Int) {}

            override fun onSurfaceTextureDestroyed(texture: SurfaceTexture): Boolean {
                mediaPlayer?.setSurface(null)
                surface?.release()
                surface = null
                return true
            }

            override fun onSurfaceTextureUpdated(texture: SurfaceTexture) {}
        }
    }

    fun setPlayerListener(listener: PlayerListener) {
        this.listener = listener
    }

    fun setDataSource(path: String) {
        mediaPlayer?.setDataSource(path)
    }

    fun prepare() {
        mediaPlayer?.prepareAsync()
    }

    /**
     * Shows the frame at timeMs; before the player is prepared nothing happens.
     */
    fun seekTo(timeMs: Long) {
        val player = mediaPlayer ?: return
        if (!prepared) return
        player.seekTo(timeMs, MediaPlayer.SEEK_CLOSEST)
        listener?.onProgress(if (player.duration > 0) timeMs.toFloat() / player.duration else 0f)
    }

    /** Length in milliseconds, 0 before the player is prepared. */
    fun getDuration(): Long = if (prepared) (mediaPlayer?.duration ?: 0).toLong().coerceAtLeast(0) else 0

    fun release() {
        mediaPlayer?.release()
        mediaPlayer = null
        prepared = false
    }
}
