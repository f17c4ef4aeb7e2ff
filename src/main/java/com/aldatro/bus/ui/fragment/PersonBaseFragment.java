/*
 * Base for person-page lists: a one-column list of dynamics whose video and GIF entries play when
 * they become the most visible item. Network answers come in through its ResponseCallback methods,
 * which replace the items on the first page and append them otherwise, while subclasses send the
 * requests and define the first page through isFirstPage. VisibilityTracker reports the most
 * visible item and the visible range, and these start or stop playback through the full-screen
 * helper and the adapter's helper. Pause, resume and the screen-orientation events feed the same
 * play and stop paths, and the loading flag is shared with subclasses to prevent overlapping
 * requests.
 */
package com.aldatro.bus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.dao.DynamicDao;
import com.aldatro.bus.tools.OrientationHelper;
import com.aldatro.bus.tools.TopicVideoPlayHelper;
import com.aldatro.bus.tools.VideoFullScreenHelper;
import com.aldatro.bus.tools.VisibilityTracker;
import com.aldatro.bus.ui.activity.ListSpacingDecoration;
import com.aldatro.bus.ui.adapter.DynamicListAdapter;
import com.aldatro.bus.ui.callback.DynamicActionPresenter;
import com.aldatro.bus.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import java.util.ArrayList;
import java.util.List;

