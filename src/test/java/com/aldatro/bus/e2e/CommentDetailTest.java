package com.aldatro.bus.e2e;

import static com.aldatro.bus.e2e.MediaSteps.waitToast;
import static com.aldatro.bus.e2e.PostDetailTest.commentRow;
import static com.aldatro.bus.e2e.PostDetailTest.feedRow;
import static com.aldatro.bus.e2e.PostDetailTest.text;
import static com.aldatro.bus.e2e.SocialSteps.find;
import static com.aldatro.bus.e2e.SocialSteps.tap;
import static com.aldatro.bus.e2e.SocialSteps.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.aldatro.bus.ProgramRunner;
import com.aldatro.bus.R;
import com.aldatro.bus.ui.activity.CommentDetailActivity;
import com.aldatro.bus.ui.activity.DynamicDetailActivity;
import com.aldatro.bus.ui.activity.MainActivity;
import com.evvenix.base.AppContext;
import com.evvenix.support.component.volley.MainLooperWaiter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Map;

import stubserver.ApiServer;

/** A comment's detail opened from the post detail: its replies, a reply, a like, the draft kept while away, the reply count. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2400dp")
public class CommentDetailTest {
    private ApiServer server;

    @Before
    public void freshStart() {
        server = ApiServer.startDefault();
        server.reset();
        AppContext.getInstance().getUserManager().clearUser();
    }

    @Test
    public void commentOpensWithItsRepliesAndIsRepliedToAndLiked() throws Exception {
        SocialSteps.login(1, "qq_9001", "新来的乘客");
        MainActivity main = ProgramRunner.start();
        tap(feedRow(main, PostDetailTest.POST));
        DynamicDetailActivity detail = ProgramRunner.next(main);
        View detailPage = detail.getWindow().getDecorView();

        // Tapping comment 10 opens its detail with the reply box up.
        tap(commentRow(detailPage, "求教程！").findViewById(R.id.comment_first));
        ActivityController<CommentDetailActivity> controller = Robolectric.buildActivity(
                CommentDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
        View page = controller.get().getWindow().getDecorView();
        waitForText(page, "求教程！");
        waitForText(page, "1条回复");
        assertEquals("老司机阿强： 同求。", replyTexts(page));
        // The author's name reads in a colour of its own on the white page.
        TextView reply = (TextView) find(page.findViewById(R.id.comment_second), View.NO_ID, "老司机阿强： 同求。");
        int name = ((Spanned) reply.getText()).getSpans(0, 1, ForegroundColorSpan.class)[0].getForegroundColor();
        assertNotEquals(Color.WHITE, name);
        assertNotEquals(reply.getCurrentTextColor(), name);

        // A draft typed, the screen left and come back to: the box holds it again.
        ((EditText) page.findViewById(R.id.comment_edit)).setText("我也想知道");
        controller.pause().stop();
        controller.restart().start().resume();
        page.findViewById(R.id.comment_bottom_edit).performClick();
        assertEquals("我也想知道", ((EditText) page.findViewById(R.id.comment_edit)).getText().toString());

        // Sent: a reply to comment 10, shown under it, and the count says 2.
        page.findViewById(R.id.comment_send).performClick();
        waitToast(controller.get().getString(R.string.send_comment_successfull));
        Map<String, String> sent = server.requests("trendspost.add").get(0);
        assertEquals("10", sent.get("params[parent_id]"));
        assertEquals("我也想知道", sent.get("params[content]"));
        waitForText(page, "2条回复");
        assertEquals("老司机阿强： 同求。|新来的乘客： 我也想知道", replyTexts(page));

        // Liked: 2 becomes 3, on the screen and on the server.
        page.findViewById(R.id.comment_up).performClick();
        MainLooperWaiter.until(() -> server.requests("useraction.add").size() == 1);
        assertEquals("3", text(page, R.id.comment_count));
        assertEquals("10", server.requests("useraction.add").get(0).get("params[target_id]"));
        assertEquals("2", server.requests("useraction.add").get(0).get("params[target_type]"));
    }

    @Test
    public void aLikeWhileLoggedOutWaitsForTheLogin() throws Exception {
        MainActivity main = ProgramRunner.start();
        tap(feedRow(main, PostDetailTest.POST));
        DynamicDetailActivity detail = ProgramRunner.next(main);
        tap(commentRow(detail.getWindow().getDecorView(), "求教程！").findViewById(R.id.comment_first));
        CommentDetailActivity comment = Robolectric.buildActivity(
                CommentDetailActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        View page = comment.getWindow().getDecorView();
        waitForText(page, "1条回复");

        // The like asks for a login; closed without one, the count stays and nothing is sent.
        page.findViewById(R.id.comment_up).performClick();
        MediaSteps.dialog(comment).getView().findViewById(R.id.login_close_dialog).performClick();
        assertEquals("2", text(page, R.id.comment_count));
        assertEquals(0, server.requests("useraction.add").size());
    }

    /** The replies the comment shows, one per row, joined by "|". */
    static String replyTexts(View page) {
        StringBuilder out = new StringBuilder();
        for (String text : ProgramRunner.texts(page.findViewById(R.id.comment_second))) {
            out.append(out.length() == 0 ? "" : "|").append(text);
        }
        return out.toString();
    }
}
