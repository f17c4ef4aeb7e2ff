/*
 * Adds named states on top of StateRelativeLayout. Loading, error and network each wrap a view,
 * passed in or inflated from a layout, in a ViewStateListener, while content uses a
 * DefaultStateListener. Each show method installs its listener with setListener and then calls
 * notifyStateChanged, which posts the actual view swap. showState maps an int code to one of the
 * show methods.
 */
package com.evvenix.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

public class FullRelativeLayout extends StateRelativeLayout {
    public final static int STATE_LOADING = 0;
    public final static int STATE_ERROR = 1;
    public final static int STATE_NETWORK = 2;
    public final static int STATE_EMPTY = 3;

    private static final String TAG = "FullRelativeLayout";
    private ViewStateListener loadingState;
    private ViewStateListener errorState;
    private ViewStateListener networkState;
    private DefaultStateListener contentState;

    public FullRelativeLayout(Context context) {
        super(context);
        initDefaultState();
    }

    public FullRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaultState();
    }

    public FullRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaultState();
    }

    private void initDefaultState() {
        // Built in every constructor, so showContent always has a non-null listener to post.
        contentState = new DefaultStateListener();
    }

    public void setLoadingView(View loadingView) {
        loadingState = new ViewStateListener(loadingView);
    }

    public void setLoadingLayout(int layoutId) {
        // Inflated without a parent; switchView later adds it at MATCH_PARENT on both axes.
        View loadingView = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
        loadingState = new ViewStateListener(loadingView);
    }

    public void setErrorView(View loadingView) {
        errorState = new ViewStateListener(loadingView);
    }

    public void setErrorLayout(int layoutId) {
        View errorView = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
        errorState = new ViewStateListener(errorView);
    }

    public void setNetworkView(View networkView) {
        networkState = new ViewStateListener(networkView);
    }

    public void setNetworkLayout(int layoutId) {
        View emptyView = LayoutInflater.from(getContext()).inflate(layoutId, null, false);
        networkState = new ViewStateListener(emptyView);
    }

    public void showNetwork() {
        // If no network view was set, the listener is null and notifyStateChanged posts nothing,
        // yet setListener has still moved the old listener into the previous slot.
        setListener(networkState);
        notifyStateChanged();
    }

    public void showContent() {
        setListener(contentState);
        notifyStateChanged();
    }

    public void showLoading() {
        setListener(loadingState);
        notifyStateChanged();
    }

    public void showError() {
        setListener(errorState);
        notifyStateChanged();
    }

    /**
     * For example, showState(STATE_EMPTY), which is 3, has no case of its own and lands in
     * default, showing the content.
     */
    public void showState(int showWhat) {
       switch (showWhat) {
           case STATE_LOADING:
               showLoading();
               break;
           case STATE_ERROR:
               showError();
               break;
           case STATE_NETWORK:
               showNetwork();
               break;
           default:
               showContent();
               break;

       }
    }
}
