/*
 * Shows one post as a header above a pull-to-refresh list of its first-level comments, with a
 * bottom overlay that switches between a collapsed bar and a comment editor. The post either comes
 * whole in the arguments, so the header is bound and comments load at once, or only its id comes,
 * and request 109 fetches it before comments load. Both DAOs report to one ResponseCallback that
 * dispatches on integer request codes. Loads and refreshes fire three comment requests each and
 * publish the list only when a shared counter reaches three replies. Login-gated actions carry
 * codes 1001 to 1004, which loginCallback replays after login.
 */
package com.aldatro.bus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.lib.chatwidget.ScreenUtils;
import com.aldatro.bus.Constants;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.DynamicBaseBean;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.bean.FirstCommentBean;
import com.aldatro.bus.bean.FirstCommentListBean;
import com.aldatro.bus.bean.SecondaryCommentBean;
import com.aldatro.bus.bean.SendCommentBean;
import com.aldatro.bus.dao.CommentDao;
import com.aldatro.bus.dao.DynamicDao;
import com.aldatro.bus.tools.ActionCooldown;
import com.aldatro.bus.tools.DynamicShareHelper;
import com.aldatro.bus.tools.FirstCommentShareHelper;
import com.aldatro.bus.tools.GifPlayHelper;
import com.aldatro.bus.tools.OrientationHelper;
import com.aldatro.bus.tools.TopicVideoPlayHelper;
import com.aldatro.bus.tools.VideoFullScreenHelper;
import com.aldatro.bus.ui.activity.CommentDetailActivity;
import com.aldatro.bus.ui.activity.UserCenterActivity;
import com.aldatro.bus.ui.adapter.CommentListAdapter;
import com.aldatro.bus.ui.callback.ActionResultCallback;
import com.aldatro.bus.ui.callback.DynamicActionPresenter;
import com.aldatro.bus.ui.callback.DynamicViewCallback;
import com.aldatro.bus.ui.callback.ShareCallback;
import com.aldatro.bus.ui.dialog.ThirdLoginDialog;
import com.aldatro.bus.ui.view.DynamicMediaView;
import com.aldatro.bus.ui.view.pullToRefresh.AbstractRecyclerViewFragment;
import com.nostra13.universalimageloader.core.ImageLoaderHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 动态详情Fragment
 */
public class DynamicDetailFragment extends AbstractRecyclerViewFragment implements OrientationHelper.OrientationListener {

    /**
     * Request tag passed with every DAO call this fragment makes.
     */
    private final String tag = "DynamicDetailFragment";
    private final int modeNone = 0;
    private final int modeSingle = 1;
    private final int modeFull = 2;
    private final int typeOne = 1;//上车
    private final int typeTwo = 2;//下车

    /**
     * Host activity, cached in onCreate and used for inflating, toasts, navigation and the
     * share-cancel result.
     */
    private Activity activity;

    /**
     * Counts replies in the current three-request batch (100 to 102 or 105 to 107), counting
     * successes and failures alike. Each handler publishes when it reaches 3 and then resets it to
     * 0. The initial and refresh batches share this one counter.
     */
    private int pendingRequestCount;//已返回的评论请求次数

    /**
     * Created with this fragment as listener, so onScreenOrientationChanged gets orientation
     * changes between enable in onCreate and disable in onDestroy.
     */
    private OrientationHelper networkMonitor;

    /**
     * Set true by loadComments and cleared when its batch has three replies, or by the 103 and 104
     * handlers. While it is true, loadComments, refreshComments, loadMoreHotComments and
     * loadMoreLatestComments send no request.
     */
    private boolean loadingComments;//是否正在加载评论数据
    /**
     * Number of items in front of the latest block in commentList, meaning the type 2 items plus
     * the hot ones. It is the insert point for more hot comments and for a newly sent comment, and
     * index hotCommentCount - 1 is the last hot item, which carries the more-hot marker.
     */
    private int hotCommentCount;//热门评论的个数
    /**
     * Refresh counterpart of hotCommentCount while requests 105 to 107 fill latestCommentList;
     * request 106 copies its value into hotCommentCount.
     */
    private int latestCommentCount;//刷新时热门评论的个数
    /**
     * Paging cursor for the latest list. "0" means start from the top, and loadMoreLatestComments
     * ends load more without a request while it is "0" or empty. It is set to the id of the last latest comment
     * received, or to the id returned after a send.
     */
    private String latestCursor;//上车请求中next_id
    /**
     * Cursor for more hot comments. It stays "0" until a hot page comes back full (101, 106) or a
     * 103 reply brings items, and each of these sets it to the id of the last hot item.
     * loadMoreHotComments sends nothing while it is "0" or empty.
     */
    private String hotCursor;//热评请求中next_id

    private DynamicDao dynamicDao;//动态Model对象
    private String dynamicId;//动态的ID

    /**
     * Set by parseArguments: modeFull when the arguments carry the post object, modeSingle when
     * they carry only its id. It decides the empty view, how the header is added, what reload
     * calls and which handlers call onLoadFinished. With no arguments it stays 0.
     */
    private int dataSourceMode;//数据来源模式 1:根据ID请求 2:由参数传入
    /**
     * Post shown in the header. The 109 and 110 results replace it, and the vote, share and send
     * handlers change its counts in place.
     */
    private DynamicListBean.DataBean dynamicData;//动态详情数据

    private CommentDao commentDao;//评论Model对象
    /**
     * List handed to the adapter, in the order type 2 block, hot block, latest block. A refresh
     * replaces it with a copy of latestCommentList rather than filling it in place.
     */
    private List<FirstCommentBean> commentList;//评论数据集合

    /**
     * Staging list for a refresh. Requests 105 to 107 fill it while commentList stays on screen,
     * and it is copied into commentList only after the third reply.
     */
    private List<FirstCommentBean> latestCommentList;//刷新获取最新评论列表数据

    /**
     * Bundle kept so onShareCancel can return it, with the post entry set to null, as the activity
     * result.
     */
    private Bundle arguments;

    /**
     * Position of the comment last tapped for a like. The 1002 login replay likes the item at this
     * index.
     */
    private int selectedPosition;//选中评论条目的索引

    //动态详情头部控件
    private View headerView;
    private CircleImageView avatarView;
    private TextView nameView;
    private ImageView genderView;
    private TextView contentView;
    private DynamicMediaView mediaView;
    private TextView shareButton;
    private TextView commentButton;
    private TextView operatorCountView;
    private ImageView upImage;
    private ImageView downImage;
    private LinearLayout upLayout;
    private LinearLayout downLayout;
    private TextView timeView;

    /**
     * Fixed position given to the media, video and gif helpers for the single header item.
     */
    private int itemPosition = 100000;
    /**
     * Set the first time a post with media is bound. Later header binds, such as after a 110
     * refresh, then leave the media view and its players untouched.
     */
    private boolean mediaBound;

    /**
     * True while the comment editor fills the overlay. Touch, back and share-menu handling
     * collapse the editor before doing anything else.
     */
    private boolean editing;

    /**
     * Read from the from_comment argument. When true, the first complete comment load scrolls to
     * position 1 instead of the top.
     */
    private boolean fromComment;//是否从评论界面跳转过来的

    private CommentListAdapter commentAdapter;

    /**
     * Created with a null second argument. Its play callback forwards reset, buffering and start
     * events to videoController.
     */
    private TopicVideoPlayHelper orientationHelper;
    private VideoFullScreenHelper videoController;
    /**
     * Created lazily in bindDynamicHeader, and only for a post with media, so it is null for a
     * text-only post. onDestroy and pauseMedia check for that.
     */
    private GifPlayHelper mediaController;

    //评论编辑框控件
    private View commentSendView;
    private EditText commentInput;
    private TextView sendButton;
    private ProgressBar sendProgress;
    /**
     * Replaced on every check made while logged out. A previous dialog that is still showing is
     * dismissed first.
     */
    private ThirdLoginDialog loginDialog;
    /**
     * Built on the first share request with the post as it is at that moment, then reused, with
     * shareCallback as its listener.
     */
    private DynamicShareHelper shareDialog;

    //非编辑状态的底部控件
    private View bottomEditView;
    private TextView bottomEditText;

    /**
     * Built anew each time onItemRemoved asks for a comment's share menu.
     */
    private FirstCommentShareHelper commentMenu;

    /**
     * Single callback set on both DAOs, so every request code from either DAO arrives here.
     */
    private ResponseCallback volleyListener;

