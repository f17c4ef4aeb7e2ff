/*
 * Lists one user's published dynamics, paged by the id of the last item held, with the user id
 * taken from the fragment arguments. lastId drives everything: "0" marks the first page for
 * isFirstPage, refresh and reload reset it to "0", load-more moves it to the last loaded item, and
 * requestList sends it. Answers and failures go through PersonBaseFragment, which replaces or
 * appends the list. This class adds the rule that a short first page turns load-more off.
 */
package com.aldatro.bus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.volley.VolleyError;
import com.aldatro.bus.ApiEndpoints;
import com.aldatro.bus.Constants;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.DynamicListBean;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

public class MyPublishFragment extends PersonBaseFragment{

    /**
     * Stays null when no arguments were supplied, and is then sent as a null user_id value.
     */
    private String userId;
    protected String tag = MyPublishFragment.class.getSimpleName();
    /**
     * Paging cursor; "0" means the next answer is treated as the first page.
     */
    protected String lastId = "0";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            userId = bundle.getString(Constants.KEY_USER_ID);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //default pull to refresh mode
        setRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
        setEmptyView(EmptyViewFactory.createEmptyView(getActivity(), R.drawable.empty_icon_1, "还没有发过任何车"));
        // Subclasses that override requestList get their own request from this call.
        requestList(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dao != null){
            // Releases the dao's work under this class's tag, the tag the requests here are sent
            // with.
            dao.onDestroy(tag);
        }
    }

    @Override
    public void initRefreshListener() {
        refreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                lastId = "0";
                requestList(false);
            }

            @Override
            public void onLoadMore() {
                // Load-more does nothing until a first page has filled dynamicList; the cursor
                // becomes the id of its last item.
                if(dynamicList != null && dynamicList.getData() != null){
                    int size = dynamicList.getData().size();
                    if(size > 0) {
                        DynamicListBean.DataBean lastBean = dynamicList.getData().get(size - 1);
                        lastId = lastBean.getId();
                        requestList(false);
                    }
                }
            }

            @Override
            public void onReload() {
                lastId = "0";
                requestList(false);
            }
        };
    }

    @Override
    protected void initLoadingTexts() {
        refreshingText = getActivity().getString(R.string.loading);
        loadingMoreText = getActivity().getString(R.string.loading);
        noMoreText = getActivity().getString(R.string.no_more_content);
        loadFailedText = getActivity().getString(R.string.load_more_failed);
    }

    @Override
    public void onBeanResult(int requestCode, BaseBean model) {
        if(!isAdded()){
            return;
        }
        // The parent runs first, clearing loading and replacing or appending the items.
        // isFirstPage is still valid here because lastId only changes in the refresh listener.
        super.onBeanResult(requestCode, model);
        switch (requestCode) {
            case 100:
                DynamicListBean listBean = (DynamicListBean) model;
                if(isFirstPage() && listBean != null && listBean.getData() != null && listBean.getData().size() > 0){
                    // Compares the first page with a fixed page size of 20. For example, 12 items
                    // turn load-more off, and 20 items keep it on.
                    int ls = 20;
                    if(listBean.getData().size() < ls){
                        setRefreshMode(PtrFrameLayout.Mode.NONE);
                    }else{
                        setRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
                    }
                }
                break;
        }
    }

    @Override
    public void onFailure(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 100:
                // Clears the in-flight flag so the same request can be retried.
                loading = false;
                onLoadFailed(isFirstPage(), true);
                break;
        }
    }

    protected void requestList(boolean fullRefresh) {
        if (!loading) {
            loading = true;
            HashMap<String,String> params = new HashMap<>();
            params.put("params[last_id]", lastId);
            params.put("params[user_id]", userId);
            params.put("api", ApiEndpoints.USER_TRENDS_LIST);
            dao.getUserDynamicList(params, 100, fullRefresh, tag);
        }
    }

    @Override
    protected boolean isFirstPage() {
        // lastId becomes non-"0" only through onLoadMore, so any refresh or reload counts as a
        // first page again.
        return "0".equals(lastId);
    }
}
