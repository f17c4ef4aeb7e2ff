package com.evvenix.anzoplayer.widget;

import android.view.View;
import android.widget.MediaController;

/**
 * 用基础控制进度条立场等行为
 */
public interface PlayerControls {

    /**
     * Show the controller on screen for the given timeout.
     * 强制显示
     */
    void show(int timeout);

    /**
     * Hide the controller from screen. 强制关闭状态
     */
    void hideImmediately();
    
    /**
     * Moves the controls onto the given view.
     */
    void attachTo(View newView);

    /**
     * Set the view that acts as the anchor for the control view.
     * @param view The view to which to anchor the control view.
     */
    void setAnchorView(View view);

    /**
     * Set the MediaPlayerControl for interacting with the media player
     * @param player MediaPlayerControl interface
     */
    void setMediaPlayer(MediaController.MediaPlayerControl player);

    /**
     * @param enabled whether the controls are enabled
     */
    void setEnabled(boolean enabled);

    /**
     * Determine if controller is currently showing
     * @return is currently showing
     */
    boolean isShowing();
    
    /**
     * Frees what the controls hold; call once when done.
     */
    void release();
}
