/*
 * Shows one tab's feed in a single-column RecyclerView, mixing fresh items fetched from the server
 * with older items rebuilt from a locally cached list of ids. On first show it fills the list from
 * a cached snapshot and then refreshes. Pull-to-refresh asks for the newest items (request 100).
 * Load-more keeps asking for newest items while unreadCount is positive, then pages through the
 * cached ids 20 at a time and fetches those items by id (request 101). Ids of new items wait in
 * pendingIds and are put in front of cachedIds on the next refresh, and saveCache writes the ids
 * plus a snapshot of up to 20 items. A VisibilityTracker picks the most visible row, whose video
 * or GIF plays while the page is visible and pauses when it scrolls away or the page is hidden.
 */
package com.aldatro.bus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.aldatro.bus.badge.CacheManager;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.bean.DynamicListBean.DataBean;
import com.aldatro.bus.bean.TabInfoBean;
import com.aldatro.bus.dao.DynamicDao;
import com.aldatro.bus.tools.TopicVideoPlayHelper;
import com.aldatro.bus.tools.VideoFullScreenHelper;
import com.aldatro.bus.tools.VisibilityTracker;
import com.aldatro.bus.ui.activity.ListSpacingDecoration;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.adapter.DynamicListAdapter;
import com.aldatro.bus.ui.callback.DynamicActionPresenter;
import com.aldatro.bus.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 叫车的列表碎片类
 */

