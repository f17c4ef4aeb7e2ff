/*
 * Shows a user's profile page: a header with name, avatar, sign, counts and one action button sits
 * above a paged list of that user's posts. Data comes from four request codes, all answered
 * through onBeanResult, onFailure and onStatusCode. The inherited dao sends code 100 for list
 * pages. The UserDao sends 101 for profile info, 102 for the follow toggle and 103 for the UGC
 * counts. The shared attended flag is flipped on click, reverted on failure and read again on
 * every bindUserInfo call. Paging is keyed by lastId, and the scroll listener passes a title bar
 * alpha and name to the hosting UserCenterActivity.
 */
package com.aldatro.bus.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UrlsBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.DensityUtils;
import com.evvenix.support.component.util.EmptyViewFactory;
import com.evvenix.support.component.util.NetworkUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.VolleyError;
import com.aldatro.bus.ApiEndpoints;
import com.aldatro.bus.Constants;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.DynamicListBean;
import com.aldatro.bus.bean.UserCenterBaseBean;
import com.aldatro.bus.bean.UserCenterBean;
import com.aldatro.bus.dao.UserDao;
import com.aldatro.bus.event.AttentionEvent;
import com.aldatro.bus.ui.activity.FansAndAttentionActivity;
import com.aldatro.bus.ui.activity.ImagePagerActivity;
import com.aldatro.bus.ui.activity.UserCenterActivity;
import com.aldatro.bus.ui.activity.UserInfoActivity;
import com.aldatro.bus.ui.callback.ActionResultCallback;
import com.aldatro.bus.ui.dialog.ThirdLoginDialog;
import com.aldatro.bus.ui.view.transition.ImageTransitionUtil;
import com.aldatro.bus.ui.view.pullToRefresh.AbstractRecyclerViewFragment;
import com.nostra13.universalimageloader.core.ImageLoaderHelper;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class UserCenterFragment extends PersonBaseFragment implements View.OnClickListener {
    private static final String TAG = UserCenterFragment.class.getSimpleName();
    /**
     * Paging cursor sent as params[last_id]; "0" asks for the first page and makes isFirstPage
     * true, any other value is the id of the last item already loaded.
     */
    protected String lastId = "0";

    private View headerView;

    /**
     * Profile data shared by header binding, the title bar name, click extras and the editor;
     * seeded from arguments, replaced by code 101, or patched from the account in
     * syncUserFromAccount.
     */
    private UserCenterBean userCenterBean;

    /**
     * Whether the viewer follows this user; flipped before the follow request is sent and flipped
     * back if that request fails, so the button shows the requested state while the call is
     * pending.
     */
    private boolean attended;
    /**
     * Guards against overlapping profile requests; cleared in both onBeanResult and onFailure for
     * code 101, so a refresh while one is pending does not send another.
     */
    private boolean userInfoRequested;

    private TextView userNameView;
    private CircleImageView avatarView;
    private ImageView sexView;
    private TextView signView;
    private View actionView;
    private TextView actionTextView;
    private TextView attentionCountView;
    private TextView fansCountView;
    private TextView upGoodCountView;
    private TextView godCommentCountView;
    private TextView dynamicCountView;

    private String userId;
    private Activity activity;
    private UserDao userDataRequest;
    private ThirdLoginDialog loginDialog;
    private ActionResultCallback loginCallback;
    private int statusBarHeight = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached because initLoadingTexts and bindUserInfo read strings and load images through
        // it.
        activity = getActivity();
        // The callback must exist before any click can open the login dialog.
        initLoginCallback();
        Bundle bundle = getArguments();
        // A missing arguments bundle throws here and leaves userId and userCenterBean null; the
        // requests that need userId then send nothing because they check for an empty id.
        try {
            userId = bundle.getString(Constants.KEY_USER_ID);
            userCenterBean = (UserCenterBean) bundle.getSerializable(Constants.KEY_USER_INFO);
        } catch (Exception e) {
            e.printStackTrace();
        }
        userDataRequest = new UserDao();
        // This fragment is the UserDao listener, so its result methods see codes 101 to 103 as
        // well as the list code 100.
        userDataRequest.setListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent so it can be added to the list as a header in onViewCreated; its
        // child views must be looked up before any bindUserInfo call.
        headerView = inflater.inflate(R.layout.item_user_center_header, null, false);
        userNameView = (TextView) headerView.findViewById(R.id.user_name);
        avatarView = (CircleImageView) headerView.findViewById(R.id.user_avater);
        sexView = (ImageView) headerView.findViewById(R.id.user_sex);
        signView = (TextView) headerView.findViewById(R.id.user_sign);
        actionView = headerView.findViewById(R.id.user_action);
        actionTextView = (TextView) headerView.findViewById(R.id.user_action_tv);
        attentionCountView = (TextView) headerView.findViewById(R.id.user_attention_count);
        fansCountView = (TextView) headerView.findViewById(R.id.user_fans_count);
        upGoodCountView = (TextView) headerView.findViewById(R.id.user_up_good_count);
        godCommentCountView = (TextView) headerView.findViewById(R.id.user_god_comment_count);
        dynamicCountView = (TextView) headerView.findViewById(R.id.dynamic_count_view);

        actionView.setOnClickListener(this);

        headerView.findViewById(R.id.user_attention_layout).setOnClickListener(this);
        headerView.findViewById(R.id.user_fans_layout).setOnClickListener(this);
        headerView.findViewById(R.id.user_up_good_layout).setOnClickListener(this);
        headerView.findViewById(R.id.user_god_comment_layout).setOnClickListener(this);

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is attached before the first bind below, so bindUserInfo fills views already
        // in the list.
        addHeaderView(headerView, true);
        setEmptyView(EmptyViewFactory.createEmptyView(getActivity(), R.drawable.empty_icon_1, "还没有发过任何车"));

        try {
            // Looks up the platform status bar dimension by name; if that fails, 25dp converted to
            // pixels is used.
            int resourceId = this.getResources().getIdentifier("status_bar_height", "dimen", "android");
            statusBarHeight = this.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            statusBarHeight = DensityUtils.dip2px(getActivity(), 25.0F);
        }
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                try {
                    // Title bar alpha follows how far the header has scrolled off screen
                    int alpha = 0;
                    int[] location = new int[2];
                    headerView.getLocationOnScreen(location);
                    int y = location[1];
                    // y is the header's top edge on screen; at or below the top it counts as not
                    // scrolled, and once above it becomes twice the status bar height plus the
                    // offscreen distance.
                    if (y > 0) {
                        y = 0;
                    } else if (y < 0) {
                        y = statusBarHeight * 2 + Math.abs(y);
                    }

                    int height = headerView.getHeight();
                    if (height > 0) {
                        // Example: height 500, status bar 24, header top at -100 gives y = 48 +
                        // 100 = 148 and alpha = 148 * 255 / 500 = 75 after integer division.
                        alpha = y * 255 / height;
                    }

                    int position = ((GridLayoutManager) UserCenterFragment.this.recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition();
                    // Once the header is no longer the first visible item, the bar is made fully
                    // opaque whatever was computed.
                    if (position != 0) {
                        alpha = 255;
                    }
                    String name = "";
                    if (null != userCenterBean) {
                        name = userCenterBean.getNickname();
                    }
                    ((UserCenterActivity) getActivity()).updateTitleBar(alpha, name);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Shows any profile passed in arguments at once, before the network copy arrives.
        bindUserInfo(userCenterBean);
        requestUserInfo();
        requestUgcData();

        loadDynamicList(false);
        // Starts with pull-to-refresh only; load-more is enabled once a first page arrives with 20
        // or more items.
        setRefreshMode(PtrFrameLayout.Mode.REFRESH);
    }

    @Override
    protected void initLoadingTexts() {
        refreshingText = activity.getString(R.string.loading);
        loadingMoreText = activity.getString(R.string.loading);
        noMoreText = activity.getString(R.string.no_more_content);
        loadFailedText = activity.getString(R.string.load_more_failed);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-copies the logged-in account's fields each time the page resumes, so on one's own
        // page edits made elsewhere appear without a reload.
        syncUserFromAccount();
    }

    @Override
    public void initRefreshListener() {
        refreshListener = new AbstractRecyclerViewFragment.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads the header data and restarts paging from the first page.
                requestUserInfo();
                requestUgcData();
                lastId = "0";
                skipNextLoad = false;
                loadDynamicList(false);
            }

            @Override
            public void onLoadMore() {
                // The cursor becomes the id of the last item in dynamicList; with a null or empty
                // list nothing is requested.
                if (dynamicList != null && dynamicList.getData() != null) {
                    int dataSize = dynamicList.getData().size();
                    if (dataSize > 0) {
                        DynamicListBean.DataBean bean = dynamicList.getData().get(dataSize - 1);
                        lastId = bean.getId();
                        loadDynamicList(false);
                    }
                }
            }

            @Override
            public void onReload() {
                // Retries from the first page without re-requesting profile or counts.
                lastId = "0";
                loadDynamicList(false);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Pending requests tagged TAG are released on both DAOs before the base class tears down.
        if (dao != null) {
            dao.onDestroy(TAG);
        }
        if (userDataRequest != null) {
            userDataRequest.release(TAG);
        }
        super.onDestroy();
    }

    private void loadDynamicList(boolean isRefresh) {
        // The inherited loading flag drops any call made while a list request is pending rather
        // than queueing it; onFailure clears it for code 100.
        if (!loading) {
            loading = true;
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("params[last_id]", lastId);
            params.put("params[user_id]", userId);
            params.put("api", ApiEndpoints.USER_TRENDS_LIST);
            // Code 100 routes the page back to this fragment's result methods; isRefresh is false
            // at every call site here.
            dao.getUserDynamicList(params, 100, isRefresh, TAG);
        }
    }

    private void requestUserInfo() {
        if (userInfoRequested) {
            return;
        }
        if (!TextUtils.isEmpty(userId)) {
            userInfoRequested = true;
            userDataRequest.loadUserCenter(101, TAG, userId, false);
        }
    }

    private void requestAttention() {
        if (!TextUtils.isEmpty(userId) && !isSelf()) {
            // Sends the already-flipped attended value, the state the user asked for; never sent
            // on one's own profile.
            userDataRequest.followUser(102, TAG, userId, attended, false);
        }
    }

    private void requestUgcData() {
        if (!TextUtils.isEmpty(userId)) {
            userDataRequest.loadUserUgc(103, TAG, userId, false);
        }
    }

    /**
     * Only on one's own page: creates the bean if needed and overwrites identity fields from the
     * account, keeping counts and attended from earlier data.
     */
    private void syncUserFromAccount() {
        if (isSelf()) {
            if (userCenterBean == null) {
                userCenterBean = new UserCenterBean();
            }
            UserBean.UserMasterBean userMasterBean = AppContext.getInstance().getUserManager().getUserMaster();
            userCenterBean.setUser_id(userMasterBean.getUser_id());
            userCenterBean.setAvatar(userMasterBean.getAvatar());
            userCenterBean.setNickname(userMasterBean.getNickname());
            userCenterBean.setSex(userMasterBean.getSex());
            userCenterBean.setSignature(userMasterBean.getSignature());
            bindUserInfo(userCenterBean);
        }
    }

    /**
     * Shows the third-party login dialog, reusing the existing instance and dismissing it first if
     * it is showing; requestCode comes back in onActionSuccess.
     */
    private void preloadImages(int requestCode) {
        if (loginDialog != null && loginDialog.isDialogShowing()) {
            loginDialog.dismiss();
        } else {
            loginDialog = new ThirdLoginDialog();
        }
        loginDialog.showIn(getActivity());
        loginDialog.setLoginCallback(loginCallback, requestCode);
    }

    private void initLoginCallback() {
        loginCallback = new ActionResultCallback() {
            @Override
            public void onActionSuccess(int requestCode, String data) {
                switch (requestCode) {
                    // 1001 is sent when the action button is tapped while logged out; after login
                    // the profile is re-requested and the button relabelled, since isSelf may now
                    // be true.
                    case 1001: {
                        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                            requestUserInfo();
                        }
                        updateAttentionButton();
                    }
                    break;
                }
            }

            @Override
            public void onActionFailed(int requestCode, String data) {

            }
        };
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_attention_layout: {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                // Sex is added only when profile data is already loaded.
                bundle.putInt("type", FansAndAttentionFragment.getAttentionType());
                if (userCenterBean != null) {
                    bundle.putInt("sex", userCenterBean.getSex());
                }
                ActivityNavigator.startActivity(getActivity(), FansAndAttentionActivity.class, bundle);
            }
            break;
            case R.id.user_fans_layout: {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", userId);
                bundle.putInt("type", FansAndAttentionFragment.getFansType());
                if (userCenterBean != null) {
                    bundle.putInt("sex", userCenterBean.getSex());
                }
                ActivityNavigator.startActivity(getActivity(), FansAndAttentionActivity.class, bundle);
            }
            break;
            case R.id.user_action:
                // Logged out opens login, own profile opens the editor with result code 104, and
                // any other profile toggles the follow state.
                if (!AppContext.getInstance().getUserManager().isLoggedIn()) {
                    preloadImages(1001);
                } else if (isSelf()) {
                    Bundle userBundle = new Bundle();
                    userBundle.putSerializable(Constants.KEY_USER_INFO, userCenterBean);
                    ActivityNavigator.startActivityForResult(getActivity(), UserInfoActivity.class, userBundle, 104);
                } else {
                    // The button changes before the server answers; onFailure reverts both flag
                    // and button.
                    attended = attended ? false : true;
                    updateAttentionButton();
                    requestAttention();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBeanResult(int requestCode, BaseBean result) {
        // Results arriving after the fragment is detached are dropped before any view or activity
        // is touched.
        if (!isAdded()) {
            return;
        }
        super.onBeanResult(requestCode, result);
        switch (requestCode) {
            case 100: {
                DynamicListBean bean = (DynamicListBean) result;
                if (isFirstPage()) {
                    if (bean != null && bean.getData() != null && bean.getData().size() > 0) {
                        // A non-empty first page with fewer than 20 items keeps refresh only,
                        // while 20 or more also enables load-more; an empty or null page leaves
                        // the mode unchanged.
                        setRefreshMode(bean.getData().size() < 20 ? PtrFrameLayout.Mode.REFRESH : PtrFrameLayout.Mode.BOTH);
                    }
                }
            }
            break;
            case 101: {
                userInfoRequested = false;
                UserCenterBaseBean bean = (UserCenterBaseBean) result;
                if (bean != null && bean.getData() != null) {
                    // Rebinding also resets attended from the server's attended field inside
                    // bindUserInfo.
                    userCenterBean = bean.getData();
                    bindUserInfo(userCenterBean);
                }
            }
            break;
            case 102:
                if (attended) {
                    ToastUtil.showShort(getActivity(), "关注成功");
                } else {
                    ToastUtil.showShort(getActivity(), "取消关注成功");
                }
                if (userCenterBean != null) {
                    // Keeps the bean in step so a later bind of this same bean does not undo the
                    // toggle.
                    userCenterBean.setAttended(attended ? 1 : 0);
                }
                AttentionEvent event = new AttentionEvent();
                // Posts an AttentionEvent with no fields set on the default EventBus after each
                // successful follow or unfollow.
                EventBus.getDefault().post(event);
                break;
            case 103: {
                if (result != null) {
                    UserUgcBean.UserUgcDataBean userUgcDataBean = ((UserUgcBean) result).getData();
                    if (userUgcDataBean != null)
                        bindUgcData(userUgcDataBean);
                }
            }
            break;
        }
    }

    @Override
    public void onStatusCode(int requestCode) {
        // Only status codes for the list request reach the base class; others are ignored.
        switch (requestCode) {
            case 100:
                super.onStatusCode(requestCode);
                break;
        }
    }

    @Override
    public void onFailure(VolleyError error, int requestCode) {
        switch (requestCode) {
            case 101:
                userInfoRequested = false;
                break;
            case 100:
                loading = false;
                // Clearing loading lets a retry send a new request; onLoadFailed is told whether
                // the failed page was the first.
                onLoadFailed(isFirstPage(), true);
                break;
            case 102:
                // Reverts the optimistic flip from onClick and shows the server's error message.
                attended = !attended;
                updateAttentionButton();
                ToastUtil.showShort(getActivity(), error.getmErrorMsg());
                break;
        }
    }

    private void bindUserInfo(final UserCenterBean userInfo) {
        if (userInfo == null) {
            return;
        }
        // A null nickname shows as empty text.
        userNameView.setText(userInfo.getNickname() != null ? userInfo.getNickname() : "");
        ImageLoaderHelper.getInstance().displayImage(activity,
                userInfo.getAvatar(), avatarView, AppConfig.AVATAR_OPTIONS,
                AppConfig.createSimpleListener());

        // A new listener replaces the old one on every bind, so a tap uses the latest userInfo.
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads a Boolean tag under tag_image_loaded; only when true does a tap open the
                // avatar in ImagePagerActivity, with the avatar URL as both full and small image
                // at index 0 and a shared-element transition.
                boolean avatarLoadSuccess = (Boolean) avatarView.getTag(R.id.tag_image_loaded);
                if (avatarLoadSuccess) {
                    ArrayList<UrlsBean> imagePageList = new ArrayList<UrlsBean>();
                    UrlsBean imagePageItem = new UrlsBean();
                    imagePageItem.setUrl(userInfo.getAvatar());
                    imagePageItem.setUrlSmall(userInfo.getAvatar());
                    imagePageList.add(imagePageItem);
                    ActivityNavigator.startActivityWithSharedElement(getActivity(), ImagePagerActivity.createIntent(getActivity(),
                            imagePageList, 0, avatarView.getWidth(), avatarView.getHeight(), true), avatarView,
                            ImageTransitionUtil.transitionViewName(0), 9001);
                }
            }
        });

        // Sex 1 and 2 select the two gender icons; any other value clears the icon.
        if (userInfo.getSex() == 1) {
            sexView.setImageResource(R.drawable.gender_man);
        } else if (userInfo.getSex() == 2) {
            sexView.setImageResource(R.drawable.gender_woman);
        } else {
            sexView.setImageDrawable(null);
        }
        String sign = userInfo.getSignature();
        if (TextUtils.isEmpty(sign)) {
            sign = getResources().getString(R.string.user_info_sign);
        }
        signView.setText(sign);
        attentionCountView.setText(StringUtils.formatCountWan(userInfo.getAttentions()));
        fansCountView.setText(StringUtils.formatCountWan(userInfo.getFans()));

        // attended is re-read on every bind, so binding data fetched before a toggle would
        // overwrite the local state.
        attended = userInfo.getAttended() == 1;

        updateAttentionButton();
    }

    private void bindUgcData(UserUgcBean.UserUgcDataBean userUgcDataBean) {
        if (userUgcDataBean != null) {
            upGoodCountView.setText(StringUtils.formatCountString(userUgcDataBean.getGood_count()));
            godCommentCountView.setText(StringUtils.formatCountString(userUgcDataBean.getGod_comment_count()));
            // The posts count label is only changed when a count is present, so an empty value
            // leaves the previous text.
            if (!TextUtils.isEmpty(userUgcDataBean.getTrends_count()))
                dynamicCountView.setText("动态  (" + userUgcDataBean.getTrends_count() + ")");
        }
    }

    private void updateAttentionButton() {
        // On one's own profile the button always offers editing, whatever attended holds.
        if (isSelf()) {
            actionTextView.setText("编辑资料");
            actionTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_home_edit, 0, 0, 0);
            actionView.setBackgroundResource(R.drawable.b9_c25px);
        } else if (attended) {
            actionTextView.setText("取消关注");
            actionTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_home_cancel, 0, 0, 0);
            actionView.setBackgroundResource(R.drawable.b5_c25px);
        } else {
            actionTextView.setText("添加关注");
            actionTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.personal_home_add, 0, 0, 0);
            actionView.setBackgroundResource(R.drawable.b9_c25px);
        }
    }

    @Override
    protected boolean isFirstPage() {
        return ("0".equals(lastId));
    }

    private boolean isSelf() {
        // True only when logged in and userId equals the account's valid id; a null userId is
        // never self.
        return AppContext.getInstance().getUserManager().isLoggedIn() && userId != null
                && userId.equals(AppContext.getInstance().getUserManager().getValidUserId());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 104: {
                // After the editor returns OK with a network connection, the post list reloads
                // from the first page; the header fields are refreshed by onResume.
                if (resultCode == Activity.RESULT_OK && NetworkUtils.isConnected(activity)) {
                    lastId = "0";
                    loadDynamicList(false);
                }
            }
            break;
        }
    }
}
