/*
 * Describes a view that displays video frames and reports its drawing surface to listeners. Hosts
 * pass one of the six ASPECT_ constants to setAspectRatio and supply frame size and sample aspect
 * ratio. RenderViewCallback delivers surface creation, format changes and size changes, each with
 * a RenderHolder that exposes the view and its surface objects and accepts an IMediaPlayer through
 * bindMediaPlayer.
 */
package com.evvenix.anzoplayer.widget;

import android.graphics.SurfaceTexture;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface RenderView {

    int ASPECT_FIT_PARENT = 0;
    int ASPECT_FILL_PARENT = 1;
    int ASPECT_WRAP_CONTENT = 2;
    int ASPECT_MATCH_PARENT = 3;
    int ASPECT_16_9_FIT_PARENT = 4;
    int ASPECT_4_3_FIT_PARENT = 5;

    View getView();

    /**
     * Set the display options
     *
     * @param aspectRatio    < ul >
     *                       < li >{@link #ASPECT_FIT_PARENT}</li>
     *                       < li >{@link #ASPECT_FILL_PARENT}</li>
     *                       < li >{@link #ASPECT_WRAP_CONTENT}</li>
     *                       < li >{@link #ASPECT_MATCH_PARENT}</li>
     *                       < li >{@link #ASPECT_16_9_FIT_PARENT}</li>
     *                       < li >{@link #ASPECT_4_3_FIT_PARENT}</li>
     *                       < /ul>
     */
    void setAspectRatio(int aspectRatio);

    /**
     * Set video display size
     */
    void setVideoSize(int videoWidth, int videoHeight);
    
    /**
     * Sample aspect ratio given as numerator and denominator, for example 1 and 1 for square
     * pixels.
     */
    void setVideoSampleAspectRatio(int videoSarNum, int videoSarDen);
    
    boolean isReady();

    void addRenderCallback(@NonNull RenderViewCallback callback);

    void removeRenderCallback(@NonNull RenderViewCallback callback);

    interface RenderViewCallback {
        void onSurfaceCreated(@NonNull RenderHolder holder);

        void onSurfaceChanged(@NonNull RenderHolder holder, int format, int width, int height);

        void onSurfaceSizeChanged(@NonNull RenderHolder holder, int width, int height);
    }

    /**
     * SurfaceView/TextureView
     */
    interface RenderHolder {
        @NonNull
        RenderView getRenderView();

        void bindMediaPlayer(IMediaPlayer mediaPlayer);

        /**
         * Each of these accessors may return null, so callers check the one they use.
         */
        @Nullable
        SurfaceHolder getSurfaceHolder();

        @Nullable
        Surface getSurface();

        @Nullable
        SurfaceTexture getSurfaceTexture();
    }
}
