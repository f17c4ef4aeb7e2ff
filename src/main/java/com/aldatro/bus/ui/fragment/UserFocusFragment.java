/*
 * Shows the feed of posts from followed users in a pull-to-refresh list, and loads the first page
 * only once the fragment is both visible and has its view. A cached copy is put on screen first,
 * and then a refresh request is sent. Refresh, load-more and reload share preloadImages, which
 * builds paging parameters from the current list; the answer comes back to onBeanResult or
 * onFailure as type 100. Scroll distance is summed so the host MainActivity can switch its refresh
 * mode, and an AttentionEvent from the event bus restarts the list.
 */
package com.aldatro.bus.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.dao.BaseDao;
import com.aldatro.bus.ApiEndpoints;
import com.aldatro.bus.R;
import com.aldatro.bus.badge.CacheManager;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.event.AttentionEvent;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserFocusFragment extends PersonBaseFragment {
    /**
     * Also the request tag given to the dao, and the tag passed to dao.onDestroy when the fragment
     * is destroyed.
     */
    private String tag = UserFocusFragment.class.getSimpleName();

    private int screenHeight;
    /**
     * True while the summed scroll distance is at or beyond two screen heights, so the listener
     * calls setRefreshMode only when the threshold is crossed, not on every scroll event.
     */
    private boolean scrolledPastThreshold;
    /**
     * Both flags gate tryLoad: the first load runs only when the page is visible to the user and
     * its view exists, whichever of the two happens last.
     */
    protected boolean isUserVisible = false;
    protected boolean viewReady = false;

    /**
     * Sent to the server as read_direction. requestType remembers which kind was sent last, and
     * isFirstPage reads it; it starts at 0, so isFirstPage is false before any request.
     */
    protected static final int REFRESH = 1;
    protected static final int LOAD_MORE = 2;
    protected int requestType = 0;

    /**
     * Paging cursors sent with each request; every refresh path resets them to "0" before it reads
     * the current list.
     */
    protected String lastId = "0";
    protected String lastTime = "0";

    /**
     * Sum of vertical scroll deltas since the view was created or reload ran; scrolling up
     * subtracts, so the sum can fall back under the threshold.
     */
    private int scrollDistance = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        screenHeight = DensityUtils.getScreenHeight(getActivity());
        // Registered here and unregistered in onDestroy, so the subscription lasts as long as the
        // fragment, not as long as its view.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getActivity() instanceof MainActivity) {
            previewController.setFullScreenLayout(((MainActivity) getActivity()).getFullScreenLayout());
        }
        // Set before tryLoad below, so a page already made visible through setUserVisibleHint
        // starts loading now.
        viewReady = true;
        setEmptyView(EmptyViewFactory.createEmptyView(getActivity(), R.drawable.empty_icon_3, "没有关注任何车友"));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDistance += dy;
                // Past two screen heights the activity switches its refresh mode
                if (scrollDistance >= screenHeight * 2) {
                    // Example: with a screen height of 1920 px the threshold is 3840. The first
                    // scroll that brings the sum to 3840 or more turns the mode on once, and
                    // dropping back below turns it off once.
                    if (!scrolledPastThreshold) {
                        scrolledPastThreshold = true;
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).setRefreshMode(true);
                        }
                    }
                } else {
                    if (scrolledPastThreshold) {
                        scrolledPastThreshold = false;
                        if (getActivity() instanceof MainActivity) {
                            ((MainActivity) getActivity()).setRefreshMode(false);
                        }
                    }
                }
            }
        });
        tryLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (dao != null) {
            dao.onDestroy(tag);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isUserVisible = isVisibleToUser;
        // Runs on every visibility change, but tryLoad does nothing unless the view is ready, and
        // it clears viewReady, so the first load happens only once.
        tryLoad();
        if (isVisibleToUser) {
            if (getActivity() instanceof MainActivity) {
                previewController.setFullScreenLayout(((MainActivity) getActivity()).getFullScreenLayout());
            }
            // Playback follows visibility: when the page is shown, the full-screen layout is
            // attached again and the current item plays; when it is hidden, playback stops.
            playCurrentItem();
        } else {
            stopPlayback();
        }
    }

    @Override
    public void initRefreshListener() {
        refreshListener = new AbstractRecyclerViewFragment.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh sends the id of the first item in the list and the list's last_time.
                // With items [A, B, C], lastId becomes A's id; an empty list leaves both cursors
                // at "0".
                lastId = "0";
                lastTime = "0";
                if (dynamicList != null && dynamicList.getData() != null && dynamicList.getData().size() > 0) {
                    lastId = dynamicList.getData().get(0).getId();
                }
                if (dynamicList != null && dynamicList.getLast_time() != null) {
                    lastTime = dynamicList.getLast_time();
                }
                skipNextLoad = false;
                preloadImages(REFRESH);
            }

            @Override
            public void onLoadMore() {
                if (dynamicList != null && dynamicList.getData() != null) {
                    int size = dynamicList.getData().size();
                    // No request is sent when the list is empty, because there is no last item to
                    // page after.
                    if (size > 0) {
                        DynamicListBean.DataBean data = dynamicList.getData().get(size - 1);
                        lastId = data.getId();
                        preloadImages(LOAD_MORE);
                    }
                }
            }

            @Override
            public void onReload() {
                // Reload ignores the current list and asks from the start, with both cursors at
                // "0".
                lastId = "0";
                lastTime = "0";
                preloadImages(REFRESH);
            }
        };
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttentionEvent(AttentionEvent event) {
        Log.e(tag, "DynamicListFragment onAttentionEventBus isLogin=" + event.isAttentioned());
        startRefresh();
    }

    protected void preloadImages(int requestType) {
        // Only one request runs at a time: a call made while loading is true is ignored, and
        // onFailure resets the flag.
        if (!loading) {
            loading = true;
            this.requestType = requestType;
            HashMap<String, String> params = new HashMap<>();
            params.put("params[last_id]", lastId);
            params.put("params[list_size]", "20");
            params.put("params[read_direction]", String.valueOf(requestType));
            // last_time is sent only with refresh requests; load-more pages by lastId alone.
            if (requestType == REFRESH) {
                params.put("params[last_time]", lastTime);
            }
            params.put("api", ApiEndpoints.TRENDS_FOCUS_LIST);
            // Result type 100 is the case handled in onBeanResult and onFailure.
            dao.getUserDynamicList(params, 100, false, tag);
        }
    }

    private void tryLoad() {
        if (isUserVisible && viewReady) {
            // Cleared first, so later visibility changes do not load again until the view is
            // created again.
            viewReady = false;
            loadCache();
            // If the cache filled the list, startRefresh runs the inherited refresh flow over it;
            // with nothing cached, a first-page request is sent directly.
            if (dynamicList != null) {
                startRefresh();
            } else {
                preloadImages(REFRESH);
            }
        }
    }

    private void loadCache() {
        String cache = getCachedJson();
        DynamicListBean listBean = null;
        // An empty or missing cache string is not parsed, and a parsed list with no items leaves
        // the current list as it is.
        if (!TextUtils.isEmpty(cache)) {
            listBean = (DynamicListBean) BaseDao.parseJsonObject(cache, DynamicListBean.class);
        }
        if (listBean != null && listBean.getData() != null && listBean.getData().size() > 0) {
            dynamicList = listBean;
            adapter.setItems(listBean.getData());
            scrollLoader.postVisibilityCheck();
        }
    }

    protected String getCachedJson() {
        return CacheManager.getInstance().getDynamicListCache().getUserFocus();
    }

    @Override
    public void onBeanResult(int type, BaseBean data) {
        // Results that arrive after the fragment is detached are ignored.
        if (isAdded()) {
            super.onBeanResult(type, data);
            switch (type) {
                case 100:
                    DynamicListBean listBean = (DynamicListBean) data;
                    // Only first-page results are handled here; load-more results go through
                    // super.onBeanResult alone.
                    if (isFirstPage()) {
                        if (listBean != null && listBean.getData() != null && listBean.getData().size() > 0) {
                            int unReadNum = listBean.getUn_read_num();
                            // The popup and the cache save both depend on the unread count. For
                            // example, un_read_num 3 shows the hint with 3 and stores this page as
                            // the new cache, while 0 does neither.
                            if (unReadNum > 0) {
                                ((HomeFragment) getParentFragment()).showPopupHint(String.format("有%s条更新", unReadNum));
                                CacheManager.getInstance().getDynamicListCache().saveUserFocus(JSON.toJSONString(data));
                            }
                        } else {
                            // An empty first page clears the list, the adapter and the cache, then
                            // calls onLoadFinished(true, false).
                            dynamicList = null;
                            adapter.setItems((List<DynamicListBean.DataBean>) null);
                            CacheManager.getInstance().getDynamicListCache().saveUserFocus("");
                            onLoadFinished(true, false);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onFailure(VolleyError error, int type) {
        switch (type) {
            case 100:
            case 111:
                boolean isEmpty;
                loading = false;
                if (isFirstPage()) {
                    // When a first page fails, the list is marked empty only if nothing was shown
                    // before; items already on screen stay, and a popup hint appears instead. A
                    // failed load-more always reports empty.
                    isEmpty = dynamicList == null;
                    if (dynamicList != null) {
                        ((HomeFragment) getParentFragment()).showPopupHint("叫车失败，请检查网络");
                    }
                } else {
                    isEmpty = true;
                }
                onLoadFailed(isFirstPage(), isEmpty);
                break;
        }
    }

    /**
     * Restarts the list and clears scroll tracking, so the two-screen threshold is measured from
     * zero again.
     */
    public void reload() {
        startRefresh();
        scrollDistance = 0;
        scrolledPastThreshold = false;
    }

    public boolean isScrolledPastThreshold() {
        return scrolledPastThreshold;
    }

    @Override
    protected boolean isFirstPage() {
        // Because requestType holds the last request sent, this reports the kind of request whose
        // result or failure is being handled, since preloadImages lets only one run at a time.
        return requestType == REFRESH;
    }
}