public class DynamicListFragment extends AbstractRecyclerViewFragment implements
        ResponseCallback,
        TopicVideoPlayHelper.PlayCallback,
        VisibilityTracker.OnVisibilityChangeListener {

    /**
     * Joined with cacheKey to form the tag passed with every dao request and to dao.onDestroy.
     */
    private String tag = DynamicListFragment.class.getSimpleName();
    /**
     * Sent as params[read_direction]; currentDirection remembers which one the request in flight
     * used.
     */
    private static final int READ_DIRECTION_REFRESH = 1;    //刷新数据
    private static final int READ_DIRECTION_LOAD_MORE = 2;    //加载
    private TabInfoBean tabInfo;
    /**
     * tryLoad acts only once both visible and viewReady are true, in either order of the two
     * callbacks.
     */
    private boolean visible = false;
    private boolean viewReady = false;
    private DynamicListAdapter adapter;
    /**
     * Stays 0 until the first request, so isRefreshDirection is false before any request has been
     * sent.
     */
    private int currentDirection = 0;
    private GridLayoutManager layoutManager;
    public static final String PAGE_TYPE_KEY = "page_type";
    private DynamicDao dao;
    /**
     * Unread count the server reports on a refresh, lowered by each batch received; while it is
     * positive, load-more asks for newest items instead of cached ids.
     */
    private int unreadCount;
    /**
     * Number of load-more pages of newest items received since the last refresh, sent as
     * params[up_times]; mergePendingIds resets it.
     */
    private int upTimes = 0;    //请求列表数据次数
    /**
     * Number of 20-id pages of cachedIds fetched so far; the empty-response branch of request 101
     * leaves it unchanged.
     */
    private int pageIndex = 0;    //分页数记录,每次滑动叠加
    private List<String> cachedIds;    //缓存id的集合
    private String cacheKey;
    /**
     * Ids of the cached page being fetched, in cache order; sortAndPrune uses their order to sort
     * the server's answer.
     */
    private List<String> readIds = new ArrayList<String>();    //分页的ids集合
    private List<String> pendingIds = new ArrayList<String>();    //新获取的未读动态id集合
    /**
     * Size of the item snapshot last read by readCache; paging through cachedIds skips this many
     * ids first.
     */
    private int cacheOffset = 0;    //缓存列表开始索引
    private DynamicListBean dynamicData;
    /**
     * Set while a request is in flight; both request methods return without sending while it is
     * true, so only one runs at a time.
     */
    private boolean requesting;
    private VisibilityTracker visibilityTracker;
    /**
     * onStatusCode shows the loading view only while this is true; a pull-to-refresh clears it so
     * the next status callback skips loading and sets it back.
     */
    protected boolean ignoreNextCallback = true;

    private TopicVideoPlayHelper videoHelper;
    private VideoFullScreenHelper fullScreenHelper;
    /**
     * Running sum of vertical scroll; once it reaches twice the screen height refreshMode turns
     * on, e.g. a 1920 px screen gives 3840 px.
     */
    private int scrollDistance = 0;
    private int scrollThreshold;
    private boolean refreshMode;

    /**
     * Row chosen by onMostVisibleChanged; -1 and null until the tracker first reports one.
     */
    private int activePosition = -1;
    private View activeView = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is the dao's listener, so results arrive in onBeanResult, onStatusCode and
        // onFailure.
        dao = new DynamicDao(getActivity());
        dao.setListener(this);

        Bundle args = getArguments();
        if (args != null) {
            tabInfo = (TabInfoBean) args.getSerializable(PAGE_TYPE_KEY);
            // Type and tag id are joined as strings, so each tab gets its own cache entries and
            // request tag.
            cacheKey = tabInfo.getType() + tabInfo.getTag_id();
        }
        // Id list saved by saveCache; requestReadIds pages through it.
        cachedIds = CacheManager.getInstance().getDynamicListCache().loadStringList(cacheKey);
        visibilityTracker = new VisibilityTracker(getActivity(), this);
        videoHelper = new TopicVideoPlayHelper(getActivity(), null);
        videoHelper.setPlayCallback(this);
        fullScreenHelper = new VideoFullScreenHelper(getActivity(), videoHelper);
        // Screen height in pixels, the unit for the refreshMode threshold.
        scrollThreshold = DensityUtils.getScreenHeight(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The full-screen helper needs the host's container; only MainActivity provides one.
        if (getActivity() instanceof MainActivity)
            fullScreenHelper.setFullScreenLayout(((MainActivity) getActivity()).getFullScreenLayout());
        // Marks the view ready and tries the first load, which waits for the page to become
        // visible.
        viewReady = true;
        tryLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records visibility, tries the first load, then plays or pauses the active video to
        // match.
        super.setUserVisibleHint(isVisibleToUser);
        visible = isVisibleToUser;
        tryLoad();
        dispatchVisibility(isVisibleToUser);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dao != null) {
            // Passes the same tag that every request here was sent with.
            dao.onDestroy(tag + cacheKey);
        }
        if (fullScreenHelper != null) {
            fullScreenHelper.release();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // Result from a detail screen: the extras carry the row position and the updated item.
            case 201:
                if (null != data) {
                    int pos = data.getIntExtra("list_position", -1);
                    DynamicListBean.DataBean bean = (DataBean) data.getSerializableExtra("dynamic_info");
                    // Positions outside the adapter's current range are ignored.
                    if (pos >= 0 && pos < adapter.getItemCount()) {
                        // No item returned means the row is removed; otherwise the item replaces
                        // the one in dynamicData and the row is redrawn with the bean as payload.
                        if (bean == null) {
                            adapter.removeItem(pos);
                        } else {
                            dynamicData.getData().set(pos, bean);
                            adapter.notifyItemChanged(pos, bean);
                        }
                    }
                }
                break;
        }
    }

    private void loadCache() {
        // readCache also sets cacheOffset to the snapshot size.
        List<DataBean> cache = readCache();
        if (cache != null && cache.size() > 0) {
            DynamicListBean bean = new DynamicListBean();
            bean.setData(cache);
            dynamicData = bean;
            adapter.setItems(bean.getData());
            // Lets the tracker choose the active row after the cached items are laid out.
            visibilityTracker.postVisibilityCheck();
        }
    }


    /**
     * 此方法相当于，fragment创建后的init
     */
    @Override
    protected void initRecyclerView() {
        // Span count 1 gives a single column.
        layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ListSpacingDecoration(0, 0, 0, DensityUtils.dip2px(getActivity(), 10f)));

        adapter = new DynamicListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        // The adapter's own load-more hook starts the base class refresh.
        adapter.setOnLoadMoreListener(new DynamicListAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                startRefresh();
            }
        });
        DynamicActionPresenter presenter = new DynamicActionPresenter(getActivity(), dao, fullScreenHelper);
        // Share callbacks: a cancelled share removes the row, a finished one redraws it.
        presenter.setListener(new DynamicActionPresenter.DynamicActionListener() {
            @Override
            public void onShareCancel(int dataPosition) {
                adapter.removeItem(dataPosition);
            }

            @Override
            public void onShareResult(int dataPosition) {
                adapter.notifyItemChanged(dataPosition);
            }

            @Override
            public void onShareStart(int dataPosition) {
            }
        });
        adapter.setActionListener(presenter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int lastItem = layoutManager.findLastVisibleItemPosition();
                // Images for the rows after the last visible one are preloaded only when scrolling
                // stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    prefetchImages(lastItem);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // dy is negative when scrolling up, so the sum falls again and can switch
                // refreshMode off.
                scrollDistance += dy;
                if (scrollDistance >= scrollThreshold * 2) {
                    // MainActivity is told only when refreshMode actually changes, not on every
                    // scroll event.
                    if (!refreshMode) {
                        refreshMode = true;
                        if (getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).setRefreshMode(refreshMode);
                    }
                } else {
                    if (refreshMode) {
                        refreshMode = false;
                        if (getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).setRefreshMode(refreshMode);
                    }
                }
            }
        });
        visibilityTracker.attachTo(recyclerView, layoutManager);
    }

    @Override
    protected void initRefreshListener() {
        refreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh should not show the full loading view, so the next
                // onStatusCode is told to skip it.
                ignoreNextCallback = false;
                requestDynamicList(READ_DIRECTION_REFRESH);
            }

            @Override
            public void onLoadMore() {
                // Unread items still to fetch come first; after them, older items are paged in
                // from the cached ids.
                if (unreadCount > 0) {
                    requestDynamicList(READ_DIRECTION_LOAD_MORE);
                } else {
                    requestReadIds();
                }
            }

            @Override
            public void onReload() {
                // Reload only matters when nothing is shown yet.
                if (dynamicData == null) {
                    requestDynamicList(READ_DIRECTION_REFRESH);
                }
            }
        };
    }

    /**
     * 刷新动态
     */
    public void refresh() {
        // Resetting scrollDistance keeps the next scroll from turning refreshMode back on at once.
        startRefresh();
        scrollDistance = 0;
        refreshMode = false;
    }

    /**
     * Pending ids go in front of cachedIds, the same order mergePendingIds uses, so the newest
     * items come first in the saved list.
     */
    public void saveCache() {
        List<String> total = new ArrayList<>();
        if (pendingIds.size() > 0) total.addAll(pendingIds);
        total.addAll(cachedIds);
        CacheManager.getInstance().getDynamicListCache().saveStringList(total, cacheKey);
        persistCache();
    }

    public boolean isRefreshMode() {
        return refreshMode;
    }

    /**
     * 动态列表碎片请求参数的方法
     *
     * @param readDirection 读取方向
     */
    private void requestDynamicList(int readDirection) {
        if (!requesting) {
            requesting = true;
            currentDirection = readDirection;
            HashMap<String, String> requestMap = new HashMap<String, String>();
            requestMap.put("params[read_direction]", String.valueOf(readDirection));
            requestMap.put("params[tag_id]", tabInfo.getTag_id());
            requestMap.put("params[type]", tabInfo.getType());
            // Only load-more sends the running page count; a refresh always sends 0.
            if (readDirection == READ_DIRECTION_LOAD_MORE) {
                requestMap.put("params[up_times]", String.valueOf(upTimes));
            } else {
                requestMap.put("params[up_times]", "0");
            }
            // Request code 100 routes the answer to the newest-list branches of onBeanResult and
            // onFailure.
            dao.getNewestDynamicList(requestMap, 100, false, tag + cacheKey);
        }
    }

    /**
     * 本地缓存的获取id方法
     */
    private void requestReadIds() {
        if (!requesting) {
            requesting = true;
            readIds.clear();
            if (cachedIds != null) {
                int size = cachedIds.size();
                // With pageIndex 1 and cacheOffset 20, the page starts at 40 and ends at min(60,
                // size); a list of 45 ids gives ids 40 to 44.
                int startIndex = pageIndex * 20 + cacheOffset;
                if (startIndex < size) {
                    int endIndex = Math.min(startIndex + 20, size);
                    List<String> subList = cachedIds.subList(startIndex, endIndex);
                    readIds.addAll(subList);
                }
            }

            int size = readIds.size();
            if (size > 0) {
                HashMap<String, String> paramMap = new HashMap<String, String>();
                // Ids are sent as indexed params: params[ids][0], params[ids][1], and so on.
                for (int i = 0; i < size; i++) {
                    paramMap.put("params[ids][" + i + "]", readIds.get(i));
                }
                dao.getReadedDynamicList(paramMap, 101, false, tag + cacheKey);
            } else {
                // No cached ids left: the flag is cleared first, or requestDynamicList would drop
                // the call, and paging falls back to newest items.
                requesting = false;
                requestDynamicList(READ_DIRECTION_LOAD_MORE);
            }
        }
    }

    private void tryLoad() {
        if (visible && viewReady) {
            // Cleared so the cache load and first request happen once per created view, not on
            // every visibility change.
            viewReady = false;
            loadCache();
            // With cached items on screen the base class refresh is started; with none, a refresh
            // request goes straight out.
            if (dynamicData != null) {
                startRefresh();
            } else {
                requestDynamicList(READ_DIRECTION_REFRESH);
            }
        }
    }

    //是否刷新方向的数据列表
    private boolean isRefreshDirection() {
        return currentDirection == READ_DIRECTION_REFRESH;
    }

    private void persistCache() {
        try {
            if (dynamicData != null && dynamicData.getData() != null) {
                // Stores at most the first 20 items; any exception is printed and dropped.
                int snapshotCount = Math.min(20, dynamicData.getData().size());
                CacheManager.getInstance().getDynamicListCache().saveDynamicList(cacheKey, dynamicData.getData().subList(0, snapshotCount));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private List<DataBean> readCache() {
        List<DataBean> cache = CacheManager.getInstance().getDynamicListCache().loadDynamicList(cacheKey);
        if (cache != null && cache.size() > 0) {
            // An empty list is turned into null so callers need one check.
            cacheOffset = cache.size();
        } else {
            cache = null;
        }
        return cache;
    }

    private void mergePendingIds() {
        if (pendingIds.size() > 0) {
            // New ids go in front, then paging restarts from the top of the list.
            cachedIds.addAll(0, pendingIds);
            pendingIds.clear();
        }
        upTimes = 0;
        pageIndex = 0;
        cacheOffset = 0;
    }

    @Override
    public void onBeanResult(int requestType, BaseBean result) {
        // Results arriving after the fragment is detached are ignored.
        if (!isAdded()) {
            return;
        }

        switch (requestType) {
            case 100:
                requesting = false;
                DynamicListBean dynamicListBean = ((DynamicListBean) result);
                boolean refreshDirection = isRefreshDirection();
                if (dynamicListBean == null || dynamicListBean.getData() == null
                        || dynamicListBean.getData().size() == 0) {
                    // An empty refresh keeps whatever is shown, shows the popup hint and hides the
                    // divider; an empty load-more ends paging.
                    if (refreshDirection) {
                        onLoadFinished(true, dynamicData != null);
                        ((HomeFragment) getParentFragment()).showPopupHint("暂时没有车");
                        adapter.setDividerShown(false);
                        adapter.notifyDataSetChanged();
                    } else {
                        onLoadFinished(false, false);
                    }
                    break;
                }

                onLoadFinished(refreshDirection, true);
                if (refreshDirection) {
                    // The unread count is taken only from refresh answers.
                    unreadCount = dynamicListBean.getUn_read_num();
                    ((HomeFragment) getParentFragment()).showPopupHint(String.format("为你叫到%s辆车", unreadCount));
                    // Saved before dynamicData is replaced, so the snapshot holds the list that
                    // was on screen.
                    persistCache();
                    dynamicData = dynamicListBean;
                    adapter.setItems(dynamicListBean.getData());
                    mergePendingIds();
                    prefetchImages(layoutManager.findLastVisibleItemPosition());
                    // Rows were replaced, so the playing video and GIFs are stopped before the
                    // tracker picks a new active row.
                    pauseActiveVideo();
                    visibilityTracker.postVisibilityCheck();
                } else {
                    adapter.addItems(dynamicListBean.getData());
                    upTimes++;
                }

                // With 25 unread and a batch of 20, 5 remain and the next load-more asks for
                // newest items again; a second batch of 20 leaves -15, so the divider shows and
                // the cached snapshot is appended.
                if (unreadCount > 0) {
                    unreadCount -= dynamicListBean.getData().size();
                    adapter.setDividerShown(unreadCount <= 0);
                    pendingIds.addAll(extractIds(dynamicListBean.getData()));

                    if (unreadCount <= 0) {
                        // readCache also resets cacheOffset, so cached-id paging then skips the
                        // snapshot rows just appended.
                        List<DataBean> beans = readCache();
                        if (beans != null) {
                            adapter.addItems(beans);
                        } else {
                            adapter.setDividerShown(false);
                        }
                    }
                }
                break;
            case 101:
                requesting = false;
                dynamicListBean = (DynamicListBean) result;
                if (dynamicListBean == null || dynamicListBean.getData() == null
                        || dynamicListBean.getData().size() == 0) {
                    // None of the requested ids exist any more, so they are dropped from the cache.
                    sortAndPrune(null);
                    // pageIndex is not advanced; the pruned ids are gone from cachedIds, so the
                    // same start index now reaches the following ids.
                    onLoadFinished(pageIndex == 0, dynamicData == null ? false : true);
                    break;
                }

                onLoadFinished(false, true);
                // Sorted and pruned before display so rows keep the order of the cached ids.
                sortAndPrune(dynamicListBean.getData());
                // A first page with nothing on screen becomes the feed; otherwise it is appended.
                if (dynamicData == null) {
                    dynamicData = dynamicListBean;
                    adapter.setItems(dynamicListBean.getData());
                } else {
                    adapter.addItems(dynamicListBean.getData());
                }
                pageIndex++;
                break;
        }
    }

    @Override
    public void onStatusCode(int requestType) {
        // Shows the loading view only when nothing is on screen and the request did not come from
        // a pull-to-refresh.
        if (ignoreNextCallback) {
            if (null == dynamicData) showLoading();
        } else {
            ignoreNextCallback = true;
        }
    }

    @Override
    public void onFailure(VolleyError error, int requestType) {
        if (!isAdded()) {
            return;
        }

        switch (requestType) {
            case 100:
                requesting = false;
                boolean refreshDirection = isRefreshDirection();
                // A failed refresh shows the error state only when nothing is on screen; failed
                // paging always does.
                boolean showError = refreshDirection ? dynamicData == null : true;
                if (refreshDirection && dynamicData != null) {
                    ((HomeFragment) getParentFragment()).showPopupHint("叫车失败，请检查网络");
                }
                onLoadFailed(refreshDirection, showError);
                break;
            case 101:
                requesting = false;
                onLoadFailed(false, true);
                break;
        }
    }

    public void dispatchVisibility(boolean par) {
        if (par) {
            // Re-attaches the full-screen container before resuming, since the page may have been
            // hidden.
            if (getActivity() instanceof MainActivity)
                fullScreenHelper.setFullScreenLayout(((MainActivity) getActivity()).getFullScreenLayout());
            playActiveVideo();
        } else {
            pauseActiveVideo();
        }
    }

    private void prefetchImages(int lastItem) {
        if (isAdded() && dynamicData != null && dynamicData.getData() != null) {
            List<DataBean> beans = null;
            int size = dynamicData.getData().size();
            // With lastItem 10 and 30 items, rows 11 to 14 are preloaded; with nothing visible
            // (-1), rows 0 to 3.
            int endIndex = Math.min(lastItem + 5, size);
            if (lastItem + 1 < size) beans = dynamicData.getData().subList(lastItem + 1, endIndex);
            if (beans == null || beans.size() == 0) return;
            List<String> prefetchUrls = new ArrayList<String>();
            for (DataBean bean : beans) {
                List<DataBean.ImgUrlsBean> imgUrlsBean = bean.getImg_urls();
                if (imgUrlsBean != null) {
                    // A single image is preloaded from its source URL, several from their regular
                    // URLs; a video adds its cover image.
                    if (imgUrlsBean.size() == 1) {
                        prefetchUrls.add(imgUrlsBean.get(0).getSource_url());
                    } else {
                        for (DataBean.ImgUrlsBean imgBean : imgUrlsBean) {
                            prefetchUrls.add(imgBean.getUrl());
                        }
                    }
                }

                if (bean.getVideo_info() != null) {
                    prefetchUrls.add(bean.getVideo_info().getImage_url());
                }
            }

            for (String url : prefetchUrls) {
                // Empty URLs are skipped; Glide caches the source data on disk at low priority.
                if (!TextUtils.isEmpty(url))
                    com.bumptech.glide.Glide.with(getActivity())
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .priority(Priority.LOW)
                            .preload();
            }
        }
    }

    @Override
    public void onPlayStarted(int position) {
        if (fullScreenHelper != null) {
            fullScreenHelper.showContainer();
        }
    }

    @Override
    public void onBufferingStart() {
        if (fullScreenHelper != null) {
            fullScreenHelper.hideFullScreenButton();
        }
    }

    @Override
    public void onPlayClicked() {

    }

    @Override
    public void onReset() {
        if (fullScreenHelper != null) {
            fullScreenHelper.resetPlayer();
        }
    }

    private void playActiveVideo() {
        try {
            // In full screen the same video resumes; otherwise the active row's video and GIF are
            // started. Any exception is ignored.
            if (fullScreenHelper.isFullScreen()) {
                fullScreenHelper.resumeVideo();
            } else {
                final DynamicListBean.DataBean bean = adapter.getItem(activePosition);
                if (bean != null) {
                    fullScreenHelper.onVideoItemShown(activeView, activePosition, bean);
                    adapter.getHelper().onGifItemShown(activeView, activePosition, bean);
                }
            }
        } catch (Exception e) {
        }
    }

    private void pauseActiveVideo() {
        if (fullScreenHelper != null) {
            fullScreenHelper.onHostPause();
        }

        if (adapter != null) {
            adapter.getHelper().releaseAll();
        }
    }

    @Override
    public void onMostVisibleChanged(View view, int position) {
        Log.e(tag, "onActiveViewChanged newActiveViewPosition=" + position);
        activePosition = position;
        activeView = view;

        playActiveVideo();
    }

    @Override
    public void onVisibleRangeChanged(int start, int end) {
        // Each helper is stopped only when its item has left the visible range.
        if (fullScreenHelper != null && fullScreenHelper.isOutOfRange(start, end)) {
            fullScreenHelper.onHostPause();
        }

        if (adapter != null && adapter.getHelper().isOutOfRange(start, end)) {
            adapter.getHelper().releaseAll();
        }
    }

    private List<String> extractIds(List<DataBean> dataBeans) {
        List<String> ids = new ArrayList<String>();
        if (dataBeans != null) {
            for (DataBean bean : dataBeans) {
                ids.add(bean.getId());
            }
        }
        return ids;
    }

    private void sortAndPrune(List<DataBean> dataBeans) {
        // An empty answer means none of the requested ids exist, so all of them leave the cache.
        if (dataBeans == null || dataBeans.size() == 0) {
            if (cachedIds != null) cachedIds.removeAll(readIds);
            return;
        }

        // Ids the server did not return are removed from readIds and cachedIds.
        if (readIds.size() != dataBeans.size()) {
            List<String> listIds = new ArrayList<String>();
            for (DataBean bean : dataBeans) {
                listIds.add(bean.getId());
            }

            List<String> invalidIds = new ArrayList<String>();
            for (Iterator<String> iter = readIds.iterator(); iter.hasNext(); ) {
                String id = iter.next();
                if (!listIds.contains(id)) {
                    invalidIds.add(id);
                    iter.remove();
                }
            }

            if (cachedIds != null) {
                cachedIds.removeAll(invalidIds);
            }
        }

        // Sorts by index in readIds; with readIds [a, b, c] and answer [c, a], b is pruned and the
        // result becomes [a, c].
        Collections.sort(dataBeans, new Comparator<DataBean>() {
            @Override
            public int compare(DataBean o1, DataBean o2) {
                int idx1 = readIds.indexOf(o1.getId());
                int idx2 = readIds.indexOf(o2.getId());
                return idx1 - idx2;
            }
        });
    }
}
