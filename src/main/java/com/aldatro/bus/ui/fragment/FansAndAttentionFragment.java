/*
 * Shows either the fans or the followed users of one user in a pull-to-refresh list with cursor
 * paging. The user id, list type and sex come from the arguments. The first load (request 100) and
 * a refresh (102) send empty cursors, and load-more (101) sends the user id and create time of the
 * last row received; each successful response moves that cursor. Responses to 100 and 102 replace
 * the adapter's list, responses to 101 append to fansList, and load-more is turned off once a page
 * is shorter than list_size. The empty view's text depends on the type, on whether the user is the
 * signed-in one and on sex.
 */
package com.aldatro.bus.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.base.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.FansDetailBean;
import com.aldatro.bus.bean.FansListBean;
import com.aldatro.bus.dao.UserDao;
import com.aldatro.bus.ui.adapter.FansAdapter;
import com.aldatro.bus.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

/**
 * 用户的粉丝和关注功能界面
 */

public class FansAndAttentionFragment extends AbstractRecyclerViewFragment {
    private FansAdapter adapter;
    private int sex;
    private String userId;
    /**
     * TYPE_ATTENTION or TYPE_FANS; stays 0 without arguments, and then no load is sent.
     */
    private int type;
    private static final int TYPE_FANS = 2;
    private static final int TYPE_ATTENTION = 1;
    private final String tag = FansAndAttentionFragment.class.getSimpleName();
    private List<FansDetailBean> fansList;
    private UserDao userDao;
    /**
     * Cursor for load-more: the user id and create time of the last row received, both empty for a
     * first page.
     */
    private String lastUserId;
    private String lastCreateTime;
    private Activity activity;
    private ResponseCallback listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The listener must exist before it is handed to the dao.
        createListener();
        userDao = new UserDao();
        userDao.setListener(listener);
        Bundle arguments = getArguments();
        if (arguments != null) {
            userId = arguments.getString("user_id");
            type = arguments.getInt("type");
            sex = arguments.getInt("sex");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String content;
        int resId;
        // Followed-users lists get one fixed message; fans lists differ between another user's
        // page, filled with a pronoun by sex, and the signed-in user's own page.
        if (type == TYPE_ATTENTION) {
            content = "高冷派不关注任何人";
            resId = R.drawable.empty_icon_3;
        } else {
            if (!TextUtils.isEmpty(userId) && !userId.equals(AppContext.getInstance().getUserManager().getValidUserId())) {
                String sexStr = "他";
                // 2 表示女性
                if (sex == 2) sexStr = "她";
                content = String.format(getResources().getString(R.string.user_empty_message), sexStr, sexStr);
            } else {
                content = getResources().getString(R.string.user_empty_message2);
            }
            resId = R.drawable.empty_icon_2;
        }
        View emptyView = EmptyViewFactory.createEmptyView(getActivity(), resId, content);
        setEmptyView(emptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(activity));

        // Load-more is enabled before the first page is requested; a short page turns it off
        // again.
        setRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
        loadFirstPage();
    }

