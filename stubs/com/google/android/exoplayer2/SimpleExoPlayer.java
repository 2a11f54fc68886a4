/*
 * Stand-in for ExoPlayer's SimpleExoPlayer, which no registry here serves: plays one video
 * with Android's VideoView inside the PlayerView it is set on.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.net.Uri;
import android.widget.VideoView;

public class SimpleExoPlayer implements Player {
    private final Uri uri;
    private VideoView videoView;
    private boolean playWhenReady;

    public SimpleExoPlayer(Context context, Uri uri) {
        this.uri = uri;
    }

    /** Called by PlayerView.setPlayer. */
    public void attach(VideoView view) {
        videoView = view;
        videoView.setVideoURI(uri);
        setPlayWhenReady(playWhenReady);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (videoView == null) return;
        if (playWhenReady) videoView.start();
        else if (videoView.isPlaying()) videoView.pause();
    }

    @Override
    public void release() {
        if (videoView != null) videoView.stopPlayback();
        videoView = null;
    }
}