    /**
     * Draft of the comment. It is saved from the input when the editor collapses and restored when
     * the editor reopens. sendComment normalizes and sends it, the 108 handler uses it as the
     * content of the locally built comment, and a send that returns clears it.
     */
    private String pendingCommentText;
    /**
     * Id of the comment to like. onItemMoved sets it, and likeComment reads it, including when the
     * 1002 login replay calls likeComment.
     */
    private String commentIdToLike;

    /**
     * 构造方法
     */
    public DynamicDetailFragment() {
    }

    /**
     * Order matters here. initListeners must run first because volleyListener is null until it
     * does, and it is handed to both DAOs below. parseArguments must run before onViewCreated,
     * which branches on dataSourceMode.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        initListeners();

        commentDao = new CommentDao();
        dynamicDao = new DynamicDao(activity);
        // Both DAOs share volleyListener, so their request codes must stay distinct from each
        // other.
        commentDao.setListener(volleyListener);
        dynamicDao.setListener(volleyListener);

        orientationHelper = new TopicVideoPlayHelper(getActivity(), null);
        orientationHelper.setPlayCallback(playCallback);
        // videoController wraps orientationHelper and gets its full-screen layout later, in
        // onViewCreated.
        videoController = new VideoFullScreenHelper(getActivity(), orientationHelper);

        networkMonitor = new OrientationHelper(getActivity(), this);
        networkMonitor.enable();

        parseArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        return view;
    }

    /**
     * Leaving the screen pauses video and releases gifs. onResume either resumes them or shows
     * them again.
     */
    @Override
    public void onPause() {
        super.onPause();

        setMediaActive(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        setMediaActive(true);
    }

    /**
     * Stops orientation callbacks and releases the video and gif players. mediaController is null
     * for a text-only post, hence the checks.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (networkMonitor != null) {
            networkMonitor.disable();
        }

        if (videoController != null) {
            videoController.release();
        }

        if (mediaController != null) {
            mediaController.releaseAll();
        }
    }

    /**
     * Builds the bottom bar and the header, then starts loading by mode. With the post already in
     * hand, the header is bound and comments load. Otherwise request 109 fetches the post first.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // videoFullScreenLayout and overlayLayout come from the base fragment's view, so these
        // calls must follow super.onViewCreated.
        videoController.setFullScreenLayout(videoFullScreenLayout);
        //移除所有的OverLayView
        overlayLayout.removeAllViews();

        //绑定非编辑状态的底部控件
        bottomEditView = LayoutInflater.from(activity).inflate(R.layout.comment_bottom_edit, null);
        bottomEditText = (TextView) bottomEditView.findViewById(R.id.comment_bottom_edit);
        bottomEditText.setOnClickListener(clickListener);
        // The bar goes into the overlay now. showCommentEditor and showBottomEdit later swap it
        // with the editor inside the same overlay.
        overlayLayout.addView(bottomEditView);
        // The height is read after layout, because getHeight returns 0 before layout. The value
        // goes to setBottomHeight.
        bottomEditView.post(new Runnable() {
            @Override
            public void run() {
                setBottomHeight(bottomEditView.getHeight());
            }
        });

        //动态详情头部视图
        headerView = LayoutInflater.from(activity).inflate(R.layout.item_dynamic_detail, null);

        //头像
        avatarView = (CircleImageView) headerView.findViewById(R.id.user_avatar);
        //用户名
        nameView = (TextView) headerView.findViewById(R.id.user_name);
        //性别图标
        genderView = (ImageView) headerView.findViewById(R.id.user_gender);
        //动态的内容
        contentView = (TextView) headerView.findViewById(R.id.content_text);
        contentView.setMaxLines(800);

        //动态多媒体展示区域
        mediaView = (DynamicMediaView) headerView.findViewById(R.id.mediaview);
        //分享
        shareButton = (TextView) headerView.findViewById(R.id.share_btn);
        //评论
        commentButton = (TextView) headerView.findViewById(R.id.comment_btn);
        //动态被操作次数
        operatorCountView = (TextView) headerView.findViewById(R.id.operator_count);
        //上车图标
        upImage = (ImageView) headerView.findViewById(R.id.up_image);
        //下车图标
        downImage = (ImageView) headerView.findViewById(R.id.down_image);
        //上车按钮
        upLayout = (LinearLayout) headerView.findViewById(R.id.up_layout);
        //下车按钮
        downLayout = (LinearLayout) headerView.findViewById(R.id.down_layout);
        //发表时间
        timeView = (TextView) headerView.findViewById(R.id.content_time);

        shareButton.setOnClickListener(clickListener);
        commentButton.setOnClickListener(clickListener);
        upLayout.setOnClickListener(clickListener);
        downLayout.setOnClickListener(clickListener);
        // Tapping the author row opens the author's user center.
        headerView.findViewById(R.id.user_info_layout).setOnClickListener(clickListener);

        //Recyclerview设置默认LayoutManager
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // The post is already known, so the header is bound now and comments follow. Only this
        // mode sets an error view.
        if (dataSourceMode == modeFull) {
            setEmptyView(EmptyViewFactory.createEmptyView(activity, R.drawable.empty_icon_4, "来抢个沙发吧！"));
            setErrorView(EmptyViewFactory.createErrorView(activity, "网络不给力，点这里重试"));

            addHeaderView(headerView, true);
            bindDynamicHeader();

            loadComments();
        } else {
            setEmptyView(EmptyViewFactory.createEmptyView(activity, R.drawable.empty_icon_4, "还没有数据哟！"));

            // The header goes straight onto the recycler view, and comments wait for the 109
            // result.
            recyclerView.addHeaderView(headerView);
            loadDynamicDetail();
        }
    }

    /**
     * The adapter starts with no data. Comments reach it through setComments once a batch
     * completes.
     */
    @Override
    protected void initRecyclerView() {
        //实例化适配器
        commentAdapter = new CommentListAdapter();
        commentAdapter.setListener(commentListener);

        //绑定适配器
        recyclerView.setAdapter(commentAdapter);
    }

    /**
     * Pull-to-refresh reloads both the post (110) and the comments (105 to 107). Load more pages
     * only the latest block. Reload repeats the first load path for the current mode.
     */
    @Override
    protected void initRefreshListener() {
        refreshListener = new AbstractRecyclerViewFragment.OnRefreshListener() {

            @Override
            public void onRefresh() {
                refreshDynamicDetail();
                refreshComments();
            }

            @Override
            public void onLoadMore() {
                loadMoreLatestComments();
            }

            @Override
            public void onReload() {
                if (dataSourceMode == modeFull) {
                    loadComments();
                } else {
                    loadDynamicDetail();
                }
            }
        };
    }

    @Override
    protected void initLoadingTexts() {
        refreshingText = "乘客上车中...";
        noMoreText = "没有更多乘客了";
        loadingMoreText = "乘客上车中...";
        loadFailedText = "网络不给力，点这里重试";
    }

    /**
     * The post object is tried first. If it is present, its id is used and the mode is modeFull.
     * Otherwise the id comes from Constants.KEY_CONTENT_ID and the mode is modeSingle. Null
     * arguments leave dynamicId null and the mode at 0.
     */
    private void parseArguments() {
        arguments = getArguments();
        if (arguments != null) {
            fromComment = arguments.getBoolean("from_comment");
            dynamicData = (DynamicListBean.DataBean) arguments.getSerializable("dynamic_info");
            if (dynamicData != null) {
                dynamicId = dynamicData.getId();
                dataSourceMode = modeFull;
            } else {
                dynamicId = arguments.getString(Constants.KEY_CONTENT_ID);
                dataSourceMode = modeSingle;
            }
        }
    }

    /**
     * 进入到编辑状态
     */
    private void showCommentEditor() {
        // The editor is inflated once and reused. Its send button starts disabled until
        // commentTextWatcher sees text that can be sent.
        if (commentSendView == null) {
            commentSendView = LayoutInflater.from(activity).inflate(R.layout.comment_send_layout, null);

            commentInput = (EditText) commentSendView.findViewById(R.id.comment_edit);
            sendButton = (TextView) commentSendView.findViewById(R.id.comment_send);
            sendProgress = (ProgressBar) commentSendView.findViewById(R.id.comment_loading);

            commentInput.addTextChangedListener(commentTextWatcher);

            sendButton.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_8));
            sendButton.setEnabled(false);
            sendButton.setOnClickListener(clickListener);
            commentSendView.findViewById(R.id.comment_cancel).setOnClickListener(clickListener);

            commentSendView.setOnTouchListener(touchListener);
        }

        // Restores the draft saved when the editor last collapsed. setText also runs the watcher,
        // which sets the send button state to match.
        if (!TextUtils.isEmpty(pendingCommentText)) {
            commentInput.setText(pendingCommentText);
        }

