package com.aldatro.bus.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.ui.BaseActivity;
import com.aldatro.bus.R;
import com.aldatro.bus.badge.CacheManager;
import com.aldatro.bus.bean.UnReadMessageBaseBean;
import com.aldatro.bus.dao.MessageDao;
import com.aldatro.bus.receiver.GeTuiNotificationReceiver;
import com.aldatro.bus.receiver.GetuiReceiveService;
import com.aldatro.bus.ui.fragment.HomeFragment;
import com.aldatro.bus.ui.fragment.MessageFragment;
import com.aldatro.bus.ui.fragment.UserFragment;
import com.aldatro.bus.ui.view.VideoFullScreenLayout;
import com.igexin.sdk.PushManager;

/**
 * 主页: the home, comment-reminder and mine tabs (shown and hidden, never re-created), the unread badge
 * of the reminder tab, and the full-screen layer the list videos move into.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG_UNREAD = "MainActivity";
    private static final int REQUEST_UNREAD = 100;

    private HomeFragment homeFragment;
    private MessageFragment messageFragment;
    private UserFragment userFragment;
    private Fragment currentFragment;

    private TextView homeTab;
    private TextView messageTab;
    private TextView userTab;
    private TextView badgeText;
    private VideoFullScreenLayout fullScreenLayout;

    /** True once the visible feed is scrolled far down: the home tab then reads "刷新" and reloads it. */
    private boolean refreshMode;
    private MessageDao messageDao;
    /** A pushed unread total (GetuiReceiveService's broadcast on the package name) goes on the badge at once. */
    private final BroadcastReceiver pushReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (GetuiReceiveService.MSG_TYPE_TOTAL_NUM.equals(intent.getStringExtra(GeTuiNotificationReceiver.TYPE_EXTRA))
                    && AppContext.getInstance().getUserManager().isLoggedIn()) {
                showBadge(intent.getStringExtra(GeTuiNotificationReceiver.TOTAL_NUM_EXTRA));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        hideActionBar();
        homeTab = (TextView) findViewById(R.id.main_tab_home);
        messageTab = (TextView) findViewById(R.id.main_tab_message);
        userTab = (TextView) findViewById(R.id.main_tab_user);
        badgeText = (TextView) findViewById(R.id.main_tab_badge);
        fullScreenLayout = (VideoFullScreenLayout) findViewById(R.id.main_full_screen);
        homeTab.setOnClickListener(this);
        messageTab.setOnClickListener(this);
        userTab.setOnClickListener(this);

        homeFragment = new HomeFragment();
        showTab(homeFragment, homeTab);

        PushManager.getInstance().initialize(getApplicationContext());
        PushManager.getInstance().registerPushIntentService(getApplicationContext(), GetuiReceiveService.class);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(pushReceiver, new IntentFilter(getPackageName()), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(pushReceiver, new IntentFilter(getPackageName()));
        }

        messageDao = new MessageDao();
        messageDao.setListener(new ResponseCallback() {
            @Override
            public void onStatusCode(int type) {
            }

            @Override
            public void onBeanResult(int type, BaseBean bean) {
                if (bean instanceof UnReadMessageBaseBean && ((UnReadMessageBaseBean) bean).getData() != null) {
                    String count = ((UnReadMessageBaseBean) bean).getData().getUn_read();
                    CacheManager.getInstance().getMessagePrefs().saveMessageId(count);
                    showBadge(count);
                }
            }

            @Override
            public void onFailure(VolleyError error, int type) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread count is asked for each time the screen comes back, for the signed-in user only.
        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
            messageDao.getUnReadMessageCount(REQUEST_UNREAD, TAG_UNREAD, false);
        } else {
            showBadge(null);
        }
    }

    /** Leaving the foreground, or closing: each feed page keeps the page it shows and its read ids for the next start. */
    @Override
    protected void onStop() {
        super.onStop();
        homeFragment.refreshDynamicLists();
    }

    @Override
    public void onDestroy() {
        messageDao.onDestroy(TAG_UNREAD);
        unregisterReceiver(pushReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_tab_home:
                if (currentFragment == homeFragment && refreshMode) {
                    homeFragment.refreshCurrent();
                    setRefreshMode(false);
                } else {
                    showTab(homeFragment, homeTab);
                }
                break;
            case R.id.main_tab_message:
                if (messageFragment == null) {
                    messageFragment = new MessageFragment();
                }
                showTab(messageFragment, messageTab);
                break;
            case R.id.main_tab_user:
                if (userFragment == null) {
                    userFragment = new UserFragment();
                }
                showTab(userFragment, userTab);
                break;
            default:
                break;
        }
    }

    private void showTab(Fragment fragment, TextView tab) {
        if (fragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.main_content, fragment);
        }
        transaction.commit();
        currentFragment = fragment;
        homeTab.setSelected(tab == homeTab);
        messageTab.setSelected(tab == messageTab);
        userTab.setSelected(tab == userTab);
        homeTab.setText(tab == homeTab && refreshMode ? R.string.main_tab_refresh : R.string.main_tab_home);
    }

    /**
     * The visible feed page reports whether it is scrolled past its threshold; the home tab turns into
     * a refresh button while it is.
     */
    public void setRefreshMode(boolean refreshMode) {
        this.refreshMode = refreshMode;
        homeTab.setText(refreshMode && currentFragment == homeFragment ? R.string.main_tab_refresh : R.string.main_tab_home);
    }

    public VideoFullScreenLayout getFullScreenLayout() {
        return fullScreenLayout;
    }

    /**
     * The reminder list has loaded the newest replies: the unread badge goes away.
     */
    public void disablePermanentMenuKey() {
        showBadge(null);
    }

    private void showBadge(String count) {
        int unread = 0;
        if (!TextUtils.isEmpty(count)) {
            try {
                unread = Integer.parseInt(count);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (unread > 0) {
            badgeText.setText(unread > 99 ? "99+" : String.valueOf(unread));
            badgeText.setVisibility(View.VISIBLE);
        } else {
            badgeText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of pages the feed opened (post detail 201, picture viewer 9001) go to the home tab.
        if (homeFragment != null && homeFragment.isAdded()) {
            homeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // A video in full screen goes back to its row first.
        if (fullScreenLayout.getVisibility() == View.VISIBLE) {
            fullScreenLayout.exitFullScreen();
        } else {
            super.onBackPressed();
        }
    }
}
