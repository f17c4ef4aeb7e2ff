/*
 * Drives the user tab: it shows the logged-in user's avatar, nickname and content counts, and
 * routes taps either to the user's own screens or to a login dialog. On each resume it first
 * paints the values held by the shared user manager. If logged in, it then requests the fresh
 * profile (type 100) and counts (type 101) through UserDao, and dataListener paints the answers
 * and stores them back in the user manager. Taps that need a login open a ThirdLoginDialog with an
 * action code from 1001 to 1004, and loginCallback uses the same code to finish the tap once the
 * login succeeds.
 */
package com.aldatro.bus.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.AppConfig;
import com.evvenix.base.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.bean.UserUgcBean;
import com.evvenix.custom.widget.CircleImageView;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.support.lib.chatwidget.ScreenUtils;
import com.evvenix.ui.BaseFragment;
import com.aldatro.bus.Constants;
import com.aldatro.bus.R;
import com.aldatro.bus.dao.UserDao;
import com.aldatro.bus.ui.activity.MyCommentActivity;
import com.aldatro.bus.ui.activity.MyFavActivity;
import com.aldatro.bus.ui.activity.MyPublishActivity;
import com.aldatro.bus.ui.activity.SettingActivity;
import com.aldatro.bus.ui.activity.UserCenterActivity;
import com.aldatro.bus.ui.callback.ActionResultCallback;
import com.aldatro.bus.ui.dialog.ThirdLoginDialog;
import com.nostra13.universalimageloader.core.ImageLoaderHelper;

public class UserFragment extends BaseFragment {
    /**
     * Request tag passed with both UserDao requests.
     */
    private final String tag = "UserFragment";
    /**
     * Captured in onCreate and used for navigation, image loading and hiding the soft keyboard.
     */
    private Activity hostActivity;

    private UserDao userDao;

    private TextView nameView;
    private TextView unloginView;
    private LinearLayout nameLayout;
    private TextView upGoodView;
    private TextView bestCommentView;
    private TextView satinCountView;
    private TextView commentCountView;
    private TextView collectionCountView;
    private CircleImageView avatarView;

