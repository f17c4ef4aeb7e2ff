/*
 * Shows one first-level comment with its replies, lets the user page through the replies, reply to
 * the comment or to a single reply, like it, share it and open commenters' profiles. All network
 * work goes through one CommentDao whose results come back to requestListener, and the request
 * code tells it which step finished: 100 first page, 101 next page, 102 send, 103 refresh, 104
 * like. An overlay at the bottom swaps between a collapsed edit bar and a full send panel, and
 * text typed into the panel is kept per reply target in an in-memory draft map. Actions that need
 * an account go through requireLogin and resume from loginCallback under codes 1001 to 1003.
 */
package com.aldatro.bus.ui.fragment;

import android.app.Activity;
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.base.AppContext;
import com.evvenix.base.ThemeUtil;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.ScreenUtils;
import com.aldatro.bus.Constants;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.FirstCommentBaseBean;
import com.aldatro.bus.bean.FirstCommentBean;
import com.aldatro.bus.bean.SecondaryCommentBean;
import com.aldatro.bus.bean.SendCommentBean;
import com.aldatro.bus.dao.CommentDao;
import com.aldatro.bus.tools.ActionCooldown;
import com.aldatro.bus.tools.FirstCommentShareHelper;
import com.aldatro.bus.ui.adapter.CommentDetailAdapter;
import com.aldatro.bus.ui.activity.CommentDetailActivity;
import com.aldatro.bus.ui.activity.UserCenterActivity;
import com.aldatro.bus.ui.callback.ActionResultCallback;
import com.aldatro.bus.ui.callback.DynamicViewCallback;
import com.aldatro.bus.ui.dialog.ThirdLoginDialog;
import com.aldatro.bus.ui.view.pullToRefresh.AbstractRecyclerViewFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 评论详情
 */
public class CommentDetailFragment extends AbstractRecyclerViewFragment {


    /**
     * Argument keys read by loadArguments; callers get them through the static getters below to
     * build the fragment's argument Bundle.
     */
    private static final String KEY_COMMENT_ID = "params_comment_id";
    private static final String KEY_TO_USER_ID = "params_to_user_id";
    private static final String KEY_TO_USER_NAME = "params_to_user_name";
    private static final String KEY_SECOND_COMMENT_ID = "params_second_comment_id";
    private static final String KEY_SHOW_KEYBOARD = "params_show_keyboard";

    /**
     * Passed to every CommentDao call as the request tag.
     */
    private final String TAG = "CommentDetailFragment";

    private Activity activity;

    /**
     * Created in initCallbacks, which onCreate runs before handing this listener to commentDao.
     */
    private ResponseCallback requestListener;
    private CommentDetailAdapter adapter;
    private CommentDao commentDao;
    private ThirdLoginDialog loginDialog;
    private FirstCommentShareHelper shareHelper;

    private TextWatcher textWatcher;
    private View.OnClickListener clickListener;
    private View.OnTouchListener touchListener;

    /**
     * Collapsed bar shown in overlayLayout when the send panel is not; tapping its text opens the
     * send panel.
     */
    private View bottomEditView;
    private TextView bottomEditText;
    /**
     * 发送评论界面
     */
    private View sendView;
    private EditText commentEdit;
    private TextView sendButton;
    private ProgressBar loadingView;

    /**
     * 评论内容
     */
    private FirstCommentBean commentBean;

    private String trendsId;
    private String commentId;
    /**
     * Paging cursor: "0" asks for the first page, and after each result it holds the id of the
     * last reply received.
     */
    private String lastCommentId;
    /**
     * Id of the reply being answered; empty when the reply targets the first comment itself. It is
     * part of the draft key.
     */
    private String toPostId;
    private String toUserId;
    private String toUserName;

    /**
     * Drafts keyed by draftKey(), created lazily on the first save; they live only as long as this
     * fragment instance.
     */
    HashMap<String, String> drafts;
    private String draftContent;
    /**
     * True while the send panel is in overlayLayout; back presses and touches use it to decide
     * whether to collapse the panel first.
     */
    private boolean sendViewShown;
    /**
     * Read from the arguments; when true the send panel opens once the first page loads.
     */
    private boolean showKeyboard;

