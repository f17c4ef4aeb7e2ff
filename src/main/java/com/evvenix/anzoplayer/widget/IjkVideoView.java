package com.evvenix.anzoplayer.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.MediaController;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The players' video view: opens a path in an IjkMediaPlayer, shows it on a TextureRenderView, keeps
 * the play/pause/seek requests made before the player is prepared, drives the overlay controller
 * and turns drags into seek (horizontal), volume (right half) or brightness (left half) gestures.
 */
public class IjkVideoView extends FrameLayout implements MediaController.MediaPlayerControl {

    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_PAUSED = 4;
    private static final int STATE_COMPLETED = 5;

    private String path;
    private IMediaPlayer player;
    private TextureRenderView renderView;
    private RenderView.RenderHolder renderHolder;
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;
    private int seekWhenPrepared;
    private int bufferPercent;
    private boolean live;
    /** Set by setFullScreen(false): inline, touches go to the host (a tap there asks for full screen). */
    private boolean inline;

    private VideoController controller;
    private GestureListener gestureListener;
    private GestureDetector gestureDetector;
    /** 0 none, 1 progress, 2 volume, 3 brightness: fixed by the first move of a drag. */
    private int dragType;

    private IMediaPlayer.OnPreparedListener onPreparedListener;
    private IMediaPlayer.OnCompletionListener onCompletionListener;
    private IMediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private IMediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private IMediaPlayer.OnErrorListener onErrorListener;
    private IMediaPlayer.OnInfoListener onInfoListener;

