/*
 * Stand-in for ExoPlayer's Player (com.google.android.exoplayer2), which no registry here serves:
 * only the members the app calls.
 */
package com.google.android.exoplayer2;

public interface Player {
    void setPlayWhenReady(boolean playWhenReady);

    void release();
}
