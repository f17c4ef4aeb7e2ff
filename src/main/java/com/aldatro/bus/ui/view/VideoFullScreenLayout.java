/*
 * Container for full-screen video that holds the Back key for itself. While it is attached to a
 * parent, Back or exitFullScreen reports onFullScreenChanged(false) to the callback.
 */
package com.aldatro.bus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.aldatro.bus.tools.VideoFullScreenHelper;

public class VideoFullScreenLayout extends LinearLayout {

    private VideoFullScreenHelper.FullScreenListener fullScreenCallback;

    public VideoFullScreenLayout(Context context) {
        super(context);
    }

    public VideoFullScreenLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoFullScreenLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFullScreenCallback(VideoFullScreenHelper.FullScreenListener listener) {
        this.fullScreenCallback = listener;
    }

    public void exitFullScreen(){
        if(null!=this.getParent()) {
            if (null!=fullScreenCallback) {
                fullScreenCallback.onFullScreenChanged(false);
            }
        }
    }

    /**
     * Back is consumed even when the view is detached or no callback is set. All other keys go to
     * the normal dispatch.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                if (null != this.getParent()) {
                    if (null != fullScreenCallback) {
                        fullScreenCallback.onFullScreenChanged(false);
                    }
                }
                return true;
            default:
                return super.dispatchKeyEvent(event);
        }
    }
}
