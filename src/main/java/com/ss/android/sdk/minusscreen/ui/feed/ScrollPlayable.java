package com.ss.android.sdk.minusscreen.ui.feed;

/**
 * Holders implementing this are paused by setScrolling when scrolling stops.
 */
public interface ScrollPlayable {
    void setPlaying(boolean playing);

    boolean isPlaying();

    void pausePlayback();
}
