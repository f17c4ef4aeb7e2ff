package com.aldatro.bus.ui.callback;

/**
 * Hooks a video player calls back to its host during playback.
 */
public interface MediaPlaybackCallback {
    void disablePermanentMenuKey();

    void onProgressChanged(int i,int j);

    void onPlayPause();

    void onPlayResume();

    void onPlayStop();
}
