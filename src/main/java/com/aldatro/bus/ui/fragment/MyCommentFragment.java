/*
 * Shows a paged list of the comments returned by MessageDao.getMyCommentList, and opens a comment,
 * dynamic or user page when an entry reports an action. Pages are fetched with lastId as the
 * cursor: request code 100 starts again from "0" and replaces the list, and code 101 continues
 * from lastId and appends. Both answers arrive at one ResponseCallback, which advances lastId,
 * sets the load-more mode and pushes the list to the adapter. The comments list is shared between
 * that callback and the item callback, which reads entries by adapter position to decide where to
 * navigate.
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
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.aldatro.bus.Constants;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.MyCommentBean;
import com.aldatro.bus.bean.MyCommentListBean;
import com.aldatro.bus.dao.MessageDao;
import com.aldatro.bus.ui.adapter.MyCommentAdapter;
import com.aldatro.bus.ui.activity.CommentDetailActivity;
import com.aldatro.bus.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.ui.activity.UserCenterActivity;
import com.aldatro.bus.ui.callback.DynamicViewCallback;
import com.aldatro.bus.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.List;

public class MyCommentFragment extends AbstractRecyclerViewFragment{

    /**
     * Cached in onCreate and used as the context for the layout manager and for every navigation
     * started from the item callbacks.
     */
    private Activity activity;
    private MessageDao commentDao;
    private MyCommentAdapter adapter;
    /**
     * Holds the list object from the last first-page answer; later pages are appended to it in
     * place and the adapter is handed the same list. It stays null until a non-null first page
     * arrives, and item callbacks index it by position.
     */
    private List<MyCommentBean> comments;
    /**
     * Id of the last comment loaded, sent as the paging cursor; loadFirstPage resets it to "0".
     */
    private String lastId;
    /**
     * Request tag passed with every MessageDao call from this fragment.
     */
    private final String tag = "MyCommentFragment";
    private ResponseCallback volleyListener;
    private DynamicViewCallback itemListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        // Must run before setListener below, otherwise the dao would be given a null callback. It
        // also creates itemListener, which the adapter built in initRecyclerView takes.
        initListeners();

        commentDao = new MessageDao();
        commentDao.setListener(volleyListener);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        setEmptyView(EmptyViewFactory.createEmptyView(getActivity(), R.drawable.empty_icon_7, "没有发表过任何评论"));

        // Runs on every view creation, so returning to this fragment reloads the list from the
        // start.
        loadFirstPage();
    }

    @Override
    protected void initRecyclerView() {
        adapter = new MyCommentAdapter(itemListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initRefreshListener() {
        refreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public void onReload() {
                loadFirstPage();
            }
        };
    }

    private void loadFirstPage(){
        lastId = "0";
        // Restores load-more, because a short earlier first page may have switched it to NONE.
        setRefreshMode(PtrFrameLayout.Mode.LOAD_MORE);
        commentDao.getMyCommentList(100, tag, lastId, false);
    }

    private void loadNextPage(){
        // Sends lastId as it stands, which is the id of the last comment taken from the previous
        // answer.
        commentDao.getMyCommentList(101, tag, lastId, false);
    }

    private void initListeners() {

        volleyListener = new ResponseCallback() {
            @Override
            public void onStatusCode(int requestCode) {
                // Only the first-page request shows the full loading view; load-more relies on the
                // footer.
                switch (requestCode) {
                    case 100:
                        showLoading();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onBeanResult(int requestCode, BaseBean model) {
                // Answers that arrive after the fragment is detached are dropped, since the UI
                // calls below need an attached fragment.
                if(!isAdded()){
                    return;
                }
                // Receives the list size reported by the server for the first page; it is only
                // compared with the number of comments returned.
                int ls = 0;
                switch (requestCode) {
                    case 100:
                        if(model == null){
                            onLoadFinished(true, false);
                        }else{
                            MyCommentListBean listBean = (MyCommentListBean)model;
                            comments = listBean.getData();
                            // An empty or missing first page ends the load with no data, and the
                            // existing adapter contents are left unchanged.
                            if(comments == null || comments.size() == 0){
                                onLoadFinished(true, false);
                            }else{
                                ls = listBean.getList_size();
                                int size = comments.size();
                                onLoadFinished(true, true);
                                // The cursor moves to the last returned comment; if that entry is
                                // null, lastId keeps its previous value.
                                MyCommentBean lastComment = comments.get(size-1);
                                if(lastComment != null){
                                    lastId = lastComment.getId();
                                }
                                // A page shorter than the reported size turns load-more off. For
                                // example, 8 comments with a list size of 20 set Mode.NONE, while
                                // 20 with 20 keep LOAD_MORE.
                                if(size < ls){
                                    setRefreshMode(PtrFrameLayout.Mode.NONE);
                                }
                                adapter.setComments(comments);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                    // Next-page answers never switch load-more off; the list only ends when a page
                    // comes back empty.
                    case 101:
                        if(model == null){
                            onLoadFinished(false, false);
                        }else{
                            MyCommentListBean listBean = (MyCommentListBean)model;
                            List<MyCommentBean> nextPageComments = listBean.getData();
                            if(nextPageComments == null || nextPageComments.size() == 0){
                                onLoadFinished(false, false);
                            }else{
                                onLoadFinished(false, true);
                                MyCommentBean lastComment = nextPageComments.get(nextPageComments.size()-1);
                                if(lastComment != null){
                                    lastId = lastComment.getId();
                                }
                                // Appends to the first page's list object, so the adapter keeps
                                // seeing one growing list.
                                comments.addAll(nextPageComments);
                                adapter.setComments(comments);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onFailure(VolleyError error, int requestCode) {
                switch (requestCode) {
                    case 100:
                        onLoadFailed(true, true);
                        break;
                    case 101:
                        // A failed next page is reported the same way as an empty one, while a
                        // failed first page shows the failure view.
                        onLoadFinished(false, false);
                        break;
                    default:
                        break;
                }
            }
        };
        // Receives entry actions from MyCommentAdapter through DynamicViewCallback methods; only
        // onItemInserted, onItemUpdated and onItemChanged act, the other methods do nothing.
        itemListener = new DynamicViewCallback() {

            @Override
            public void onItemInserted(int position) {
                // Ignores positions outside the loaded comments, including calls made before any
                // page has loaded.
                if(comments == null || comments.size() == 0 || position < 0 || position >= comments.size()){
                    return;
                }
                MyCommentBean comment = comments.get(position);
                // Entries whose trend status is "0" are not opened.
                if(comment == null || "0".equals(comment.getTrend_status())){
                    return;
                }
                // a reply opens its parent comment, otherwise the dynamic itself
                String parent_id = comment.getParent_id();
                if(!TextUtils.isEmpty(parent_id) && !"0".equals(parent_id)){
                    Bundle bundle = new Bundle();
                    bundle.putString(CommentDetailFragment.getCommentIdKey(), parent_id);
                    // Tells the detail screen that it was opened from a comment entry.
                    bundle.putBoolean("from_comment", true);
                    ActivityNavigator.startActivity(activity, CommentDetailActivity.class,bundle);
                }else{
                    String trends_id = comment.getTrends_id();
                    if(!TextUtils.isEmpty(trends_id) && !"0".equals(trends_id)){
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.KEY_CONTENT_ID, trends_id);
                        ActivityNavigator.startActivity(activity, DynamicDetailActivity.class,bundle);
                    }
                }
            }

            @Override
            public void onItemRemoved(int position) {

            }

            @Override
            public void onItemMoved(int position) {

            }

            @Override
            public void onRangeInserted(int position, int itemCount, boolean has_cache) {

            }

            @Override
            public void onRangeChanged(int position, int itemCount) {
            }

            @Override
            public void onLoadingChanged(int position, boolean loading) {

            }

            @Override
            public void onItemUpdated(int position) {
                // Uses the same position and status checks as onItemInserted, but always opens the
                // dynamic and never the parent comment.
                if(comments == null || comments.size() == 0 || position < 0 || position >= comments.size()){
                    return;
                }
                MyCommentBean comment = comments.get(position);
                if(comment == null || "0".equals(comment.getTrend_status())){
                    return;
                }
                String trends_id = comment.getTrends_id();
                // A trends id that is empty or "0" leads nowhere, so nothing is opened.
                if(!TextUtils.isEmpty(trends_id) && !"0".equals(trends_id)){
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.KEY_CONTENT_ID, trends_id);
                    ActivityNavigator.startActivity(activity, DynamicDetailActivity.class,bundle);
                }
            }

            @Override
            public void onItemDeleted(int position) {

            }

            @Override
            public void onItemChanged(int position) {
                Bundle outBundle = new Bundle();
                // Opens the user center of the current valid user, whatever the position; the
                // position argument is not read.
                outBundle.putString(Constants.KEY_USER_ID, AppContext.getInstance().getUserManager().getValidUserId());
                ActivityNavigator.startActivity(activity, UserCenterActivity.class, outBundle);
            }

            @Override
            public void onRefresh() {

            }
        };
    }
}
