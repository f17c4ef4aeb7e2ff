package com.aldatro.bus.ui.callback;

/**
 * Hooks a picture page (ViewHDImageFragment) calls back to its host while it loads its picture.
 */
public interface MediaPlaybackCallback {
    void onImageDisplayed();

    void onProgress(int percent,int position);

    void onThumbLoaded();

    void onThumbLoadFailed();

    void onDownloadFailed();
}
