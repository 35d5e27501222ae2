/*
 * Plays one saved video with the platform VideoView, adding a MediaController anchored to it for
 * pause and seek.
 */
package com.seltatra.instsaver_photovideos;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the saved video whose path comes in the extra "Vplay", with playback controls.
 */
public class VideoPlayer extends AppCompatActivity {
    VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        videoView = findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoPath(getIntent().getStringExtra("Vplay"));
        // start comes before the file is prepared; VideoView keeps it as the target state and
        // begins once preparation finishes.
        videoView.start();
    }
}