    public IjkVideoView(Context context) {
        super(context);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /** (Re)builds the render view and the touch handling; a playing player is released first. */
    public void init(Context context) {
        release(true);
        if (renderView != null) {
            removeView(renderView);
        }
        renderHolder = null;
        renderView = new TextureRenderView(context);
        renderView.addRenderCallback(renderCallback);
        addView(renderView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        gestureDetector = new GestureDetector(context, touchGestures);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Opens the path; concat marks an ffconcat list, which ijkplayer's concat demuxer plays and the
     * MediaPlayer of the stand-in can't (it reports an error).
     */
    public void setVideoPath(String path, boolean concat) {
        this.path = path;
        seekWhenPrepared = 0;
        openVideo();
        requestLayout();
        invalidate();
    }

    private void openVideo() {
        if (path == null) {
            return;
        }
        release(false);
        player = new IjkMediaPlayer();
        player.setOnPreparedListener(preparedListener);
        player.setOnCompletionListener(completionListener);
        player.setOnBufferingUpdateListener(bufferingListener);
        player.setOnSeekCompleteListener(seekCompleteListener);
        player.setOnErrorListener(errorListener);
        player.setOnInfoListener(infoListener);
        bufferPercent = 0;
        try {
            player.setDataSource(path);
            if (renderHolder != null) {
                renderHolder.bindMediaPlayer(player);
            }
            player.prepareAsync();
            currentState = STATE_PREPARING;
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            errorListener.onError(player, 1, 0);
        }
    }

    /** The controller drives this view and anchors its popups (quality, error report) on it. */
    public void setMediaController(VideoController controller) {
        if (this.controller != null) {
            this.controller.hide();
        }
        this.controller = controller;
        controller.setMediaPlayer(this);
        controller.showPopups(this);
    }

    public void setGestureListener(GestureListener listener) {
        gestureListener = listener;
        gestureListener.setMediaPlayer(this);
        gestureListener.setActive(live);
        gestureListener.setContent(this, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /** A live stream has no timeline: drags no longer seek. */
    public void setLive(boolean live) {
        this.live = live;
        if (gestureListener != null) {
            gestureListener.setActive(live);
        }
    }

    /** Full screen: the view handles taps and drags itself; inline it leaves them to its host. */
    public void setFullScreen(boolean fullScreen) {
        inline = !fullScreen;
    }

    /** Brings the controller's play/pause button in line with the player. */
    public void refreshState() {
        if (controller != null) {
            controller.updatePausePlay();
        }
    }

    /** Drops a seek still waiting from an earlier path, so the next seekTo is the one applied. */
    public void prepareForSeek() {
        seekWhenPrepared = 0;
    }

    public void setScaleType(int aspectRatio) {
        renderView.setAspectRatio(aspectRatio);
    }

    public RenderView getRenderView() {
        return renderView;
    }

    public boolean isPrepared() {
        return isInPlaybackState();
    }

    public void stopPlayback() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
            currentState = STATE_IDLE;
            targetState = STATE_IDLE;
        }
    }

    public void release() {
        release(true);
    }

    public void release(boolean clearTargetState) {
        if (player != null) {
            player.reset();
            player.release();
            player = null;
            currentState = STATE_IDLE;
            if (clearTargetState) {
                targetState = STATE_IDLE;
            }
        }
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(IMediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    private boolean isInPlaybackState() {
        return player != null && currentState != STATE_ERROR && currentState != STATE_IDLE && currentState != STATE_PREPARING;
    }

    @Override
    public void start() {
        if (isInPlaybackState()) {
            player.start();
            currentState = STATE_PLAYING;
        }
        targetState = STATE_PLAYING;
    }

    @Override
    public void pause() {
        if (isInPlaybackState() && player.isPlaying()) {
            player.pause();
            currentState = STATE_PAUSED;
        }
        targetState = STATE_PAUSED;
    }

    @Override
    public int getDuration() {
        return isInPlaybackState() ? (int) player.getDuration() : -1;
    }

    @Override
    public int getCurrentPosition() {
        return isInPlaybackState() ? (int) player.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            player.seekTo(msec);
            seekWhenPrepared = 0;
        } else {
            seekWhenPrepared = msec;
        }
    }

    @Override
    public boolean isPlaying() {
        return isInPlaybackState() && player.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return player != null ? bufferPercent : 0;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return !live;
    }

    @Override
    public boolean canSeekForward() {
        return !live;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (inline) {
            return false;
        }
        boolean handled = gestureDetector.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && dragType != 0) {
            dragType = 0;
            if (gestureListener != null) {
                gestureListener.dismiss();
            }
            return true;
        }
        return handled || super.onTouchEvent(event);
    }

    private final GestureDetector.SimpleOnGestureListener touchGestures = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            dragType = 0;
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (controller != null) {
                if (controller.isShowing()) {
                    controller.hide();
                } else {
                    controller.show(3000);
                }
            }
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent down, MotionEvent move, float distanceX, float distanceY) {
            if (gestureListener == null || down == null || getWidth() == 0 || getHeight() == 0) {
                return false;
            }
            float dx = move.getX() - down.getX();
            float dy = move.getY() - down.getY();
            if (dragType == 0) {
                if (Math.abs(dx) > Math.abs(dy)) {
                    dragType = 1;
                } else {
                    dragType = down.getX() > getWidth() / 2f ? 2 : 3;
                }
            }
            float weight = dragType == 1 ? dx / getWidth() : -dy / getHeight();
            gestureListener.onGesture(dragType, weight);
            return true;
        }
    };

    private final RenderView.RenderViewCallback renderCallback = new RenderView.RenderViewCallback() {
        @Override
        public void onSurfaceCreated(@NonNull RenderView.RenderHolder holder) {
            renderHolder = holder;
            if (player != null) {
                holder.bindMediaPlayer(player);
            }
        }

        @Override
        public void onSurfaceChanged(@NonNull RenderView.RenderHolder holder, int format, int width, int height) {
        }

        @Override
        public void onSurfaceSizeChanged(@NonNull RenderView.RenderHolder holder, int width, int height) {
        }
    };

    private final IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer mp) {
            currentState = STATE_PREPARED;
            renderView.setVideoSize(mp.getVideoWidth(), mp.getVideoHeight());
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
            if (seekWhenPrepared != 0) {
                seekTo(seekWhenPrepared);
            }
            if (targetState == STATE_PLAYING) {
                start();
            }
        }
    };

    private final IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer mp) {
            currentState = STATE_COMPLETED;
            targetState = STATE_COMPLETED;
            if (controller != null) {
                controller.hide();
            }
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }
    };

    private final IMediaPlayer.OnBufferingUpdateListener bufferingListener = new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer mp, int percent) {
            bufferPercent = percent;
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    private final IMediaPlayer.OnSeekCompleteListener seekCompleteListener = new IMediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(IMediaPlayer mp) {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    /** A timeout is reported as info -110 (the players save the position and retry); other errors as errors. */
    private final IMediaPlayer.OnErrorListener errorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            if (what == IMediaPlayer.MEDIA_ERROR_TIMED_OUT || extra == IMediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                if (onInfoListener != null) {
                    onInfoListener.onInfo(mp, IMediaPlayer.MEDIA_ERROR_TIMED_OUT, extra);
                }
                return true;
            }
            currentState = STATE_ERROR;
            targetState = STATE_ERROR;
            if (controller != null) {
                controller.hide();
            }
            if (onErrorListener != null) {
                onErrorListener.onError(mp, what, extra);
            }
            return true;
        }
    };

    private final IMediaPlayer.OnInfoListener infoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer mp, int what, int extra) {
            if (onInfoListener != null) {
                onInfoListener.onInfo(mp, what, extra);
            }
            return true;
        }
    };
}
