package com.aldatro.bus.e2e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.dao.UserDao;
import com.evvenix.base.AppContext;
import com.evvenix.bean.BaseBean;
import com.evvenix.bean.UserBean;
import com.evvenix.support.component.volley.MainLooperWaiter;
import com.evvenix.support.component.volley.ResponseCallback;
import com.evvenix.support.component.volley.VolleyError;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Steps the share, picture, GIF and video tests take on the screens. */
final class MediaSteps {

    private MediaSteps() {
    }

    /** Logs in through UserDao (QQ) and stores the user, as the login dialog does. */
    static UserBean.UserMasterBean login(String openId, String nickname) throws InterruptedException {
        final BaseBean[] out = new BaseBean[1];
        UserDao dao = new UserDao();
        dao.setListener(new ResponseCallback() {
            @Override
            public void onStatusCode(int requestId) {
            }

            @Override
            public void onBeanResult(int requestId, BaseBean bean) {
                out[0] = bean;
            }

            @Override
            public void onFailure(VolleyError error, int requestId) {
            }
        });
        dao.loginThirdParty(900, "login", openId,
                "{\"sex\":1,\"avatar\":\"\",\"nickname\":" + JSON.toJSONString(nickname) + "}", "open-token", 1, false);
        MainLooperWaiter.until(() -> out[0] != null);
        UserBean.UserMasterBean user = ((UserBean) out[0]).getData();
        AppContext.getInstance().getUserManager().setUserMaster(user);
        return user;
    }

    /** A shown view of that id whose texts include text, or null. */
    static View find(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id && ProgramRunner.texts(view).contains(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View hit = find(group.getChildAt(i), id, text);
                if (hit != null) {
                    return hit;
                }
            }
        }
        return null;
    }

    static View waitForView(View root, int id, String text) throws InterruptedException {
        MainLooperWaiter.until(() -> find(root, id, text) != null);
        View found = find(root, id, text);
        assertNotNull("no view with " + text + " in " + ProgramRunner.texts(root), found);
        return found;
    }

    /** Scrolls the lists under page down until a view of that id with that text shows. */
    static View scrollTo(View page, int id, String text) throws InterruptedException {
        MainLooperWaiter.until(() -> find(page, id, text) != null || shown(page, id));
        for (int i = 0; i < 30 && find(page, id, text) == null; i++) {
            scrollLists(page);
            ShadowLooper.idleMainLooper();
        }
        return waitForView(page, id, text);
    }

    private static boolean shown(View view, int id) {
        View found = view.findViewById(id);
        return found != null && found.isShown();
    }

    private static void scrollLists(View view) {
        if (view instanceof RecyclerView) {
            ((RecyclerView) view).scrollBy(0, 200);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                scrollLists(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** The list row holding view. */
    static View row(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /** The page a pager shows. */
    static View shownPage(ViewPager pager) throws InterruptedException {
        MainLooperWaiter.until(() -> pager.getWidth() > 0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child.getLeft() == pager.getScrollX()) {
                return child;
            }
        }
        throw new AssertionError("no page shown");
    }

    /** Selects the home tab of that name and returns its page, once the pager has settled. */
    static View feedPage(FragmentActivity main, String tab) throws InterruptedException {
        View root = main.getWindow().getDecorView();
        waitForView(root, com.aldatro.bus.R.id.tab_name, tab);
        android.support.design.widget.TabLayout tabs =
                (android.support.design.widget.TabLayout) root.findViewById(com.aldatro.bus.R.id.tabOnTop);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (ProgramRunner.texts(tabs.getTabAt(i).getCustomView()).contains(tab)) {
                tabs.getTabAt(i).select();
            }
        }
        // The pager scrolls to the page as frames are drawn, which the test draws itself.
        ViewPager pager = (ViewPager) root.findViewById(com.aldatro.bus.R.id.viewpager);
        for (int i = 0; i < 60; i++) {
            pager.computeScroll();
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return shownPage(pager);
    }

    /** The dialog the activity shows (the app's dialogs all use one tag). */
    static DialogFragment dialog(FragmentActivity activity) throws InterruptedException {
        MainLooperWaiter.until(() -> {
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogFragment");
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing() && dialog.getView() != null;
        });
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialogFragment");
        assertNotNull(dialog);
        return dialog;
    }

    static void waitToast(String text) throws InterruptedException {
        MainLooperWaiter.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Connects the device to a network of that type, as the system announces it. */
    static void network(int type) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, type == ConnectivityManager.TYPE_MOBILE ? 13 : 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
    }
}