    /**
     * Created in initListeners during onCreate, so they already exist when onViewCreated attaches
     * clickListener to the views.
     */
    private View.OnClickListener clickListener;
    private ThirdLoginDialog loginDialog;
    private ResponseCallback dataListener;
    private ActionResultCallback loginCallback;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hostActivity = getActivity();
        // Must run before setListener below; otherwise the dao would be given a null dataListener.
        initListeners();
        userDao = new UserDao();
        userDao.setListener(dataListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_main_user, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleView = (TextView) view.findViewById(R.id.user_title);
        titleView.setText("我的");
        View backView = view.findViewById(R.id.user_back);
        backView.setVisibility(View.GONE);
        avatarView = (CircleImageView) view.findViewById(R.id.user_header);
        nameView = (TextView) view.findViewById(R.id.user_name);
        unloginView = (TextView) view.findViewById(R.id.user_unlogin);
        nameLayout = (LinearLayout) view.findViewById(R.id.user_name_layout);
        upGoodView = (TextView) view.findViewById(R.id.user_up_good);
        bestCommentView = (TextView) view.findViewById(R.id.user_best_comment);
        satinCountView = (TextView) view.findViewById(R.id.user_satin_count);
        commentCountView = (TextView) view.findViewById(R.id.user_comment_count);
        collectionCountView = (TextView) view.findViewById(R.id.user_collection_count);
        View infoLayout = view.findViewById(R.id.user_info_layout);
        // All five tap targets share one listener, which switches on the view id.
        infoLayout.setOnClickListener(clickListener);
        View settingView = view.findViewById(R.id.user_setting);
        settingView.setOnClickListener(clickListener);
        View satinLayout = view.findViewById(R.id.user_my_satin);
        satinLayout.setOnClickListener(clickListener);
        View collectionLayout = view.findViewById(R.id.user_my_collection);
        collectionLayout.setOnClickListener(clickListener);
        View commentLayout = view.findViewById(R.id.user_my_comment);
        commentLayout.setOnClickListener(clickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored values are shown at once, before the network answers replace them; after a
        // logout, these same calls put the view back into its logged-out state.
        updateUserInfo(AppContext.getInstance().getUserManager().getUserMaster());
        updateUgcCounts(AppContext.getInstance().getUserManager().getUgcData());
        // Both requests are skipped when logged out; their answers arrive in dataListener.
        loadUserInfo();
        loadUgcInfo();
    }

    private void updateUserInfo(UserBean.UserMasterBean userMasterBean) {
        // A logged-in user with profile data gets the avatar and the name; a logged-out user, or a
        // missing profile, gets the placeholder text and the default avatar.
        if (AppContext.getInstance().getUserManager().isLoggedIn() && userMasterBean != null) {
            unloginView.setVisibility(View.GONE);
            nameLayout.setVisibility(View.VISIBLE);
            ImageLoaderHelper.getInstance().displayImage(hostActivity, userMasterBean.getAvatar(), avatarView, AppConfig.AVATAR_OPTIONS);
            nameView.setText(userMasterBean.getNickname());
        } else {
            unloginView.setVisibility(View.VISIBLE);
            nameLayout.setVisibility(View.GONE);
            avatarView.setImageResource(R.drawable.global_avatar);
        }
    }

    private void updateUgcCounts(UserUgcBean.UserUgcDataBean bean) {
        if (AppContext.getInstance().getUserManager().isLoggedIn() && bean != null) {
            String good_count = StringUtils.formatCountString(bean.getGood_count());
            String best_comment_count = StringUtils.formatCountString(bean.getGod_comment_count());
            String satin_count = StringUtils.formatCountString(bean.getTrends_count());
            String comment_count = StringUtils.formatCountString(bean.getPost_count());
            String collect_count = StringUtils.formatCountString(bean.getFav_count());

            // The first two counts fill format strings, so an empty result becomes "0". The three
            // badge counts work the other way: "0" becomes empty so the badge shows nothing, e.g.
            // if fav_count formats to "0", collect_count becomes "" and the collection badge is
            // blank.
            good_count = TextUtils.isEmpty(good_count) ? "0" : good_count;
            best_comment_count = TextUtils.isEmpty(best_comment_count) ? "0" : best_comment_count;
            satin_count = "0".equals(satin_count) ? "" : satin_count;
            comment_count = "0".equals(comment_count) ? "" : comment_count;
            collect_count = "0".equals(collect_count) ? "" : collect_count;

            upGoodView.setText(String.format(getResources().getString(R.string.user_up_good_count), good_count));
            bestCommentView.setText(String.format(getResources().getString(R.string.user_bes_comment_count), best_comment_count));
            satinCountView.setText(satin_count);
            commentCountView.setText(comment_count);
            collectionCountView.setText(collect_count);
        } else {
            satinCountView.setText("");
            commentCountView.setText("");
            collectionCountView.setText("");
        }
    }

    private void loadUserInfo() {
        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
            // Type 100 tells dataListener to read the answer as a UserBean.
            userDao.loadUserInfo(100, tag, false);
        }
    }

