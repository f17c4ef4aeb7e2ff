/*
 * Operations a player screen uses to drive its on-screen playback controls: attaching the player,
 * showing and hiding, play and pause, popups, and release.
 */
package com.evvenix.anzoplayer.widget;

import android.view.View;
import android.widget.MediaController;

public interface VideoController {
    public void setMediaPlayer(MediaController.MediaPlayerControl player);

    public void setPlayerState(int state);

    public void showPopups(View parent);

    public void setControlsEnabled(boolean enabled);

    public void setPlayerMode(int mode);

    public void hideErrorReport();

    public void hideDefinition();

    public void showIfNeeded();

    /**
     * In VideoControllerView, a timeout of 0 queues no auto-hide.
     */
    public void show(int timeout);

    public void hide();

    public boolean isShowing();

    public void dismissPopups();

    public void updatePausePlay();

    public void showPauseIcon();

    public void showPlayIcon();

    public void togglePlayPause();

    public void hideWebPlay();

    public void release();

    public static interface PlaybackControlCallback {

    void onCallback();

    }


}
