/*
 * Plays an HLS video stream in a screen with a back button that closes it. onCreate reads the
 * stream URL from the launching intent, builds an ExoPlayer over an HTTP HLS source and attaches
 * it to the layout's PlayerView. The PlayerView holds the only reference to the player, so
 * onResume and onDestroy reach it through getPlayer() to start playback and to stop, clear and
 * release it.
 */
package com.zenmetix.androidapp.mainmodule.activitys;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.BarUtils;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.zenmetix.androidapp.R;

public class VideoPlaybackActivity extends FragmentActivity {

    private PlayerView playerView;
    private String videoUrl = "https://media.example/hls/sample.m3u8";

    void readIntent(){
        videoUrl = getIntent().getStringExtra("com.zenmetix.android.extra.LOOK_VIDEO_URL");
    }

    void initPlayer(){
        BarUtils.setStatusBarLightMode(this, false);
        playerView = findViewById(R.id.player);
        findViewById(R.id.back_icon).setOnClickListener(v -> finish());

        // Create a player instance.
        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        HlsMediaSource mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(videoUrl));
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(this).build();

        player.setMediaSource(mediaSource);
        // prepare() begins loading the stream, while playback waits for play() in onResume, which
        // runs after onCreate.
        player.prepare();
        playerView.setPlayer(player);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_video_playback);
        // The intent is read before initPlayer because the media source is built from videoUrl.
        readIntent();
        initPlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() with clearMediaItems() also resets the player, dropping its loaded media when the screen is
        // destroyed.
        playerView.getPlayer().stop();
        playerView.getPlayer().clearMediaItems();
        // After release() this player instance cannot be used again.
        playerView.getPlayer().release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.getPlayer().play();
    }
}
