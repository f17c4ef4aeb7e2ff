/*
 * Reuses the published-list screen for favourites. It keeps the parent's lastId paging, its result
 * handling and its first-page rule, but requests the favourites endpoint without a user id, under
 * its own tag, and sets its own empty view.
 */
package com.aldatro.bus.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.evvenix.support.component.util.EmptyViewFactory;
import com.aldatro.bus.ApiEndpoints;
import com.aldatro.bus.R;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.HashMap;

public class MyFavFragment extends MyPublishFragment{
    protected String tag2 = MyFavFragment.class.getSimpleName();

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
        // Replaces the empty view that the parent's onViewCreated has just set.
        setEmptyView(EmptyViewFactory.createEmptyView(getActivity(), R.drawable.empty_icon_5, "没有收藏过任何好车"));
    }

    @Override
    protected void requestList(boolean fullRefresh) {
        // The shared loading flag blocks a second request while one is in flight; onBeanResult or
        // onFailure clears it.
        if (!loading) {
            loading = true;
            HashMap<String,String> params = new HashMap<>();
            params.put("params[last_id]", lastId);
            params.put("api", ApiEndpoints.USERFAV_LIST);
            dao.getUserDynamicList(params, 100, fullRefresh, tag2);
        }
    }
}
