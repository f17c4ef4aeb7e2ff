package com.evvenix.anzoplayer.widget;

/**
 * 播放核心引擎
 */
public interface PlayerEngine {
    void start();

    /**
     * Position in milliseconds.
     */
    void seekTo(long timeInMills);

    void pause();

    /**
     * Both values are in milliseconds.
     */
    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    int getBufferPercentage();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();
    
    void release ();

    /**
     * Get the audio session id for the player.
     */
    long getAudioSessionId();
}
