/*
 * Shows a paged list of message reminders loaded through MessageDao, with refresh, load-more and
 * reload driven by the pull-to-refresh base class. Each load method sends a request-type code (100
 * from loadLatestPage, 101 from loadNextPage, 102 from refreshUnreadPage, 103 from
 * refreshFirstPage), and every response comes back to requestListener, which switches on that
 * code. lastMessageId is the paging cursor: "0" asks for the first page, and after each page it
 * holds the id of the last message shown. The loaded flag makes resume or show load once; pause,
 * hide and login clear it, so the next resume or show loads again.
 */
package com.aldatro.bus.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseCallback;
import com.aldatro.bus.Constants;
import com.aldatro.bus.R;
import com.aldatro.bus.badge.CacheManager;
import com.aldatro.bus.bean.MessageDetailBean;
import com.aldatro.bus.bean.MessageListBean;
import com.aldatro.bus.dao.MessageDao;
import com.aldatro.bus.event.LoginEvent;
import com.aldatro.bus.ui.adapter.MessageAdapter;
import com.aldatro.bus.ui.activity.CommentDetailActivity;
import com.aldatro.bus.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.activity.UserCenterActivity;
import com.aldatro.bus.ui.callback.DynamicViewCallback;
import com.aldatro.bus.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MessageListFragment extends AbstractRecyclerViewFragment {

    private MessageAdapter adapter;
    private final String TAG = "MessageFragment";

    private MessageDao messageDao;

    /**
     * Holds the current list: a first-page result replaces it and a next-page result appends to
     * it.
     */
    private List<MessageDetailBean> messages;

    private String lastMessageId;

    private boolean loaded;

    private Activity activity;

    private DynamicViewCallback itemListener;
    private ResponseCallback requestListener;
    /**
     * Passed to adapter.setUnreadFrom; it is -1 when no cached message id was present.
     */
    private int unreadCount = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        initCallbacks();

        // Built after initCallbacks, because it is handed requestListener, which is still null
        // before that call.
        messageDao = new MessageDao();
        messageDao.setListener(requestListener);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setEmptyView(EmptyViewFactory.create(getActivity(), R.drawable.empty_icon_8, "还没有消息提醒哟"));

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    @Override
    protected void initRecyclerView() {
        // Needs itemListener, which initCallbacks built in onCreate.
        adapter = new MessageAdapter(itemListener);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initRefreshListener() {
        // Pull-to-refresh sends request 103, load-more sends 101 and reload sends 100; the cursor
        // is reset to "0" for all but load-more.
        refreshListener = new OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshFirstPage();
            }

            @Override
            public void onLoadMore() {
                loadNextPage();
            }

            @Override
            public void onReload() {

                loadLatestPage();
            }
        };

    }

    @Override
    protected void initLoadingTexts() {
        // Uses the activity saved in onCreate.
        refreshingText = activity.getString(R.string.loading);
        loadingMoreText = activity.getString(R.string.loading);
        noMoreText = activity.getString(R.string.no_more_content);
        loadFailedText = activity.getString(R.string.load_more_failed);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Because onPause clears loaded, every resume that follows a pause loads once more.
        if (!loaded) {
            loadInitialPage();
            loaded = true;
        }
    }

    @Override
    public void onPause() {
        // The pause handler calls onPause on the parent class.
        super.onPause();
        loaded = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            // Hiding clears the flag so the next show loads again; showing while already loaded
            // does nothing.
            loaded = false;
        } else if (!loaded) {
            loadInitialPage();
            loaded = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // On logout the held messages are cleared and the list is redrawn; on login only the flag
        // is cleared, so the next resume or show loads again.
        if (!event.isLogined()) {
            if (messages != null) {
                messages.clear();
            }
            adapter.notifyDataSetChanged();
        } else {
            loaded = false;
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 获取新消息
     */
    private void loadLatestPage() {
        // Request 100, starting from the top of the list.
        lastMessageId = "0";
        messageDao.getMessageList(100, "MessageFragment", lastMessageId, false);
    }

    /**
     * 分页加载更多
     */
    private void loadNextPage() {
        messageDao.getMessageList(101, "MessageFragment", lastMessageId, false);
    }

    /**
     * 刷新未读消息
     */
    private void refreshUnreadPage() {
        lastMessageId = "0";
        // Differs from refreshFirstPage only in request type 102 and the final true argument.
        messageDao.getMessageList(102, "MessageFragment", lastMessageId, true);
    }

    /**
     * 刷新第一页
     */
    private void refreshFirstPage() {
        lastMessageId = "0";
        messageDao.getMessageList(103, "MessageFragment", lastMessageId, false);
    }

    /**
     * Sets the cursor to the id of the last held message, and leaves it unchanged when the list is
     * empty or its last entry is null. An empty first-page result calls this so that the reset to
     * "0" does not stand while older messages are still shown.
     */
    private void syncLastMessageId() {
        if (null != messages && messages.size() > 0) {
            MessageDetailBean last = messages.get(messages.size() - 1);
            if (null != last) {
                lastMessageId = last.getId();
            }
        }
    }

    /**
     * 首次加载
     */
    private void loadInitialPage() {

        // A cached message id other than empty or "0" picks request 100, and any other value picks
        // request 102. The result handler clears the cached id, so the next initial load takes the
        // 102 path until a new id is cached.
        String lastId = CacheManager.getInstance().getMessagePrefs().getMessageId();
        if (!TextUtils.isEmpty(lastId) && !"0".equals(lastId)) {
            loadLatestPage();

        } else {
            refreshUnreadPage();
        }
    }

    private void initCallbacks() {
        itemListener = new DynamicViewCallback() {

            @Override
            public void onRefresh() {
            }

            @Override
            public void onItemDeleted(int position) {
            }

            @Override
            public void onItemUpdated(int position) {
                // Positions outside the held list are ignored.
                if (null == messages || messages.size() == 0 || position < 0 || position >= messages.size()) {
                    return;
                }
                MessageDetailBean messageDetailBean = messages.get(position);
                if (null != messageDetailBean) {
                    String toType = messageDetailBean.getTo_type(); // 评论目标类型
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.KEY_CONTENT_ID, messageDetailBean.getTo_id());

                    // Type "1" opens DynamicDetailActivity for to_id; type "2" opens
                    // CommentDetailActivity only when to_parent_id is set and not "0"; any other
                    // type does nothing.
                    if ("1".equals(toType)) {  // 动态
                        ActivityNavigator.startActivity(activity, DynamicDetailActivity.class, bundle);
                    } else if ("2".equals(toType)) { // 评论
                        String curCommentId = messageDetailBean.getTo_parent_id();
                        if (!TextUtils.isEmpty(curCommentId) && !"0".equals(curCommentId)) {
                            // 跳转至评论详情
                            bundle.putString(CommentDetailFragment.getCommentIdKey(), curCommentId);
                            bundle.putBoolean("from_comment", true);
                            ActivityNavigator.startActivity(activity, CommentDetailActivity.class, bundle);
                        }
                    }
                }
            }

            @Override
            public void onItemMoved(int position) {

            }

            @Override
            public void onItemInserted(int position) {
            }

            @Override
            public void onItemChanged(int position) {
                if (null == messages || messages.size() == 0 || position < 0 || position >= messages.size()) {
                    return;
                }
                MessageDetailBean messageDetailBean = messages.get(position);
                if (null != messageDetailBean) {
                    // Opens the sender's user page unless from_user_id is empty or "0".
                    String userId = messageDetailBean.getFrom_user_id();
                    if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
                        Bundle bundleH = new Bundle();
                        bundleH.putString(Constants.KEY_USER_ID, userId);
                        ActivityNavigator.startActivity(activity, UserCenterActivity.class, bundleH);
                    }
                }
            }

            @Override
            public void onItemRemoved(int position) {
            }


            @Override
            public void onRangeChanged(int positionStart, int itemCount) {
            }

            @Override
            public void onRangeInserted(int positionStart, int itemCount, boolean isBothLike) {
            }

            @Override
            public void onLoadingChanged(int position, boolean isSelect) {
            }
        };


        requestListener = new ResponseCallback() {

            @Override
            public void onStatusCode(int requestType) {
                switch (requestType) {
                    case 100:
                        // Only request 100 on an empty list shows the loading view; when messages
                        // are already shown the list stays as it is.
                        if (null == messages || messages.size() == 0) {
                            showLoading();
                            break;
                        }
                        break;

                    default:
                        break;
                }
            }

            @Override
            public void onFailure(VolleyError error, int requestType) {
                // Responses that arrive after the fragment is detached are dropped.
                if (!isAdded())
                    return;
                switch (requestType) {
                    // The first flag is true for first-page requests and false for 101; a failed
                    // pull refresh finishes the load and shows a toast instead of a failed state.
                    case 103:
                        onLoadFinished(true, true);
                        ToastUtil.showShort(activity, getString(R.string.load_more_failed));
                        break;

                    case 100:
                    case 102:
                        onLoadFailed(true, true);

                        break;

                    case 101:
                        onLoadFailed(false, true);
                        break;

                    default:
                        break;
                }

            }

            @Override
            public void onBeanResult(int requestType, BaseBean baseBean) {
                if (!isAdded())
                    return;
                switch (requestType) {
                    case 103:
                    case 100:
                    case 102:

                        // A missing or empty first page keeps the shown list and puts the cursor
                        // back on its last message.
                        if (null == baseBean) {
                            syncLastMessageId();
                            onLoadFinished(true, false);
                            break;
                        }
                        MessageListBean messageListBean = (MessageListBean) baseBean;
                        List<MessageDetailBean> pageList = messageListBean.getData();
                        if (null == pageList || pageList.size() == 0) {
                            syncLastMessageId();
                            onLoadFinished(true, false);
                            break;
                        }
                        // The new page replaces the list instead of adding to it.
                        messages = pageList;
                        onLoadFinished(true, true);

                        messageListBean.getList_size();

                        int messageCount = messages.size();
                        // The last message's id becomes the cursor for the next 101 request.
                        MessageDetailBean lastMessage = messages.get(messageCount - 1);

                        if (null != lastMessage) {
                            lastMessageId = lastMessage.getId();
                        }

                        // The cached id is read as a number for the adapter: "42" gives
                        // unreadCount 42, an empty or "0" value gives -1, and text that is not a
                        // number leaves the previous value.
                        String lastId = CacheManager.getInstance().getMessagePrefs().getMessageId();
                        if (!TextUtils.isEmpty(lastId) && !"0".equals(lastId)) {
                            try {
                                unreadCount = Integer.valueOf(lastId);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            unreadCount = -1;
                        }

                        adapter.setMessages(messages);
                        adapter.setUnreadFrom(unreadCount);
                        adapter.notifyDataSetChanged();

                        // Cleared after each non-empty first page, so loadInitialPage takes the
                        // 102 path next time.
                        CacheManager.getInstance().getMessagePrefs().clearMessageId();

                        // Only a pull refresh makes this call on MainActivity.
                        if (103 == requestType) {
                            ((MainActivity) activity).disablePermanentMenuKey();
                        }
                        break;

                    case 101:
                        // A missing or empty next page finishes loading with false and leaves the
                        // list and the cursor unchanged.
                        if (null == baseBean) {
                            onLoadFinished(false, false);
                            break;
                        }
                        MessageListBean objMore = (MessageListBean) baseBean;
                        List<MessageDetailBean> morelist = objMore.getData();
                        if (null == morelist || morelist.size() == 0) {
                            onLoadFinished(false, false);
                            break;
                        }
                        onLoadFinished(false, true);
                        // New messages go after the held ones, and the cursor moves to the last of
                        // them.
                        messages.addAll(morelist);
                        objMore.getList_size();
                        int moreCount = morelist.size();
                        MessageDetailBean lastDynamic = morelist.get(moreCount - 1);

                        if (null != lastDynamic) {
                            lastMessageId = lastDynamic.getId();
                        }
                        adapter.setMessages(messages);
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };

    }

}
