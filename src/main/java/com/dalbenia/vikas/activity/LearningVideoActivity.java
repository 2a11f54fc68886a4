/*
 * Attaches playback controls to a VideoView, points it at the URL from the intent and starts
 * playback at once.
 */
package com.dalbenia.vikas.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalbenia.vikas.R;

/**
 * Plays the video of the "VIDEO_URL" extra in a VideoView with playback controls.
 */
public class LearningVideoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learning_video);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        // Uri.parse needs a non-null string, so the caller must pass VIDEO_URL.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("VIDEO_URL")));
        videoView.start();
    }
}