        // The overlay is stretched to fill the screen so that touches reaching commentSendView go
        // to touchListener, which collapses the editor.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        overlayLayout.setLayoutParams(params);
        overlayLayout.removeAllViews();
        overlayLayout.addView(commentSendView);
        ScreenUtils.showSoftInputDelayed(commentInput);

        editing = true;
    }

    /**
     * Collapses the editor: hides the keyboard, swaps in the bottom bar and shrinks the overlay to
     * wrap its content at the bottom. The null branch builds the bar if onViewCreated has not.
     */
    public void showBottomEdit() {
        if (bottomEditView == null) {
            bottomEditView = LayoutInflater.from(activity).inflate(R.layout.comment_bottom_edit, null);
            bottomEditText = (TextView) bottomEditView.findViewById(R.id.comment_bottom_edit);
            bottomEditText.setOnClickListener(clickListener);
        }
        ScreenUtils.hideSoftInput(activity);
        overlayLayout.removeAllViews();

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        overlayLayout.setLayoutParams(params);
        overlayLayout.addView(bottomEditView);

        editing = false;
    }

    /**
     * 获取动态详情数据
     */
    private void loadDynamicDetail() {
        // Without an id the load ends at once with the no-data result.
        if (TextUtils.isEmpty(dynamicId)) {
            onLoadFinished(true, false);
        } else {
            // Request 109. Its result binds the header and then starts loadComments.
            dynamicDao.getDynamicDetail(109, tag, dynamicId, false);
        }
    }

    private void refreshDynamicDetail() {
        if (TextUtils.isEmpty(dynamicId)) {
            onLoadFinished(true, true);
        } else {
            // Request 110 refreshes only the header. Comments are refreshed separately, by
            // refreshComments.
            dynamicDao.getDynamicDetail(110, tag, dynamicId, false);
        }
    }

    private void loadComments() {
        // Ignored while a batch is running. The flag clears when the third reply of that batch
        // arrives.
        if (!loadingComments) {
            if (TextUtils.isEmpty(dynamicId)) {
                ToastUtil.showShort(activity, "参数错误");
            } else {
                // Resets the list, the hot count and both cursors so that the three replies
                // rebuild the list from nothing.
                if (commentList == null) {
                    commentList = new ArrayList<>();
                } else {
                    commentList.clear();
                }
                hotCommentCount = 0;
                latestCursor = "0";
                hotCursor = "0";

                loadingComments = true;

                // The three requests differ only in the type argument: 2 fills the top block
                // (100), 1 the hot block (101) and 0 the latest block (102). Replies can come in
                // any order, and handleCommentList places each one by its code.
                commentDao.getFirstCommentList(100, tag, dynamicId, latestCursor, 2, false);
                commentDao.getFirstCommentList(101, tag, dynamicId, latestCursor, 1, false);
                commentDao.getFirstCommentList(102, tag, dynamicId, latestCursor, 0, false);
            }
        }

    }

    /**
     * 刷新请求评论的数据
     */
    private void refreshComments() {
        if (!loadingComments) {
            if (TextUtils.isEmpty(dynamicId)) {
                ToastUtil.showShort(activity, "参数错误");
            } else {
                if (latestCommentList == null) {
                    latestCommentList = new ArrayList<>();
                } else {
                    latestCommentList.clear();
                }

                // Turns load more back on, because an earlier short page may have left only
                // pull-to-refresh. A short 107 page turns it off again.
                setRefreshMode(PtrFrameLayout.Mode.BOTH);

                // Reset here before the batch starts. latestCommentCount plays the part of
                // hotCommentCount while latestCommentList fills.
                pendingRequestCount = 0;
                latestCommentCount = 0;

                // Uses the same three types as loadComments, always from cursor "0", with codes
                // 105 to 107 so that handleRefreshCommentList stages the replies.
                commentDao.getFirstCommentList(105, tag, dynamicId, "0", 2, false);
                commentDao.getFirstCommentList(106, tag, dynamicId, "0", 1, false);
                commentDao.getFirstCommentList(107, tag, dynamicId, "0", 0, false);
            }
        }
    }

    /**
     * 请求更多热评论
     */
    private void loadMoreHotComments() {
        if (!loadingComments) {
            // Only a real id from a full hot page allows paging. While the cursor is "0", no
            // more-hot marker was set.
            if (!TextUtils.isEmpty(hotCursor) && !"0".equals(hotCursor)) {
                commentDao.getFirstCommentList(103, tag, dynamicId, hotCursor, 1, false);
            }
        }
    }

    /**
     * 请求更多上车
     */
    private void loadMoreLatestComments() {
        // When offline, load more fails at once and the cursor is left untouched.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            onLoadFailed(false, true);
        } else if (!loadingComments) {
            // A real cursor means the last latest page was full, so the next page is requested
            // from that id.
            if (!TextUtils.isEmpty(latestCursor) && !"0".equals(latestCursor)) {
                commentDao.getFirstCommentList(104, tag, dynamicId, latestCursor, 0, false);
            } else {
                // No cursor means there are no more pages, so load more ends and only
                // pull-to-refresh remains.
                onLoadFinished(false, false);
                setRefreshMode(PtrFrameLayout.Mode.REFRESH);
            }
        }

    }

    /**
     * 请求对动态发表评论
     */
    private void sendComment() {
        if (TextUtils.isEmpty(dynamicId)) {
            ToastUtil.showShort(activity, "该动态已不存在");
        } else {
            // The normalized text is stored back so that the comment built locally in the 108
            // handler shows the same text that was sent.
            pendingCommentText = StringUtils.collapseBlankLines(pendingCommentText);
            // Request 108. The handler uses the reply's data as the new comment's id.
            commentDao.sendComment(108, tag, dynamicId, "0", "0", "0", pendingCommentText, false);
        }
    }

    /**
     * 请求对评论点赞
     */
    private void likeComment() {
        if (TextUtils.isEmpty(commentIdToLike)) {
            ToastUtil.showShort(activity, "该评论已不存在");
        } else {
            // Uses request code 111, which has no branch in volleyListener. The reply therefore
            // only has an effect if onFailure sees error 603.
            commentDao.commentUserAction(111, tag, commentIdToLike, false);
        }
    }

    private void upDynamic() {
        if (TextUtils.isEmpty(dynamicId)) {
            ToastUtil.showShort(activity, "该动态已不存在");
        } else {
            HashMap<String, String> params = new HashMap<>();
            // Action "0" here and "1" in downDynamic are the only difference between the two
            // requests. Both use target_type "1" and code 111.
            params.put("params[action]", "0");
            params.put("params[target_id]", dynamicId);
            params.put("params[target_type]", "1");
            dynamicDao.userActionDynamic(params, 111, false, tag);
        }
    }

    private void downDynamic() {
        if (TextUtils.isEmpty(dynamicId)) {
            ToastUtil.showShort(activity, "该动态已不存在");
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("params[action]", "1");
            params.put("params[target_id]", dynamicId);
            params.put("params[target_type]", "1");
            dynamicDao.userActionDynamic(params, 111, false, tag);
        }
    }

    /**
     * Fills the header from dynamicData and does nothing while it is null. It is called for the
     * post from the arguments, for the 109 result and on each 110 refresh.
     */
    private void bindDynamicHeader() {
        if (dynamicData != null) {
            ImageLoaderHelper.getInstance().displayImage(activity, dynamicData.getAvatar(), avatarView, AppConfig.AVATAR_OPTIONS);
            nameView.setText(dynamicData.getNickname());

            int gender = dynamicData.getSex();
            String content = dynamicData.getContent();

            // Sex 2 and sex 1 each pick an icon. Any other value clears the image with resource 0.
            if (gender == 2) {
                genderView.setImageResource(R.drawable.gender_woman);
            } else if (gender == 1) {
                genderView.setImageResource(R.drawable.gender_man);
            } else {
                genderView.setImageResource(0);
            }

            if (TextUtils.isEmpty(content)) {
                contentView.setVisibility(View.GONE);
            } else {
                contentView.setText(dynamicData.getContent());
            }

            // Type 0 has no media area. Any other type binds media only the first time, guarded by
            // mediaBound, and creates the gif helper if needed.
            if (dynamicData.getType() == 0) {
                mediaView.setVisibility(View.GONE);
            } else {
                if (!mediaBound) {
                    mediaBound = true;
                    if (mediaController == null) {
                        mediaController = new GifPlayHelper(getActivity());
                    }
                    mediaView.setVisibility(View.VISIBLE);
                    mediaView.bind(dynamicData, itemPosition, mediaController);
                    mediaView.setClickListener(new DynamicActionPresenter(getActivity(), dynamicDao, videoController));
                    // Registers the bound view with the video and gif helpers under itemPosition.
                    // resumeMedia does the same again after a pause.
                    videoController.onVideoItemShown(mediaView, itemPosition, dynamicData);
                    mediaController.onGifItemShown(mediaView, itemPosition, dynamicData);
                }
            }

            shareButton.setText(StringUtils.formatCountWan(dynamicData.getShare_count()));
            commentButton.setText(StringUtils.formatCountWan(dynamicData.getPost_count()));
            // The score is good minus bad: for example, 12 good and 3 bad shows 9, formatted by
            // formatCountWan.
            operatorCountView.setText(StringUtils.formatCountWan(dynamicData.getGood_count() - dynamicData.getBad_count()));
            timeView.setText(DateUtils.formatTimeAgo(dynamicData.getPublish_time()));

            // Starts from a neutral, unclickable state. Only user_action 0 makes the vote buttons
            // clickable, and values other than 0, 1 and 2 leave them disabled.
            upImage.setSelected(false);
            operatorCountView.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_1));
            upLayout.setClickable(false);
            downImage.setSelected(false);
            downLayout.setClickable(false);

            if (dynamicData.getUser_action() == 0) {
                upImage.setSelected(false);
                operatorCountView.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_1));
                downImage.setSelected(false);
                upLayout.setClickable(true);
                downLayout.setClickable(true);
            } else if (dynamicData.getUser_action() == 1) {
                upImage.setSelected(true);
                operatorCountView.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_7));
                upLayout.setClickable(false);
                downImage.setSelected(false);
                downLayout.setClickable(false);
            } else if (dynamicData.getUser_action() == 2) {
                upImage.setSelected(false);
                operatorCountView.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_19));
                upLayout.setClickable(false);
                downImage.setSelected(true);
                downLayout.setClickable(false);
            }
        }
    }

    /**
     * 处理评论列表的数据
     */
    private void handleCommentList(BaseBean baseBean, int requestCode) {
        // Every reply counts toward the batch, even a null or empty one. Together with failures
        // counted in onFailure, the list is published after exactly three replies.
        pendingRequestCount++;
        if (baseBean == null) {
            if (pendingRequestCount == 3) {
                pendingRequestCount = 0;
                loadingComments = false;
                // On the third reply the list is shown if anything arrived. In modeFull, a result
                // with no comments calls onLoadFinished(true, false). modeSingle leaves the state
                // that 109 already set.
                if (commentList != null && commentList.size() != 0) {
                    if (dataSourceMode == modeFull) {
                        onLoadFinished(true, true);
                    }
                    commentAdapter.setComments(commentList);
                    commentAdapter.notifyDataSetChanged();
                } else {
                    if (dataSourceMode == modeFull) {
                        onLoadFinished(true, false);
                    }
                }
            }
        } else {
            int size = 0;
            int listSize = 0;

            FirstCommentListBean listBean = (FirstCommentListBean) baseBean;
            List<FirstCommentBean> tempList = listBean.getData();
            // A missing or empty data list adds nothing, but it still completes the batch if it is
            // the third reply.
            if (tempList == null || tempList.size() == 0) {
                if (pendingRequestCount == 3) {
                    pendingRequestCount = 0;
                    loadingComments = false;
                    if (commentList != null && commentList.size() != 0) {
                        if (dataSourceMode == modeFull) {
                            onLoadFinished(true, true);
                        }
                        commentAdapter.setComments(commentList);
                        commentAdapter.notifyDataSetChanged();
                    } else {
                        if (dataSourceMode == modeFull) {
                            onLoadFinished(true, false);
                        }
                    }
                }
            } else {
                size = tempList.size();
                listSize = listBean.getList_size();

                switch (requestCode) {
                    case 100:
                        // The first item of the type 2 block is flagged as the start of a section.
                        // The block goes to index 0 and adds to hotCommentCount, so if it arrives
                        // after 101 it still lands in front of the hot block, which then loses its
                        // section flag.
                        FirstCommentBean firstCommentBean = tempList.get(0);
                        if (firstCommentBean != null) {
                            firstCommentBean.setShow_latest(true);
                        }
                        if (hotCommentCount != 0) {
                            commentList.get(0).setShow_latest(false);
                        }
                        hotCommentCount = hotCommentCount + size;
                        commentList.addAll(0, tempList);
                        break;
                    case 101:
                        FirstCommentBean firstCommentBeanA = tempList.get(0);
                        // The hot block gets the section flag only if no type 2 items came first
                        // (a later 100 takes it off).
                        // It is inserted after them, e.g. 2 items from 100 and 3 from 101 give
                        // hotCommentCount 5.
                        if (firstCommentBeanA != null && hotCommentCount == 0) {
                            firstCommentBeanA.setShow_latest(true);
                        }
                        commentList.addAll(hotCommentCount, tempList);
                        hotCommentCount = hotCommentCount + size;

                        // A hot page exactly as long as list_size may have more behind it. Its
                        // last item gets the more-hot marker and its id becomes hotCursor, for
                        // example 10 items with list_size 10.
                        if (size == listSize && listSize != 0) {
                            FirstCommentBean temp = tempList.get(size - 1);
                            if (temp != null) {
                                temp.setShow_more_hot(true);
                                hotCursor = temp.getId();
                            }
                        }
                        break;
                    case 102:
                        // The latest block always ends up at the end, whatever the order of
                        // replies, because the other two blocks insert at index 0 or at
                        // hotCommentCount. Its last id becomes the load-more cursor.
                        commentList.addAll(tempList);
                        FirstCommentBean firstCommentBeanAA = tempList.get(0);
                        if (firstCommentBeanAA != null) {
                            firstCommentBeanAA.setShow_latest(true);
                        }
                        FirstCommentBean tempBean = tempList.get(size - 1);
                        if (tempBean != null) {
                            latestCursor = tempBean.getId();
                        }

                        // A page shorter than list_size is the last one, so load more is turned
                        // off, for example 7 items with list_size 20.
                        if (size < listSize) {
                            setRefreshMode(PtrFrameLayout.Mode.REFRESH);
                        }
                        break;
                }

                // On the third reply with data, the list is published. For example, 100 bringing
                // 2, 101 bringing 3 and 102 bringing 5 gives 10 items, hotCommentCount 5, and the
                // latest block starting at index 5.
                if (pendingRequestCount == 3) {
                    pendingRequestCount = 0;
                    loadingComments = false;
                    if (dataSourceMode == modeFull) {
                        onLoadFinished(true, true);
                    }

                    // Coming from the comment screen, the list starts at position 1 instead of the
                    // top.
                    if (fromComment) {
                        recyclerView.scrollToPosition(1);
                    }

                    commentAdapter.setComments(commentList);
                    commentAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * 刷新处理评论列表的数据
     */
    private void handleRefreshCommentList(BaseBean baseBean, int requestCode) {
        // Counts into the same pendingRequestCount as the first load.
        pendingRequestCount++;
        if (baseBean == null) {
            if (pendingRequestCount == 3) {
                pendingRequestCount = 0;
                loadingComments = false;
                // When the last reply is null, modeFull first reports an empty result. If earlier
                // replies filled latestCommentList, content is reported again and the staged list
                // replaces commentList.
                if (dataSourceMode == modeFull) {
                    onLoadFinished(true, false);
                }

                if (latestCommentList != null && latestCommentList.size() != 0) {
                    onLoadFinished(true, true);

                    commentList = new ArrayList<>(latestCommentList);
                    commentAdapter.setComments(commentList);
                    commentAdapter.notifyDataSetChanged();
                }
            }
        } else {
            int size = 0;
            int listSize = 0;

            FirstCommentListBean listBean = (FirstCommentListBean) baseBean;
            List<FirstCommentBean> tempList = listBean.getData();

            // A missing or empty data list adds nothing, but the staged list is still published on
            // the third reply if it holds anything.
            if (tempList == null || tempList.size() == 0) {
                if (pendingRequestCount == 3) {
                    pendingRequestCount = 0;
                    loadingComments = false;
                    if (dataSourceMode == modeFull) {
                        onLoadFinished(true, false);
                    }
                    if (latestCommentList != null && latestCommentList.size() != 0) {
                        commentList = new ArrayList<>(latestCommentList);
                        commentAdapter.setComments(commentList);
                        commentAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                size = tempList.size();
                listSize = listBean.getList_size();

                switch (requestCode) {
                    case 105:

                        FirstCommentBean firstCommentBean = tempList.get(0);
                        if (firstCommentBean != null) {
                            firstCommentBean.setShow_latest(true);
                        }
                        // If 106 answered first, its hot block is already counted: this block
                        // goes in front of it, adds to hotCommentCount and takes the hot block's
                        // section flag.
                        if (latestCommentCount != 0) {
                            hotCommentCount = hotCommentCount + size;
                            latestCommentList.get(0).setShow_latest(false);
                        }
                        latestCommentCount = latestCommentCount + size;
                        latestCommentList.addAll(0, tempList);
                        break;
                    case 106:
                        FirstCommentBean firstCommentBeanA = tempList.get(0);
                        if (firstCommentBeanA != null && latestCommentCount == 0) {
                            firstCommentBeanA.setShow_latest(true);
                        }
                        latestCommentList.addAll(latestCommentCount, tempList);
                        // hotCommentCount is set when request 106 returns data (a later 105 adds
                        // to it). After a refresh with no hot items it keeps its earlier value.
                        latestCommentCount = latestCommentCount + size;
                        hotCommentCount = latestCommentCount;

                        // Same full-page test as in 101: the last hot item gets the marker and its
                        // id becomes hotCursor.
                        if (size == listSize && listSize != 0) {
                            FirstCommentBean temp = tempList.get(size - 1);
                            if (temp != null) {
                                temp.setShow_more_hot(true);
                                hotCursor = temp.getId();
                            }
                        }
                        break;
                    case 107:
                        // The latest block is appended and flagged as in 102, and its last id
                        // becomes the load-more cursor.
                        latestCommentList.addAll(tempList);
                        FirstCommentBean firstCommentBeanAA = tempList.get(0);
                        if (firstCommentBeanAA != null) {
                            firstCommentBeanAA.setShow_latest(true);
                        }
                        FirstCommentBean tempBean = tempList.get(size - 1);
                        if (tempBean != null) {
                            latestCursor = tempBean.getId();
                        }

                        if (size < listSize) {
                            setRefreshMode(PtrFrameLayout.Mode.REFRESH);
                        }
                        break;
                }

                // On the third reply with data, the staged list is copied into a new commentList.
                // Later edits such as load more and sends therefore do not touch
                // latestCommentList, and the next refresh can clear it without emptying the
                // screen.
                if (pendingRequestCount == 3) {
                    pendingRequestCount = 0;
                    loadingComments = false;

                    if (dataSourceMode == modeFull) {
                        onLoadFinished(true, true);
                    }

                    commentList = new ArrayList<>(latestCommentList);
                    commentAdapter.setComments(commentList);
                    commentAdapter.notifyDataSetChanged();
                }

            }
        }
    }

    /**
     * 判断是否登陆，未登录时弹出登录框
     */
    private boolean checkLogin(int requestAction) {
        // Returns true when the user is logged in. Otherwise it shows a new login dialog bound to
        // requestAction and returns false, so the caller stops there, and
        // loginCallback.onActionSuccess replays the action by its code.
        boolean logined = true;
        if (!AppContext.getInstance().getUserManager().isLoggedIn()) {
            logined = false;
            if (loginDialog != null && loginDialog.isDialogShowing()) {
                loginDialog.dismiss();
            }

            loginDialog = new ThirdLoginDialog();
            loginDialog.showIn(getActivity());
            loginDialog.setLoginCallback(loginCallback, requestAction);
        }

        return logined;
    }

    /**
     * Returns the current post, including counts changed here by votes, shares and sends.
     */
    public DynamicListBean.DataBean getDynamicData() {
        return dynamicData;
    }

    /**
     * Forwards play events of orientationHelper to videoController, with a null check before each
     * forward.
     */
    private TopicVideoPlayHelper.PlayCallback playCallback = new TopicVideoPlayHelper.PlayCallback() {
        @Override
        public void onReset() {
            if (videoController != null) {
                videoController.resetPlayer();
            }
        }

        @Override
        public void onPlayClicked() {
        }

        @Override
        public void onBufferingStart() {
            if (videoController != null) {
                videoController.hideFullScreenButton();
            }
        }

        @Override
        public void onPlayStarted(int seconds) {
            if (videoController != null) {
                videoController.showContainer();
            }
        }

    };

    private void initListeners() {
        // Every branch in onSuccess is skipped once the fragment is detached. onStart has no such
        // check, and onError checks it only for the send request.
        volleyListener = new ResponseCallback() {

            @Override
            public void onBeanResult(int requestCode, BaseBean result) {
                // Nothing is handled once the fragment is detached, so late replies do not touch
                // views or lists.
                if (DynamicDetailFragment.this.isAdded()) {
                    switch (requestCode) {
                        case 100:
                        case 101:
                        case 102:
                            handleCommentList(result, requestCode);
                            break;
                        case 105:
                        case 106:
                        case 107:
                            handleRefreshCommentList(result, requestCode);
                            break;
                        // More hot comments: the marker on the current last hot item
                        // (hotCommentCount - 1) is cleared and new items go right after it. The
                        // marker moves to the new last item only if more is 1. For example,
                        // hotCommentCount 5 and 4 new items fill indexes 5 to 8, the count becomes
                        // 9, and the marker sits on index 8.
                        case 103:

                            loadingComments = false;

                            FirstCommentListBean listBean = null;
                            List<FirstCommentBean> tempList = null;

                            if (result == null) {
                                commentList.get(hotCommentCount - 1).setShow_more_hot(false);
                                commentAdapter.notifyDataSetChanged();
                            } else {
                                listBean = (FirstCommentListBean) result;
                                tempList = listBean.getData();
                                if (tempList == null || tempList.size() == 0) {
                                    commentList.get(hotCommentCount - 1).setShow_more_hot(false);
                                    commentAdapter.notifyDataSetChanged();
                                } else {
                                    commentList.get(hotCommentCount - 1).setShow_more_hot(false);
                                    commentList.addAll(hotCommentCount, tempList);
                                    hotCommentCount = hotCommentCount + tempList.size();

                                    FirstCommentBean temp = tempList.get(tempList.size() - 1);
                                    if (temp != null) {
                                        // Resets the marker text that onStatusCode changed to the
                                        // loading text.
                                        commentAdapter.setMoreHotText("查看更多热评");
                                        if (1 == listBean.getMore()) {
                                            temp.setShow_more_hot(true);
                                        } else {
                                            temp.setShow_more_hot(false);
                                        }
                                        hotCursor = temp.getId();
                                    }
                                    commentAdapter.notifyDataSetChanged();
                                }
                            }
                            break;
                        // Latest page: items are appended at the end. A page shorter than
                        // list_size ends load more, a full one keeps it on, and the last id
                        // becomes the next cursor.
                        case 104:
                            loadingComments = false;

                            listBean = null;
                            tempList = null;

                            if (result == null) {
                                onLoadFinished(false, false);
                                setRefreshMode(PtrFrameLayout.Mode.REFRESH);
                            } else {
                                listBean = (FirstCommentListBean) result;
                                tempList = listBean.getData();
                                if (tempList == null || tempList.size() == 0) {
                                    onLoadFinished(false, false);
                                    setRefreshMode(PtrFrameLayout.Mode.REFRESH);
                                } else {
                                    if (tempList.size() < listBean.getList_size()) {
                                        onLoadFinished(false, false);
                                        setRefreshMode(PtrFrameLayout.Mode.REFRESH);
                                    } else {
                                        onLoadFinished(false, true);
                                    }
                                    commentList.addAll(tempList);
                                    FirstCommentBean tempBean = tempList.get(tempList.size() - 1);
                                    if (tempBean != null) {
                                        latestCursor = tempBean.getId();
                                    }

                                    commentAdapter.notifyDataSetChanged();
                                }
                            }

                            break;
                        case 108:

                            // A reply of any kind counts as sent. The cooldown starts, the send
                            // button, progress bar and input return to their idle state, and the
                            // editor collapses before the new item is built.
                            ToastUtil.showShort(activity, getResources().getString(R.string.send_comment_successfull));
                            ActionCooldown.getInstance().startCooldown(1);
                            sendButton.setVisibility(View.VISIBLE);
                            sendProgress.setVisibility(View.GONE);
                            commentInput.setEnabled(true);
                            showBottomEdit();

                            // Without an id in the reply nothing is inserted, and only the draft
                            // and the input are cleared.
                            if (result == null) {
                                pendingCommentText = "";
                                commentInput.setText("");
                            } else {
                                SendCommentBean sendCommentBean = (SendCommentBean) result;
                                String data = sendCommentBean.getData();
                                if (TextUtils.isEmpty(data)) {
                                    pendingCommentText = "";
                                    commentInput.setText("");
                                } else {
                                    // The new id becomes the latest cursor, so the next load more
                                    // continues from this comment.
                                    latestCursor = data;
                                    //本地构造新发表的评论
                                    FirstCommentBean firstCommentBean = new FirstCommentBean();
                                    firstCommentBean.setAvatar(AppContext.getInstance().getUserManager().getAvatar());
                                    firstCommentBean.setContent(pendingCommentText);
                                    firstCommentBean.setCreate_time(System.currentTimeMillis());
                                    firstCommentBean.setId(data);

                                    String userId = AppContext.getInstance().getUserManager().getValidUserId();
                                    // The comment is marked as the post author's (is_lz 1) when
                                    // the signed-in user wrote the post.
                                    if (userId != null && dynamicData != null && userId.equals(dynamicData.getUser_id())) {
                                        firstCommentBean.setIs_lz(1);
                                    }

                                    firstCommentBean.setLevel(0);
                                    firstCommentBean.setNickname(AppContext.getInstance().getUserManager().getNickname());
                                    firstCommentBean.setTrends_id(dynamicId);
                                    firstCommentBean.setUser_id(userId);


                                    //设置可见性
                                    clearLatestLabel();
                                    // The latest-section flag moves from the first level-0 item to
                                    // the new comment, which becomes the head of the latest block.
                                    firstCommentBean.setShow_latest(true);


                                    if (commentList == null) {
                                        commentList = new ArrayList<>();
                                    }

                                    // In modeFull the empty view may be showing, so the content
                                    // state is set. If the list, before the insert, is shorter
                                    // than the reply's list_size, load more is turned off.
                                    if (dataSourceMode == modeFull) {
                                        onLoadFinished(true, true);

                                        if (commentList.size() < ((SendCommentBean) result).getList_size()) {
                                            setRefreshMode(PtrFrameLayout.Mode.REFRESH);
                                        }
                                    }

                                    // Inserted at hotCommentCount, the top of the latest block.
                                    // For example, with 2 type 2 items and 3 hot items it lands at
                                    // index 5.
                                    commentList.add(hotCommentCount, firstCommentBean);

                                    commentAdapter.setComments(commentList);
                                    commentAdapter.notifyDataSetChanged();

                                    if (dynamicData != null) {
                                        // The comment count goes up by one locally, both in
                                        // dynamicData and on the header button.
                                        int count = dynamicData.getPost_count() + 1;
                                        dynamicData.setPost_count(count);
                                        commentButton.setText(StringUtils.formatCountWan(count));
                                    }

                                    pendingCommentText = "";
                                    commentInput.setText("");
                                }
                            }

                            break;

                        case 109:

                            // Detail load: without a post, the no-data state shows and the overlay
                            // holding the comment bar is hidden. With a post, the overlay is
                            // shown, the header is bound and comments are requested.
                            if (result == null) {
                                onLoadFinished(true, false);
                                overlayLayout.setVisibility(View.GONE);
                            } else {
                                DynamicBaseBean dynamicItemBean = (DynamicBaseBean) result;
                                DynamicListBean.DataBean detail = dynamicItemBean.getData();
                                if (detail == null) {
                                    onLoadFinished(true, false);
                                    overlayLayout.setVisibility(View.GONE);
                                } else {
                                    onLoadFinished(true, true);
                                    overlayLayout.setVisibility(View.VISIBLE);
                                    dynamicData = detail;
                                    bindDynamicHeader();
                                    loadComments();
                                }
                            }
                            break;
                        case 110:

                            // Detail refresh: in modeSingle this reply ends the refresh whatever
                            // it holds, while in modeFull the comment replies end it. A post in
                            // the reply replaces dynamicData and rebinds the header.
                            if (result == null) {
                                if (dataSourceMode == modeSingle) {
                                    onLoadFinished(true, true);
                                }
                            } else {
                                DynamicBaseBean dynamicItemBean = (DynamicBaseBean) result;
                                DynamicListBean.DataBean detail = dynamicItemBean.getData();
                                if (detail == null) {
                                    if (dataSourceMode == modeSingle) {
                                        onLoadFinished(true, true);
                                    }
                                } else {
                                    if (dataSourceMode == modeSingle) {
                                        onLoadFinished(true, true);
                                    }

                                    dynamicData = detail;
                                    bindDynamicHeader();
                                }
                            }

                            break;
                    }
                }


            }

            @Override
            public void onStatusCode(int requestCode) {
                switch (requestCode) {
                    case 100:
                        if (dataSourceMode == modeFull) {
                            showLoading();
                        }
                        break;
                    case 109:
                        showLoading();
                        break;
                    case 103:
                        commentAdapter.setMoreHotText("乘客上车中...");
                        commentAdapter.notifyDataSetChanged();
                        break;
                    case 108:
                        sendButton.setVisibility(View.GONE);
                        sendProgress.setVisibility(View.VISIBLE);
                        commentInput.setEnabled(false);
                        break;
                }
            }

            @Override
            public void onFailure(VolleyError volleyError, int requestCode) {
                // Error code 603 closes the screen with a message, whatever the request was.
                if (volleyError != null && "603".equals(volleyError.getmErrorCode())) {
                    ToastUtil.showShort(activity, "该动态已不存在");
                    ActivityNavigator.finish(activity);
                } else {
                    switch (requestCode) {
                        // A failure counts as a reply, so a batch still completes when some of its
                        // requests fail. In modeFull, the error view shows only if no reply
                        // brought any comment.
                        case 100:
                        case 101:
                        case 102:
                            pendingRequestCount++;
                            if (pendingRequestCount == 3) {
                                pendingRequestCount = 0;
                                loadingComments = false;
                                if (commentList != null && commentList.size() != 0) {
                                    if (dataSourceMode == modeFull) {
                                        onLoadFinished(true, true);
                                    }
                                    commentAdapter.setComments(commentList);
                                    commentAdapter.notifyDataSetChanged();
                                } else {
                                    if (dataSourceMode == modeFull) {
                                        onLoadFailed(true, true);
                                        setRefreshMode(PtrFrameLayout.Mode.REFRESH);
                                    }
                                }
                            }

                            break;
                        case 105:
                        case 106:
                        case 107:
                            // Refresh batch failures are counted the same way. In modeFull, the
                            // state depends on what commentList already shows and load more is
                            // turned off. Any staged comments then replace the list.
                            pendingRequestCount++;
                            if (pendingRequestCount == 3) {
                                pendingRequestCount = 0;
                                loadingComments = false;

                                if (dataSourceMode == modeFull) {
                                    if (commentList != null && commentList.size() != 0) {
                                        onLoadFinished(true, true);
                                    } else {
                                        onLoadFailed(true, true);
                                    }
                                    setRefreshMode(PtrFrameLayout.Mode.REFRESH);
                                }

                                if (latestCommentList != null && latestCommentList.size() != 0) {
                                    commentList = new ArrayList<>(latestCommentList);
                                    commentAdapter.setComments(commentList);
                                    commentAdapter.notifyDataSetChanged();
                                }
                            }

                            break;
                        case 103:
                            // When more hot comments fail, the marker and its text are restored on
                            // the last hot item.
                            loadingComments = false;
                            commentList.get(hotCommentCount - 1).setShow_more_hot(true);
                            commentAdapter.setMoreHotText("查看更多热评");
                            commentAdapter.notifyDataSetChanged();
                            break;
                        case 104:
                            loadingComments = false;
                            onLoadFailed(false, true);
                            break;
                        case 108:
                            // Once the fragment is detached, the toast and the view reset are
                            // skipped.
                            if (!DynamicDetailFragment.this.isAdded()) {
                                break;
                            }
                            ToastUtil.showShort(activity, getResources().getString(R.string.send_comment_failed));
                            sendButton.setVisibility(View.VISIBLE);
                            sendProgress.setVisibility(View.GONE);
                            commentInput.setEnabled(true);
                            break;
                        // A failed detail refresh still ends the refresh in modeSingle. A failed
                        // 109 shows the error state and hides the comment bar.
                        case 110:
                            if (dataSourceMode == modeSingle) {
                                onLoadFinished(true, true);
                            }
                            break;
                        case 109:
                            if (dataSourceMode == modeSingle) {
                                onLoadFailed(true, true);
                                overlayLayout.setVisibility(View.GONE);
                            }
                            break;
                    }
                }
            }
        };
    }

    /**
     * 去掉评论显示的"上车"标签
     */
    private boolean clearLatestLabel() {
        // Clears the latest-section flag on only the first non-null level-0 comment and reports
        // whether one was found. The 108 handler then puts the flag on the new comment.
        boolean cleared = false;

        if (commentList != null && commentList.size() != 0) {
            for (FirstCommentBean commentBean : commentList) {
                if (commentBean != null && commentBean.getLevel() == 0) {
                    commentBean.setShow_latest(false);
                    cleared = true;
                    break;
                }
            }
        }

        return cleared;
    }

    /**
     * Up vote applied locally before upDynamic sends it. good_count rises by one and the score is
     * recomputed, so 10 good and 4 bad go from 6 to 7. user_action becomes 1 and both buttons
     * lock.
     */
    private void applyUp() {
        int likeCount = dynamicData.getGood_count();
        likeCount = likeCount + 1;
        dynamicData.setGood_count(likeCount);

        operatorCountView.setText(StringUtils.formatCountWan(likeCount - dynamicData.getBad_count()));

        dynamicData.setUser_action(1);
        upImage.setSelected(true);
        operatorCountView.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_7));
        upLayout.setClickable(false);
        downLayout.setClickable(false);

    }

    /**
     * Down vote applied locally. It lowers good_count instead of raising bad_count, so 10 good and
     * 4 bad become 9 and 4, and the score shows 5. user_action becomes 2 and both buttons lock.
     */
    private void applyDown() {
        int likeCount = dynamicData.getGood_count();
        likeCount = likeCount - 1;
        dynamicData.setGood_count(likeCount);
        operatorCountView.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_19));
        operatorCountView.setText(StringUtils.formatCountWan(likeCount - dynamicData.getBad_count()));

        dynamicData.setUser_action(2);
        downImage.setSelected(true);
        upLayout.setClickable(false);
        downLayout.setClickable(false);
    }

    /**
     * 评论列表的监听器
     */
    private DynamicViewCallback commentListener = new DynamicViewCallback() {

        // Opens the user center of the comment's author. User ids that are empty or "0" are
        // ignored.
        @Override
        public void onItemChanged(int position) {
            // Every adapter callback here checks position against commentList before reading it,
            // so a stale position does nothing or shows a toast.
            if (commentList != null && commentList.size() != 0 && position >= 0 && position < commentList.size()) {
                FirstCommentBean temp = commentList.get(position);
                if (temp != null) {
                    String userId = temp.getUser_id();
                    if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.KEY_USER_ID, userId);
                        ActivityNavigator.startActivity(activity, UserCenterActivity.class, bundle);
                    }
                }
            }
        }

        @Override
        public void onItemDeleted(int position) {

        }

        // Likes the comment at position. It stores the position and the id, then checks the id,
        // the network and login (code 1002). It sends the like and updates the item's action and
        // count locally without waiting for the reply.
        @Override
        public void onItemMoved(int position) {
            selectedPosition = position;

            if (commentList != null && commentList.size() != 0 && position >= 0 && position < commentList.size()) {
                FirstCommentBean temp = commentList.get(position);
                if (temp == null) {
                    ToastUtil.showShort(activity, "该评论已不存在");
                } else {
                    commentIdToLike = temp.getId();
                    // An id that is empty or "0" is treated as a comment that no longer exists.
                    if (TextUtils.isEmpty(commentIdToLike) || "0".equals(commentIdToLike)) {
                        ToastUtil.showShort(activity, "该评论已不存在");
                    } else {
                        if (!NetworkUtils.isNetworkConnected(activity)) {
                            ToastUtil.showShort(activity, "网络连接已断开，请稍候重试");
                        } else {
                            // When logged out, the like waits for the 1002 replay in
                            // loginCallback.
                            if (checkLogin(1002)) {
                                likeComment();

                                temp.setUser_action(1);
                                temp.setGood_count(temp.getGood_count() + 1);
                                if (commentAdapter != null) {
                                    commentAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            } else {
                ToastUtil.showShort(activity, "该评论已不存在");
            }
        }

        // Opens the comment detail screen for this comment with the keyboard requested. Ids that
        // are empty or "0" do nothing.
        @Override
        public void onItemInserted(int position) {
            if (commentList != null && commentList.size() != 0 && position >= 0 && position < commentList.size()) {
                FirstCommentBean temp = commentList.get(position);
                if (temp != null) {
                    Bundle bundle = new Bundle();

                    String commentId = temp.getId();
                    if (TextUtils.isEmpty(commentId) || "0".equals(commentId)) {

                    } else {
                        bundle.putString(CommentDetailFragment.getCommentIdKey(), commentId);
                        bundle.putBoolean(CommentDetailFragment.getShowKeyboardKey(), true);
                        ActivityNavigator.startActivity(activity, CommentDetailActivity.class, bundle);
                    }
                }
            }
        }

        // Opens a user center from a child comment. toDetail picks the child's author (user_id);
        // otherwise it picks the user the child replied to (to_user_id).
        @Override
        public void onRangeInserted(int position, int childPosition, boolean toDetail) {
            if (commentList != null && commentList.size() != 0 && position >= 0 && position < commentList.size()) {
                FirstCommentBean temp = commentList.get(position);
                if (temp != null) {
                    List<SecondaryCommentBean> childPostList = temp.getChild_post_list();
                    if (childPostList == null || childPostList.size() == 0) {

                    } else {
                        if (childPosition >= 0 && childPosition < childPostList.size()) {
                            SecondaryCommentBean temPost = childPostList.get(childPosition);
                            if (temPost != null) {
                                String userId = null;
                                if (toDetail) {
                                    userId = temPost.getUser_id();
                                } else {
                                    userId = temPost.getTo_user_id();
                                }

                                if (!TextUtils.isEmpty(userId)) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString(Constants.KEY_USER_ID, userId);
                                    ActivityNavigator.startActivity(activity, UserCenterActivity.class, bundle);
                                }
                            }
                        }
                    }
                }
            }
        }

        // Opens the comment detail with the keyboard requested. When childPosition is valid, the
        // reply is addressed to that child comment's author, name and id; otherwise only the
        // comment id is passed.
        @Override
        public void onRangeChanged(int position, int childPosition) {
            if (commentList != null && commentList.size() != 0 && position >= 0 && position < commentList.size()) {
                FirstCommentBean temp = commentList.get(position);
                if (temp != null) {
                    String commentId = temp.getId();
                    if (TextUtils.isEmpty(commentId) || "0".equals(commentId)) {

                    } else {
                        Bundle bundle = new Bundle();

                        List<SecondaryCommentBean> childPosts = temp.getChild_post_list();
                        if (childPosts == null || childPosts.size() == 0) {

                        } else {
                            if (childPosition >= 0 && childPosition < childPosts.size()) {
                                SecondaryCommentBean secondaryCommentBean = childPosts.get(childPosition);
                                if (secondaryCommentBean != null) {
                                    bundle.putString(CommentDetailFragment.getToUserIdKey(), secondaryCommentBean.getUser_id());
                                    bundle.putString(CommentDetailFragment.getToUserNameKey(), secondaryCommentBean.getNickname());
                                    bundle.putString(CommentDetailFragment.getSecondCommentIdKey(), secondaryCommentBean.getId());
                                }
                            }
                        }
                        bundle.putString(CommentDetailFragment.getCommentIdKey(), commentId);
                        bundle.putBoolean(CommentDetailFragment.getShowKeyboardKey(), true);
                        ActivityNavigator.startActivity(activity, CommentDetailActivity.class, bundle);
                    }
                }
            }
        }

        // When isPositive is false, opens the comment detail without the keyboard flag. When it is
        // true, nothing happens.
        @Override
        public void onLoadingChanged(int position, boolean isPositive) {
            if (!isPositive) {
                if (commentList != null && commentList.size() != 0 && position >= 0 && position < commentList.size()) {
                    FirstCommentBean temp = commentList.get(position);
                    if (temp != null) {
                        String commentId = temp.getId();
                        Bundle bundle = new Bundle();
                        bundle.putString(CommentDetailFragment.getCommentIdKey(), commentId);

                        ActivityNavigator.startActivity(activity, CommentDetailActivity.class, bundle);
                    }
                }
            }
        }

        @Override
        public void onItemUpdated(int position) {
        }

        // Shows the share menu for one comment through a new FirstCommentShareHelper.
        @Override
        public void onItemRemoved(int position) {
            if (commentList != null && commentList.size() != 0 && position >= 0 && position < commentList.size()) {
                FirstCommentBean temp = commentList.get(position);
                if (temp == null) {
                    ToastUtil.showShort(activity, "该评论已不存在");
                } else {
                    commentMenu = new FirstCommentShareHelper(getActivity(), temp);
                    commentMenu.showShareIfOnline();
                }
            } else {
                ToastUtil.showShort(activity, "该评论已不存在");
            }
        }

        // The adapter's refresh call pages in more hot comments.
        @Override
        public void onRefresh() {
            loadMoreHotComments();
        }
    };


    private ActionResultCallback loginCallback = new ActionResultCallback() {

        // After closing the dialog, replays the action that checkLogin blocked, by its code. 1001
        // opens the editor, 1002 likes the comment at selectedPosition, and 1003 and 1004 vote on
        // the post.
        @Override
        public void onActionSuccess(int requestAction, String msg) {

            switch (requestAction) {
                case 1001:

                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }

                    //跳转到编辑状态
                    showCommentEditor();

                    break;
                case 1002:

                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }

                    // Uses the selectedPosition saved by onItemMoved. Here the local update comes
                    // before the request is sent.
                    FirstCommentBean temp = commentList.get(selectedPosition);
                    temp.setUser_action(1);
                    temp.setGood_count(temp.getGood_count() + 1);
                    if (commentAdapter != null) {
                        commentAdapter.notifyDataSetChanged();
                    }
                    likeComment();

                    break;
                case 1003:
                    //登录后回调
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }

                    applyUp();
                    upDynamic();
                    break;
                case 1004:
                    //登录后回调
                    if (loginDialog != null) {
                        loginDialog.dismiss();
                    }

                    applyDown();
                    downDynamic();
                    break;
            }
        }

        @Override
        public void onActionFailed(int requestAction, String msg) {

        }
    };

    private ShareCallback shareCallback = new ShareCallback() {

        @Override
        public void onShareStart(int type) {
        }

        // A successful share adds one to share_count and to the button.
        @Override
        public void onShareResult(int type, boolean success) {
            if (success) {
                int shareCount = dynamicData.getShare_count();
                shareCount = shareCount + 1;
                dynamicData.setShare_count(shareCount);
                shareButton.setText(StringUtils.formatCountWan(shareCount));
            }
        }

        // Cancelling a share returns the arguments, with the post entry set to null, as result -1
        // (RESULT_OK) and closes the activity.
        @Override
        public void onShareCancel(int type) {
            Intent intent = new Intent();
            arguments.putSerializable("dynamic_info", null);
            intent.putExtras(arguments);
            activity.setResult(-1, intent);
            ActivityNavigator.finish(activity);
        }

    };

    /**
     * While editing, any touch that reaches the full-screen editor overlay saves the draft and
     * collapses to the bottom bar, consuming the event.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            if (null != commentSendView && editing) {
                if(commentInput.getEditableText()!=null){
                    pendingCommentText = commentInput.getEditableText().toString();
                }
                showBottomEdit();
                return true;
            }
            return false;
        }

    };

    /**
     * 初始化点击事件
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Bundle bundle = null;
            switch (v.getId()) {
                // Both the bottom bar and the header comment button open the editor behind login
                // code 1001.
                case R.id.comment_bottom_edit:
                    if (checkLogin(1001)) {
                        //跳转到编辑状态
                        showCommentEditor();
                    }
                    break;
                // Cancel keeps the draft for the next time the editor opens.
                case R.id.comment_cancel:
                    if(commentInput.getEditableText()!=null){
                        pendingCommentText = commentInput.getEditableText().toString();
                    }
                    showBottomEdit();
                    break;
                case R.id.share_btn:
                    if (dynamicData == null) {
                        break;
                    }
                    if (shareDialog == null) {
                        shareDialog = new DynamicShareHelper(getActivity(), dynamicData);
                        shareDialog.setListener(shareCallback);
                    }

                    shareDialog.showShareIfOnline();

                    break;
                case R.id.comment_btn:
                    if (checkLogin(1001)) {
                        //跳转到编辑状态
                        showCommentEditor();
                    }
                    break;
                case R.id.up_layout:
                    // Voting is allowed only while user_action is 0. After a login, the 1003 or
                    // 1004 replay performs the vote.
                    if (dynamicData != null && dynamicData.getUser_action() == 0) {
                        if (checkLogin(1003)) {
                            applyUp();
                            upDynamic();
                        }
                    }
                    break;
                case R.id.down_layout:
                    if (dynamicData != null && dynamicData.getUser_action() == 0) {
                        if (checkLogin(1004)) {
                            applyDown();
                            downDynamic();
                        }
                    }
                    break;
                // Sending is refused while ActionCooldown reports a recent comment. The 108
                // handler starts the cooldown again.
                case R.id.comment_send:
                    //发表评论
                    if (!ActionCooldown.getInstance().canTopicComment()) {
                        ToastUtil.showShort(activity, getString(R.string.publish_too_often));
                        break;
                    }
                    pendingCommentText = commentInput.getEditableText().toString();
                    sendComment();
                    break;
                case R.id.user_info_layout:
                    if (dynamicData != null) {
                        bundle = new Bundle();
                        bundle.putString(Constants.KEY_USER_ID, dynamicData.getUser_id());
                        ActivityNavigator.startActivity(activity, UserCenterActivity.class, bundle);
                    }

                    break;
            }
        }
    };

    private TextWatcher commentTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
        }

        @Override
        public void beforeTextChanged(CharSequence text, int arg1, int arg2, int arg3) {
        }

        @Override
        public void afterTextChanged(Editable text) {
            // Send stays disabled for empty or whitespace-only text and for more than 800
            // characters. Past the limit, the button shows how far over the text is, so 805
            // characters show "-5".
            if (TextUtils.isEmpty(text)) {
                sendButton.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_8));
                sendButton.setEnabled(false);
            } else {
                int length = text.length();
                if (length > 800) {
                    sendButton.setText(String.valueOf(800 - length));
                    sendButton.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_7));
                    sendButton.setEnabled(false);
                } else {
                    if (TextUtils.isEmpty(text.toString().trim())) {
                        sendButton.setText("发表");
                        sendButton.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_8));
                        sendButton.setEnabled(false);
                    } else {
                        sendButton.setEnabled(true);
                        sendButton.setText("发表");
                        sendButton.setTextColor(ThemeUtil.resolveColor(activity, R.attr.t_7));
                    }
                }
            }
        }
    };

    /**
     * From the menu: if the editor is open it only collapses, keeping the draft. Otherwise the
     * share dialog opens. Nothing happens without a post or once the fragment is detached.
     */
    public void onShareMenuClick() {
        if (isAdded()) {
            if (dynamicData != null) {
                if(commentSendView!=null && editing){
                    if(commentInput.getEditableText()!=null){
                        pendingCommentText = commentInput.getEditableText().toString();
                    }
                    showBottomEdit();
                } else {
                    if (shareDialog == null) {
                        shareDialog = new DynamicShareHelper(getActivity(), dynamicData);
                        shareDialog.setListener(shareCallback);
                    }

                    shareDialog.showShareIfOnline();
                }
            }
        }
    }

    /**
     * Back collapses an open editor first and closes the activity only when no editor is open.
     */
    public void onBackClick() {
        if (isAdded()) {
            if (null != commentSendView && editing) {
                showBottomEdit();
            } else {
                ActivityNavigator.finish(activity);
            }
        }
    }

    /**
     * true resumes media and false pauses it. onResume and onPause call it.
     */
    public void setMediaActive(boolean supportLandscape) {
        if (supportLandscape) {
            resumeMedia();
        } else {
            pauseMedia();
        }
    }

    /**
     * Resumes a paused video; otherwise registers the header with both helpers again. Any
     * exception is caught and ignored.
     */
    private void resumeMedia() {
        try {
            if (videoController.isPaused()) {
                videoController.resumeVideo();
            } else {
                if (dynamicData != null) {
                    videoController.onVideoItemShown(headerView, itemPosition, dynamicData);
                    mediaController.onGifItemShown(headerView, itemPosition, dynamicData);
                }
            }
        } catch (Exception e) {
            // 恢复播放失败时忽略
        }
    }

    /**
     * Pauses the video and releases all gifs. resumeMedia registers them again.
     */
    private void pauseMedia() {
        if (videoController != null) {
            videoController.pauseVideo();
        }

        if (mediaController != null) {
            mediaController.releaseAll();
        }

    }

    /**
     * Orientation changes reach the activity only while the full-screen video layout is visible.
     */
    @Override
    public void onScreenOrientationChanged(int orientation) {
        if (videoFullScreenLayout != null && videoFullScreenLayout.getVisibility() == View.VISIBLE) {
            getActivity().setRequestedOrientation(orientation);
        }
    }

}
