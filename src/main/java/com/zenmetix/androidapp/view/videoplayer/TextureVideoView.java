/*
 * Wraps a MediaPlayer around this view's own SurfaceTexture. A player is built only once there is
 * both a play request from startPlayback and a Surface from onSurfaceTextureAvailable, and
 * whichever of the two comes second calls openPlayer. Each openPlayer call first releases any
 * earlier player, so mediaPlayer holds at most one player at a time. The request flag is cleared
 * on completion, on an unhandled failure and on detachment, while the Surface is dropped when the
 * texture is destroyed.
 */
package com.zenmetix.androidapp.view.videoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Plays one video on a TextureView with a MediaPlayer. setVideoURI only stores the address;
 * startPlayback prepares and starts it as soon as the surface exists, and the player is released
 * when playback finishes, the surface goes away or the view is detached. The player's events are
 * passed on to the MediaPlayerCallback.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * The MediaPlayer events a TextureVideoView passes on.
     */
    public interface MediaPlayerCallback {
        void onPrepared(MediaPlayer mp);

        void onCompletion(MediaPlayer mp);

        void onBufferingUpdate(MediaPlayer mp, int percent);

        void onVideoSizeChanged(MediaPlayer mp, int width, int height);

        boolean onInfo(MediaPlayer mp, int what, int extra);

        boolean onError(MediaPlayer mp, int what, int extra);
    }

    private Uri videoUri;
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private MediaPlayerCallback callback;
    /**
     * Remembers a startPlayback call made before the Surface existed, so that
     * onSurfaceTextureAvailable can open the player at that point.
     */
    private boolean playRequested;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public void setVideoURI(Uri uri) {
        videoUri = uri;
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        this.callback = callback;
    }

    /**
     * Starts the video from the beginning; without an address nothing happens.
     */
    public void startPlayback() {
        if (videoUri == null) {
            return;
        }
        playRequested = true;
        if (surface != null) {
            openPlayer();
        }
    }

    /**
     * Called when the video has ended or failed; releases the player.
     */
    protected void onPlaybackFinished() {
        playRequested = false;
        releasePlayer();
    }

    private void openPlayer() {
        // Dropping the old player first makes a repeated startPlayback restart from the beginning
        // with a fresh player.
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setSurface(surface);
        player.setOnPreparedListener(mp -> {
            if (callback != null) {
                callback.onPrepared(mp);
            }
            // Playback starts only after the callback has seen the prepared player.
            mp.start();
        });
        player.setOnCompletionListener(mp -> {
            if (callback != null) {
                callback.onCompletion(mp);
            }
            // Only the current player's completion ends playback; a completion from a player that
            // has already been replaced leaves the newer one running.
            if (mediaPlayer == mp) {
                onPlaybackFinished();
            }
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (callback != null) {
                callback.onBufferingUpdate(mp, percent);
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (callback != null) {
                callback.onVideoSizeChanged(mp, width, height);
            }
        });
        player.setOnInfoListener((mp, what, extra) -> callback != null && callback.onInfo(mp, what, extra));
        // Returning false when no callback handles the error lets MediaPlayer go on to call the
        // completion listener, which then releases the player.
        player.setOnErrorListener((mp, what, extra) -> callback != null && callback.onError(mp, what, extra));
        try {
            player.setDataSource(getContext(), videoUri);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            // A failure while setting the source or starting preparation is reported to the
            // callback as an unknown I/O error; the request is cleared and the player released
            // only if the callback does not return true.
            if (callback == null || !callback.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO)) {
                onPlaybackFinished();
            }
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (playRequested) {
            openPlayer();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The player is released before the Surface it draws into.
        releasePlayer();
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Clearing the request keeps a later surface from reopening the player.
        playRequested = false;
        releasePlayer();
    }
}
