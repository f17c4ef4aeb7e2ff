package com.aldatro.bus.e2e;

import static com.aldatro.bus.e2e.FeedTest.row;
import static com.aldatro.bus.e2e.FeedTest.page;
import static com.aldatro.bus.e2e.FeedTest.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.activity.MainActivity;
import com.aldatro.bus.ui.dialog.ThirdLoginDialog;
import com.evvenix.base.AppContext;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stubserver.ApiServer;

/** A vote up or down on a feed row, login first, counted once. */
@RunWith(RobolectricTestRunner.class)
public class VoteTest {
    private static final String NEWEST = "路边偶遇的神仙合唱。"; // 14 up, 4 down in the seed
    private ApiServer server;

    @Before
    public void fresh() {
        server = ApiServer.startDefault();
        server.reset();
        AppContext.getInstance().getUserManager().clearUser();
    }

    @Test
    public void aVoteUpIsCountedOnceAndTheRowShowsTheNewCount() throws Exception {
        SocialSteps.login(1, "qq_1004", "车友qq_1004");
        server.config("g_dynamic_audit_open", "1");
        MainActivity main = ProgramRunner.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainLooperWaiter.until(() -> shows(page(main), NEWEST));
        View row = row(page(main), NEWEST);
        TextView count = (TextView) row.findViewById(R.id.operator_count);
        assertEquals("10", count.getText().toString());

        row.findViewById(R.id.up_layout).performClick();
        row.findViewById(R.id.up_layout).performClick();
        row.findViewById(R.id.down_layout).performClick();
        MainLooperWaiter.until(() -> server.requests("useraction.add").size() > 0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("11", count.getText().toString());
        assertEquals(1, server.requests("useraction.add").size());
        assertEquals("0", server.requests("useraction.add").get(0).get("params[action]"));

        // The server counted it: the next start shows the same count, the vote chosen.
        MainActivity again = ProgramRunner.start();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MainLooperWaiter.until(() -> shows(page(again), NEWEST) && shows(page(again), "11"));
        View first = row(page(again), NEWEST);
        assertEquals("11", ((TextView) first.findViewById(R.id.operator_count)).getText().toString());
        assertTrue(first.findViewById(R.id.up_image).isSelected());
    }

    @Test
    public void loggedOutAVoteOpensTheLoginDialogAndSendsNothing() throws Exception {
        server.config("g_dynamic_audit_open", "1");
        MainActivity main = ProgramRunner.start();
        MainLooperWaiter.until(() -> shows(page(main), NEWEST));
        Fragment page = page(main);
        View row = row(page, NEWEST);
        row.findViewById(R.id.down_layout).performClick();
        ShadowLooper.idleMainLooper();
        boolean dialog = false;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            dialog |= fragment instanceof ThirdLoginDialog;
        }
        assertTrue("the login dialog is shown", dialog);
        assertEquals("10", ((TextView) row.findViewById(R.id.operator_count)).getText().toString());
        assertEquals(0, server.requests("useraction.add").size());
    }
}