public class PersonBaseFragment extends AbstractRecyclerViewFragment implements ResponseCallback,
        OrientationHelper.OrientationListener,TopicVideoPlayHelper.PlayCallback,
                                            VisibilityTracker.OnVisibilityChangeListener{

    private static final String TAG = PersonBaseFragment.class.getSimpleName();
    protected DynamicDao dao;
    protected DynamicListAdapter adapter;
    /**
     * Bean from the last first-page answer; removals and replacements in onActivityResult and
     * onShareCancel edit its data list by position.
     */
    protected DynamicListBean dynamicList;
    protected VisibilityTracker scrollLoader;
    /**
     * True while a list request is in flight; set by subclasses before a request and cleared on
     * every answer or failure for code 100.
     */
    protected boolean loading;
    /**
     * When true, a status callback shows the loading view only if no list has loaded yet. When
     * false, one status callback is skipped and the flag is set back to true.
     */
    protected boolean skipNextLoad = true;
    protected GridLayoutManager layoutManager;
    private OrientationHelper orientationHelper;
    protected TopicVideoPlayHelper playbackHelper;
    protected VideoFullScreenHelper previewController;
    /**
     * Data index and view of the most visible item, -1 and null until VisibilityTracker reports
     * one; playCurrentItem plays from them.
     */
    private int position = -1;
    private View clickedView = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dao = new DynamicDao(getActivity());
        dao.setListener(this);

        scrollLoader = new VisibilityTracker(getActivity(), this);
        playbackHelper = new TopicVideoPlayHelper(getActivity(), null);
        playbackHelper.setPlayCallback(this);
        previewController = new VideoFullScreenHelper(getActivity(), playbackHelper);
        orientationHelper = new OrientationHelper(getActivity(), this);
        // Enabled here and disabled in onDestroy, so orientation events follow the fragment's
        // whole lifetime.
        orientationHelper.enable();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Needs the view-level full-screen layout, so it can only be set after
        // super.onViewCreated.
        previewController.setFullScreenLayout(videoFullScreenLayout);
    }

    @Override
    public void onPause() {
        super.onPause();
        setResumed(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        setResumed(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (orientationHelper != null) {
            orientationHelper.disable();
        }
        if (previewController != null) {
            previewController.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 201:
                    if (data != null) {
                        int pos = data.getIntExtra("list_position", -1);
                        DynamicListBean.DataBean dynamicInfo = (DynamicListBean.DataBean) data.getSerializableExtra("dynamic_info");
                        // Rejects a missing or out-of-range position before the list is edited.
                        if (pos < 0 || pos >= adapter.getItemCount()) {
                            return;
                        }
                        // no returned item means it was deleted
                        if (dynamicInfo == null) {
                            dynamicList.getData().remove(pos);
                            adapter.notifyItemRemoved(pos);
                        } else {
                            dynamicList.getData().set(pos, dynamicInfo);
                            adapter.notifyItemChanged(pos, dynamicInfo);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void initRecyclerView() {
        // One span, so the grid behaves as a vertical list; findLastVisibleItemPosition below
        // depends on this manager.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListSpacingDecoration(0, 0, 0, DensityUtils.dip2px(getActivity(), 10.0F)));
        adapter = new DynamicListAdapter(getActivity());
        recyclerView.setAdapter(adapter);

        DynamicActionPresenter actionPresenter = new DynamicActionPresenter(getActivity(), dao, previewController);
        actionPresenter.setListener(new DynamicActionPresenter.DynamicActionListener() {
            @Override
            public void onShareStart(int position) {

            }

            @Override
            public void onShareCancel(int position) {
                // A cancelled share removes the entry at that position from both the data and the
                // adapter.
                dynamicList.getData().remove(position);
                adapter.notifyItemRemoved(position);
            }

            @Override
            public void onShareResult(int position) {
                adapter.notifyItemChanged(position);
            }
        });
        adapter.setActionListener(actionPresenter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Returns -1 when nothing is laid out, which makes preloadImages start from index
                // 0.
                int lastBindPosition = layoutManager.findLastVisibleItemPosition();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    preloadImages(lastBindPosition);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Attached after the adapter is set so the tracker works on the same layout manager.
        scrollLoader.attachTo(recyclerView, layoutManager);
    }

    @Override
    protected void initLoadingTexts() {
        // Subclasses such as MyPublishFragment replace these texts with string resources.
        refreshingText = "正在叫车";
        loadingMoreText = "正在叫车...";
        noMoreText = "车库已空，该你发车了";
        loadFailedText = "叫车失败，请检查网络";
    }

    @Override
    public void onPlayStarted(int position) {
        if(previewController != null){
            previewController.showContainer();
        }
    }

    @Override
    public void onReset() {
        if(previewController != null){
            previewController.resetPlayer();
        }
    }

    @Override
    public void onPlayClicked() {

    }

    @Override
    public void onBufferingStart() {
        if(previewController != null){
            previewController.hideFullScreenButton();
        }
    }

    @Override
    public void onBeanResult(int requestCode, BaseBean model) {
        if (!isAdded()) {
            return;
        }
        switch (requestCode) {
            case 100:
            case 111:
                // Codes 100 and 111 are handled the same way.
                loading = false;
                DynamicListBean header = (DynamicListBean) model;
                // Read before any state changes, so the subclass rule decides replace versus
                // append for this answer.
                boolean firstPage = isFirstPage();
                if (header == null || header.getData() == null || header.getData().size() == 0) {
                    onLoadFinished(firstPage, false);
                } else {
                    onLoadFinished(firstPage, true);
                    if (firstPage) {
                        dynamicList = header;
                        adapter.setItems(header.getData());
                        // Playback from the old list is stopped before the tracker re-checks which
                        // new item is most visible.
                        stopPlayback();
                        scrollLoader.postVisibilityCheck();
                    } else {
                        adapter.addItems(header.getData());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStatusCode(int requestCode) {
        if (isAdded()) {
            if (skipNextLoad) {
                if (dynamicList == null) {
                    showLoading();
                }
            } else {
                skipNextLoad = true;
            }
        }
    }

    protected boolean isFirstPage(){
        // Default treats every answer as a next page; subclasses override this to recognise the
        // first page.
        return false;
    }

    @Override
    public void onFailure(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100:
                loading = false;
                onLoadFailed(isFirstPage(), true);
                break;
            default:
                break;
        }
    }

    // preloads the images of the two items after the last visible one
    private void preloadImages(int lastPosition) {
        // Works only on items already loaded, and does nothing before the first page arrives.
        if(!isAdded() || dynamicList == null || dynamicList.getData() == null){
            return;
        }
        int total = dynamicList.getData().size();
        // Covers at most the two items after the last visible one. For example, lastPosition 5
        // with 10 items preloads indices 6 and 7, lastPosition 8 preloads only 9, and lastPosition
        // 9 skips entirely.
        int end = Math.min(lastPosition + 3, total);
        if(lastPosition+1 < total) {
            List<DynamicListBean.DataBean> subList = dynamicList.getData().subList(lastPosition + 1, end);
            if(subList == null || subList.size() == 0){
                return;
            }
            List<String> urls = new ArrayList<>();
            for(DynamicListBean.DataBean data : subList){
                List<DynamicListBean.DataBean.ImgUrlsBean> list = data.getImg_urls();
                if(list != null){
                    // A single image is preloaded from its source URL, while several images use
                    // their per-item URLs.
                    if(list.size() == 1){
                        urls.add(list.get(0).getSource_url());
                    }else {
                        for (DynamicListBean.DataBean.ImgUrlsBean bean : list) {
                            urls.add(bean.getUrl());
                        }
                    }
                }
                if(data.getVideo_info() != null){
                    urls.add(data.getVideo_info().getImage_url());
                }
            }
            for(String url : urls){
                if(!TextUtils.isEmpty(url)) {
                    try {
                        // Low-priority preload that caches the source image on disk; any exception
                        // is printed and the loop moves on to the next URL.
                        Glide.with(getActivity())
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                .priority(Priority.LOW)
                                .preload();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public void setResumed(boolean resumed) {
        // Called from onResume and onPause, so playback follows whether the fragment is showing.
        if (resumed) {
            playCurrentItem();
        } else {
            stopPlayback();
        }
    }

    protected void playCurrentItem() {
        try {
            // In full screen, the paused video resumes; otherwise the most visible item is played
            // again.
            if(previewController.isFullScreen()){
                previewController.resumeVideo();
            }else {
                // Exceptions from the lookup or the helpers are swallowed.
                DynamicListBean.DataBean bean = adapter.getItem(position);
                if (bean != null) {
                    previewController.onVideoItemShown(clickedView, position, bean);
                    adapter.getHelper().onGifItemShown(clickedView, position, bean);
                }
            }
        } catch (Exception e){

        }
    }

    protected void stopPlayback(){
        if(previewController != null) {
            previewController.onHostPause();
        }
        if (adapter != null) {
            adapter.getHelper().releaseAll();
        }
    }

    @Override
    public void onMostVisibleChanged(View view, int viewPosition) {
        // Converts the adapter position to a data index. For example, with one header, view
        // position 3 becomes index 2.
        position = viewPosition - getHeaderCount();
        clickedView = view;
        playCurrentItem();
    }

    @Override
    public void onVisibleRangeChanged(int firstVisiblePosition, int lastVisiblePosition) {

        // Both range ends are shifted by the header count so the helpers compare data indices.
        int align = getHeaderCount();
        firstVisiblePosition -= align;
        lastVisiblePosition -= align;
        if(previewController != null && previewController.isOutOfRange(firstVisiblePosition,lastVisiblePosition)) {
            previewController.onHostPause();
        }
        if (adapter != null && adapter.getHelper().isOutOfRange(firstVisiblePosition, lastVisiblePosition)) {
            adapter.getHelper().releaseAll();
        }
    }

    @Override
    public void onScreenOrientationChanged(int orientation) {
        // The sensor's orientation is applied only while the full-screen video layout is visible,
        // and never for UserFocusFragment.
        if(!(this instanceof UserFocusFragment) && (videoFullScreenLayout != null && videoFullScreenLayout.getVisibility() == View.VISIBLE)) {
            getActivity().setRequestedOrientation(orientation);
        }
    }
}