    /**
     * 创建数据适配器
     */
    @Override
    protected void initRecyclerView() {
        adapter = new FansAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initRefreshListener() {
        refreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshList();
            }

            @Override
            public void onLoadMore() {
                loadMore();
            }

            @Override
            public void onReload() {
                loadFirstPage();
            }
        };
    }

    @Override
    protected void initLoadingTexts() {
        refreshingText = activity.getString(R.string.loading);
        loadingMoreText = activity.getString(R.string.loading);
        noMoreText = activity.getString(R.string.no_more_content);
        loadFailedText = activity.getString(R.string.load_more_failed);
    }

    /**
     * 加载第一页数据
     */
    private void loadFirstPage() {
        // Nothing is requested without a user id or a type; the cursor is cleared for a first
        // page.
        if (!TextUtils.isEmpty(userId) && type != 0) {
            lastUserId = "";
            lastCreateTime = "";
            userDao.loadFansList(100, tag, userId, type, lastUserId, lastCreateTime, false);
        }
    }

    /**
     * 加载更多数据
     */
    private void loadMore() {
        // Offline, load-more fails at once without a request.
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            onLoadFailed(false, true);
        } else {
            if (!TextUtils.isEmpty(userId) && type != 0)
                userDao.loadFansList(101, tag, userId, type, lastUserId, lastCreateTime, false);
        }
    }

    /**
     * 刷新列表
     */
    private void refreshList() {
        if (!TextUtils.isEmpty(userId) && type != 0) {
            lastUserId = "";
            lastCreateTime = "";
            // Load-more is switched back on, since a short page earlier may have turned it off.
            setRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
            userDao.loadFansList(102, tag, userId, type, lastUserId, lastCreateTime, false);
        }
    }

    private void createListener() {
        listener = new ResponseCallback() {
            @Override
            public void onBeanResult(int reqType, BaseBean result) {
                if (!isAdded()) return;
                switch (reqType) {
                    case 100:
                    case 102:
                        // A null or empty first page finishes loading with no content.
                        if (result == null) {
                            onLoadFinished(true, false);
                            return;
                        }
                        FansListBean fansListBean = ((FansListBean) result);
                        fansList = fansListBean.getData();
                        if (fansList == null || fansList.size() == 0) {
                            onLoadFinished(true, false);
                            return;
                        }
                        onLoadFinished(true, true);
                        int listSize = fansListBean.getList_size();
                        int currentSize = fansList.size();
                        // A page shorter than list_size is the last one, e.g. 12 rows when
                        // list_size is 20.
                        if (currentSize < listSize) {
                            setRefreshMode(PtrFrameLayout.Mode.NONE);
                        }
                        // The last row becomes the cursor for the next load-more.
                        FansDetailBean detailBean = fansList.get(currentSize - 1);
                        if (detailBean != null) {
                            lastUserId = detailBean.getUser_id();
                            lastCreateTime = detailBean.getCreate_time();
                        }
                        adapter.setItems(fansList);
                        adapter.notifyDataSetChanged();
                        break;
                    case 101:
                        if (result == null) {
                            onLoadFinished(false, false);
                            setRefreshMode(PtrFrameLayout.Mode.NONE);
                            return;
                        }
                        fansListBean = ((FansListBean) result);
                        List<FansDetailBean> list = fansListBean.getData();
                        if (list == null || list.size() == 0) {
                            onLoadFinished(false, false);
                            setRefreshMode(PtrFrameLayout.Mode.NONE);
                            return;
                        }
                        listSize = fansListBean.getList_size();
                        currentSize = list.size();

                        // A short page ends paging; a full page leaves load-more enabled.
                        if (currentSize < listSize) {
                            onLoadFinished(false, false);
                            setRefreshMode(PtrFrameLayout.Mode.NONE);
                        } else {
                            onLoadFinished(false, true);
                        }
                        detailBean = list.get(currentSize - 1);
                        if (detailBean != null) {
                            lastUserId = detailBean.getUser_id();
                            lastCreateTime = detailBean.getCreate_time();
                        }
                        // Appends to fansList, the list last given to the adapter, then redraws.
                        fansList.addAll(list);
                        adapter.notifyDataSetChanged();
                        break;

                }
            }

            @Override
            public void onStatusCode(int reqType) {
                switch (reqType) {
                    case 100:
                        // Only the first load shows the loading view.
                        showLoading();
                        break;
                }
            }

            @Override
            public void onFailure(VolleyError error, int reqType) {
                switch (reqType) {
                    case 100:
                        onLoadFailed(true, true);
                        break;
                    case 101:
                        onLoadFailed(false, true);
                        break;
                    case 102:
                        // A failed refresh is finished, not failed, telling the base class whether
                        // rows are still shown.
                        onLoadFinished(true, fansList != null && !fansList.isEmpty());
                        break;
                }
            }
        };
    }

    /**
     * Exposes the type codes for callers that build this fragment's arguments.
     */
    public static int getFansType() {
        return TYPE_FANS;
    }

    public static int getAttentionType() {
        return TYPE_ATTENTION;
    }
}