    /**
     * Passed to the adapter, which calls its methods for taps on items; the method names do not
     * match what each one does here.
     */
    private DynamicViewCallback commentActionListener;
    /**
     * Receives login results with the request code given to requireLogin, so the action that
     * needed login can continue.
     */
    private ActionResultCallback loginCallback;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // The listeners must exist before commentDao gets requestListener and before
        // initRecyclerView passes commentActionListener to the adapter.
        initCallbacks();
        commentDao = new CommentDao();
        commentDao.setListener(requestListener);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The layout manager is set before loadArguments starts a request whose result fills the
        // adapter.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        loadArguments();
    }


    @Override
    protected void initRecyclerView() {
        // The adapter gets the first comment later, through setFirstComment, when a 100 or 103
        // result arrives.
        adapter = new CommentDetailAdapter(commentActionListener);
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected void initRefreshListener() {
        // Pull-to-refresh restarts at cursor "0", load-more continues from lastCommentId, and
        // reload repeats the whole argument-driven first load.
        refreshListener = new OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadComments();
            }


            @Override
            public void onLoadMore() {
                loadMoreComments();
            }


            @Override
            public void onReload() {
                loadArguments();
            }
        };
    }


    @Override
    protected void initLoadingTexts() {
        refreshingText = "乘客上车中...";
        loadFailedText = "上车失败,请检查网络";
        loadingMoreText = "乘客上车中...";
        noMoreText = "没有更多乘客了";
    }


    @Override
    public void onStop() {
        super.onStop();
        // Keeps what was typed and collapses the panel, which also hides the soft keyboard, so the
        // screen comes back with the bar shown.
        saveDraft();
        showBottomBar();
    }


    /**
     * Does nothing without a comment id, so neither a request nor the bottom bar appears.
     * Otherwise the reply target from the arguments seeds the first send.
     */
    private void loadArguments() {
        Bundle bundle = getArguments();

        if (bundle != null) {
            commentId = bundle.getString(KEY_COMMENT_ID);

            if (!TextUtils.isEmpty(commentId)) {
                toUserId = bundle.getString(KEY_TO_USER_ID);
                toUserName = bundle.getString(KEY_TO_USER_NAME);
                toPostId = bundle.getString(KEY_SECOND_COMMENT_ID);
                showKeyboard = bundle.getBoolean(KEY_SHOW_KEYBOARD);

                loadFirstPage();
                showBottomBar();
            }

        }

    }


    /**
     * An id of "0" counts as missing just like an empty one. The cursor is reset so the first page
     * starts from the beginning.
     */
    private void loadFirstPage() {
        if (!TextUtils.isEmpty(commentId) && !"0".equals(commentId)) {
            lastCommentId = "0";
            commentDao.getPostComments(100, TAG, commentId, lastCommentId, true, false);

        } else {
            ToastUtil.showShort(activity, "参数错误");
        }
    }


    /**
     * Uses the cursor left by the previous result, so it relies on a first page having loaded.
     */
    private void loadMoreComments() {
        if (!TextUtils.isEmpty(commentId) && !"0".equals(commentId)) {
            commentDao.getPostComments(101, TAG, commentId, lastCommentId, true, false);
        } else {
            ToastUtil.showShort(activity, "参数错误");
        }
    }


    /**
     * trendsId is only set from a 100 or 103 result, so sending before a comment has loaded stops
     * here with the error toast.
     */
    private void sendComment() {
        if (TextUtils.isEmpty(trendsId)
                || TextUtils.isEmpty(commentId)
                || "0".equals(trendsId)
                || "0".equals(commentId)) {
            ToastUtil.showShort(activity, "参数错误");
            return;
        }

        // Blank-line collapsing is applied to the draft just before it is sent; the click handler
        // has already trimmed it.
        draftContent = StringUtils.collapseBlankLines(draftContent);
        commentDao.sendComment(102, TAG, trendsId, commentId, toPostId, toUserId, draftContent, false);
    }


    /**
     * With no usable id the refresh ends at once instead of showing an error toast, which stops
     * the refresh indicator.
     */
    private void reloadComments() {
        if (!TextUtils.isEmpty(commentId) && !"0".equals(commentId)) {
            lastCommentId = "0";
            commentDao.getPostComments(103, TAG, commentId, lastCommentId, true, false);
        } else {
            onLoadFinished(true, true);
        }

    }


    private void likeComment() {
        if (commentDao == null) {
            ToastUtil.showShort(activity, "点赞失败");
        } else if (commentBean != null && commentBean.getUser_action() != 1) {
            commentBean.setUser_action(1);
            commentBean.setGood_count(commentBean.getGood_count() + 1);

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            // Result code 104 has no case in requestListener, so the local count is not changed
            // back when the request fails.
            commentDao.commentUserAction(104, TAG, commentId, false);
        }
    }


    /**
     * The send panel is inflated once and reused; later calls only update the hint and text and
     * swap it into overlayLayout.
     */
    private void showSendView() {
        if (sendView == null) {
            sendView = LayoutInflater.from(activity).inflate(R.layout.comment_send_layout, null);

            commentEdit = (EditText) sendView.findViewById(R.id.comment_edit);
            sendButton = (TextView) sendView.findViewById(R.id.comment_send);
            loadingView = (ProgressBar) sendView.findViewById(R.id.comment_loading);

            // The button starts greyed and disabled; textWatcher enables it once there is
            // non-blank text.
            final int resolveColor = ThemeUtil.resolveColor(activity, R.attr.t_8);
            sendButton.setTextColor(resolveColor);
            sendButton.setEnabled(false);

            commentEdit.addTextChangedListener(textWatcher);
            sendButton.setOnClickListener(clickListener);

            sendView.findViewById(R.id.comment_cancel).setOnClickListener(clickListener);

            sendView.setOnTouchListener(touchListener);
        }

        // The hint reads "回复" plus the name only when a reply target name exists.
        if (TextUtils.isEmpty(toUserName)) {
            commentEdit.setHint(toUserName);
        } else {
            commentEdit.setHint("回复" + toUserName);
        }

        if (!TextUtils.isEmpty(draftContent)) {
            // A null or empty draft leaves the field as it is, so text still in the reused panel
            // stays there.
            commentEdit.setText(draftContent);
        }

        // overlayLayout holds exactly one child, either the send panel or the bottom bar, so it is
        // cleared before each swap.
        overlayLayout.removeAllViews();

        // The send panel fills the whole overlay, so touches outside the input reach touchListener
        // and collapse it.
        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);

        overlayLayout.setLayoutParams(layoutParams);
        overlayLayout.addView(sendView);

        // The keyboard is opened with a delay, presumably so the panel is attached before the
        // input gets focus.
        ScreenUtils.showSoftInputDelayed(commentEdit);

        sendViewShown = true;
    }


    private void showBottomBar() {
        // Inflated once. The post runs after layout, so the real bar height reaches
        // setBottomHeight and the list can leave room for it.
        if (bottomEditView == null) {
            bottomEditView = LayoutInflater.from(activity).inflate(R.layout.comment_bottom_edit, null);
            bottomEditText = (TextView) bottomEditView.findViewById(R.id.comment_bottom_edit);
            bottomEditText.setOnClickListener(clickListener);
            bottomEditView.post(new Runnable() {
                @Override
                public void run() {
                    setBottomHeight(bottomEditView.getHeight());
                }
            });
        }

        // Hiding the keyboard here means every way of closing the panel (cancel, outside touch,
        // back, onStop, a sent reply) also closes the keyboard.
        ScreenUtils.hideSoftInput(activity);
        overlayLayout.removeAllViews();

        final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // Unlike the send panel, the bar only wraps its content and sits at the bottom, so the
        // list above stays usable.
        layoutParams.gravity = Gravity.BOTTOM;
        overlayLayout.setLayoutParams(layoutParams);
        overlayLayout.addView(bottomEditView);

        sendViewShown = false;
    }


    /**
     * Returns null when the comment is not loaded, it has no replies, or the index is out of
     * range, so callers only need a null check. For example, with 3 replies, index 3 gives null.
     */
    private SecondaryCommentBean getSecondaryComment(int index) {
        SecondaryCommentBean comment = null;
        if (commentBean != null) {
            List<SecondaryCommentBean> beans = commentBean.getChild_post_list();

            if (beans != null && beans.size() != 0) {
                if (index >= 0 && index < beans.size()) {
                    comment = beans.get(index);
                }
            }
        }

        return comment;
    }


    private void saveDraft() {
        if (commentEdit != null) {
            // Empty input does not clear a draft restored earlier, so an untouched panel keeps the
            // older text.
            if (!TextUtils.isEmpty(commentEdit.getEditableText())) {
                draftContent = commentEdit.getEditableText().toString();
            }

            // Only non-empty text is stored, and nothing is stored without a key, which happens
            // when no user id is valid.
            if (!TextUtils.isEmpty(draftContent)) {
                String draftKey = draftKey();
                if (!TextUtils.isEmpty(draftKey)) {
                    if (drafts == null) {
                        drafts = new HashMap<>();
                    }
                    drafts.put(draftKey, draftContent);
                }
            }
        }
    }


    /**
     * Gives null both when there is no key and when the stored text is empty, so showSendView
     * leaves the input unchanged.
     */
    private String restoreDraft() {
        String draftKey = draftKey();
        String restoreContent = null;

        if (TextUtils.isEmpty(draftKey)) {
            restoreContent = null;

        } else {
            if (drafts == null) {
                restoreContent = null;

            } else {
                restoreContent = drafts.get(draftKey);

                if (TextUtils.isEmpty(restoreContent)) {
                    restoreContent = null;
                }
            }
        }

        return restoreContent;
    }


    /**
     * Uses the current reply target, so it must run before toPostId changes to remove the draft
     * that was just sent.
     */
    private void removeDraft() {
        if (drafts != null) {
            final String draftKey = draftKey();
            if (!TextUtils.isEmpty(draftKey)) {
                drafts.remove(draftKey);
            }
        }
    }


    /**
     * Joins the user id with the trends id, comment id and reply id, skipping empty ones and
     * adding no separator. For example, user "7", trends "12", comment "34" and no reply id give
     * "71234", and replying to post "5" gives "712345".
     */
    private String draftKey() {
        final String userId = AppContext.getInstance().getUserManager().getValidUserId();
        String key = null;

        if (TextUtils.isEmpty(userId)) {
            key = null;

        } else {
            StringBuilder keys = new StringBuilder();
            keys.append(userId);

            if (!TextUtils.isEmpty(trendsId)) {
                keys.append(trendsId);
            }

            if (!TextUtils.isEmpty(commentId)) {
                keys.append(commentId);
            }

            if (!TextUtils.isEmpty(toPostId)) {
                keys.append(toPostId);
            }

            key = keys.toString();
        }

        return key;
    }


    /**
     * 登录检测
     *
     * @return 检测结果
     */
    private boolean requireLogin(int requestCode) {
        // Returns false when not logged in, after opening the login dialog; the action then
        // continues from loginCallback if login succeeds.
        boolean isLogin = true;

        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
            isLogin = true;
        } else {
            isLogin = false;
            // A dialog that is already showing is dismissed and shown again with the new request
            // code; otherwise a new dialog is created.
            if (loginDialog != null && loginDialog.isDialogShowing()) {
                loginDialog.dismiss();
            } else {
                loginDialog = new ThirdLoginDialog();
            }
            loginDialog.showIn(getActivity());
            // The callback and code are set after the dialog is shown; loginCallback switches on
            // this code.
            loginDialog.setLoginCallback(loginCallback, requestCode);
        }

        return isLogin;
    }


    /**
     * Points the next reply at the first comment itself by clearing the reply target, then loads
     * that target's draft before opening the panel.
     */
    private void resetSendState() {
        toUserName = "";
        toPostId = "";
        toUserId = "";

        draftContent = restoreDraft();
        showSendView();
    }

    public String getTrendsId() {
        return trendsId;
    }


    /**
     * Static getters so other classes can fill the argument Bundle with the same keys that
     * loadArguments reads.
     */
    public static String getCommentIdKey() {
        return KEY_COMMENT_ID;
    }


    public static String getToUserIdKey() {
        return KEY_TO_USER_ID;
    }


    public static String getToUserNameKey() {
        return KEY_TO_USER_NAME;
    }


    public static String getSecondCommentIdKey() {
        return KEY_SECOND_COMMENT_ID;
    }


    public static String getShowKeyboardKey() {
        return KEY_SHOW_KEYBOARD;
    }


    private void initCallbacks() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.comment_bottom_edit:
                        if (commentBean != null) {
                            // Nothing happens before the comment has loaded. Code 1001 makes
                            // loginCallback open the panel after a login.
                            if (requireLogin(1001)) {
                                resetSendState();
                            }
                        }
                        break;

                    case R.id.comment_send:
                        // Without an account the send resumes through loginCallback with 1003,
                        // which repeats the cooldown check and the send.
                        if (!AppContext.getInstance().getUserManager().isLoggedIn()) {
                            requireLogin(1003);
                        } else {
                            // ActionCooldown limits how often replies can be sent; a successful
                            // send starts a new cooldown from the 102 result.
                            if (!ActionCooldown.getInstance().canSecondComment()) {
                                String msg = getString(R.string.publish_too_often);
                                ToastUtil.showShort(activity, msg);

                            } else {
                                // The trimmed text is stored in draftContent first because
                                // sendComment reads the field, not the EditText.
                                draftContent = commentEdit.getEditableText().toString().trim();
                                sendComment();
                            }
                        }
                        break;

                    // Cancel keeps the text as a draft for the current target before collapsing to
                    // the bar.
                    case R.id.comment_cancel:
                        saveDraft();
                        showBottomBar();
                        break;
                }
            }
        };

        touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes the touch only while the panel is shown; otherwise the touch passes on.
                if (sendView != null && sendViewShown) {
                    saveDraft();
                    showBottomBar();
                    return true;
                }

                return false;
            }
        };

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }


            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Sets the button's state from the text after every edit: empty or blank text
                // disables it, and text over 140 characters also disables it.
                if (TextUtils.isEmpty(s)) {
                    final int resolveColor = ThemeUtil.resolveColor(activity, R.attr.t_8);
                    sendButton.setTextColor(resolveColor);
                    sendButton.setEnabled(false);

                } else {
                    final int wordCount = s.length();

                    if (wordCount > 140) {
                        // The button shows how far over the limit the text is, as a negative
                        // number: 150 characters gives 140 - 150 = -10.
                        final int lostWords = 140 - wordCount;
                        sendButton.setText(String.valueOf(lostWords));

                        final int resolveColor = ThemeUtil.resolveColor(activity, R.attr.t_7);
                        sendButton.setTextColor(resolveColor);
                        sendButton.setEnabled(false);

                    } else {
                        // Whitespace-only text also puts the "发表" label back, which matters after
                        // the over-limit branch replaced it with a number.
                        if (TextUtils.isEmpty(s.toString().trim())) {
                            sendButton.setText("发表");
                            final int resolveColor = ThemeUtil.resolveColor(activity, R.attr.t_8);
                            sendButton.setTextColor(resolveColor);
                            sendButton.setEnabled(false);

                        } else {
                            sendButton.setEnabled(true);
                            sendButton.setText("发表");
                            final int resolveColor = ThemeUtil.resolveColor(activity, R.attr.t_7);
                            sendButton.setTextColor(resolveColor);
                        }
                    }
                }
            }
        };

        requestListener = new ResponseCallback() {
            @Override
            public void onBeanResult(int requestCode, BaseBean baseBean) {
                // Results that arrive after the fragment is detached are dropped, since the view
                // and getString would not be available.
                if (isAdded()) {
                    boolean emptyData = true;

                    // Codes 100 and 103 only set emptyData here; their shared handling follows the
                    // switch. Codes 101 and 102 are handled in full inside it.
                    switch (requestCode) {
                        case 100:
                            // 首次加载
                            emptyData = false;
                            break;

                        case 101:
                            // 加载更多
                            if (null == baseBean) {
                                onLoadFinished(false, false);
                                // Set on every path of this case, including empty pages and
                                // missing data.
                                loadMoreDone = true;
                                return;
                            }

                            FirstCommentBean firstCommentBean = ((FirstCommentBaseBean) baseBean).getData();
                            if (firstCommentBean == null) {
                                onLoadFinished(false, false);
                                loadMoreDone = true;
                                return;
                            }

                            List<SecondaryCommentBean> pageBeans = firstCommentBean.getChild_post_list();
                            if (pageBeans == null || pageBeans.size() == 0) {
                                onLoadFinished(false, false);
                                loadMoreDone = true;

                            } else {
                                onLoadFinished(false, true);
                                loadMoreDone = true;

                                // New replies are appended to the list the adapter already shows;
                                // if the loaded comment had no list, this page is not added.
                                List<SecondaryCommentBean> oldBeans = commentBean.getChild_post_list();
                                if (oldBeans != null) {
                                    oldBeans.addAll(pageBeans);
                                }

                                adapter.notifyDataSetChanged();

                                // The last reply of this page becomes the next cursor. For
                                // example, a page ending with id "88" makes the next load-more ask
                                // from "88".
                                int lastIndex = pageBeans.size() - 1;
                                SecondaryCommentBean lastBean = pageBeans.get(lastIndex);
                                lastCommentId = lastBean.getId();
                            }

                            break;

                        case 102:
                            // 回复
                            ToastUtil.showShort(activity, getString(R.string.send_comment_successfull));

                            // Starts the cooldown that canSecondComment checks before the next
                            // send.
                            ActionCooldown.getInstance().startCooldown(2);

                            sendButton.setVisibility(View.VISIBLE);
                            loadingView.setVisibility(View.GONE);
                            commentEdit.setEnabled(true);

                            // Clearing draftContent first keeps saveDraft and showSendView from
                            // bringing the sent text back.
                            draftContent = "";
                            showBottomBar();

                            // 移除草稿内容
                            removeDraft();

                            // Without a response body or a new id the reply is not added to the
                            // list, but the input is still cleared.
                            if (baseBean == null) {
                                commentEdit.setText("");
                                return;
                            }

                            String commentId = ((SendCommentBean) baseBean).getData();
                            if (TextUtils.isEmpty(commentId)) {
                                commentEdit.setText("");
                                return;
                            }

                            // 添加新回复的内容到现有回复列表中
                            String userId = AppContext.getInstance().getUserManager().getValidUserId();
                            String nickname = AppContext.getInstance().getUserManager().getNickname();
                            String content = null;
                            // The local reply is built from the text still in the input, which is
                            // why the input is cleared only at the end of this case.
                            if (commentEdit.getText() != null) {
                                content = StringUtils.collapseBlankLines(commentEdit.getText().toString());
                            }

                            SecondaryCommentBean comment = new SecondaryCommentBean();
                            comment.setUser_id(userId);
                            comment.setNickname(nickname);
                            comment.setId(commentId);
                            comment.setContent(content);
                            comment.setTo_post_id(toPostId);
                            comment.setTo_user_id(toUserId);
                            if (!TextUtils.isEmpty(toUserId)) {
                                comment.setTo_user_nickname(toUserName);
                            }

                            // 判断是否为楼主回复
                            if (userId.equals(commentBean.getUser_id()) && commentBean.getIs_lz() == 1) {
                                // The new reply gets the is_lz flag only when the current user
                                // wrote the first comment and that comment carries is_lz 1.
                                comment.setIs_lz(1);
                            }

                            // The reply count shown in the activity is the local list size after
                            // the new reply is added.
                            List<SecondaryCommentBean> secondComments = commentBean.getChild_post_list();
                            // The first reply starts the comment's list, which the adapter reads.
                            if (secondComments == null) {
                                secondComments = new ArrayList<>();
                                commentBean.setChild_post_list(secondComments);
                            }
                            secondComments.add(comment);

                            ((CommentDetailActivity) activity).setReplyCountText(secondComments.size() + "条回复");

                            // The reply shows up at once from local data; no reload is requested.
                            adapter.notifyDataSetChanged();
                            commentEdit.setText("");
                            break;

                        case 103:
                            // 刷新
                            emptyData = true;
                            break;
                    }

                    // For both first load and refresh, a missing body or data ends loading with
                    // emptyData and hides the overlay so nothing can be sent.
                    if (requestCode == 100 || requestCode == 103) {
                        if (null == baseBean) {
                            onLoadFinished(true, emptyData);
                            overlayLayout.setVisibility(View.GONE);
                        } else {
                            // 评论内容
                            commentBean = ((FirstCommentBaseBean) baseBean).getData();

                            if (commentBean == null) {
                                onLoadFinished(true, emptyData);
                                overlayLayout.setVisibility(View.GONE);
                            } else {
                                List<SecondaryCommentBean> secondComments = commentBean.getChild_post_list();
                                onLoadFinished(true, true);

                                // The server's values replace trendsId and commentId, and
                                // sendComment needs both.
                                trendsId = commentBean.getTrends_id();
                                commentId = commentBean.getId();

                                adapter.setFirstComment(commentBean);
                                adapter.notifyDataSetChanged();

                                // Without replies, lastCommentId keeps the "0" set by the request
                                // and the reply count text is not updated.
                                if (secondComments != null && secondComments.size() != 0) {
                                    int lastIndex = secondComments.size() - 1;
                                    SecondaryCommentBean lastBean = secondComments.get(lastIndex);
                                    lastCommentId = lastBean.getId();

                                    ((CommentDetailActivity) activity).setReplyCountText(secondComments.size() + "条回复");
                                }

                                overlayLayout.setVisibility(View.VISIBLE);

                                // The send panel opens by itself only on the first load when
                                // requested, never after a pull-to-refresh.
                                if (100 == requestCode && showKeyboard) {
                                    showSendView();
                                }
                            }
                        }
                    }
                }
            }


            @Override
            public void onStatusCode(int requestCode) {
                // Called as a request starts: first load shows the loading state, and sending
                // swaps the button for a spinner and locks the input until the 102 result or
                // failure undoes it.
                switch (requestCode) {
                    case 100:
                        showLoading();
                        break;

                    case 102:
                        sendButton.setVisibility(View.GONE);
                        loadingView.setVisibility(View.VISIBLE);
                        commentEdit.setEnabled(false);
                        break;
                }
            }


            @Override
            public void onFailure(VolleyError volleyError, int requestCode) {
                if (isAdded()) {
                    // Error code "603" closes the screen with the toast whatever the request was.
                    if (volleyError != null && "603".equals(volleyError.getmErrorCode())) {
                        //消息或评论不存在了
                        ToastUtil.showShort(activity, "该评论已不存在");
                        ActivityNavigator.finish(activity);
                    } else {
                        // Load-more and like failures need nothing here; a failed send gives back
                        // the button and input so the user can try again.
                        switch (requestCode) {
                            case 100:
                            case 103:
                                onLoadFailed(true, true);
                                overlayLayout.setVisibility(View.GONE);
                                break;

                            case 102:
                                ToastUtil.showShort(activity, getResources().getString(R.string.send_comment_failed));

                                sendButton.setVisibility(View.VISIBLE);
                                loadingView.setVisibility(View.GONE);
                                commentEdit.setEnabled(true);
                                break;
                        }
                    }
                }
            }
        };

        // Each method is matched to an action by what it does here, not by its name; the comments
        // inside each say which action it is.
        commentActionListener = new DynamicViewCallback() {
            @Override
            public void onItemChanged(int clickType) {
                // 查看楼主信息
                if (commentBean != null) {
                    // Empty ids and "0" are treated as no user, so no profile opens.
                    String userId = commentBean.getUser_id();
                    if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
                        Bundle bundle = new Bundle();
                        bundle.putString(Constants.KEY_USER_ID, userId);

                        ActivityNavigator.startActivity(activity, UserCenterActivity.class, bundle);
                    }
                }
            }


            @Override
            public void onItemDeleted(int forwardUserId) {

            }


            @Override
            public void onItemMoved(int ignored) {
                // Liking needs a loaded comment, a usable id and a network connection, and shows a
                // toast for each one that is missing.
                if (commentBean == null) {
                    ToastUtil.showShort(activity, "该评论已不存在");

                } else if (TextUtils.isEmpty(commentId) || "0".equals(commentId)) {
                    ToastUtil.showShort(activity, "该评论已不存在");

                } else {
                    if (!NetworkUtils.isConnected(activity)) {
                        ToastUtil.showShort(activity, "网络连接已断开，请稍候重试");

                    } else {
                        // The like is counted and shown when its request is sent; without login,
                        // likeComment runs from loginCallback with code 1002.
                        if (requireLogin(1002)) {
                            likeComment();
                        }
                    }
                }
            }


            @Override
            public void onRefresh() {
            }


            @Override
            public void onItemInserted(int positionStart) {
                // 回复评论
                resetSendState();
            }


            @Override
            public void onRangeInserted(int positionStart, int itemCount, boolean isTransfer) {
                // 查看评论用户信息
                SecondaryCommentBean comment = getSecondaryComment(itemCount);
                if (comment != null) {
                    String userId = null;
                    // The adapter's itemCount is used as the reply index. isTransfer picks the
                    // reply's author; otherwise it opens the user the reply was addressed to.
                    if (isTransfer) {
                        userId = comment.getUser_id();
                    } else {
                        userId = comment.getTo_user_id();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString(Constants.KEY_USER_ID, userId);

                    ActivityNavigator.startActivity(activity, UserCenterActivity.class, bundle);
                }
            }


            @Override
            public void onRangeChanged(int positionStart, int itemCount) {
                // 评论二级评论
                SecondaryCommentBean comment = getSecondaryComment(itemCount);
                if (comment != null) {
                    // Makes the tapped reply the target, so the sent reply carries its id, user
                    // and name, and its draft key differs from the first comment's.
                    toPostId = comment.getId();
                    toUserId = comment.getUser_id();
                    toUserName = comment.getNickname();

                    draftContent = restoreDraft();
                    showSendView();
                }
            }


            @Override
            public void onLoadingChanged(int adapterPosition, boolean isList) {
            }


            @Override
            public void onItemUpdated(int userId) {
            }


            @Override
            public void onItemRemoved(int position) {
                // 分享
                if (commentBean == null) {
                    ToastUtil.showShort(activity, "该评论已不存在");
                } else {
                    // The helper is built once with the commentBean loaded at that time, so a
                    // later refresh does not change what gets shared.
                    if (shareHelper == null) {
                        shareHelper = new FirstCommentShareHelper(getActivity(), commentBean);
                    }

                    shareHelper.showShareIfOnline();
                }
            }
        };

        loginCallback = new ActionResultCallback() {
            @Override
            public void onActionSuccess(int keyCode, String values) {
                // Resumes the action that started the login: 1001 opens the send panel, 1002 likes
                // and 1003 sends after the cooldown check.
                switch (keyCode) {
                    case 1001:
                        resetSendState();
                        break;

                    case 1002:
                        likeComment();
                        break;

                    case 1003:
                        if (!ActionCooldown.getInstance().canSecondComment()) {
                            String msg = getString(R.string.publish_too_often);
                            ToastUtil.showShort(activity, msg);

                        } else {
                            draftContent = commentEdit.getEditableText().toString().trim();
                            sendComment();
                        }
                        break;
                }
            }


            @Override
            public void onActionFailed(int keyCode, String values) {
                // A failed or cancelled login only closes the dialog; the waiting action is
                // dropped.
                if (loginDialog != null && loginDialog.isDialogShowing()) {
                    loginDialog.dismiss();
                }
            }
        };
    }


    /**
     * Back first collapses an open send panel and keeps its draft; only a second press finishes
     * the activity.
     */
    public void handleBack() {
        if (!isAdded()) {
            return;
        }

        if (sendView != null && sendViewShown) {
            saveDraft();
            showBottomBar();

        } else {
            ActivityNavigator.finish(activity);
        }
    }
}
