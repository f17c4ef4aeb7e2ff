/*
 * Switches a RelativeLayout between its own children, treated as the content, and one state view
 * at a time. A caller sets a StateListener and calls notifyStateChanged. That call is posted, and
 * when it runs the listener receives this layout, the content view that getContentView resolves
 * lazily and the state view currently attached. ViewStateListener hides the content and attaches
 * its own view through switchView, while DefaultStateListener shows the content and hides the
 * state view without detaching it.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

public class StateRelativeLayout extends RelativeLayout {
    private static final String TAG = StateRelativeLayout.class.getSimpleName();
    public static final int STATE_NONE = 0;
    private StateListener listener;
    /**
     * Cached after the first successful lookup in getContentView; children added afterwards are
     * not folded into it.
     */
    private View contentView;
    private StateListener previousListener;
    /**
     * The one state view attached by switchView; null until the first switch.
     */
    private View currentView;
    private RelativeLayout container;

    public StateRelativeLayout(Context context) {
        super(context);
        initContainer(context, null, -1);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContainer(context, attrs, -1);
    }

    public StateRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContainer(context, attrs, defStyleAttr);
    }

    private void initContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        container = new RelativeLayout(getContext());
    }

    // 多个子View时先移入同一个容器，作为内容View
    private View getContentView() {
        if (contentView != null) {
            return contentView;
        }
        // With no children, null is returned and nothing is cached, so the lookup runs again on
        // the next notification.
        if (getChildCount() == 1) {
            contentView = getChildAt(0);
        } else if (getChildCount() > 1) {
            container.removeAllViews();
            container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            final int childCount = getChildCount();
            // Children are copied to a list first because removeAllViews must run before
            // container.addView: a view can be added only once it has no parent.
            final List<View> views = new ArrayList<>();
            for (int i = 0; i < childCount; i++) {
                views.add(getChildAt(i));
            }
            removeAllViews();
            for (View v : views) {
                container.addView(v);
            }
            contentView = container;
            // After removeAllViews the container is the only child, and it fills this layout.
            addView(contentView);
        }
        return contentView;
    }

    public interface StateListener {
        void onStateChanged(StateRelativeLayout layout, View contentView, View currentView);
    }

    /**
     * Only one state view is attached at a time. The old one is removed before the new one is
     * added, filling this layout.
     */
    public void switchView(View loading) {
        removeView(currentView);
        // Because the old view is removed before the add, switching to the same state view twice
        // re-adds it instead of failing on an existing parent.
        addView(loading, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        currentView = loading;
    }
    public void setListener(StateListener listener) {
        // The previous slot is overwritten on every call, even when the same listener is set
        // again.
        this.previousListener = this.listener;
        this.listener = listener;
    }

    public StateListener getPreviousListener() {
        return previousListener;
    }

    public void notifyStateChanged() {
        if (listener != null) {
            Log.d(TAG, "切换状态:" + listener);
            // The runnable reads the listener field when it runs, not when posted, so a later
            // setListener before it runs decides which listener handles it.
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onStateChanged(StateRelativeLayout.this, getContentView(), currentView);
                }
            });
        }
    }

    public static class DefaultStateListener implements StateListener {

        @Override
        public void onStateChanged(StateRelativeLayout layout, View contentView, View currentView) {
            if (contentView != null) {
                contentView.setVisibility(View.VISIBLE);
            }
            if (currentView != null) {
                currentView.setVisibility(View.GONE);
            }
        }
    }

    public static class ViewStateListener implements StateListener {
        private View view;
        public ViewStateListener(View view) {
            this.view = view;
        }

        @Override
        public void onStateChanged(StateRelativeLayout layout, View contentView, View currentView) {
            // Restoring the outgoing view to VISIBLE before it is detached keeps every detached
            // state view visible. For example, after loading, then content (which hides loading),
            // then error, loading is visible again when re-attached.
            if (currentView != null) {
                currentView.setVisibility(View.VISIBLE);
            }
            if (contentView != null) {
                contentView.setVisibility(View.GONE);
            }
            layout.switchView(view);
        }
    }
}
