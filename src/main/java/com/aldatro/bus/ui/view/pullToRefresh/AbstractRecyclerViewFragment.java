package com.aldatro.bus.ui.view.pullToRefresh;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aldatro.bus.R;
import com.aldatro.bus.ui.view.VideoFullScreenLayout;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * Base of the list pages: a pull-to-refresh RecyclerView with header rows, a load-more footer,
 * loading / empty / error states, a bar laid over the bottom and a full-screen video container.
 * Subclasses fill the list in initRecyclerView, set refreshListener in initRefreshListener and the
 * footer texts in initLoadingTexts, and report each load with onLoadFinished / onLoadFailed.
 */
public abstract class AbstractRecyclerViewFragment extends Fragment {

    /** What the page asks of its owner: pull-down refresh, the next page, and a retry after an error. */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoadMore();

        void onReload();
    }

    protected HeaderRecyclerView recyclerView;
    protected VideoFullScreenLayout videoFullScreenLayout;
    /** Bar over the bottom of the list (comment box and the like). */
    protected FrameLayout overlayLayout;
    /** Set once the last page has arrived; no more load-more until the next refresh. */
    protected boolean loadMoreDone;
    protected OnRefreshListener refreshListener;

    protected String refreshingText = "";
    protected String loadingMoreText = "";
    protected String noMoreText = "";
    protected String loadFailedText = "";

    private PtrFrameLayout ptrFrameLayout;
    private FrameLayout stateLayout;
    private TextView refreshHeader;
    private TextView footerText;
    private View emptyView;
    private View errorView;
    /** With a kept header the empty and error views show in the footer row, below the header. */
    private boolean keepHeader;
    private boolean loadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler_list, container, false);
        ptrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame_layout);
        recyclerView = (HeaderRecyclerView) view.findViewById(R.id.recycler_view);
        stateLayout = (FrameLayout) view.findViewById(R.id.state_layout);
        overlayLayout = (FrameLayout) view.findViewById(R.id.overlay_layout);
        videoFullScreenLayout = (VideoFullScreenLayout) view.findViewById(R.id.video_full_screen_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        refreshHeader = (TextView) inflater.inflate(R.layout.item_list_state_text, ptrFrameLayout, false);
        ptrFrameLayout.setHeaderView(refreshHeader);
        footerText = (TextView) inflater.inflate(R.layout.item_list_state_text, recyclerView, false);
        footerText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loadingMore && footerText.getText().toString().equals(loadFailedText)) {
                    loadMore();
                }
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLoadingTexts();
        initRecyclerView();
        initRefreshListener();
        refreshHeader.setText(refreshingText);
        ptrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return !content.canScrollVertically(-1);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshHeader.setText(refreshingText);
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView list, int dx, int dy) {
                // The last row is on screen (the footer row after it is empty, so the list's own
                // scroll estimate can still report room below at the end).
                LinearLayoutManager manager = (LinearLayoutManager) list.getLayoutManager();
                if (dy > 0 && manager.findLastVisibleItemPosition() >= manager.getItemCount() - 2) {
                    loadMore();
                }
            }
        });
    }

    /** Sets the list's adapter and layout. */
    protected void initRecyclerView() {
    }

    /** Sets refreshListener. */
    protected void initRefreshListener() {
    }

    /** Sets the refreshing / loading-more / no-more / load-failed texts. */
    protected void initLoadingTexts() {
    }

    private void loadMore() {
        PtrFrameLayout.Mode mode = ptrFrameLayout.getMode();
        if (loadingMore || loadMoreDone || ptrFrameLayout.isRefreshing() || refreshListener == null
                || (mode != PtrFrameLayout.Mode.LOAD_MORE && mode != PtrFrameLayout.Mode.BOTH)) {
            return;
        }
        loadingMore = true;
        footerText.setText(loadingMoreText);
        recyclerView.setFooterView(footerText);
        refreshListener.onLoadMore();
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public void setErrorView(View view) {
        errorView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                if (refreshListener != null) {
                    refreshListener.onReload();
                }
            }
        });
    }

    /** Adds a header row; with keepHeader the empty and error views show under it instead of over the list. */
    public void addHeaderView(View header, boolean keepHeader) {
        this.keepHeader = keepHeader;
        recyclerView.addHeaderView(header);
    }

    public int getHeaderCount() {
        return recyclerView.getHeaderCount();
    }

    /** Puts the full-page loading view over the list. */
    public void showLoading() {
        stateLayout.removeAllViews();
        stateLayout.addView(LayoutInflater.from(getActivity()).inflate(R.layout.loading, stateLayout, false));
        stateLayout.setVisibility(View.VISIBLE);
    }

    /** Starts a refresh as a pull would. */
    public void startRefresh() {
        recyclerView.scrollToPosition(0);
        ptrFrameLayout.autoRefresh();
    }

    public void setRefreshMode(PtrFrameLayout.Mode mode) {
        ptrFrameLayout.setMode(mode);
        if (mode != PtrFrameLayout.Mode.LOAD_MORE && mode != PtrFrameLayout.Mode.BOTH && !keepHeader) {
            recyclerView.setFooterView(null);
        }
    }

    /** Keeps the last rows clear of the bottom bar of this height. */
    public void setBottomHeight(int height) {
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(recyclerView.getPaddingLeft(), recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(), height);
    }

    /** A load has ended: a refresh (first page) or a later page, with or without items. */
    public void onLoadFinished(boolean isRefresh, boolean hasData) {
        if (isRefresh) {
            ptrFrameLayout.refreshComplete();
            loadMoreDone = false;
            if (hasData) {
                showState(null);
            } else {
                showState(emptyView);
            }
        } else {
            loadingMore = false;
            if (hasData) {
                recyclerView.setFooterView(null);
            } else {
                loadMoreDone = true;
                footerText.setText(noMoreText);
                recyclerView.setFooterView(footerText);
            }
        }
    }

    /** A load has failed; showError puts up the error view (a refresh) or the retry footer (a later page). */
    public void onLoadFailed(boolean isRefresh, boolean showError) {
        if (isRefresh) {
            ptrFrameLayout.refreshComplete();
            showState(showError ? errorView : null);
        } else {
            loadingMore = false;
            footerText.setText(loadFailedText);
            recyclerView.setFooterView(showError ? footerText : null);
        }
    }

    private void showState(View view) {
        stateLayout.removeAllViews();
        stateLayout.setVisibility(View.GONE);
        recyclerView.setFooterView(null);
        if (view == null) {
            return;
        }
        if (keepHeader) {
            recyclerView.setFooterView(view);
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            stateLayout.addView(view);
            stateLayout.setVisibility(View.VISIBLE);
        }
    }

    /** True while a video is full screen: Back should leave that first. */
    public boolean shouldInterceptBack() {
        return videoFullScreenLayout != null && videoFullScreenLayout.getVisibility() == View.VISIBLE;
    }

    public void handleBack() {
        if (videoFullScreenLayout != null) {
            videoFullScreenLayout.exitFullScreen();
        }
    }
}
