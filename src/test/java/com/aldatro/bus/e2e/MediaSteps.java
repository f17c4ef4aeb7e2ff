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

import com.aldatro.bus.ProgramRunner;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Steps the share, picture, GIF and video tests take on the screens. */
final class MediaSteps {

    private MediaSteps() {
    }

    /** Scrolls the lists under page down until a view of that id with that text shows. */
    static View scrollTo(View page, int id, String text) throws InterruptedException {
        MainLooperWaiter.until(() -> SocialSteps.find(page, id, text) != null || shown(page, id));
        for (int i = 0; i < 30 && SocialSteps.find(page, id, text) == null; i++) {
            scrollLists(page);
            ShadowLooper.idleMainLooper();
        }
        return SocialSteps.waitForView(page, id, text);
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
        SocialSteps.waitForView(root, com.aldatro.bus.R.id.tab_name, tab);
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
