/*
 * Shows a paged list of dynamics awaiting audit for one tab. Data loads through the parent's dao
 * with request code 111, keyed by tabKey, which is the tab's type followed by its tag id. Refresh
 * and reload start from cursor 0 with read direction 1, while load-more pages backwards from the
 * last item's id and create time with direction 2. preloadImages drops any call made while a load
 * is running. On top of the parent's handling, a non-empty first page is cached under tabKey and
 * may show an update hint, and an empty one clears the list.
 */
package com.aldatro.bus.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.aldatro.bus.ApiEndpoints;
import com.aldatro.bus.R;
import com.aldatro.bus.badge.CacheManager;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.bean.TabInfoBean;
import com.aldatro.bus.event.AttentionEvent;
import com.aldatro.bus.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import java.util.HashMap;
import java.util.List;

/**
 * 动态列表页，未审核列表
 */
public class DynamicListAuditFragment extends UserFocusFragment {

	private String tag = DynamicListAuditFragment.class.getSimpleName();

	private TabInfoBean tabInfo;

	private String tabKey;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// A bundle without "page_type" leaves tabInfo null and fails on the next line; with no
		// bundle at all, tabInfo stays null and preloadImages fails instead.
		if (bundle != null) {
			tabInfo = (TabInfoBean) bundle.getSerializable("page_type");
			tabKey = tabInfo.getType() + tabInfo.getTag_id();
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setEmptyView(EmptyViewFactory.create(getActivity(), R.drawable.empty_icon_3, "车库已空"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (dao != null) {
			// This uses the same tag plus tabKey name that preloadImages passes to the dao.
			dao.onDestroy(tag + tabKey);
		}
	}

	@Override
	public void initRefreshListener() {
		refreshListener = new AbstractRecyclerViewFragment.OnRefreshListener() {
			@Override
			public void onRefresh() {
				lastId = "0";
				lastTime = "0";
				// Refresh also clears skipNextLoad, which onReload leaves unchanged.
				skipNextLoad = false;
				// params[read_direction] （加载）读取方向  ，1 表示新的数据 ，2 表示老的数据
				preloadImages(1);
			}

			@Override
			public void onLoadMore() {
				if (dynamicList == null || dynamicList.getData() == null) {
					return;
				}
				int size = dynamicList.getData().size();
				// An empty list starts no request. The cursor is the last shown item: for example,
				// id 42 with create time 1500 sends lastId 42 and lastTime 1500.
				if (size > 0) {
					DynamicListBean.DataBean dataBean = dynamicList.getData().get(size - 1);
					lastId = dataBean.getId();
					lastTime = String.valueOf(dataBean.getCreate_time());
					preloadImages(2);
				}
			}

			@Override
			public void onReload() {
				lastId = "0";
				lastTime = "0";
				preloadImages(1);
			}
		};
	}

	/**
	 * The empty body means attention events do not change this list.
	 */
	@Override
	public void onAttentionEvent(AttentionEvent event) {

	}

	@Override
	protected void preloadImages(final int readDirection) {
		// A call made while a load is running is dropped, not queued; requestType keeps the
		// direction for handling the result.
		if (loading) {
			return;
		}
		loading = true;
		requestType = readDirection;
		HashMap<String, String> params = new HashMap<>();
		params.put("params[lastId]", lastId);
		params.put("params[list_size]", "20");
		params.put("params[read_direction]", String.valueOf(readDirection));
		params.put("params[lastTime]", lastTime);
		params.put("params[tag_id]", tabInfo.getTag_id());
		params.put("params[type]", tabInfo.getType());
		params.put("api", ApiEndpoints.TRENDS_LIST_FOR_AUDIT);

		// Request code 111 must match the case in onBeanResult.
		dao.getUserDynamicList(params, 111, false, tag + tabKey);
	}

	@Override
	protected String getCachedJson() {
		// Reads the cache that onBeanResult fills under the same tabKey.
		return CacheManager.getInstance().getDynamicListCache().getAuditStatus(tabKey);
	}

	@Override
	public void onBeanResult(final int request, BaseBean bean) {
		if (!isAdded()) {
			return;
		}
		super.onBeanResult(request, bean);
		switch (request) {
			case 111:
				DynamicListBean dynamicListBean = (DynamicListBean) bean;
				// 刷新成功
				if (isFirstPage()) {
					// For example, un_read_num 5 shows 有5条更新 in the parent and 0 shows no hint.
					// The parent must be a HomeFragment, or the cast throws.
					if (dynamicListBean != null && dynamicListBean.getData() != null && dynamicListBean.getData().size() > 0) {
						int newCount = dynamicListBean.getUn_read_num();
						if (newCount > 0) {
							String hintText = String.format("有%s条更新", newCount);
							((HomeFragment) getParentFragment()).showPopupHint(hintText);
						}
						CacheManager.getInstance().getDynamicListCache().saveAuditStatus(tabKey, JSON.toJSONString(bean));
					} else {
						// An empty or missing first page clears the adapter and reports the load
						// as finished, and leaves the cache unchanged.
						dynamicList = null;
						adapter.setItems((List) null);
						onLoadFinished(true, false);
					}
				}
				break;
		}
	}
}
