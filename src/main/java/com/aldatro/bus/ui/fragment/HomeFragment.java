/*
 * Shows a row of feed tabs over a ViewPager of pages, with a publish button and a hint label that
 * fades out. refreshTabs rebuilds the parallel tabs and fragments lists, which the inner adapter
 * reads by index, then restyles the tab views and switches page after a delay. It runs once the
 * view is created and again on every login change received over EventBus. Pause, resume and
 * show/hide are forwarded to the current page as visibility, and page selection reports that
 * page's refresh mode to MainActivity. onCreateView must run before refreshTabs, because
 * refreshTabs uses the pager, adapter and tab layout set up there.
 */
package com.aldatro.bus.ui.fragment;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.evvenix.base.AppContext;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.ui.BaseFragment;
import com.aldatro.bus.ConfigManager;
import com.aldatro.bus.R;
import com.aldatro.bus.bean.TabInfoBean;
import com.aldatro.bus.event.LoginEvent;
import com.aldatro.bus.ui.activity.DynamicPublishActivity;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.callback.ActionResultCallback;
import com.aldatro.bus.ui.dialog.ThirdLoginDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = HomeFragment.class.getSimpleName();

    private ViewPager viewPager;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    private View publishButton;

    /**
     * Parallel lists: tabs.get(i) names the tab whose page is fragments.get(i), and both the
     * adapter and styleTabViews read them by that shared index.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private List<TabInfoBean> tabs = new ArrayList<TabInfoBean>();

    private TextView popupHint;
    /**
     * Bound to the looper of the thread that built the fragment; message 0 fades the hint out, and
     * refreshTabs posts its delayed page switch here.
     */
    private Handler handler;
    /**
     * Read from the theme in onViewCreated; both must be set before refreshTabs styles any tab.
     */
    private int unselectedColor, selectedColor;

    private final int defaultIndex = 0;


    public HomeFragment() {

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        // Clears the text first, then fades the label from full to zero opacity
                        // over 300 ms; it only becomes GONE when the fade ends, so it keeps its
                        // layout space while fading.
                        popupHint.setText("");
                        AlphaAnimation animation = new AlphaAnimation(1, 0);
                        animation.setDuration(300);
                        animation.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation arg0) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation arg0) {

                            }

                            @Override
                            public void onAnimationEnd(Animation arg0) {
                                popupHint.setVisibility(View.GONE);
                            }
                        });
                        popupHint.startAnimation(animation);
                        break;
                    default:
                        break;
                }
            }
        };

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; between the two calls each LoginEvent reaches
        // onLoginEvent.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        tabLayout = (TabLayout) view.findViewById(R.id.tabOnTop);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        publishButton = view.findViewById(R.id.button_publish);
        popupHint = (TextView) view.findViewById(R.id.popup_hint);
        // initPager needs the tab layout and pager found above; tabs is still empty here, so the
        // real pages arrive later through refreshTabs.
        initPager();

        publishButton.setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TypedArray array = getActivity().obtainStyledAttributes(null, R.styleable.EvvenixTheme);

        // Indexes 10 and 11 of the EvvenixTheme styleable give the tab text colors. The t_12 and
        // t_13 colors are used when the theme leaves them unset.
        unselectedColor = array.getColor(10, getActivity().getResources().getColor(R.color.t_12));
        selectedColor = array.getColor(11, getActivity().getResources().getColor(R.color.t_13));
        array.recycle();

        // Runs only after both colors are read, because styleTabViews applies selectedColor to the
        // current tab.
        refreshTabs();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Tells the current list page it is no longer visible; onResume and onHiddenChanged send
        // the matching true.
        this.dispatchVisibility(false);

    }

    @Override
    public void onResume() {
        super.onResume();
        this.dispatchVisibility(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Log.e(TAG, "HomeFragment onHiddenChanged hidden=" + hidden);
        this.dispatchVisibility(!hidden);
        if (!hidden) {
            // 当前可能定位在关注列表, 需要更新最新位置
            onPageChanged(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_publish:
                // Publishing needs a logged-in user; otherwise the login dialog opens, only its
                // success callback goes on to DynamicPublishActivity, and a failure leaves the
                // user here.
                if (AppContext.getInstance().getUserManager().isLoggedIn()) {
                    ActivityNavigator.startActivity(getActivity(), DynamicPublishActivity.class);
                } else {
                    ThirdLoginDialog dialog = new ThirdLoginDialog();
                    dialog.setLoginCallback(new ActionResultCallback() {
                        @Override
                        public void onActionSuccess(int type, String message) {
                            ActivityNavigator.startActivity(getActivity(), DynamicPublishActivity.class);
                        }

                        @Override
                        public void onActionFailed(int type, String message) {

                        }
                    }, 1);
                    dialog.showIn(getActivity());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the current page, and only while it is added and visible; other pages
        // never see them.
        int index = (viewPager != null) ? viewPager.getCurrentItem() : 0;
        Fragment fragment = fragments.get(index);
        if (fragment != null && fragment.isAdded() && fragment.isVisible()) {
            // Keeps only the low 16 bits, which is where the support library keeps the code a
            // fragment passed when it started an activity, so the page gets back its own request
            // code.
            requestCode = requestCode & 0xffff;
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 登录状态发生变化, 刷新tab
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        Log.e(TAG, "DynamicListFragment onLoginEventBus isLogin=" + event.isLogined());
        // Rebuilding the tabs adds or drops the leading "关注" tab, which exists only when logged
        // in.
        refreshTabs();
    }


    private void initPager() {
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // tabs is empty when this runs; refreshTabs sets the limit again once the tab count is
        // known.
        viewPager.setOffscreenPageLimit(tabs.size());
        // setupWithViewPager creates one tab per adapter page; styleTabViews later replaces their
        // views with custom ones.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Keeps the pager in step with taps and gives the tab's custom view the selected
                // style; the previous tab gets the plain style in onTabUnselected.
                viewPager.setCurrentItem(tab.getPosition());
                updateTabStyle(tab, true);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabStyle(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Each page change reports the new page's refresh mode to MainActivity.
                onPageChanged(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }


    /**
     * 刷新Fragment列表, 并延时切换到目标tab. 默认切换到"推荐"tab.
     */
    private void refreshTabs() {

        int index, size = 0;
        // The pages about to go keep what they show and their read ids for the pages built in their place.
        refreshDynamicLists();

        if (null != tabs)
            tabs.clear();
        if (null != fragments)
            fragments.clear();

        // "关注" is added only for a logged-in user, so every other tab's index shifts by one with
        // the login state.
        if (AppContext.getInstance().getUserManager().isLoggedIn()) {
            tabs.add(new TabInfoBean("关注"));
        }
        tabs.add(new TabInfoBean("推荐", "3", "0"));
        tabs.add(new TabInfoBean("视频", "2", "0"));
        tabs.add(new TabInfoBean("图文", "1", "0"));
        tabs.add(new TabInfoBean("搞笑", "3", "1"));
        // "美女" is hidden only when the config value is exactly "0"; a missing value still shows
        // it. For example, logged in with it shown gives 7 tabs, and logged out with it hidden
        // gives 5.
        if (!"0".equals(ConfigManager.getInstance().getConfig(ConfigManager.KEY_SHOW_BEAUTY_TAB))) {
            tabs.add(new TabInfoBean("美女", "3", "2"));
        }
        tabs.add(new TabInfoBean("毁三观", "3", "3"));

        index = defaultIndex;
        size = tabs.size();

        // List of Fragments is empty
        if (fragments.size() == 0) {
            Fragment fragment;
            Bundle bundle;

            for (int i = 0; i < size; i++) {
                // Index 0 gets UserFocusFragment only when logged in, which matches the tab list
                // built above; every other index gets a list page whose Bundle carries its
                // TabInfoBean under "page_type".
                if (i == 0 && AppContext.getInstance().getUserManager().isLoggedIn()) {
                    fragment = new UserFocusFragment();
                    fragments.add(fragment);
                } else {
                    bundle = new Bundle();
                    bundle.putSerializable("page_type", tabs.get(i));
                    // The audit page replaces the normal list page only when the config value is
                    // exactly "1".
                    if ("1".equals(ConfigManager.getInstance().getConfig(ConfigManager.KEY_DYNAMIC_AUDIT_OPEN))) {
                        fragment = new DynamicListAuditFragment();
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                    } else {
                        fragment = new DynamicListFragment();
                        fragment.setArguments(bundle);
                        fragments.add(fragment);
                    }
                }
            }
            // Either way this lands on "推荐": index 1 behind "关注" when logged in, index 0
            // otherwise.
            index = AppContext.getInstance().getUserManager().isLoggedIn() ? defaultIndex + 1 : defaultIndex;

        } else {
            int current = viewPager.getCurrentItem();
            if (fragments.size() > size) {
                fragments.remove(0);
                current--;
            } else if (fragments.size() < size) {
                Fragment fragment = new UserFocusFragment();
                fragments.add(0, fragment);
                current++;
            }
            index = Math.max(0, current);
        }

        // getItemPosition returns POSITION_NONE, so this notify rebuilds every page from the new
        // fragments list.
        pagerAdapter.notifyDataSetChanged();
        // A limit equal to the page count keeps every page alive once it has been created,
        // whichever page is current.
        viewPager.setOffscreenPageLimit(size);
        // Must follow the notify, because a TabLayout set up with a ViewPager rebuilds its tabs
        // when the adapter changes, which drops any custom views set earlier.
        styleTabViews();

        final int target = index;
        // The page switch waits 500 ms on the handler instead of happening together with the
        // rebuild above.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                viewPager.setCurrentItem(target);
            }
        }, 500);
    }


    private void styleTabViews() {
        // The tab count comes from the adapter, so tabs.get(i) lines up with it while tabs and
        // fragments have equal size.
        int count = tabLayout.getTabCount();
        for (int i = 0; i < count; i++) {
            View customView = LayoutInflater.from(getActivity()).inflate(R.layout.item_tab_home, null);
            TextView name = (TextView) customView.findViewById(R.id.tab_name);
            name.setText(tabs.get(i).getName());
            // Only the page that is current at styling time gets the selected look; the others
            // keep the layout's own styling until updateTabStyle changes them.
            if (i == viewPager.getCurrentItem()) {
                name.setTextColor(selectedColor);
                name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                customView.findViewById(R.id.indicator_line).setVisibility(View.VISIBLE);
            }

            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(customView);
            }
        }
    }

    private void updateTabStyle(TabLayout.Tab tab, boolean isSelect) {
        // Tabs without a custom view are skipped. Selected means selectedColor, 16 sp and a
        // visible indicator; unselected means unselectedColor, 15 sp and a hidden indicator.
        if (tab != null && tab.getCustomView() != null) {
            View customView = tab.getCustomView();
            TextView name = (TextView) customView.findViewById(R.id.tab_name);
            name.setTextColor(isSelect ? selectedColor : unselectedColor);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, isSelect ? 16 : 15);
            customView.findViewById(R.id.indicator_line).setVisibility(isSelect ? View.VISIBLE : View.GONE);
        }
    }


    /**
     * Each call shows the text and restarts the one-second timer; removing any pending message 0
     * first means two calls 0.5 s apart keep the hint up until 1 s after the second call.
     */
    public void showPopupHint(String string) {
        popupHint.setVisibility(View.VISIBLE);
        popupHint.setText(string);
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 1000);
    }

    public void dispatchVisibility(boolean visible) {
        // Page 0 is used while there is no pager. Only an added DynamicListFragment receives the
        // flag; other page types are not told.
        int index = (viewPager != null) ? viewPager.getCurrentItem() : 0;
        Fragment fragment = fragments.get(index);
        if (fragment != null && fragment.isAdded() && fragment instanceof DynamicListFragment) {
            ((DynamicListFragment) fragment).dispatchVisibility(visible);
        }
    }


    private void onPageChanged(int position) {
        // Any exception thrown while reading the page or updating MainActivity is printed and the
        // call ends.
        try {
            Fragment fragment = fragments.get(position);
            boolean isDown;
            // DynamicListFragment
            if (fragment instanceof DynamicListFragment) {
                // Both page types report a flag, refresh mode or scrolled past a threshold, and
                // MainActivity receives either one through the same setRefreshMode call.
                isDown = ((DynamicListFragment) fragment).isRefreshMode();
                ((MainActivity) getActivity()).setRefreshMode(isDown);

                // UserFocusFragment
            } else if (fragment instanceof UserFocusFragment) {

                isDown = ((UserFocusFragment) fragment).isScrolledPastThreshold();
                ((MainActivity) getActivity()).setRefreshMode(isDown);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void refreshCurrent() {
        try {
            // List pages refresh and the UserFocusFragment page reloads; other page types are left
            // alone, and exceptions are printed and ignored.
            Fragment fragment = fragments.get(viewPager.getCurrentItem());
            if (fragment instanceof DynamicListFragment) {
                ((DynamicListFragment) fragment).refresh();
            } else if (fragment instanceof UserFocusFragment) {
                ((UserFocusFragment) fragment).reload();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void refreshDynamicLists() {
        // Only added DynamicListFragment pages save their cache; refreshTabs calls this before it
        // clears fragments.
        for (Fragment fragment : fragments) {
            if (null != fragment && fragment.isAdded() && fragment instanceof DynamicListFragment) {
                ((DynamicListFragment) fragment).saveCache();
            }
        }
    }


    private class TabPagerAdapter extends FragmentStatePagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            // Returns null for an index past the end of fragments; getCount keeps the pager from
            // asking for one.
            return (fragments != null && index < fragments.size()) ? fragments.get(index) : null;
        }

        @Override
        public int getCount() {
            return (fragments != null) ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are empty because styleTabViews puts each tab's name in its custom view.
            return "";
        }

        // Always recreate pages when the data set changes
        @Override
        public int getItemPosition(Object object) {
            // -2 is the value of PagerAdapter.POSITION_NONE, which makes notifyDataSetChanged
            // destroy each old page and ask getItem for the new one.
            return -2;
        }
    }


}