    private void loadUgcInfo() {
        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
            // Type 101 marks the counts request, which also needs the user id from the user
            // manager.
            userDao.loadUserUgc(101, tag, AppContext.getInstance().getUserManager().getValidUserId(), false);
        }
    }

    private void initListeners() {
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    // Each item that needs a login either opens its screen now or shows the login
                    // dialog with its own action code, and loginCallback matches that code to
                    // finish the tap after the login.
                    case R.id.user_info_layout: {
                        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                            Bundle bundle = new Bundle();
                            bundle.putString(Constants.KEY_USER_ID, AppContext.getInstance().getUserManager().getValidUserId());
                            ActivityNavigator.startActivity(hostActivity, UserCenterActivity.class, bundle);
                        } else {
                            showLoginDialog(1001);
                        }
                    }
                    break;
                    case R.id.user_setting: {
                        // Settings opens whether or not the user is logged in.
                        ActivityNavigator.startActivity(hostActivity, SettingActivity.class);
                    }
                    break;
                    case R.id.user_my_satin: {
                        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                            Bundle bundle = new Bundle();
                            bundle.putString(Constants.KEY_USER_ID, AppContext.getInstance().getUserManager().getValidUserId());
                            // Only the publish and user-centre screens receive the user id in a
                            // bundle; the favourites and comments screens get none.
                            ActivityNavigator.startActivity(hostActivity, MyPublishActivity.class, bundle);
                        } else {
                            showLoginDialog(1002);
                        }
                    }
                    break;
                    case R.id.user_my_collection: {
                        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                            ActivityNavigator.startActivity(hostActivity, MyFavActivity.class);
                        } else {
                            showLoginDialog(1003);
                        }
                    }
                    break;
                    case R.id.user_my_comment: {
                        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                            ActivityNavigator.startActivity(hostActivity, MyCommentActivity.class);
                        } else {
                            showLoginDialog(1004);
                        }
                    }
                    break;
                }
            }
        };
        dataListener = new ResponseCallback() {
            @Override
            public void onBeanResult(int type, BaseBean data) {
                // Answers that arrive after the fragment is detached are dropped before any view
                // is touched.
                if (UserFragment.this.isAdded()) {
                    switch (type) {
                        case 100: {
                            if (data != null) {
                                UserBean userBean = (UserBean) data;
                                UserBean.UserMasterBean userMasterBean = userBean.getData();
                                if (userMasterBean != null) {
                                    updateUserInfo(userMasterBean);
                                    // Stored back so the next onResume paints this profile before
                                    // its own request returns.
                                    AppContext.getInstance().getUserManager().setUserMaster(userMasterBean);
                                }
                            }
                        }
                        break;
                        case 101: {
                            if (data != null) {
                                UserUgcBean userUgcBean = (UserUgcBean) data;
                                UserUgcBean.UserUgcDataBean userUgcBaseBean = userUgcBean.getData();
                                if (userUgcBaseBean != null) {
                                    updateUgcCounts(userUgcBaseBean);
                                    // Kept in the user manager for the same reason as the profile,
                                    // so the next resume shows these counts at once.
                                    AppContext.getInstance().getUserManager().setUgcData(userUgcBaseBean);
                                }
                            }
                        }
                        break;
                    }
                }
            }

            // Failures change nothing on screen, so the view keeps the values painted from the
            // user manager.
            @Override
            public void onFailure(VolleyError error, int type) {

            }

            @Override
            public void onStatusCode(int type) {

            }
        };
        loginCallback = new ActionResultCallback() {
            @Override
            public void onActionSuccess(int action, String result) {
                switch (action) {
                    case 1001: {     //登录成功，刷新用户信息
                        // After a login started from the profile area, the whole screen is
                        // repainted and both requests are sent, just as in onResume.
                        updateUserInfo(AppContext.getInstance().getUserManager().getUserMaster());
                        updateUgcCounts(AppContext.getInstance().getUserManager().getUgcData());
                        loadUserInfo();
                        loadUgcInfo();
                    }
                    break;
                    case 1002: {     //点击我的发言登录成功跳转
                        // The login state is checked again before navigating, so a success
                        // callback without a logged-in user does not open the screen.
                        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                            Bundle bundle = new Bundle();
                            bundle.putString(Constants.KEY_USER_ID, AppContext.getInstance().getUserManager().getValidUserId());
                            ActivityNavigator.startActivity(hostActivity, MyPublishActivity.class, bundle);
                        }
                    }
                    break;
                    case 1003: {     //点击我的收藏登录成功跳转
                        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                            ActivityNavigator.startActivity(hostActivity, MyFavActivity.class);
                        }
                    }
                    break;
                    case 1004: {       //点击我的评论登录成功跳转
                        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                            ActivityNavigator.startActivity(hostActivity, MyCommentActivity.class);
                        }
                    }
                    break;
                }
            }

            @Override
            public void onActionFailed(int action, String result) {
                // On a failed login the open dialog is closed and the soft keyboard of the
                // activity is hidden.
                if (loginDialog != null && loginDialog.isDialogShowing()) {
                    loginDialog.dismiss();
                    ScreenUtils.hideSoftInput(hostActivity);
                }
            }
        };
    }

    private void showLoginDialog(int action) {
        // A dialog that is already showing is dismissed and shown again for the new action;
        // otherwise a new dialog is made, and the field keeps only that one.
        if (loginDialog != null && loginDialog.isDialogShowing()) {
            loginDialog.dismiss();
        } else {
            loginDialog = new ThirdLoginDialog();
        }
        loginDialog.showIn(getActivity());
        // The callback is set after showIn, and the action code given here is the one that
        // loginCallback's switch statements match on.
        loginDialog.setLoginCallback(loginCallback, action);
    }
}
